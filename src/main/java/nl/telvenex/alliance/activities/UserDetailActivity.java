/*
 * Shows the signed-in user's name, photo and contact details from the shared DataStore user, and
 * lets the user edit one mobile, phone or email entry or replace the photo. Edits and photo
 * uploads go through LisaService, which is given viewUpdateHandler; that handler reacts by message
 * code, writes contact fields back into the shared user, rebuilds the list through init() or shows
 * the new bitmap, and then dismisses the progress dialog. The progress dialog is created on first
 * use and reused after that. Photo replacement starts from the options menu that the camera button
 * opens, goes to a camera or picker activity, and ends in onActivityResult, which builds a bitmap
 * and uploads it.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.UserDetailAdapter;
import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.beens.profile.UserDetailItem;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.Utils;

public class UserDetailActivity extends CustomActivity {


	private static final int CAMERA_PICTURE = 2;
	private static final int SELECT_PICTURE = 1;
	private Bitmap bitmap;
	private Activity currentActivity;
	private User currentUser;
	private ImageView iv;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;
	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so
	 * messages are handled on the main thread and may touch views.
	 */
	public Handler viewUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 46: profile text updated, 47: profile image updated, 101: request failed
			if (msg.what == 46) {
				User user = (User) msg.obj;

				// Only these four contact fields are copied from msg.obj into the shared user; any
				// other field the message carries is ignored.
				DataStore.getDataSource().user.setMobile(user.getMobile());
				DataStore.getDataSource().user.setPhone(user.getPhone());
				DataStore.getDataSource().user.setEmail1(user.getEmail1());
				DataStore.getDataSource().user.setEmail2(user.getEmail2());

				init();
			} else if (msg.what == 47) {
				DataStore.getDataSource().updateProfile = true;
				// Shows the bitmap kept by onActivityResult, which is the same one that was
				// uploaded.
				iv.setImageBitmap(bitmap);
			} else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
			}

			// Reached for every message code, including codes with no branch above, so any reply
			// closes the dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadNewView(R.layout.user_detail_layout);
		uploadCutomHeader(R.layout.edituser_top_bar);
		currentActivity = this;
		// Must exist before any edit or upload; passing the handler lets replies come back to this
		// activity.
		lisaService = new LisaService(viewUpdateHandler);
		setTabSelection(2);
		// Needs currentActivity, set just above, because AQuery is created from it.
		setImage();
		init();
		initTopBar();
		initCameraButton();
	}

	private void initTopBar() {
		TextView textView = (TextView) findViewById(R.id.News_Detail_Title);
		textView.setVisibility(View.INVISIBLE);

	}

	private void setImage() {
		iv = (ImageView) findViewById(R.id.PlayerImageView);
		AQuery aq = new AQuery(currentActivity);
		ImageOptions options = new ImageOptions();
		options.round = 5;
		options.targetWidth = 70;
		// Loads the photo URL with corner radius 5, scaled to a target width of 70.
		aq.id(iv).image(DataStore.getDataSource().user.getPhoto(), options);
	}

	/**
	 * Rebuilds the rows from the shared user each time it runs, both from onCreate and after a
	 * profile text update. For example, mobiles ["0612", " "] give one row, because entries that
	 * are blank after trimming are skipped.
	 */
	private void init() {
		currentUser = DataStore.getDataSource().user;

		TextView textView = (TextView) findViewById(R.id.AssitentName);
		textView.setText(currentUser.getFirstname() + " "
				+ currentUser.getLastname());

		final List<UserDetailItem> itemList = new ArrayList<UserDetailItem>();

		// item types: 1 mobile, 2 phone, 3 email1, 4 email2
		int numOfIterations = currentUser.getMobile().size();
		for (int i = 0; i < numOfIterations; i++) {
			// The blank check trims, but the stored value is added untrimmed, so showPopup can
			// later match it exactly against the list entry.
			if (!currentUser.getMobile().get(i).trim().equals("")) {
				itemList.add(new UserDetailItem((byte) 1, currentUser
						.getMobile().get(i)));
			}
		}

		numOfIterations = currentUser.getPhone().size();
		for (int i = 0; i < numOfIterations; i++) {
			if (!currentUser.getPhone().get(i).trim().equals("")) {
				itemList.add(new UserDetailItem((byte) 2, currentUser
						.getPhone().get(i)));
			}
		}

		if (!currentUser.getEmail1().trim().equals("")) {
			itemList.add(new UserDetailItem((byte) 3,
					currentUser.getEmail1()));
		}
		if (!currentUser.getEmail2().trim().equals("")) {
			itemList.add(new UserDetailItem((byte) 4,
					currentUser.getEmail2()));
		}

		ListView detailsListView = (ListView) findViewById(R.id.white_bg_listview);
		detailsListView.setAdapter(new UserDetailAdapter(currentActivity,
				itemList, true));

		detailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// itemList is final and captured here, so clicks use the list built in this same
				// call of init().
				showPopup(itemList.get(position));
			}

		});

	}

	/**
	 * On save, the edited mobile or phone list is changed in place in the shared user before the
	 * request is sent, while edited emails stay in locals until message 46 copies them back.
	 */
	private void showPopup(final UserDetailItem userDetailItem) {
			final LinearLayout listView = (LinearLayout) inflater.inflate(
					R.layout.user_detailtext_item, null);

			AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
			switch (userDetailItem.getItemType()) {
			case 1:
				alert.setTitle(R.string.mobile);
				alert.setMessage(R.string.comma_for_more_numbers);
				break;
			case 2:
				alert.setTitle(R.string.phone);
				alert.setMessage(R.string.comma_for_more_numbers);
				break;
			case 3:
				alert.setTitle(R.string.email1);
				alert.setMessage(R.string.comma_for_more_emails);
				break;
			case 4:
				alert.setTitle(R.string.email2);
				alert.setMessage(R.string.comma_for_more_emails);
				break;

			default:
				break;
			}

			
			final EditText input = new EditText(currentActivity);
			// The item type travels on the EditText as a Byte and is unboxed by the switch in the
			// save handler.
			input.setTag(Byte.valueOf(userDetailItem.getItemType()));
			input.setText(userDetailItem.getItemValue());
			listView.addView(input);

			alert.setView(listView);

			alert.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					String email1 = currentUser.getEmail1();
					String email2 = currentUser.getEmail2();
					String value;
					String phone = "", mobile = "";
					String currentValue;

					// Set before the request is sent, whatever the server later replies.
					DataStore.getDataSource().updateProfile = true;
					if (progressDialog == null) {
						progressDialog = MyProgressDialog.show(
								currentActivity, "", "", true, true);
					} else {
						progressDialog.show();
					}

					switch ((Byte) input.getTag()) {
					case 1:
						for (int i = 0; i < currentUser.getMobile().size(); i++) {
							 currentValue = currentUser.getMobile().get(i);
							 
							// Only the first entry exactly equal to the original value is
							// replaced; later duplicates stay. Removing and then adding at i keeps
							// the entry in the same position.
							if (currentValue.equals(userDetailItem.getItemValue())) {
								currentUser.getMobile().remove(i);
								currentUser.getMobile().add(i,input.getText().toString());
								break;
							}
						}
						break;

					case 2:
						for (int i = 0; i < currentUser.getPhone().size(); i++) {
							currentValue = currentUser.getPhone().get(i);
							if (currentValue.equals(userDetailItem.getItemValue())) {
								currentUser.getPhone().remove(i);
								currentUser.getPhone().add(i,input.getText().toString());
								break;
							}
						}
						break;
					case 3:
						email1 = input.getText().toString();
						break;
					case 4:
						email2 = input.getText().toString();
						break;

					default:
						break;
					}

					// Every entry is followed by ";", so ["0612","0201"] becomes "0612;0201;" and
					// an empty list becomes "".
					value = "";

					for (String current : currentUser.getMobile()) {
						value += current + ";";
					}
					mobile = value;

					value = "";
					for (String current : currentUser.getPhone()) {
						value += current + ";";
					}
					phone = value;

					// email1 and email2 start as the user's current values, so whichever email was
					// not edited is resent unchanged.
					lisaService.editProfile(mobile, phone, email1, email2);

				}
			});

			alert.setNegativeButton(R.string.cancel2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});

			alert.show();
		
	}

	private void initCameraButton() {

		Button cameraButton = (Button) findViewById(R.id.CameraButton);

		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The button only opens the menu; the camera or library choice is handled in
				// onOptionsItemSelected.
				openOptionsMenu();

			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.camera_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are matched by their shown title against string resources, not by id, so
		// titles in camera_menu must equal those strings.
		if (item.getTitle().equals(getResources().getString(R.string.take_picture))) {
		
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
			startActivityForResult(intent, CAMERA_PICTURE);
		} else if (item.getTitle().equals(getResources().getString(R.string.choose_from_library))) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
		}
		
		 return super.onOptionsItemSelected(item);
	 }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and the current photo stays.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				try {
					// The view lets go of the old bitmap before it is recycled, so the ImageView
					// never draws a recycled bitmap.
					if (bitmap != null) {
						iv.setImageDrawable(null);
						bitmap.recycle();
					}
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(inputStream);
					if (progressDialog != null) {
						progressDialog.show();
					} else {
						progressDialog = MyProgressDialog.show(currentActivity,
								"", "", true, true);
					}

					// The dialog shown above is dismissed by viewUpdateHandler when the upload
					// reply arrives.
					lisaService.uploadSettingImage(bitmap);
					inputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == CAMERA_PICTURE) {

				try {
					if (bitmap != null) {
						iv.setImageDrawable(null);
						bitmap.recycle();
					}
					// Reads the captured image from the camera result intent; the old bitmap was
					// already released above.
					bitmap = Utils.readPicture(currentActivity, data);

					if (progressDialog != null) {
						progressDialog.show();
					} else {
						progressDialog = MyProgressDialog.show(currentActivity,
								"", "", true, true);
					}
					lisaService.uploadSettingImage(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Resolves a content URI to a file path by reading the DATA column of the cursor's first row;
	 * managedQuery ties the cursor's lifecycle to this activity.
	 */
	public String getPath(Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();

		return cursor.getString(column_index);

	}
}
