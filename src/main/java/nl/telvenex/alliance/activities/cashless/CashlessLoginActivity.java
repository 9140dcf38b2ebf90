/*
 * Signs a user in to the cashless service with a phone number and password. The phone field can be
 * prefilled from a telephone extra, and the password from the cashless_password preference, whose
 * being non-empty also turns the remember toggle on. After local checks, LoginTask calls
 * CashlessService.login in the background. A returned Cashless is put into DataStore for the other
 * cashless screens, the remember choice is written back to preferences, and CashlessOrderActivity
 * is started. The forgot-password button opens CashlessRegistrationActivity1 with option 2,
 * passing the telephone extra along.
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.cashless.Cashless;
import nl.telvenex.alliance.service.clubs.CashlessService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.StaticInfo;

public class CashlessLoginActivity extends CustomActivity {
	
	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	private EditText telephoneEt;
	private EditText passwordEt;
	private ToggleButton rememberPassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadCutomHeader(R.layout.topbar_one_textview);
        uploadNewView(R.layout.cashless_login);
        setTabSelection(4);
        
        currentActivity = this;
        
        initTopBar();
        init();
        initLoginBtn();
        initForgotPasswordBtn();
	}
	
	private void initTopBar() {
		((TextView)findViewById(R.id.title_text)).setText(R.string.login);
	}
	
	private void init() {
		telephoneEt = (EditText)findViewById(R.id.telephone_number);
		
		passwordEt = (EditText)findViewById(R.id.password);
		
		rememberPassword = (ToggleButton)findViewById(R.id.remember_switch);
		
		Bundle extras = getIntent().getExtras();
    	// Extras may be absent when the screen is opened without a number, so both null and a
    	// missing key are checked.
    	if (extras != null && extras.containsKey("telephone")) {
    		telephoneEt.setText(extras.getString("telephone"));
    	}
		
    	PreferenceManager pm = new PreferenceManager(currentActivity);
    	// An empty stored value means nothing is remembered: the field is filled with that empty
    	// string and the toggle is turned off.
    	passwordEt.setText(pm.getString("cashless_password"));
    	if (pm.getString("cashless_password").equals("")) {
    		rememberPassword.setChecked(false);
    	}
    	else {
    		rememberPassword.setChecked(true);
    	}
	}
	
	private void initLoginBtn() {
		Button loginBtn = (Button)findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String telephoneNum = telephoneEt.getText().toString();
	    		String password = passwordEt.getText().toString();
	    		
	    		// Checks run in order. First both fields must be non-blank after trimming. Then
	    		// the number must start with +316 and be at least 12 characters, so +31612345678,
	    		// exactly 12, passes while 0612345678 fails on the prefix. Only then is
	    		// connectivity checked.
	    		if (telephoneNum.trim().equals("") || password.trim().equals("")) {
	    			//Not all the fields are filled
	    			Toast.makeText(currentActivity, R.string.toast_fill_all_the_fields, Toast.LENGTH_SHORT).show();
	    		}
	    		else if (!telephoneNum.startsWith("+316") || telephoneNum.length() < 12) {
	    			//The telephone number is not valid
	    			Toast.makeText(currentActivity, R.string.toast_enter_valid_fone, Toast.LENGTH_SHORT).show();
	    		}
	    		else {
	    			if (StaticInfo.isInternetOn(currentActivity)) {
	    				// The untrimmed number and password are sent, in the order login takes
	    				// them.
	    				new LoginTask().execute(telephoneNum, password);
	    			}
	    			else {
						Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
					}
	    		}
			}
		});
	}
	
	private void initForgotPasswordBtn() {
		Button forgotPassBtn = (Button)findViewById(R.id.forgot_pass_btn);
        forgotPassBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(currentActivity, CashlessRegistrationActivity1.class);
    			// The value 2 is put as a byte, so the receiver must read it with the byte getter.
    			intent.putExtra("option", (byte) 2);
    			Bundle extras = getIntent().getExtras();
    			if (extras != null && extras.containsKey("telephone")) {
    				intent.putExtra("telephone", extras.getString("telephone"));
    			}
    			startActivityForResult(intent, 0);
			}
		});
	}
	
	/**
	 * A null result marks failed login, with message holding the exception text.
	 */
	private class LoginTask extends AsyncTask<String, Void, Cashless> {

		private String message;
		
		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}
		
		@Override
		protected Cashless doInBackground(String... params) {
			Cashless cashless = null;
			try {
				cashless = CashlessService.login(params[0], params[1]);
			}
			catch (Exception ex) {
				Log.w("loginActivity", ex);
				message = ex.getMessage();
			}
			
			return cashless;
		}
		
		@Override
		protected void onPostExecute(Cashless cashless) {
			if (cashless != null) {
				// Stored in DataStore so the change-password and iDEAL screens can read the mobile
				// number and session id from it.
				DataStore.getDataSource().cashless = cashless;
				
				//Save password only if remembering it is switched on
				PreferenceManager pm = new PreferenceManager(currentActivity);
				if (rememberPassword.isChecked()) {
					pm.setString("cashless_password", passwordEt.getText().toString());
				}
				else {
					// An empty value makes init leave the toggle off and the password field empty
					// next time.
					pm.setString("cashless_password", "");
				}
				
				// This activity stays open underneath, so leaving the order screen returns here.
				startActivityForResult(new Intent(currentActivity, CashlessOrderActivity.class), 0);
			}
			else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
			
			// Here the dialog is dismissed after the result is handled and the next screen
			// started, whereas the other tasks dismiss it first.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
