package nl.telvenex.alliance.activities.cashless;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.beens.cashless.CashlessRegistration;
import nl.telvenex.alliance.service.clubs.CashlessService;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

/**
 * This is a screen which submits and verifies the sticker received by cashless.
 */
public class CashlessRegistrationActivity3 extends CustomActivity {
    /** The Constant FOR_STICKER_VERIFICATION. */
    public static final byte FOR_STICKER_VERIFICATION = 1;
    /** The Constant FOR_PASS_FORGOT. */
    public static final byte FOR_PASS_FORGOT = 2;
    /** The Constant FOR_REGISTRATION. */
    public static final byte FOR_REGISTRATION = 3;

    /** reg code digit count, 4 by default and 5 for sticker verification. */
    private byte CODE_DIGIT_COUNT = 4;
    /** The current et. default = 0 */
    private int currentET = 0;
    /** The reg code edit texts. */
    private EditText[] regCodeEditTexts;
    /** The current activity. */
    private Activity currentActivity;
    /** The option: sticker verification, forgot password or registration */
    private byte currentType = FOR_STICKER_VERIFICATION;
    /** The registration object which has user number and sticker */
    private CashlessRegistration regObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set on tab selected
        setTabSelection(4);
        currentActivity = this;

        Bundle mBundle = getIntent().getExtras();
        currentType = mBundle.getByte("option");

        if(currentType == FOR_STICKER_VERIFICATION){// sticker verification
            uploadNewView(R.layout.cashless_registration_3);
            uploadCutomHeader(R.layout.topbar_one_textview);
            CODE_DIGIT_COUNT = 5;
            initTopBar();
            regObj = CashlessRegistration.objectFromString(mBundle.getString("registration"));
        }else{// forgot password
            uploadNewView(R.layout.cashless_forgot_password);
            // initialize reg object
            regObj = new CashlessRegistration();
            regObj.setTelephone(mBundle.getString("telephone"));
        }

        init();
        initSubmitBtn();
    }

    private void initTopBar() {
        ((TextView)findViewById(R.id.title_text)).setText(R.string.register);
    }

    /**
     * init method.
     */
    private void init(){

        // initialize edit text views
        regCodeEditTexts = new EditText[CODE_DIGIT_COUNT];
        regCodeEditTexts[0] = (EditText) findViewById(R.id.reg_code_1);
        regCodeEditTexts[1] = (EditText) findViewById(R.id.reg_code_2);
        regCodeEditTexts[2] = (EditText) findViewById(R.id.reg_code_3);
        regCodeEditTexts[3] = (EditText) findViewById(R.id.reg_code_4);

        if(currentType == FOR_STICKER_VERIFICATION){
            regCodeEditTexts[4] = (EditText) findViewById(R.id.reg_code_5);
            for (int i = 0; i < CODE_DIGIT_COUNT; i++) {
                regCodeEditTexts[i].setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        // add text change listeners to change focus from one to next
        for (int i = 0; i < CODE_DIGIT_COUNT; i++) {
            //set tag to catch index in other listeners
            regCodeEditTexts[i].addTextChangedListener(textChangeListener);
            regCodeEditTexts[i].setTag(i);
            regCodeEditTexts[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentET = (Integer) v.getTag();
                }
            });
        }
    }

    /**
     * The text listener which change the digit and focus every time it changes the text.
     */
    TextWatcher textChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!s.toString().equals("")) {
                //Forward focus to next right view
                currentET = (++currentET) % CODE_DIGIT_COUNT;
                regCodeEditTexts[currentET].requestFocus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Initialize submit button which submits the entered code.
     */
    private void initSubmitBtn(){
        // get submit button
        Button submit = (Button) findViewById(R.id.submit_btn);
        // initialize the submit button with on click listener
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validate fields
                boolean valid = true;
                // get code
                String code = "";
                for (int i = 0; i < CODE_DIGIT_COUNT; i++) {
                    String currentCode = regCodeEditTexts[i].getText().toString();
                    if(currentCode.equals("")){
                        valid = false;
                        break;
                    }else{
                        code += currentCode;
                    }
                }
                if(!valid){
                    // display toast informing the user to fill all the fields
                    Toast.makeText(currentActivity, R.string.toast_fill_all_the_fields,Toast.LENGTH_SHORT).show();
                }else{
                    regObj.setConfirmationCode(code);
                    if (currentType == FOR_STICKER_VERIFICATION) {
                        // check internet connectivity
                        if (StaticInfo.isInternetOn(currentActivity)) {
                            // verify registration
                            new VerifyRegistrationTask()
                                    .execute(regObj.toString());
                        } else {
                            // Internet fail dialog
                            Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        // go to next screen, set password activity
                        Intent intent = new Intent(currentActivity,
                                CashlessRegistrationActivity4.class);
                        intent.putExtra("registration", regObj.toString());
                        intent.putExtra("option", currentType);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }

    /**
     * Inner class for validating registration information
     */
    private class VerifyRegistrationTask extends AsyncTask<String, Void, Boolean> {
        /** A message to be displayed to the user if an exception occurs */
        private String message;
        /** The progress dialog */
        private MyProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
            super.onPreExecute();
        } // onPreExecute()

        @Override
        protected Boolean doInBackground(String... params) {
            boolean responseFlag = false;
            try {
                responseFlag = CashlessService.verifyRegistration(regObj);
                return responseFlag;
            } catch (Exception e) {
                Log.w("CashlessRegistrationActivity3", e);
                message = e.getMessage();
                return responseFlag;
            }
        } // doInBackground()

        @Override
        protected void onPostExecute(Boolean result) {

            // check the response and direct to the next page
            if (result) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                Toast.makeText(currentActivity,R.string.toast_sticker_linked_to_account,Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(currentActivity,ClubsMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
                // go to next screen, login activity
                intent = new Intent(currentActivity,CashlessLoginActivity.class);
                startActivityForResult(intent, 0);
                //                start orders activity at last as it is on top
                intent = new Intent(currentActivity,CashlessOrderActivity.class);
                startActivityForResult(intent, 0);
            } else {
                // otherwise, it displays an error message
                Toast.makeText(currentActivity, message,Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        } // onPostExecute()

    } // VerifyRegistrationTask class

}
