/*
 * Keeps one lazily created instance that holds the drawable resource id of a stub image.
 */
package nl.telvenex.alliance.util;

import nl.telvenex.alliance.R;

public class ThumbnailDownloader {
	private static final String LOG_TAG = "ThumbnailDownloader";
   
	private static  ThumbnailDownloader td;
	private ThumbnailDownloader(){
		stub_id = R.drawable.stub;
	}
	
	public static ThumbnailDownloader getImageDownloader(){
		if (td == null) {
			td = new ThumbnailDownloader();
		}
		return td;
	}
	
	final int stub_id;
}
