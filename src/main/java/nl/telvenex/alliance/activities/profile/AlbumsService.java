/*
 * Sends album create and rename requests for the logged-in member as XML posts that carry the club
 * id, member id and api key. Each method returns the name it was given when the response contains
 * <status>1</status>, and throws otherwise, so a returned value always means success.
 */
package nl.telvenex.alliance.activities.profile;

import android.text.TextUtils;

import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

public class AlbumsService {
	public static String addAlbum(String albumName) throws Exception {
		String xml = "<?xml version=\"1.0\"?><feed><clubid>"
				+ DataStore.getDataSource().club.getClubID() + "</clubid>"
				+ "<memberid>" + DataStore.getDataSource().user.getMemberid()
				+ "</memberid>" + "<apikey>"
				+ DataStore.getDataSource().user.getApikey() + "</apikey>"
				+ "<albumname>" + (albumName == null ? null : TextUtils.htmlEncode(albumName))
				+ "</albumname></feed>";
		// The album name is HTML-encoded in the request, but the raw name is returned. For
		// example, "A & B" is sent as "A &amp; B" and returned as "A & B".
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.album_add_url, xml);
		if(xmlResponse.contains("<status>1</status>")) {
			return albumName;
		}
		throw new Exception("Album not added");
	}
	
	/**
	 * Renames DataStore's selectedPhotoAlbum by its album id, so that album must be set before
	 * calling; the name is encoded the same way as in addAlbum.
	 */
	public static String editAlbum(String newAlbumName) throws Exception {
		String xml = "<?xml version=\"1.0\"?><feed><clubid>"
				+ DataStore.getDataSource().club.getClubID() + "</clubid>"
				+ "<memberid>" + DataStore.getDataSource().user.getMemberid()
				+ "</memberid>" + "<apikey>"
				+ DataStore.getDataSource().user.getApikey() + "</apikey>"
				+ "<albumid>" + DataStore.getDataSource().selectedPhotoAlbum.getAlbumid() + "</albumid>"
				+ "<albumname>" + (newAlbumName == null ? null : TextUtils.htmlEncode(newAlbumName))
				+ "</albumname>"
				+"</feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.album_edit_url, xml);
		if(xmlResponse.contains("<status>1</status>")) {
			return newAlbumName;
		}
		// Any response without the success status, including an error reply from the server, ends
		// in this exception.
		throw new Exception("Album not edited");
	}

}
