/*
 * Lets the user pick a bank and an amount for an iDEAL top-up. On creation GetIdealIssuersTask
 * fetches the issuer list using the stored mobile number and session id. Only when the list
 * arrives is the body layout inflated and one row built per issuer, each tagged with an
 * IssuerItemHolder. Row clicks toggle a single selection kept in previousIssuer, and the submit
 * button validates the amount and selection before starting CashlessChargeIdealActivity for a
 * result. When that screen returns with isTransactionDone true, this one finishes as well.
 */
package nl.telvenex.alliance.activities.cashless;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.cashless.Cashless;
import nl.telvenex.alliance.beens.cashless.CashlessIdealIssuer;
import nl.telvenex.alliance.service.clubs.CashlessService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class CashlessIdealIssuersActivity extends CustomActivity implements View.OnClickListener {

	private MyProgressDialog progressDialog;
	private Activity currentActivity;
	private EditText amountET;
	/**
	 * Holder of the selected row, or null when none is selected; submit reads it as the current
	 * selection.
	 */
	private IssuerItemHolder previousIssuer = null;
	/**
	 * Identifies the charge screen's result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 12345;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadCutomHeader(R.layout.topbar_one_textview);
        setTabSelection(4);
        
        currentActivity = this;
        
        initTopBar();
        init();
	}
	
	private void initTopBar() {
		((TextView)findViewById(R.id.title_text)).setText(R.string.title_ideal);
	}
	
	private void init() {
		if (StaticInfo.isInternetOn(currentActivity)) {
			Cashless cashless = DataStore.getDataSource().cashless;
			new GetIdealIssuersTask().execute(cashless.getMobileNumber(), cashless.getSessionId());
		}
		else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}
	
	private void initIssuersList(List<CashlessIdealIssuer> issuersList) {
		// No body layout is set in onCreate, so amountET, the list and the submit button exist
		// only after a successful fetch.
		uploadNewView(R.layout.cashless_ideal_issuers);
		
		amountET = (EditText)findViewById(R.id.amount_value);
		
		AQuery aq = new AQuery(currentActivity);
		LinearLayout issuersListLayout = (LinearLayout)findViewById(R.id.ideal_issuers_list);
		
		int size = issuersList.size();
		for (int i = 0; i < size; i++) {
			CashlessIdealIssuer issuer = issuersList.get(i);
			
			View view = inflater.inflate(R.layout.cashless_ideal_issuer_item, null);
			
			IssuerItemHolder holder = new IssuerItemHolder();
			
			holder.image = (ImageView)view.findViewById(R.id.issuer_image);
			holder.name = (TextView)view.findViewById(R.id.issuer_name);
			holder.tick = (ImageView)view.findViewById(R.id.issuer_tick);
			// The position lets onClick tell whether the clicked row is the one already selected.
			holder.index = i;
			holder.issuerId = issuer.getIssuerId();
			
			view.setTag(holder);
			
			aq.id(holder.image).image(issuer.getImageUrl());
			holder.name.setText(issuer.getName());
			
			// Only the ends of the list get rounded corners: a single row is rounded all round,
			// otherwise the first row gets the top style, the last the bottom style and the rest
			// the center style, so three rows give top, center, bottom.
			if (size == 1) {
				view.setBackgroundResource(R.drawable.list_rounded_row);
			}
			else if (i == 0) {
				view.setBackgroundResource(R.drawable.list_top_row);
			}
			else if (i == size - 1) {
				view.setBackgroundResource(R.drawable.list_bottom_row);
			}
			else {
				view.setBackgroundResource(R.drawable.list_center_row);
			}
			
			view.setClickable(true);
			// The activity itself is the listener, and only issuer rows are registered with it.
			view.setOnClickListener(this);
			
			issuersListLayout.addView(view);
		}
		
		initSubmitBtn();
	}
	
	private void initSubmitBtn() {
		Button submitBtn = (Button)findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commas become dots so Float.parseFloat accepts either separator, turning "12,50"
				// into "12.50".
				String amount = amountET.getText().toString().replaceAll(",", "\\.");
				
				// Text that cannot be parsed yields 0 and so fails the minimum as well.
				if (amount.trim().equals("") || parseAmount(amount) < 10) {
					//Price is empty or less than 10
	    			Toast.makeText(currentActivity, R.string.toast_amount_atleast_ten, Toast.LENGTH_SHORT).show();
	    		}
	    		else if (previousIssuer == null) {
	    			//No bank is selected
	    			Toast.makeText(currentActivity, R.string.toast_no_bank_selected, Toast.LENGTH_SHORT).show();
	    		}
	    		else {
	    			//All good
	    			Intent intent = new Intent(currentActivity, CashlessChargeIdealActivity.class);
	    			// Converted back to a comma decimal, so "12.50" is sent as "12,50" while "10"
	    			// stays "10".
	    			intent.putExtra("price", amount.replaceAll("\\.", ","));
	    			intent.putExtra("issuer", previousIssuer.issuerId);
	    			startActivityForResult(intent, REQUEST_CODE);
	    		}
			}
		});
	}
	
	private static float parseAmount(String amount) {
		try {
			return Float.parseFloat(amount);
		}
		catch (NumberFormatException ex) {
			// Invalid text maps to 0, which is below the minimum of 10, so callers need no
			// exception handling.
			return 0;
		}
	}
	
	@Override
	public void onClick(View v) {
		IssuerItemHolder holder = (IssuerItemHolder)v.getTag();
		
		// Clicking the selected row again clears the selection. For example, with row 2 selected,
		// a second click on row 2 gives previousIndex 2 equal to newIndex 2, so holder becomes
		// null and nothing stays selected.
		int newIndex = holder.index;
		int previousIndex = -1;
		if (previousIssuer != null) {
			previousIndex = previousIssuer.index;
			
			// The previous tick is always hidden first; the clicked row's tick is then shown
			// unless that row was the one already selected.
			previousIssuer.tick.setVisibility(View.GONE);
		}
		
		if (previousIndex == newIndex) {
			holder.tick.setVisibility(View.GONE);
			holder = null;
		}
		else {
			holder.tick.setVisibility(View.VISIBLE);
		}
		
		previousIssuer = holder;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CashlessChargeIdealActivity sets RESULT_OK only after confirmation, with
		// isTransactionDone true; any other result, such as backing out before the return URL,
		// leaves this screen open.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
			//Check if transaction was successful and if so close activity
			if (data.hasExtra("isTransactionDone") 
					&& data.getExtras().getBoolean("isTransactionDone")) {
				finish();
			}
		}
	}
	
	private class GetIdealIssuersTask extends AsyncTask<String, Void, List<CashlessIdealIssuer>> {

		private String message;
		
		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}
		
		@Override
		protected List<CashlessIdealIssuer> doInBackground(String... params) {
			List<CashlessIdealIssuer> issuers = null;
			try {
				issuers = CashlessService.getIdealIssuers(params[0], params[1]);
			}
			catch (Exception ex) {
				Log.w("CashlessTransactionsActivity", ex);
				message = ex.getMessage();
			}
			
			return issuers;
		}
		
		@Override
		protected void onPostExecute(List<CashlessIdealIssuer> issuers) {
			// The list is built only while a dialog exists, which onPreExecute always assigns; a
			// null list falls through to the toast below.
			if (progressDialog != null) {
				progressDialog.dismiss();
				
				if (issuers != null) {
					initIssuersList(issuers);
				}
			}
			
			if (issuers == null) {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Per-row state is stored as the view's tag, so the shared click handler can tell which issuer
	 * a row stands for.
	 */
	static class IssuerItemHolder {
		ImageView image;
        TextView name;
        ImageView tick;
        int index;
        String issuerId;
	}
}
