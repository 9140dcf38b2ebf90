/*
 * Renders the news item held in the static field Item as an HTML page in a WebView. init builds
 * the page from the item's title, link and description. It passes the page through
 * HtmlUtils.noIframeOutput and loads it with JavaScript and plugins turned off.
 */
package nl.telvenex.alliance.activities;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.news.RSSItem;
import nl.telvenex.alliance.util.ImageDownloader;
import nl.telvenex.alliance.util.html.HtmlUtils;

public class RSSDetailActivity extends CustomActivity {

    /**
     * Static, so all instances share it; each new activity shows whatever item was assigned last.
     */
    static RSSItem Item = new RSSItem();

    TextView Tv1, Tv2;
    LinearLayout ll1, ll2;
    ImageDownloader id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setTabSelection(1);
        uploadNewView(R.layout.rss_detail);

        StringBuilder newsText = new StringBuilder();

        // The title and description are inserted as HTML text. The link becomes the img source
        // with spaces replaced by %20, so "a b.jpg" becomes "a%20b.jpg".
        newsText.append(
        "<html><body style='background-color: transparent;  width: 300px; height: 500px; margin: 0; padding: 0;margin-top:1em;margin-left:9px;'>" +
        "<span style='font-family:Arial; font-weight: bold; color: #383838;'>" + Item.title + "</span>" +
        "<table>" +
        "<tr>" +
        "<td padding-Bottom:5px;><span style='font-family:Arial Bold;font-weight:bold;font-size:14px'></span></td>" +
        "</tr>" +
        "<tr>" +
        "<td colspan = 2 padding-Bottom:5px;><span style='font-family:Arial;font-size:14px'></span></td>" +
        "</tr>" +
        "<tr>" +
        "<td><img src=" + Item.link.replaceAll(" ", "%20") + " width='300' height='auto' style='float:left; padding:0px;'> <span style='font-family:Arial; color: #383838;font-size:14px'>" + Item.description + "</span></td>" +
        "</tr>" +
        "</table>" +
         "</br><a href=\"http://www.hockey.nl\" style=\"font-family:Arial;text-decoration: none;font-size:14px; color: #383838\" target=\"_blank\">Klik hier voor het bericht op Hockey.nl</a>" +
        " </body>" +
        "</html>");

        WebView newsDetail = (WebView) findViewById(R.id.Rss_Detail);
        newsDetail.getSettings().setJavaScriptEnabled(false);
        // Below FROYO the older setPluginsEnabled call is used; from FROYO onward, setPluginState
        // is set to OFF.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            newsDetail.getSettings().setPluginsEnabled(false);
        } else {
            newsDetail.getSettings().setPluginState(WebSettings.PluginState.OFF);
        }
        // Loaded with a null base URL and a null history URL, after the markup has passed through
        // noIframeOutput.
        newsDetail.loadDataWithBaseURL(null, HtmlUtils.noIframeOutput(newsText.toString()), "text/html", "utf-8", null);
        newsDetail.setWebChromeClient(new WebChromeClient());
    }
}
