/*
 * Phone-number entry screen shared by three flows, chosen by the byte in the "option" extra:
 * registration, forgotten password and an existence check for the user. On submit, the number must
 * start with "+316" and be at least 12 characters long. After that, registration also requires the
 * terms toggle and then opens the sticker step. A forgotten password first asks for confirmation
 * and then runs ForgotPasswordTask. The existence check runs CheckUserExistenceTask, which either
 * opens login or chains into RegisterUserTask. Each task shows its own progress dialog and, on
 * success, opens CashlessRegistrationActivity3 with the option and the number.
 */
package nl.telvenex.alliance.activities.cashless;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import nl.telvenex.alliance.service.clubs.CashlessService;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.StaticInfo;

public class CashlessRegistrationActivity1 extends CustomActivity {
	/**
	 * Option codes read from the "option" extra and passed on to CashlessRegistrationActivity3.
	 */
	public final static byte FOR_REGISTRATION = 1;
	public final static byte FOR_PASS_FORGOT = 2;
	public final static byte FOR_USER_EXISTS = 3;

	private byte currentType = FOR_REGISTRATION;

	private Activity currentActivity;
	private EditText telephoneNumberET;
	private ToggleButton agreeToTerms;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadNewView(R.layout.cashless_registration_1);
		setTabSelection(4);
		currentActivity = this;

		// The launching intent must carry extras. If "option" is absent the byte is 0, which
		// matches no case: no header is set, the terms are hidden and submit does nothing once the
		// number passes.
		currentType = getIntent().getExtras().getByte("option");

		// FOR_USER_EXISTS sets no custom header.
		switch (currentType) {
		case FOR_REGISTRATION:
			uploadCutomHeader(R.layout.topbar_btnz_n_text);
			initTopBar();
			break;

		case FOR_PASS_FORGOT:
			uploadCutomHeader(R.layout.topbar_btnz_n_text);
			TextView backTitle = (TextView) findViewById(R.id.title_text);
			backTitle.setText(R.string.change_password);
			break;
		}

		init();

		initSubmitBtn();
	}

	private void initTopBar(){
		TextView backTitle = (TextView)findViewById(R.id.title_text);
		backTitle.setText(R.string.register);

		// The login button is only set up in registration mode, because initTopBar runs only
		// there.
		Button loginButton = (Button) findViewById(R.id.right_Btn);
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.login_title);
		loginButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(currentActivity, CashlessLoginActivity.class);					
				startActivityForResult(intent, MODE_PRIVATE);
			}
		});
	}

	private void init(){
		telephoneNumberET = (EditText) findViewById(R.id.telephone_number);
		agreeToTerms = (ToggleButton) findViewById(R.id.agree_terms);
		// Only registration shows the terms toggle that the submit handler checks.
		if(currentType != FOR_REGISTRATION){
			findViewById(R.id.terms_layout).setVisibility(View.GONE);
		}
		
		if((currentType == FOR_USER_EXISTS) || (currentType == FOR_PASS_FORGOT)){
			PreferenceManager pm = new PreferenceManager(currentActivity);
			// Pre-fills the number that CheckUserExistenceTask stored after finding an existing
			// user.
			if(!pm.getString("cashless_telephone").equals("")){
				telephoneNumberET.setText(pm.getString("cashless_telephone"));
			}
		}
	}

	private void initSubmitBtn(){
		Button submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String telephoneNumber = telephoneNumberET.getText().toString();
				// Only the prefix and the length are checked: "+31612345678" (12 characters)
				// passes, "0612345678" fails the prefix, and longer or non-digit tails still pass.
				if(!telephoneNumber.startsWith("+316") || telephoneNumber.length() < 12){
					Toast.makeText(currentActivity, R.string.toast_enter_valid_fone, Toast.LENGTH_SHORT).show();
				} else {
					if(currentType == FOR_REGISTRATION){
						if(!agreeToTerms.isChecked()){
							Toast.makeText(currentActivity, R.string.toast_must_accept_conditions, Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(currentActivity, CashlessRegistrationActivity2.class);
							intent.putExtra("telephone", telephoneNumber);					
							startActivityForResult(intent, MODE_PRIVATE);
						}
					} else {
						switch (currentType){
						case FOR_PASS_FORGOT:
							// A forgotten password needs explicit confirmation; the task starts
							// only from the dialog's yes button.
							showConfirmationDialog(telephoneNumber);
							break;
						case FOR_USER_EXISTS:
							if(StaticInfo.isInternetOn(currentActivity)){
								new CheckUserExistenceTask().execute(telephoneNumber);
							} else {
								Toast.makeText(currentActivity, R.string.toast_no_connectivity,
										Toast.LENGTH_LONG).show();
							}
							break;
						}


					}
				}
			}
		});
	}

	/**
	 * The message is the sent-code text, a blank line, the number, a blank line and the question.
	 * "Change" only closes the dialog and leaves the number in the field to edit.
	 */
	private void showConfirmationDialog(final String telephone){
		String numToBeSent = getResources().getString(R.string.four_digit_num_sent_to_phone);
		String isCorrect = getResources().getString(R.string.is_number_correct);
		String message =  new StringBuilder(numToBeSent).append("\n\n")
				.append(telephone).append("\n\n").append(isCorrect).toString();

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					if(StaticInfo.isInternetOn(currentActivity)){
						new ForgotPasswordTask().execute(telephone);
					} else {
						Toast.makeText(currentActivity, R.string.toast_no_connectivity,
								Toast.LENGTH_LONG).show();
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
		builder.setTitle(R.string.number_validation);
		builder.setMessage(message).setNegativeButton(R.string.change,
				dialogClickListener).setPositiveButton(R.string.yes,
						dialogClickListener).show();
	}

	private class CheckUserExistenceTask extends AsyncTask<String, Void, Boolean>{
		/**
		 * Each task owns its dialog, so a chained RegisterUserTask opens a separate one.
		 */
		private MyProgressDialog progressDialog;
		private String message;

		@Override
		protected void onPreExecute(){
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params){
			// Starts as false and becomes null on an exception, so a failed check only shows the
			// message in onPostExecute.
			Boolean result = false;
			try{
				result = CashlessService.isUserExists(params[0]);
			} catch (Exception e){
				Log.w("CashlessRegistrationActivity1 (USER_EXISTS)", e);
				message = e.getMessage();		
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result){
			if(progressDialog != null){
				// Dismissed first, so the dialog is gone before a toast, the next screen or the
				// next task appears.
				progressDialog.dismiss();
			}
			
			if(result == null){
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
				return;
			}

			if(result){
				// An existing user's number is saved under "cashless_telephone" for pre-filling
				// and passed to login. It is read from the field again at this point rather than
				// carried through the task.
				PreferenceManager pm = new PreferenceManager(currentActivity);
				pm.setString("cashless_telephone", telephoneNumberET.getText().toString());

				Intent intent = new Intent(currentActivity, CashlessLoginActivity.class);
				intent.putExtra("telephone", telephoneNumberET.getText().toString());					
				startActivityForResult(intent, MODE_PRIVATE);
			} else {
				// For a number with no existing user, registration continues with the field's
				// current text, after connectivity is checked again.
				if(StaticInfo.isInternetOn(currentActivity)){
					new RegisterUserTask().execute(telephoneNumberET.getText().toString());
				} else {
					Toast.makeText(currentActivity, R.string.toast_no_connectivity,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private class RegisterUserTask extends AsyncTask<String, Void, Boolean>{
		private MyProgressDialog progressDialog;
		private String message;

		@Override
		protected void onPreExecute(){
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params){
			// Starts false and stays false on an exception, so onPostExecute unboxes false and
			// shows the saved message.
			Boolean result = false;
			try{
				result = CashlessService.forgotPassword(params[0]);
			} catch (Exception e){
				Log.w("CashlessRegistrationActivity1 (REGISTER_USER)", e);
				message = e.getMessage();		
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result){
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
			if(result){
				// Success continues to the code step with FOR_USER_EXISTS and the number in the
				// field.
				Intent intent = new Intent(currentActivity, CashlessRegistrationActivity3.class);
				intent.putExtra("option", CashlessRegistrationActivity1.FOR_USER_EXISTS);
				intent.putExtra("telephone", telephoneNumberET.getText().toString());					
				startActivityForResult(intent, MODE_PRIVATE);
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class ForgotPasswordTask extends AsyncTask<String, Void, Boolean>{
		private MyProgressDialog progressDialog;
		private String message;

		@Override
		protected void onPreExecute(){
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params){
			// Stays false on an exception, leading to the message toast in onPostExecute.
			Boolean result = false;
			try{
				result = CashlessService.forgotPassword(params[0]);
			} catch (Exception e){
				Log.w("CashlessRegistrationActivity1 (FORGOT_PASS)", e);
				message = e.getMessage();		
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result){
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
			if(result){
				// Success continues to the code step with FOR_PASS_FORGOT, so that step knows
				// which flow it serves.
				Intent intent = new Intent(currentActivity, CashlessRegistrationActivity3.class);
				intent.putExtra("option", CashlessRegistrationActivity1.FOR_PASS_FORGOT);
				intent.putExtra("telephone", telephoneNumberET.getText().toString());					
				startActivityForResult(intent, MODE_PRIVATE);
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
