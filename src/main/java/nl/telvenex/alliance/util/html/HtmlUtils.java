/*
 * Uses Jsoup to find iframes in HTML. noIframeOutput replaces embedded iframes with a linked
 * play-button image, and getIframeTag returns the iframe markup. noIframeOutput reads the
 * attributes from the parsed tree, but it rewrites the raw input string with a regex.
 */
package nl.telvenex.alliance.util.html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlUtils {
    public static String noIframeOutput(final String input) {
        final Document doc = Jsoup.parse(input);
        final Elements frame = doc.select("iframe");
        String url = "";
        String height = "", width = "";
        // With several iframes, each pass overwrites the values, so only the last iframe's src,
        // height and width are used; with no iframe, all three stay empty.
        for (final Element element : frame) {
            url = element.attr("src");
            height = element.attr("height");
            width = element.attr("width");
        }

        if (url.startsWith("//")) {
            url = url.replace("//", "http://");
        }

        final StringBuilder iframeReplacement = new StringBuilder("<center>");
        if (url.contains("youtube")) {
            final String[] splits = url.split("/");

            iframeReplacement
                    .append("<a href=\"")
                    .append(url)
                    .append("\"><img src=\"file:///android_res/drawable/youtube_play_button.png\" width=\"")
                    .append(width)
                    .append("\" height=\"")
                    .append(height)
                    .append("\" border=\"0\" style=\"background:URL(http://img.youtube.com/vi/")
                    .append(splits[splits.length - 1])
                    .append("/0.jpg) center center black;\" /></a>");
        } else {
            // Other sources get the same play image on a plain black background, with no border
            // attribute.
            iframeReplacement
                    .append("<a href=\"")
                    .append(url)
                    .append("\"><img src=\"file:///android_res/drawable/youtube_play_button.png\" width=\"")
                    .append(width)
                    .append("\" height=\"")
                    .append(height)
                    .append("\" style=\"background-color: black;\" /></a>");
        }
        iframeReplacement.append("</center>");
        // Every match gets the same replacement block; the dot does not match line breaks, so each
        // match is made within a single line.
        return input.replaceAll("(<iframe.{1,}>)*(<.iframe>)", iframeReplacement.toString());
    }

    /**
     * Get The iframe tag in this format: <iframe src="" width=""
     * height=""></iframe>
     * 
     * @param html
     *            the html text
     * @return the found iframe tag
     */
    public static String getIframeTag(final String html) {
        final Document doc = Jsoup.parse(html);
        final Elements fragments = doc.select("iframe");
        // Elements.toString joins the outer HTML of every match with newlines, so several iframes
        // all come back, and no iframe gives an empty string.
        return fragments.toString().trim();
    }
}
