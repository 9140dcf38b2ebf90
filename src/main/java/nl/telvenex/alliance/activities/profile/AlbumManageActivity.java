/*
 * Lets the user type an album name and either create a new album or rename the selected one,
 * depending on the "option" extra, which defaults to ADD_ALBUM. A blank name only shows a toast.
 * Otherwise, when online, a background task calls AlbumsService and, on success, closes the
 * screen. A rename also hands the new name back to the caller as "result_name" with RESULT_OK. A
 * failure keeps the screen open and shows the service's error message.
 */
package nl.telvenex.alliance.activities.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class AlbumManageActivity extends CustomActivity {

	/**
	 * Values of the byte "option" extra that selects the mode.
	 */
	public static final byte ADD_ALBUM = 1;
	public static final byte EDIT_ALBUM = 2;

	private Activity currentActivity;
	private MyProgressDialog progressDialog;

	private EditText albumName;
	private AddAlbumAsyncTask task;
	private byte currentType;
	/**
	 * Text captured at submit time; the background task reads the name from this field.
	 */
	private String newName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabSelection(2);
		currentActivity = this;
		uploadNewView(R.layout.add_edit_album);
		init();
		initSubmitBtn();
		focusOnEditText();
	}

	private void init() {
		currentActivity = this;
		task = new AddAlbumAsyncTask();
		// getExtras() is used without a check, so the starting intent must carry extras; only the
		// "option" key may be absent.
		if (getIntent().getExtras().containsKey("option")) {
			currentType = getIntent().getExtras().getByte("option");
		} else {
			currentType = ADD_ALBUM;
		}
		albumName = (EditText) findViewById(R.id.album_new_name);
		// In edit mode the field is prefilled with the selected album's current name.
		if (currentType == EDIT_ALBUM) {
			albumName.setText(DataStore.getDataSource().selectedPhotoAlbum
					.getAlbumname());
		}

	}

	private void initSubmitBtn() {
		Button submitBtn = (Button) findViewById(R.id.album_submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				newName = albumName.getText().toString();
				// trim() makes a name of only spaces count as empty, but the untrimmed text is
				// what gets sent.
				if (newName.trim().equals("")) {
					Toast.makeText(currentActivity, "Vul album naam in.",
							Toast.LENGTH_SHORT).show();
				} else {
					if (StaticInfo.isInternetOn(currentActivity)) {
						// an AsyncTask can run only once, so a retry needs a new one
						if (task.getStatus() == AsyncTask.Status.FINISHED) {
							task = new AddAlbumAsyncTask();
						}
						// A second tap while the request is running is ignored.
						if (task.getStatus() != AsyncTask.Status.RUNNING) {
							task.execute((Void[]) null);
						}
					} else {
						Toast
								.makeText(currentActivity,
										R.string.toast_no_connectivity,
										Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	private void focusOnEditText() {

		// The keyboard is forced open only if the field actually took focus. The cursor is then
		// placed after any prefilled name.
		if (albumName.requestFocus()) {
			getWindow().setSoftInputMode(
					LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		int pos = albumName.getText().length();
		albumName.setSelection(pos);

	}

	@Override
	protected void onResume() {
		super.onResume();
		setTabSelection(2);
	}

	private class AddAlbumAsyncTask extends AsyncTask<Void, Void, String> {

		private String message;

		protected void onPreExecute() {
			progressDialog = MyProgressDialog
					.show(currentActivity, "", "", true,
							true);
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(Void... params) {
			// Null tells onPostExecute that the call failed, and message holds the reason.
			String s = null;
			try {
				if (currentType == ADD_ALBUM) {
					s = AlbumsService.addAlbum(newName);
				} else {
					s = AlbumsService.editAlbum(newName);
				}

			} catch (Exception e) {
				Log.w("addNewAlbum", e);
				message = e.getMessage();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				// Adding finishes without setting a result, so the caller receives
				// RESULT_CANCELED. Editing returns RESULT_OK together with the new name.
				if (currentType == ADD_ALBUM) {
					AlbumManageActivity.this.finish();
				} else {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("result_name", result);
					AlbumManageActivity.this.setResult(Activity.RESULT_OK,
							resultIntent);
					AlbumManageActivity.this.finish();
				}

			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT)
						.show();
			}

			// The dialog is dismissed on both outcomes, including a failure where the screen stays
			// open for another try.
			if (progressDialog != null)
				progressDialog.dismiss();
		}

	}
}
