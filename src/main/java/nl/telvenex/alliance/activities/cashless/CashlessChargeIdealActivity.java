/*
 * Runs one iDEAL top-up. It reads price and issuer from the intent, asks CashlessService for a
 * charge and loads the returned issuer URL in a WebView. When the WebView navigates to a URL
 * containing the charge's return URL, isTransactionDone is set and ConfirmTransactionTask sends
 * the transaction id to the service. The back key goes through the same confirm path, or just
 * closes if the return URL was never reached. A confirmed transaction is reported to the caller as
 * RESULT_OK with isTransactionDone true. chargeIdeal is set only after ChargeIdealTask succeeds,
 * and initTransaction and the confirm step read it.
 */
package nl.telvenex.alliance.activities.cashless;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.cashless.Cashless;
import nl.telvenex.alliance.beens.cashless.CashlessChargeIdeal;
import nl.telvenex.alliance.service.clubs.CashlessService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class CashlessChargeIdealActivity extends CustomActivity {

	private MyProgressDialog progressDialog;
	private Activity currentActivity;
	private CashlessChargeIdeal chargeIdeal;
	/**
	 * Set once the return URL is seen. It stops repeated navigations from confirming twice and
	 * decides whether back confirms or simply closes.
	 */
	private boolean isTransactionDone = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadNewView(R.layout.cashless_charge_ideal);
        setTabSelection(4);
        
        currentActivity = this;
        
        init();
	}
	
	private void init() {
		Bundle extras = getIntent().getExtras();
		// The caller must supply extras; price is the comma-decimal string built by
		// CashlessIdealIssuersActivity, for example "12,50".
		String price = extras.getString("price");
		String issuerId = extras.getString("issuer");
		
		
		if (StaticInfo.isInternetOn(currentActivity)) {
			Cashless cashless = DataStore.getDataSource().cashless;
			// Arguments go in the order chargeIdeal takes them: mobile number, session id, issuer
			// id, price.
			new ChargeIdealTask().execute(cashless.getMobileNumber(), cashless.getSessionId(), issuerId, price);
		}
		else {
			// Without a connection no page loads, and back then just finishes, since no
			// transaction is marked done.
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}
	
	private void initTransaction() {
		WebView webView = (WebView)findViewById(R.id.charge_webView);
		webView.loadUrl(chargeIdeal.getIssuerUrl());
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//Confirm the transaction once the return url is reached; the bank's own pages load
				if (url.contains(chargeIdeal.getReturnUrl()) && !isTransactionDone) {
					isTransactionDone = true;
					confirmTransaction();
				}
				
				// Matching is by substring, so a return URL with extra query text still counts.
				// Returning true keeps the WebView from loading the return page itself.
				return url.contains(chargeIdeal.getReturnUrl());
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back never pops directly; confirmTransaction either confirms a
		// finished payment or calls finish.
		confirmTransaction();
	}
	
	private void confirmTransaction() {
		if (isTransactionDone) {
			if (StaticInfo.isInternetOn(currentActivity)) {
				Cashless cashless = DataStore.getDataSource().cashless;
				new ConfirmTransactionTask().execute(cashless.getMobileNumber(), cashless.getSessionId(), chargeIdeal.getTransactionId());
			}
			else {
				Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
			}
		}
		else {
			// Nothing is confirmed and no result is set, so the caller receives the default
			// cancelled result.
			currentActivity.finish();
		}
	}
	
	private class ChargeIdealTask extends AsyncTask<String, Void, CashlessChargeIdeal> {

		private String message;
		
		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}
		
		@Override
		protected CashlessChargeIdeal doInBackground(String... params) {
			// A null result marks failure for onPostExecute, with message holding the exception
			// text.
			CashlessChargeIdeal chargeIdeal = null;
			try {
				chargeIdeal = CashlessService.chargeIdeal(params[0], params[1], params[2], params[3]);
			}
			catch (Exception ex) {
				Log.w("CashlessChargeIdealActivity", ex);
				message = ex.getMessage();
			}
			
			return chargeIdeal;
		}
		
		@Override
		protected void onPostExecute(CashlessChargeIdeal chargeIdeal) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			if (chargeIdeal != null) {
				// The outer field is qualified because the parameter of the same name shadows it.
				CashlessChargeIdealActivity.this.chargeIdeal = chargeIdeal;
				initTransaction();
			}
			else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class ConfirmTransactionTask extends AsyncTask<String, Void, Boolean> {

		private String message;
		
		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Starts null rather than false, so only an exception counts as failure; any Boolean
			// the service returns, even false, is treated as confirmed below.
			Boolean success = null;
			
			try {
				success = CashlessService.confirmTransaction(params[0], params[1], params[2]);
			}
			catch (Exception ex) {
				Log.w("CashlessChargeIdealActivity", ex);
				message = ex.getMessage();
			}
			
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			if (success != null) {
				Intent data = new Intent();
				data.putExtra("isTransactionDone", true);
				// CashlessIdealIssuersActivity checks this extra to decide whether to close itself
				// too.
				CashlessChargeIdealActivity.this.setResult(RESULT_OK, data);
				currentActivity.finish();
			}
			else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
