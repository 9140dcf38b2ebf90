/*
 * Shows the user's cashless balance along with entry points for topping up and for viewing
 * transactions. On create and on every restart it checks connectivity, reads the stored Cashless
 * record from DataStore and runs GetBalanceTask with that record's mobile number and session id.
 * When the task finishes it replaces the stored record if the fetch succeeded. It shows the
 * sticker-verification question only while a preference flag is unset, and it always builds the
 * list. The list holds three groups, keyed by item types 1 to 3, and a tap on a navigatable row of
 * type 2 or 3 opens the issuers or transactions screen.
 */
package nl.telvenex.alliance.activities.cashless;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.cashless.CashlessOrderAdapter;
import nl.telvenex.alliance.beens.cashless.Cashless;
import nl.telvenex.alliance.beens.cashless.CashlessOrderItem;
import nl.telvenex.alliance.service.clubs.CashlessService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.StaticInfo;

public class CashlessOrderActivity extends CustomActivity {
	/**
	 * Kept so that the anonymous listeners and GetBalanceTask can use this activity as their
	 * Context.
	 */
	private Activity currentActivity;
	/**
	 * Shared between GetBalanceTask's onPreExecute and onPostExecute; a new task overwrites it.
	 */
	private MyProgressDialog progressDialog;
	/**
	 * Set from DataStore in init and replaced by the fetched record on success; initDetail reads
	 * this field, not its argument.
	 */
	private Cashless cashless;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadCutomHeader(R.layout.topbar_btnz_n_text);
		uploadNewView(R.layout.grey_list_layout);
		setTabSelection(4);
		currentActivity = this;

		initTopBar();

		init();
	}

	private void initTopBar(){
		TextView backTitle = (TextView)findViewById(R.id.title_text);
		backTitle.setText(R.string.title_my_order);

		Button settingsBtn = (Button) findViewById(R.id.right_Btn);
		settingsBtn.setBackgroundResource(R.drawable.settings);
		settingsBtn.setVisibility(View.VISIBLE);
		settingsBtn.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(currentActivity,
						CashlessSettingsActivity.class), MODE_PRIVATE);
			}
		});
	}

	private void init(){
		if(StaticInfo.isInternetOn(currentActivity)){
			// The record's number and session id become params[0] and params[1] of the task.
			cashless = DataStore.getDataSource().cashless;
			new GetBalanceTask().execute(cashless.getMobileNumber(), cashless.getSessionId());
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	private void initDetail(Cashless result){
		ListView listView = (ListView) findViewById(R.id.grey_bg_listview);

		List<CashlessOrderItem> items = new ArrayList<CashlessOrderItem>();
		String title;

		Resources res = currentActivity.getResources();

		title = res.getString(R.string.my_balance);
		// Rows come in pairs per group: a title row with true as the fourth argument, then a
		// content row that shares the same type byte the click listener switches on.
		CashlessOrderItem item = new CashlessOrderItem((byte) 1 , title , null , true , false );
		items.add( item );

		// Uses the field rather than the result, so after a failed fetch this row shows the record
		// read from DataStore in init.
		item = new CashlessOrderItem((byte) 1, cashless.getMobileNumber(), cashless.getBalance(), false, false);
		items.add( item );

		title = res.getString(R.string.upgrade);
		item = new CashlessOrderItem((byte) 2, title, null, true, false);
		items.add( item );

		// The upgrade and transactions content rows carry no texts, only true as the fifth
		// argument.
		item = new CashlessOrderItem((byte) 2, null, null, false, true);
		items.add( item );

		title = res.getString(R.string.transactions);
		item = new CashlessOrderItem((byte) 3, title, null, true, false);
		items.add( item );

		item = new CashlessOrderItem((byte) 3, null, null, false, true);
		items.add( item );

		CashlessOrderAdapter adapter = new CashlessOrderAdapter(items, currentActivity);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// The item comes from the clicked view's tag, not from the position, so the
				// adapter must tag each row view with its CashlessOrderItem.
				final CashlessOrderItem item = (CashlessOrderItem) arg1.getTag();
				Intent intent;
				switch (item.getItemType()){
				case 1:
					item.isNavigatable();
					break;
				case 2:
					// Opens the issuers screen only for a row that reports itself as navigatable.
					if(item.isNavigatable()){
						intent = new Intent(currentActivity, CashlessIdealIssuersActivity.class);
						startActivityForResult(intent, MODE_PRIVATE);
					}
					break;
				case 3:
					if(item.isNavigatable()){
						intent = new Intent(currentActivity, CashlessTransactionsActivity.class);
						startActivityForResult(intent, MODE_PRIVATE);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override 
	public void onRestart(){
		super.onRestart(); 
		// Returning to this activity after it was stopped, for example from settings, issuers or
		// transactions, fetches the balance again and rebuilds the list.
		init();
	}

	/**
	 * On yes, opens the sticker verification step with the current mobile number as "telephone";
	 * on no, just closes the dialog.
	 */
	private void showConfirmationDialog(){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					Intent intent = new Intent(currentActivity, CashlessRegistrationActivity2.class);
					intent.putExtra("telephone", cashless.getMobileNumber());
					startActivity(intent);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
		builder.setMessage(R.string.want_to_verify_sticker).setNegativeButton(R.string.no, dialogClickListener).setPositiveButton(R.string.yes, dialogClickListener).show();
	}

	private class GetBalanceTask extends AsyncTask<String, Void, Cashless>{
		private String message;

		@Override
		protected void onPreExecute(){
			progressDialog = MyProgressDialog.show(currentActivity, "",
					"", true, true);
			super.onPreExecute();
		}

		@Override
		protected Cashless doInBackground(String... params){
			Cashless result = null;
			try{
				// params[0] is the mobile number and params[1] the session id.
				result = CashlessService.getBalance(params[0], params[1]);
			} catch (Exception e){
				Log.w("loginActivity", e);
				// Any exception yields a null result, and its message is kept for the toast in
				// onPostExecute.
				message = e.getMessage();		
			}
			return result;
		}

		@Override
		protected void onPostExecute(Cashless result){
			if(result != null){
				// A successful result replaces both the shared DataStore record and this
				// activity's field.
				DataStore.getDataSource().cashless = result;
				cashless = result;
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}

			PreferenceManager pm = new PreferenceManager(currentActivity);
			boolean isStickerDialogShown = pm.getBoolean("isStickerDialogShown");
			if(!isStickerDialogShown){
				showConfirmationDialog();
				// The flag is set as soon as the dialog is shown, so later fetches, failed ones
				// included, do not show it again.
				pm.setBoolean("isStickerDialogShown", true);
			}

			// Runs even when the fetch failed, showing the previous record.
			initDetail(result);
			
			if(progressDialog != null){
				// Dismissed only after the list has been built.
				progressDialog.dismiss();
			}
		}
	}
}
