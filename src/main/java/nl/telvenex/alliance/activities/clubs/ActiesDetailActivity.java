/*
 * Shows one promotion from the shared list as generated HTML in a WebView. onCreate takes the
 * entry at DataStore's actiesItemIndex. If that entry already has a large image or full text, it
 * renders straight away. Otherwise ActiesDetailTask fetches the detail in the background, copies
 * the text and image into that same list entry and then renders. The activity's progressDialog
 * field is set when the task starts and dismissed when it ends; with no connectivity only a toast
 * is shown.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.clubs.Acties;
import nl.telvenex.alliance.service.ActiesServices;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class ActiesDetailActivity extends CustomActivity {
	/**
	 * Same object as the list entry at actiesItemIndex, so filling its fields after a fetch
	 * updates the shared list too.
	 */
	private Acties currentActie;
	private MyProgressDialog progressDialog;
	private Activity currentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.sponsors_detail);
		setTabSelection(4);
		currentActie = DataStore.getDataSource().actiesList
				.get(DataStore.getDataSource().actiesItemIndex);
		// The entry counts as loaded if either field is non-null; the service is called only when
		// both are null.
		if (currentActie.getLargeImage() != null|| currentActie.getFullText() != null) {
			
			initDetail();
		} else {
			if (StaticInfo.isInternetOn(currentActivity)) {
				new ActiesDetailTask().execute();
			} else {
				Toast.makeText(currentActivity, R.string.toast_no_connectivity,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void initDetail() {
		String newsText;
		
		// The image layout is chosen only for a non-null, non-empty URL; anything else uses the
		// text-only layout below.
		if (!TextUtils.isEmpty(currentActie.getLargeImage())) {
			newsText = "<html><body "
					+ "style='background-color: transparent;  width: 300px; height: 500px; margin: 0; padding: 0;margin-top:1em;margin-left:9px;'>"
					+ "<span style='font-family:Arial; font-weight: bold; color: #383838;'>"
					+ htmlText(currentActie.getTitle())
					+ "</span>"
					+ "<table>"
					+ "<tr>"
					+ "<td padding-Bottom:5px;>"
					+ "<span style='font-family:Arial;font-weight:bold;font-size:14px'></span>"
					+ "</td>"
					+ "</tr>"
					+ "<tr>"
					+ "<td colspan = 2 padding-Bottom:5px;>"
					+ "<span style='font-family:Arial;font-size:14px'></span>"
					+ "</td>"
					+ "</tr>"
					+ "<tr>"
					+ "<td>"
					+ "<img src='"
					+ htmlText(currentActie.getLargeImage())
					+ "' width='300' height='auto' style='float:left; padding:0px;'>"
					+ " <span style='font-family:Arial;font-size:14px; color: #383838'>"
					+ currentActie.getFullText()
					+ "</span>"
					+ "</td>"
					+ "</tr>"
					+ "</table>" + "</br>";
		} else {
			// Same markup as the image branch, without the img element.
			newsText = "<html><body "
					+ "style='background-color: transparent;  width: 300px; height: 500px; margin: 0; padding: 0;margin-top:1em;margin-left:9px;'>"
					+ "<span style='font-family:Arial; font-weight: bold; color: #383838;'>"
					+ htmlText(currentActie.getTitle())
					+ "</span>"
					+ "<table>"
					+ "<tr>"
					+ "<td padding-Bottom:5px;>"
					+ "<span style='font-family:Arial;font-weight:bold;font-size:14px; color: #383838'></span>"
					+ "</td>"
					+ "</tr>"
					+ "<tr>"
					+ "<td colspan = 2 padding-Bottom:5px;>"
					+ "<span style='font-family:Arial;font-size:14px'></span>"
					+ "</td>"
					+ "</tr>"
					+ "<tr>"
					+ "<td>"
					+ "<span style='font-family:Arial;font-size:14px; color: #383838'>"
					+ currentActie.getFullText()
					+ "</span>"
					+ "</td>"
					+ "</tr>"
					+ "</table>" + "</br>";
		}
		WebView newsDetail = (WebView) findViewById(R.id.SponsorsDetail);
		// The markup is passed as UTF-8 text/html with no base URL and no history URL.
		newsDetail.loadDataWithBaseURL(null, newsText, "text/html", "utf-8",
				null);
	}

	/**
	 * Escapes HTML special characters with TextUtils.htmlEncode so the title and image URL can't
	 * close tags or attributes early; null is returned unchanged.
	 */
	private static String htmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Fetches the full detail of currentActie by its id off the UI thread; a null result means the
	 * fetch failed.
	 */
	private class ActiesDetailTask extends AsyncTask<Void, Void, Acties> {
		private String message;

		@Override
		protected void onPreExecute() {
			// Kept in the activity field so onPostExecute can dismiss it.
			progressDialog = MyProgressDialog.show(currentActivity,
					null, null);
			super.onPreExecute();
		}

		@Override
		protected Acties doInBackground(Void... params) {
			Acties list = null;
			try {
				list = ActiesServices.getActieDetail(currentActie
						.getId());
			} catch (Exception e) {
				Log.w("getActieDetail", e);
				// The exception message is saved for the toast in onPostExecute, and list stays
				// null to signal failure.
				message = e.getMessage();
			}
			return list;
		}

		@Override
		protected void onPostExecute(Acties result) {
			if (result != null) {
				// Only full text and large image are copied; the other fields of the cached entry
				// stay as they were listed.
				currentActie.setFullText(result.getFullText());
				currentActie.setLargeImage(result.getLargeImage());
				// Stores the enriched object back in its slot, so reopening this entry later skips
				// the fetch.
				DataStore.getDataSource().actiesList.set(
						DataStore.getDataSource().actiesItemIndex,
						currentActie);
				initDetail();
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on success and on failure, so the dialog never outlives the task.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}
}
