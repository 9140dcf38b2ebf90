/*
 * Collects an 8-character sticker code for the phone number received in the "telephone" extra and
 * submits both through RegistrationTask to CashlessService.registerUser. Both the order screen's
 * sticker dialog and registration step one open it with that extra. On success it stamps the
 * number onto the returned CashlessRegistration and opens CashlessRegistrationActivity3 with
 * FOR_REGISTRATION and the registration as text. On failure it shows the exception message.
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

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.cashless.CashlessRegistration;
import nl.telvenex.alliance.service.clubs.CashlessService;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class CashlessRegistrationActivity2 extends CustomActivity {
	private Activity currentActivity;
	/**
	 * Shared between RegistrationTask's onPreExecute and onPostExecute.
	 */
	private MyProgressDialog progressDialog;
	private EditText regCodeET;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadNewView(R.layout.cashless_registration_2);
		uploadCutomHeader(R.layout.topbar_one_textview);
		setTabSelection(4);
		currentActivity = this;

		initTopBar();

		init();

		initSubmitBtn();
	}

	private void initTopBar(){
		TextView backTitle = (TextView)findViewById(R.id.title_text);
		backTitle.setText(R.string.title_sticker_verification);
	}

	private void init(){
		regCodeET = (EditText) findViewById(R.id.reg_code);
	}

	private void initSubmitBtn(){
		Button submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so " 12345678 " is accepted as "12345678". Empty text gets the
				// fill-fields toast, and any length other than exactly 8 gets the 8-digits toast;
				// digits themselves are not checked.
				String code = regCodeET.getText().toString().trim();
				if(code.equals("")){
					Toast.makeText(currentActivity, R.string.toast_fill_all_the_fields, Toast.LENGTH_SHORT).show();
				} else {
					if(code.length() != 8){
						Toast.makeText(currentActivity, R.string.toast_fill_in_8_digits, Toast.LENGTH_SHORT).show();
					} else {
						if(StaticInfo.isInternetOn(currentActivity)){
							// The number is read from the launch intent at submit time, so the
							// intent must carry extras.
							String telephone = getIntent().getExtras().getString("telephone");
							new RegistrationTask().execute(telephone, code);
						} else {
							Toast.makeText(currentActivity, R.string.toast_no_connectivity,
									Toast.LENGTH_LONG).show();
						}						
					}
				}
			}
		});
	}

	private void showConfirmationDialog(final String code){
		final String telephone = getIntent().getExtras().getString("telephone");
		
		String numToBeSent = getResources().getString(R.string.four_digit_num_sent_to_phone);
		String isCorrect = getResources().getString(R.string.is_number_correct);
		String message =  new StringBuilder(numToBeSent).append("\n\n\t\t\t\t")
				.append(telephone).append("\n\n").append(isCorrect).toString();

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					if(StaticInfo.isInternetOn(currentActivity)){
						new RegistrationTask().execute(telephone, code);
					} else {
						Toast.makeText(currentActivity, R.string.toast_no_connectivity,
								Toast.LENGTH_LONG).show();
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					CashlessRegistrationActivity2.this.finish();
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

	private class RegistrationTask extends AsyncTask<String, Void, CashlessRegistration>{
		private String message;

		@Override
		protected void onPreExecute(){
			progressDialog = MyProgressDialog.show(currentActivity, "",
					"", true, true);
			super.onPreExecute();
		}

		@Override
		protected CashlessRegistration doInBackground(String... params){
			CashlessRegistration result = null;
			try{
				// params[0] is the telephone and params[1] the code.
				result = CashlessService.registerUser(params[0], params[1]);
			} catch (Exception e){
				Log.w("CashlessRegistrationActivity", e);
				// Any exception yields a null result, with the message kept for the toast.
				message = e.getMessage();		
			}
			return result;
		}

		@Override
		protected void onPostExecute(CashlessRegistration result){
			if(result != null){
				Toast.makeText(currentActivity, R.string.toast_code_is_being_sent_to_mobile,
						Toast.LENGTH_SHORT).show();
				// The telephone is set before toString is taken, so it is part of the text passed
				// to step three.
				result.setTelephone(getIntent().getExtras().getString("telephone"));
				Intent intent = new Intent(currentActivity, CashlessRegistrationActivity3.class);
				intent.putExtra("option", CashlessRegistrationActivity1.FOR_REGISTRATION);
				// Passed as a String, so CashlessRegistrationActivity3 receives text, not the
				// object.
				intent.putExtra("registration", result.toString());
				startActivityForResult(intent, MODE_PRIVATE);
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
			
			if(progressDialog != null){
				// Dismissed after the next screen has been started or the toast shown.
				progressDialog.dismiss();
			}
		}
	}
}
