/*
 * Shows one sponsor's details fetched from the club service. onCreate sets the header and content
 * layout, then init reads the intent extras, picks the highlighted tab and, when the device is
 * online, starts a GetSponsorAsyncTask. The task shows the progress dialog and loads the detail
 * text off the UI thread. Back on the UI thread it wraps that text in an HTML page for the WebView
 * or shows the error message.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.service.ClubService;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class SponsorsDetailActivity extends CustomActivity
{
	private MyProgressDialog progressDialog;
	private Activity currentActivity;
	private String sponsorId = null;
	private GetSponsorAsyncTask getSponsorsTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		currentActivity = this;

		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.sponsors_detail);

		init();
	}

	private void init()
	{
		// The launching intent must carry extras. "id" selects the sponsor, and without "tab_num"
		// the "title" extra fills the header text, which is what happens when SponsorsListActivity
		// opens this screen.
		Bundle bundle = this.getIntent().getExtras();
		

		sponsorId = bundle.getString("id");

		if(bundle.containsKey("tab_num"))
		{
			setTabSelection(bundle.getInt("tab_num"));
		}
		else
		{
			setTabSelection(4);

			TextView title = (TextView) findViewById(R.id.title_text);
			title.setText(bundle.getString("title"));
		}

		getSponsorsTask = new GetSponsorAsyncTask();

		if (StaticInfo.isInternetOn(currentActivity))
		{
			if (getSponsorsTask.getStatus() != AsyncTask.Status.RUNNING)
			{
				getSponsorsTask.execute();
			}
		}
		else
		{
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	private void initSponsorDetail(String sponsorDetail)
	{
		 String result  ="<html><body style='background-color: transparent; " +
		"font-family:Arial;font-size:14px; color: #383838; width: 300px; height: 500px; margin: 0; padding: 0;margin-top:1em;margin-left:9px;'>" +
				"<span style='font-family:Arial;font-size:14px;font-weight: bold; color: #383838;'>"+ sponsorDetail + "</span>" +
				"<table><tr><td padding-Bottom:5px;><span style='font-family:Arial Bold;font-weight:bold;font-size:14px'></span></td></tr> " +
			"</body></html>";


		 WebView sponsorview= (WebView)findViewById(R.id.SponsorsDetail);
		 // The base URL lets relative links and images in the detail resolve against the sponsors
		 // URL; the detail text is inserted unescaped, so any markup in it is rendered.
		 sponsorview.loadDataWithBaseURL(AppConstants.sponsorsUrl, result, "text/html", "utf-8", null);

	}

	private class GetSponsorAsyncTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * Exception message captured in doInBackground and read in onPostExecute on the UI thread.
		 */
		private String message;

		@Override
		protected void onPreExecute()
		{
			// Stored in the outer field so that onPostExecute can dismiss it after either outcome.
			progressDialog = MyProgressDialog.show(currentActivity, null, null);
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(Void... arg)
		{
			String sponsorResult = null;

			try
			{
				sponsorResult = ClubService.getSponsorDetail(sponsorId);
			}
			catch (Exception ex)
			{
				Log.w("getSponsorDetail", ex);
				message = ex.getMessage();
			}

			return sponsorResult;
		}

		@Override
		protected void onPostExecute(String result)
		{		
			// When loading fails the result is null, so the page stays empty and the error
			// message is shown. The dialog is dismissed in both cases.
			if (result != null)
			{
				initSponsorDetail(result);
			}
			else if (message != null)
			{
				// If the service returns null without throwing, message stays null and no toast
				// appears.
				Toast.makeText(currentActivity, message, Toast.LENGTH_LONG).show();
			}

			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
	}
}
