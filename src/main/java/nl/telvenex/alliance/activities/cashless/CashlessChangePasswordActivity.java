/*
 * Changes the cashless account password. The button handler checks that all three fields are
 * filled and that the two new entries match. It then runs ChangePassTask in the background with
 * the mobile number and session id of the Cashless object held in DataStore. On success the task
 * either stores the new password in preferences or blanks the stored one, depending on the
 * remember toggle, and closes the screen. On failure it shows the exception message in a toast.
 * The progress dialog is kept in an activity field so onPostExecute can dismiss the one that
 * onPreExecute opened.
 */
package nl.telvenex.alliance.activities.cashless;

import android.app.Activity;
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

public class CashlessChangePasswordActivity extends CustomActivity {
	
	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	private EditText oldPass;
	private EditText newPass;
	private EditText newPassAgain;
	private ToggleButton rememberPassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadCutomHeader(R.layout.topbar_one_textview);
        uploadNewView(R.layout.cashless_change_password);
        setTabSelection(4);
        
        currentActivity = this;
        
        initTopBar();
        // init must run before the click handler is wired, since both the handler and the task
        // read the fields it fills.
        init();
        initChangePasswordBtn();
	}
	
	private void initTopBar() {
		((TextView)findViewById(R.id.title_text)).setText(R.string.change_password);
	}
	
	private void init() {
		oldPass = (EditText)findViewById(R.id.old_pass);
		
		newPass = (EditText)findViewById(R.id.new_pass);
		
		newPassAgain = (EditText)findViewById(R.id.new_pass_again);
		
		rememberPassword = (ToggleButton)findViewById(R.id.remember_switch);
	}
	
	private void initChangePasswordBtn() {
		Button loginBtn = (Button)findViewById(R.id.change_pass_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = oldPass.getText().toString();
	    		String newPassword = newPass.getText().toString();
	    		String newPasswordAgain = newPassAgain.getText().toString();
	    		
	    		// A field counts as blank when it is empty after trimming, so all-space input is
	    		// rejected, but the untrimmed strings are what get sent.
	    		if (oldPassword.trim().equals("") || newPassword.trim().equals("") || newPasswordAgain.trim().equals("")) {
	    			//Not all the fields are filled
	    			Toast.makeText(currentActivity, R.string.toast_fill_all_the_fields, Toast.LENGTH_SHORT).show();
	    		}
	    		else if (!newPassword.equals(newPasswordAgain)) {
	    			//Password are not the same
	    			newPass.setText("");
    				// Only the two new fields are cleared on a mismatch, so the user retypes them
    				// while the old password stays filled in.
    				newPassAgain.setText("");
	    			Toast.makeText(currentActivity, R.string.toast_password_dont_match, Toast.LENGTH_SHORT).show();
	    		}
	    		else {
	    			if (StaticInfo.isInternetOn(currentActivity)) {
	    				Cashless cashless = DataStore.getDataSource().cashless;
	    				// Arguments go in the order changePassword takes them: mobile number,
	    				// session id, old password, new password.
	    				new ChangePassTask().execute(cashless.getMobileNumber(), cashless.getSessionId(), oldPassword, newPassword);
	    			}
	    			else {
						Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
					}
	    		}
			}
		});
	}
	
	private class ChangePassTask extends AsyncTask<String, Void, Boolean> {

		private String message;
		
		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Starts false, so an exception yields false with message set, while a plain false
			// from the service leaves message null.
			Boolean success = false;
			try {
				success = CashlessService.changePassword(params[0], params[1], params[2], params[3]);
			}
			catch (Exception ex) {
				Log.w("CashlessChangePasswordActivity", ex);
				message = ex.getMessage();
			}
			
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			if (success) {
				//Change password saved in the past
				PreferenceManager pm = new PreferenceManager(currentActivity);
				// With the toggle on, the new password replaces the remembered one; with it off,
				// the stored value becomes an empty string, which CashlessLoginActivity treats as
				// nothing remembered.
				if (rememberPassword.isChecked()) {
					pm.setString("cashless_password", newPass.getText().toString());
				}
				else {
					pm.setString("cashless_password", "");
				}
				// Closes only after preferences are written, returning to whichever screen started
				// this one.
				finish();
			}
			else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
