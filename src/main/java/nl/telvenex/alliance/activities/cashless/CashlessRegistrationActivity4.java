package nl.telvenex.alliance.activities.cashless;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.beens.cashless.CashlessRegistration;
import nl.telvenex.alliance.service.clubs.CashlessService;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.StaticInfo;

/**
 * This is last screen in registration process which allows to user to set the
 * password for verifying future orders.
 */
public class CashlessRegistrationActivity4 extends CustomActivity {
    /** The Constant FOR_PASS_FORGOT. */
    public static final byte FOR_PASS_FORGOT = 2;
    /** The Constant FOR_REGISTRATION. */
    public static final byte FOR_REGISTRATION = 3;

    /** The password edit text. */
    private EditText passET;
    /** The pass again et. */
    private EditText passAgainET;
    /** The current activity. */
    private Activity currentActivity;
    /** The option: forgot password or registration */
    private byte currentType = 1;
    /** remember password button */
    private ToggleButton rememberPassword;
    /** The registration object which has user number and sticker */
    private CashlessRegistration regObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadNewView(R.layout.cashless_set_password);
        // set on tab selected
        setTabSelection(4);
        currentActivity = this;

        Bundle mBundle = getIntent().getExtras();
        currentType = mBundle.getByte("option");

        init();
        initSubmitBtn();
    }

    /**
     * init method.
     */
    private void init() {

        // initialize edit text views
        passET = (EditText) findViewById(R.id.old_pass);
        passAgainET = (EditText) findViewById(R.id.new_pass);
        rememberPassword = (ToggleButton) findViewById(R.id.remember_switch);

        regObj = CashlessRegistration.objectFromString((String) getIntent().getExtras().getString("registration"));
    }

    /**
     * Initialize submit button which sets the password.
     */
    private void initSubmitBtn() {
        // get submit button
        Button loginBtn = (Button) findViewById(R.id.change_pass_btn);

        // initialize the login button with on click listener
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validate fields
                String password = passET.getText().toString();
                String passwordAgain = passAgainET.getText().toString();
                if (password.trim().equals("")
                        || passwordAgain.trim().equals("")) {
                    // display toast informing the user to fill all the fields
                    Toast.makeText(currentActivity,R.string.toast_fill_all_the_fields,Toast.LENGTH_SHORT).show();
                } else if (!password.equals(passwordAgain)) {
                    // password should be same
                    passAgainET.setText("");
                    passET.setText("");
                    // display toast informing the user that the passwords don't match
                    Toast.makeText(currentActivity, R.string.toast_password_dont_match,Toast.LENGTH_SHORT).show();
                } else {
                    // set password in object
                    regObj.setPassword(password);
                    // check internet connectivity
                    if (StaticInfo.isInternetOn(currentActivity)) {
                        // user verification service
                        new ForgotPasswordVerificationTask().execute(regObj.getTelephone(), regObj.getConfirmationCode(), regObj.getPassword());
                    } else {
                        // Internet fail dialog
                        Toast.makeText(currentActivity,R.string.toast_no_connectivity,Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * This inner class verifies the confirmation code and sets the new password
     */
    private class ForgotPasswordVerificationTask extends AsyncTask<String, Void, Boolean> {

        /** A message to be displayed to the user */
        private String message;
        /** The progress dialog */
        private MyProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // show the progress dialog
            progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean responseFlag = false;
            try {
                responseFlag = CashlessService.verifyChangePassword(params[0], params[1], params[2]);
                return responseFlag;
            } catch (Exception e) {
                Log.w("CashlessRegistrationActivity4 (FORGOT_PASS)", e);
                message = e.getMessage();
                return responseFlag;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog != null)
                progressDialog.dismiss();
            // check the response and direct to the next page
            if (result) {
                if (currentType == FOR_REGISTRATION) {
                    Toast.makeText(currentActivity,R.string.toast_successfully_registered,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(currentActivity,R.string.toast_password_changed,Toast.LENGTH_SHORT).show();
                }
//                remember the password if button pressed
                PreferenceManager pm = new PreferenceManager(currentActivity);
                if(rememberPassword.isChecked()){
                    pm.setString("cashless_password", passAgainET.getText().toString());
                }else{
                    pm.setString("cashless_password", "");
                }
                // go to clubs, start it as it should be below activities
                Intent intent = new Intent(currentActivity, ClubsMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
                // Intent to login screen
                intent = new Intent(currentActivity, CashlessLoginActivity.class);
                intent.putExtra("telephone", regObj.getTelephone());
                startActivityForResult(intent, 0);
            } else {
                // otherwise, it displays an error message
                Toast.makeText(currentActivity, message,Toast.LENGTH_SHORT).show();
            }
        }

    } // ForgotPasswordVerificationTask class

}
