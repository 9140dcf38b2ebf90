package nl.telvenex.alliance.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.Utils;

/**
 * 
 * Shows the DWF webview
 */
public class DWFActivity extends CustomActivity
{
	
	private Context currentActivity;
	private boolean isForOwn = false;
	private MyProgressDialog progressDialog;
	
	/**
	 * Called when the activity is first created. This is where you should do all of your normal static set up to create views,
	 * bind data to lists, and so on. This method is passed a Bundle object containing the activity's previous state, if that
	 * state was captured. Always followed by onStart()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.dwf_layout);
		
		currentActivity = this;
		
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey("tab_num"))
		{
			int num = extras.getInt("tab_num");
			setTabSelection(num);
		}else
		{
			setTabSelection(2);
		}
		
		if(extras != null && extras.containsKey("for_own"))
		{
			isForOwn = extras.getBoolean("for_own");
		}
		
		initTopBar();
		this.initDWFWebView();
	}
	
	private void initTopBar()
	{
		TextView title = ((TextView) findViewById(R.id.title_text));
		
		title.setText(R.string.title_dwf);
	}
	
	
	private void initDWFWebView()
	{
		WebView newsDetailWebView = (WebView) findViewById(R.id.dwf_webview);
		progressDialog = MyProgressDialog.show(
				currentActivity, null,
				null);
		
		String checksum;
		String fastLoginUrl;
		
		if(isForOwn == true)
		{
			fastLoginUrl = DataStore.getDataSource().user.getDwfURL();
		}else
		{
			// checksum over federation code, user id and date, interleaved with fixed salt parts
			checksum = md5("SALT_PART_1" 
					+ DataStore.getDataSource().club.getFederationcode() 
					+ "SALT_PART_2" 
					+ DataStore.getDataSource().user.getUserId() 
					+ "SALT_PART_3" 
					+ Utils.getDateString()
					+ "SALT_PART_4");
			
			fastLoginUrl = "https://login.example/fastloginapp.asp?"
					+ "cC=" 
					+ DataStore.getDataSource().club.getFederationcode()
					+ "&iL=" 
					+ DataStore.getDataSource().user.getUserId()
					+ "&h=" 
					+ checksum; 
		}
		
		newsDetailWebView.setWebViewClient(new WebViewClient()
		{
			private String TAG = "DWF WebView";
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.i(TAG, "Processing webview url click...");
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// the query may carry login data, so it is left out of the log
				Log.i(TAG, "Finished loading URL: " + (url != null ? url.split("\\?")[0] : null));
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				Log.e(TAG, "Error: " + description);
				Toast.makeText(currentActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						currentActivity);

				// Setting Dialog Title
				alertDialog.setTitle("Error");

				// Setting Dialog Message
				alertDialog.setMessage(description);
				
				// Setting Positive Button
				alertDialog.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
												int which)
							{
								
							}
						});

				// Showing Alert Message
				alertDialog.show();
			}
		});
		
		newsDetailWebView.loadUrl(fastLoginUrl);
	}
	
	public String md5(String s)
	{
		try
		{
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
									  .getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for(int i = 0; i < messageDigest.length; i++)
			{
				hexString.append(String.format("%02x", messageDigest[i]));
			}
			return hexString.toString();
			
		}catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
}
