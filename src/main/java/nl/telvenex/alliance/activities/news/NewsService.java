/*
 * Client calls for news. Each call builds a small XML request from the club id and other values
 * held in DataStore, posts it with WebUtils, and treats a response containing <status>1</status>
 * as success. The two list calls parse a successful response with a SAX handler into a new list.
 * Every method throws an Exception when that status is absent. The comment calls act on the item
 * at newsItemIndex in the shared news list, so that index must be set first.
 */
package nl.telvenex.alliance.activities.news;

import android.text.TextUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.news.NewsItem;
import nl.telvenex.alliance.beens.profile.Comment;
import nl.telvenex.alliance.parsers.news.NewsCommentsParser;
import nl.telvenex.alliance.parsers.news.NewsItemParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NewsService {
	public static List<NewsItem> getnewsList() throws Exception{
		List<NewsItem> list = new ArrayList<NewsItem>();
		String xml = "<?xml version=\"1.0\"?><feed><clubid>"
				+ DataStore.getDataSource().club.getClubID()
				+ "</clubid></feed>";
		
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.newsUrl, xml);
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser()
				.getXMLReader();
		NewsItemParser newsItemParser = new NewsItemParser();
		
		boolean isSuccess = false;
		// Success is found by a plain substring search, not by parsing, so the SAX parse below
		// runs only on responses that contain that exact status element.
		isSuccess = xmlResponse.contains("<status>1</status>");
		if (isSuccess) {
			xr.setContentHandler(newsItemParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			// The whole response is parsed from a StringReader over the string already received,
			// and the handler then hands over the collected items.
			xr.parse(inStream);
			list.addAll(newsItemParser.getItemsList());
		} else {
			throw new Exception("Geen nieuws gevonden");
		}
		return list;
	}
	
	public static List<Comment> getNewsCommentsList() throws Exception{
		List<Comment> list = new ArrayList<Comment>();
		// The news id comes from the selected item. For example, a tap on list position 3 sets
		// newsItemIndex to 2, and the id of the third item is sent.
		String xml = "<?xml version=\"1.0\"?><feed><clubid>"
				+ DataStore.getDataSource().club.getClubID()
				+ "</clubid>" + "<newsid>"
				+ DataStore.getDataSource().newsList
						.get(DataStore.getDataSource().newsItemIndex).getId()
				+ "</newsid></feed>";
		
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.news_comments_url, xml);
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser()
				.getXMLReader();			
		
		boolean isSuccess = false;
		isSuccess = xmlResponse.contains("<status>1</status>");
		if (isSuccess) {
			NewsCommentsParser newsItemParser = new NewsCommentsParser();
			xr.setContentHandler(newsItemParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);
			list.addAll(newsItemParser.getItemsList());
		} else {
			throw new Exception("No comment found");
		}
		
		return list;
	}
	
	
	public static boolean addComment(String comment) throws Exception{
		
		// The comment text is HTML-encoded, so characters such as < and & travel as entities
		// rather than as markup. The member id and api key identify the poster.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>"
				+ DataStore.getDataSource().club.getClubID()
				+ "</clubid>" + "<memberid>"
				+ DataStore.getDataSource().user.getMemberid()
				+ "</memberid>"
		+ "<apikey>"
		+ DataStore.getDataSource().user.getApikey()
				+ "</apikey>"
		+ "<newsid>"
		+ DataStore.getDataSource().newsList
				.get(DataStore.getDataSource().newsItemIndex).getId()
		+ "</newsid>" + "<comment>"
		+ (comment == null ? null : TextUtils.htmlEncode(comment))
		+ "</comment></feed>";

		String xmlResponse = WebUtils.sendPOSTRequest(
				AppConstants.add_news_comments_url, xml);
		boolean isSuccess = false;
		// Returns true only on success; failure is always reported by an exception, never by
		// false.
		isSuccess = xmlResponse.contains("<status>1</status>");

		if (isSuccess) {
			return true;
		} else {
			throw new Exception("Error adding comment");
		}
	}
}
