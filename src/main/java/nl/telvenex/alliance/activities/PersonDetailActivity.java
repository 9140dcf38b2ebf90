/*
 * Shows one person's contact details and photo, starting from the person selected in the shared
 * DataStore, and lets permitted users replace that photo. onCreate connects a LisaService to
 * viewUpdateHandler and then calls init. If the person has no gender, init loads the full record
 * in PersonDetailAsyncTask; otherwise it draws the screen at once. Both routes end with setImage,
 * initPersonDetails and initCameraButton, in that order. A picture that is picked or captured is
 * decoded in onActivityResult and uploaded through LisaService. viewUpdateHandler then shows the
 * new image on message 33, or a toast on message 101.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.agenda.AgendaService;
import nl.telvenex.alliance.adapters.UserDetailAdapter;
import nl.telvenex.alliance.beens.common.Person;
import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.beens.profile.UserDetailItem;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class PersonDetailActivity extends CustomActivity {
	/**
	 * Starts as DataStore.selectedPerson and is replaced by the fetched Person in
	 * PersonDetailAsyncTask.onPostExecute, which also writes it back to the shared store.
	 */
	private Person currentPerson;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;
	private Activity currentActivity;
	/**
	 * Last decoded picture; the handler puts it into iv only after the upload reports 33, so it
	 * has to stay alive until then.
	 */
	private Bitmap bitmap;
	private ImageView iv;
	private static final int SELECT_PICTURE = 1;
	private static final int CAMERA_PICTURE = 2;
	/**
	 * Defaults to true; a false "photo_option" extra hides both the camera button and the options
	 * menu.
	 */
	private boolean isPhotoOption = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadNewView(R.layout.user_detail_layout);
		uploadCutomHeader(R.layout.photo_top_bar);
		currentActivity = this;
		lisaService = new LisaService(viewUpdateHandler);
		// DataStore.selectedPerson must be set before this activity starts, because init reads
		// from it without a null check.
		currentPerson = DataStore.getDataSource().selectedPerson;
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("photo_option"))
			isPhotoOption = bundle.getBoolean("photo_option");
		// Without a "tab_num" extra the tab bar falls back to tab 2.
		if (bundle != null && bundle.containsKey("tab_num"))
			setTabSelection(bundle.getInt("tab_num"));
		else
			setTabSelection(2);
		initTopBar();
		// Without a gender the person is incomplete, so load the full details first
		if (currentPerson.getGender() == null) {
			// When offline, only a toast appears, and the details, image and camera button are not
			// filled in on this visit.
			if (StaticInfo.isInternetOn(currentActivity))
				new PersonDetailAsyncTask()
						.execute(currentPerson.getMemberid());
			else
				Toast.makeText(currentActivity, R.string.toast_no_connectivity,
						Toast.LENGTH_LONG).show();
		} else {
			setImage();
			initPersonDetails();
			initCameraButton();
		}
	}

	private void initTopBar() {
		TextView tv = (TextView) findViewById(R.id.News_Detail_Title);
		tv.setVisibility(View.INVISIBLE);
	}

	private void setImage() {
		iv = ((ImageView) findViewById(R.id.PlayerImageView));
		AQuery aq = new AQuery(currentActivity);
		ImageOptions options = new ImageOptions();
		// AQuery loads the photo URL in the background, with a corner radius of 5 and a target
		// width of 70.
		options.round = 5;
		options.targetWidth = 70;
		aq.id(iv).image(currentPerson.getPhoto(), options);
	}

	private void initPersonDetails() {
		TextView name = ((TextView) findViewById(R.id.AssitentName));
		// Falls back to first name plus last name when fullname is null or empty.
		if (currentPerson.getFullname() == null
				|| currentPerson.getFullname().equals(""))
			name.setText(currentPerson.getFirstname() + " "
					+ currentPerson.getLastname());
		else
			name.setText(currentPerson.getFullname());
		// Item types: 1 mobile, 2 phone, 3 first e-mail, 4 second e-mail
		final List<UserDetailItem> itemList = new ArrayList<UserDetailItem>();
		// Mobile and phone entries that are blank after trimming are skipped, but the untrimmed
		// value is stored; each entry must be non-null because trim is called on it.
		if (currentPerson.getMobile() != null) {
			int numOfIterations = currentPerson.getMobile().size();
			for (int i = 0; i < numOfIterations; i++) {
				if (!currentPerson.getMobile().get(i).trim().equals(""))
					itemList.add(new UserDetailItem((byte) 1,
							currentPerson.getMobile().get(i)));
			}
		}
		if (currentPerson.getPhone() != null) {
			int numOfIterations = currentPerson.getPhone().size();
			for (int i = 0; i < numOfIterations; i++) {
				if (!currentPerson.getPhone().get(i).trim().equals(""))
					itemList.add(new UserDetailItem(
							(byte) 2, currentPerson
									.getPhone().get(i)));
			}
		}
		// Rows are added as mobiles, then phones, then email1, then email2; onItemClick uses the
		// row position directly as an index into itemList, so the adapter must show exactly this
		// list in this order.
		if (currentPerson.getEmail1() != null
				&& !currentPerson.getEmail1().trim().equals(""))
			itemList.add(new UserDetailItem((byte) 3,
					currentPerson.getEmail1()));
		if (currentPerson.getEmail2() != null
				&& !currentPerson.getEmail2().trim().equals(""))
			itemList.add(new UserDetailItem((byte) 4,
					currentPerson.getEmail2()));
		ListView detailsListView = (ListView) findViewById(R.id.white_bg_listview);
		detailsListView.setAdapter(new UserDetailAdapter(currentActivity,
				itemList, false));
		detailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				showPopup(itemList.get(position));
			}
		});
	}

	/**
	 * One listener serves both buttons; the item type chooses the message, the positive label and,
	 * on confirm, whether to send mail (types 3 and 4) or dial (all other types).
	 */
	private void showPopup(final UserDetailItem userDetailItem) {
		AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (userDetailItem.getItemType() == 3
							|| userDetailItem.getItemType() == 4) {
						try {
							// Uri.fromParts builds the mailto address; if starting the chooser
							// throws, the catch shows a "no email client" toast instead.
							Intent email_intent = new Intent(
									android.content.Intent.ACTION_SENDTO,
									Uri.fromParts("mailto",
											userDetailItem.getItemValue(), null));
							email_intent.putExtra(Intent.EXTRA_SUBJECT,
									"Subject text here");
							email_intent.putExtra(Intent.EXTRA_TEXT,
									"Body text here");
							startActivity(Intent.createChooser(email_intent,
									"Send email..."));
						} catch (Exception e) {
							Toast.makeText(currentActivity,
									R.string.error_no_email_client,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// ACTION_DIAL only fills in the dialer with the number, e.g.
						// "tel:0612345678", and does not place the call.
						Intent dial = new Intent();
						dial.setAction(Intent.ACTION_DIAL);
						dial.setData(Uri.parse("tel:"
								+ userDetailItem.getItemValue()));
						startActivity(dial);
					}
					break;
				// Cancel needs no work, because the dialog closes itself.
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		if (userDetailItem.getItemType() == 3
				|| userDetailItem.getItemType() == 4) {
			alert.setMessage(R.string.want_send_an_email);
			alert.setPositiveButton(R.string.ok, dialogClickListener);
		} else {
			alert.setMessage("Wilt u " + userDetailItem.getItemValue()
					+ " bellen?");
			alert.setPositiveButton(R.string.bell, dialogClickListener);
		}
		alert.setNegativeButton(R.string.cancel2, dialogClickListener).show();
	}

	private void initCameraButton() {
		Button cameraButton = (Button) findViewById(R.id.PhotoButton);
		User loggedInUser = DataStore.getDataSource().user;
		// The button is shown only when photo_option allows it and the logged-in user is an
		// assistant of their team or is viewing their own entry; onCreateOptionsMenu checks the
		// same condition, so the two checks must stay in step.
		if (((loggedInUser.getTeam() != null && loggedInUser.getTeam()
				.isAssistant()) || loggedInUser.getMemberid().equals(
				currentPerson.getMemberid()))
				&& isPhotoOption) {
			cameraButton.setVisibility(View.VISIBLE);
			cameraButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button does not act directly; it opens the options menu that
					// onCreateOptionsMenu fills.
					openOptionsMenu();
				}
			});
		} else
			cameraButton.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		User loggedInUser = DataStore.getDataSource().user;
		// Returning false suppresses the menu, so users without permission never see the camera
		// entries.
		if (((loggedInUser.getTeam() != null && loggedInUser.getTeam()
				.isAssistant()) || loggedInUser.getMemberid().equals(
				currentPerson.getMemberid()))
				&& isPhotoOption) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.camera_menu, menu);
			return true;
		} else
			return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title text, not by id, so the titles in camera_menu must equal
		// these two string resources.
		if (item.getTitle().equals(
				getResources().getString(R.string.take_picture))) {
			// Both the camera request and the gallery request come back to onActivityResult with
			// their own request code.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent, CAMERA_PICTURE);
		} else if (item.getTitle().equals(
				getResources().getString(R.string.choose_from_library))) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(
					Intent.createChooser(intent, "Select Picture"),
					SELECT_PICTURE);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A KILL result is passed on to this activity's caller, and then this screen finishes.
			if (resultCode == DataStore.getDataSource().KILL) {
				setResult(DataStore.getDataSource().KILL);
				finish();
			} else if (resultCode == -1) {
				clearResources();
				if (requestCode == SELECT_PICTURE
						|| requestCode == CAMERA_PICTURE) {
					try {
						// The previous bitmap is recycled before decoding unless the image view
						// still shows it.
						if (bitmap != null
								&& !(iv != null
										&& iv.getDrawable() instanceof BitmapDrawable
										&& ((BitmapDrawable) iv.getDrawable()).getBitmap() == bitmap))
							bitmap.recycle();
						// If reading fails, the catches send 101, and the handler closes the
						// dialog and shows a toast.
						bitmap = Utils.readPicture(currentActivity, data);
						// Reuses an existing dialog if there is one; viewUpdateHandler dismisses
						// it when 33 or 101 arrives.
						if (progressDialog != null)
							progressDialog.show();
						else
							progressDialog = MyProgressDialog.show(
									currentActivity, "", "", true, true);
						// The upload result does not come back from this call; LisaService reports
						// it later through viewUpdateHandler.
						lisaService.uploadProfileImage(bitmap,
								currentPerson);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						viewUpdateHandler.sendEmptyMessage(101);
					} catch (IOException e) {
						e.printStackTrace();
						viewUpdateHandler.sendEmptyMessage(101);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			viewUpdateHandler.sendEmptyMessage(101);
		}
	}

	/**
	 * Turns a media content URI into a file path by reading the DATA column of the first row; it
	 * throws if that column is missing.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Asks the runtime to collect garbage before a new picture is decoded; the runtime may ignore
	 * the request.
	 */
	private void clearResources() {
		try {
			System.gc();
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 101: request failed, 33: profile image uploaded
	public Handler viewUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 33) {
				// These flags tell other screens to refresh; PlayersListActivity.onResume reloads
				// its players when isBackPlayerList is set.
				DataStore.getDataSource().updateProfile = true;
				DataStore.getDataSource().isBackPlayerList = true;
				iv.setImageBitmap(bitmap);
			}
			if (progressDialog != null)
				progressDialog.dismiss();
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches the full Person by member id off the main thread, then draws the screen on the main
	 * thread.
	 */
	private class PersonDetailAsyncTask extends
			AsyncTask<String, Void, Person> {

		private String errorMessage;

		@Override
		protected void onPreExecute() {
			// Reuses the activity's single progress dialog if one was already created.
			if (progressDialog == null)
				progressDialog = MyProgressDialog.show(currentActivity, null,
						null);
			else
				progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Person doInBackground(String... arg) {
			Person result = null;
			try {
				result = AgendaService.getTrainerMembers(arg[0]);
			} catch (Exception e) {
				Log.w("MemberAsynchTask", e);
				// errorMessage is filled only when the fetch throws.
				errorMessage = currentActivity
						.getString(R.string.toast_error_member_detail);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Person result) {
			// On success, both the local person and the shared selection are replaced, and the
			// screen is drawn with the same three calls that init uses.
			if (result != null) {
				DataStore ds = DataStore.getDataSource();
				currentPerson = result;
				ds.selectedPerson = result;
				setImage();
				initPersonDetails();
				initCameraButton();
			} else {
				Toast.makeText(currentActivity, errorMessage,
						Toast.LENGTH_LONG).show();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}
}
