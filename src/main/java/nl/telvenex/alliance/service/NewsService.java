/*
 * Posts one comment on the news item selected in DataStore from a worker thread and reports the
 * outcome to the Handler given at construction.
 */
package nl.telvenex.alliance.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

public class NewsService {
	private Handler handler;

	public NewsService(Handler handler) {
		super();
		this.handler = handler;
	}
	/**
	 * The comment is HTML-encoded into the request next to the club id, member id, API key and the
	 * id found at newsList.get(newsItemIndex). A status-1 reply sends what 13 with true and any
	 * other reply sends what 13 with false; a thrown error sends 101 and is logged with its stack
	 * trace.
	 */
	public void addNewsComment(final String comment) {
        new Thread() {
			public void run() {
				Looper.prepare();
				   try {
					   String postString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>"+
					   DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
					   DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+
					   DataStore.getDataSource().user.getApikey()+"</apikey><newsid>"+
					   DataStore.getDataSource().newsList.get(DataStore.getDataSource().newsItemIndex).getId()+"</newsid><comment>"+
					   (comment == null ? null : TextUtils.htmlEncode(comment))+"</comment></feed>";
					   String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.add_news_comments_url, postString);
		               
		               if(xmlResponse.contains("<status>1</status>")){
			               Message message = handler.obtainMessage(13, true);
			               handler.sendMessage(message);
		               } else {
		            	   Message message = handler.obtainMessage(13, false);
				           handler.sendMessage(message);
			            }
			         } catch (Exception e) {
			            Log.w("getAddNewsComment", String.valueOf(e.getMessage()), e);
			            handler.sendEmptyMessage(101);
			         }
			}
		}.start();
	}
}
