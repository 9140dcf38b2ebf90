/*
 * Logs the user in with the typed name and password and moves on to the profile screen. A button
 * click reads both fields and runs LoginTask, which calls HomeService.login off the UI thread with
 * the device's Android id and the credentials. If the returned user is marked logged in, it goes
 * into DataStore, gets the typed name as its id, is saved, and ProfileActivity starts. On failure
 * the exception message is shown in a toast. The back key returns to the news list.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.Utils;

/**
 * Log in de gebruiker in op de server.
 */
public class LoginActivity extends CustomActivity {

	private MyProgressDialog progressDialog;

	private String username, password;
	private PreferenceManager pm;
	private Activity currentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		currentActivity = this;
		pm = new PreferenceManager(currentActivity);
		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.login);
		EditText pass = (EditText) findViewById(R.id.Password);
		// Keeps the default font while PasswordTransformationMethod masks each typed character.
		pass.setTypeface(Typeface.DEFAULT);
		pass.setTransformationMethod(new PasswordTransformationMethod());

		setTabSelection(2);
		initTopBar();
		initLoginButton();
	}

	/**
	 * Initialiseert de top bar.
	 */
	private void initTopBar() {
		TextView newsDetail = (TextView) findViewById(R.id.title_text);
		newsDetail.setText(R.string.login_title);
	}

	/**
	 * Initialiseert de login knop.
	 */
	private void initLoginButton() {
		Button loginButton = (Button) findViewById(R.id.LoginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = (EditText) findViewById(R.id.UserName);
				username = editText.getText().toString();
				editText = (EditText) findViewById(R.id.Password);
				password = editText.getText().toString();
				// The typed name is also kept in the username field, so onPostExecute can store it
				// as the user id.
				new LoginTask().execute(username, password);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result from super is ignored, and only the back key is consumed here; other keys
		// return false.
		super.onKeyDown(keyCode, event);

		boolean retVal = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, NewsListActivity.class);
			// CLEAR_TOP removes activities above an existing news list instance, and this screen
			// then finishes itself.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			retVal = true;
		}

		return retVal;

	}

	/**
	 * Een asynchrone taak voor de login operatie.
	 */
	private class LoginTask extends AsyncTask<String, Void, User> {

		private String message;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(currentActivity, "", "",
					true, true);
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(String... params) {

			// Stays null on any exception, which onPostExecute treats as failure; message holds
			// the exception text for the toast.
			User userVO = null;
			try {
				userVO = HomeService.login(
						Utils.getAndroidId(currentActivity), params[0],
						params[1]);
			} catch (Exception e) {
				Log.w("loginActivity", e);
				message = e.getMessage();
			}
			return userVO;
		}

		@Override
		protected void onPostExecute(User result) {
			if (result != null) {
				DataStore.getDataSource().user = result;
				// Only a reply marked logged in is stored with the typed name as user id and saved
				// before ProfileActivity opens.
				if (DataStore.getDataSource().user.isLogin()) {
					DataStore.getDataSource().user.setUserId(username);
					pm.saveUser();
					startActivityForResult(new Intent(LoginActivity.this,
							ProfileActivity.class), 0);
					currentActivity.finish();
				}
			} else {
				// Duration 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(currentActivity, message, 0).show();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
