/*
 * Runs a chat screen. On creation it asks LisaService for the message list, and each reply arrives
 * on viewUpdateHandler. A 26 reply rebuilds the container with one inflated row per message and
 * scrolls to the last row. A typed message is sent and appended locally as an own row. A picked or
 * captured image is decoded into the shared bitmap field and uploaded, and isUploadImage keeps the
 * progress dialog open until a 33 reply requests a reload or a 101 reply ends the upload with a
 * toast.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.LisaMessage;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.ImageDownloader;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class MessagesActivity extends CustomActivity {
	private Bitmap bitmap;
	private String selectedImagePath;
	/**
	 * Request codes that onActivityResult uses to tell a library pick from a camera shot.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int CAMERA_PICTURE = 2;
	private Activity currentActivity;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;
	private LinearLayout messageContainer;
	/**
	 * While true, replies to the handler leave the progress dialog open. It is set when an image
	 * result arrives and cleared on the 33 or 101 reply, or when the image cannot be read, so the
	 * dialog stays up until the upload is answered.
	 */
	private boolean isUploadImage = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.lisa_messages);
		// uploadNewView must run first so that this container exists before any reply rebuilds it.
		messageContainer = (LinearLayout) listView.findViewById(R.id.MessageContainer);
		init();
		initCameraButton();
		initMessageButton();
	}

	/**
	 * Rebuilds every row from the shared DataStore list. An item with non-empty text gets a text
	 * row even if it also has a thumbnail, and an item with neither is skipped. For example, three
	 * items where the last has empty text and an empty thumbnail give two rows, and the view
	 * scrolls to the second.
	 */
	private void initMessageLayout() {
		LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		messageContainer.removeAllViews();
		View lastViewOfScrollView = null;
		for (LisaMessage item : DataStore.getDataSource().lisaMessageList) {
			if(item.getText() != null && item.getText().length() > 0){
				StringBuilder msg = new StringBuilder();
				LinearLayout intem;
				// A message counts as the user's own when its member id equals the logged-in
				// user's, which picks the own layout and the "Ik: " prefix.
				if(item.getMemberId().equals(DataStore.getDataSource().user.getMemberid())){
					intem = (LinearLayout) inflater.inflate(R.layout.listitem_discuss_own, null);
					msg.append("Ik: "+item.getText());
				}else {
					intem = (LinearLayout) inflater.inflate(R.layout.listitem_discuss, null);
					msg.append(item.getName() + ": " + item.getText());
				}
				TextView tv = (TextView) intem.findViewById(R.id.comment);
				TextView dt = (TextView) intem.findViewById(R.id.textView1);
				tv.setText(msg);
				dt.setText(Utils.getFormatedDateString5(item.getDate()));
				messageContainer.addView(intem);
				lastViewOfScrollView = intem;
			}else if(item.getPhotothumb() != null && item.getPhotothumb().length() > 0){
				LinearLayout intem;
				if(item.getMemberId().equals(DataStore.getDataSource().user.getMemberid())){
					intem = (LinearLayout) inflater.inflate(R.layout.listitem_image_own, null);
				}else {
					intem = (LinearLayout) inflater.inflate(R.layout.listitem_image, null);
				}
				ImageView iv = (ImageView) intem.findViewById(R.id.ImageCommit);
				TextView dt = (TextView) intem.findViewById(R.id.textView1);
				dt.setText(Utils.getFormatedDateString5(item.getDate()));
				ImageDownloader.getImageDownloader().download(item.getPhotothumb(), iv);
				messageContainer.addView(intem);
				lastViewOfScrollView = intem;
			}
		}
		// Stays null when no row was added, such as for an empty list, so no scroll is posted.
		if (lastViewOfScrollView != null) {
			scrollToBottom(lastViewOfScrollView);
		}
	}

	private void init(){
		currentActivity = this;
		this.setTabSelection(2);
		((TextView)findViewById(R.id.title_text)).setText(R.string.title_chat);

		// Shown before the request and dismissed by the first handler reply, or at once when
		// offline.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		// The service reports its results as messages to viewUpdateHandler.
		lisaService = new LisaService(viewUpdateHandler);
		if(StaticInfo.isInternetOn(currentActivity)){
			lisaService.getMessages();
		}else{
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	private void initCameraButton(){
		Button cameraButton = (Button)findViewById(R.id.Camera);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the menu built in onCreateOptionsMenu, where the user picks camera or
				// library.
				openOptionsMenu();
			}
		});
	}
	private void initMessageButton(){
		Button cameraButton = (Button)findViewById(R.id.SMButton);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared before the check, so empty input is dropped without
				// sending.
				String text = ((EditText)findViewById(R.id.SMText)).getText().toString();
				((EditText)findViewById(R.id.SMText)).setText("");
				if(text != null && text.length() > 0){
					// The sent text is shown at once with today's date in dd-MMM-yyyy form. The
					// DataStore list is not updated, so the row only comes from the server on a
					// later getMessages.
					lisaService.sendMessage(text);
					StringBuilder msg = new StringBuilder();
					LinearLayout intem = (LinearLayout) inflater.inflate(R.layout.listitem_discuss_own, null);
					msg.append("Ik: " + text);
					TextView tv = (TextView) intem.findViewById(R.id.comment);
					TextView dt = (TextView) intem.findViewById(R.id.textView1);
					tv.setText(msg);
					dt.setText(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
					messageContainer.addView(intem);
					scrollToBottom(messageContainer);
				}
			}
		});
	}

	//this shows the popup when you click camera button
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.camera_menu, menu); 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by comparing titles with the resource strings, so the menu titles must
		// equal take_picture and choose_from_library exactly.
		if (item.getTitle().equals(getResources().getString(R.string.take_picture))){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_PICTURE);
		} else if (item.getTitle().equals(getResources().getString(R.string.choose_from_library))){
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Start the Intent
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing, including isUploadImage.
		if (resultCode == Activity.RESULT_OK) {
			clearResources();
			// Set before the upload so the handler keeps the dialog open for the upload reply.
			isUploadImage = true;
			if (requestCode == SELECT_PICTURE) {
				try {
					if(bitmap != null){
						// The previous image is recycled before the field is replaced.
						bitmap.recycle();
					}
					InputStream stream = getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(stream);
					if (progressDialog != null) {
						progressDialog.show();
					}
					lisaService.uploadMessageImage(bitmap);
					stream.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					resetImageUpload();
				} catch (IOException e2) {
					e2.printStackTrace();
				}catch(Exception e3){
					e3.printStackTrace();
					resetImageUpload();
				}
			} else if (requestCode == CAMERA_PICTURE) {
				try {
					if(bitmap != null){
						bitmap.recycle();
					}
					// The camera result is turned into a bitmap by Utils.readPicture from the
					// returned intent.
					bitmap = Utils.readPicture(currentActivity, data);
					if (progressDialog != null) {
						progressDialog.show();
					}
					lisaService.uploadMessageImage(bitmap);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					resetImageUpload();
				} catch (IOException e2) {
					e2.printStackTrace();
					resetImageUpload();
				}catch(Exception e3){
					e3.printStackTrace();
					resetImageUpload();
				}
			}
		}
	}

	/**
	 * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first row
	 * from an activity-managed query.
	 */
	public String getPath(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Requests garbage collection before a new image is decoded.
	 */
	private void clearResources(){
		try{
			System.gc();
			Runtime.getRuntime().gc();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Ends a pending upload: it clears the flag, closes the dialog and shows a failure toast.
	 */
	private void resetImageUpload(){
		isUploadImage = false;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
	}
	//this handle all the ui updates of
	//the service calls in background thread
	public Handler viewUpdateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// While an upload is pending, the dialog stays up. On the 33 reply the flag is still
			// true here, so the dialog stays open, and the reload is requested below before the
			// flag is cleared. The following 26 reply then dismisses it.
			if (progressDialog != null && !isUploadImage) {
				progressDialog.dismiss();
			}
			// 26: messages loaded, 33: message posted, 101: request failed
			if(msg.what == 26){
				// Replaces the shared message list before the rows are rebuilt from it.
				DataStore.getDataSource().lisaMessageList = (List<LisaMessage>) msg.obj;
				initMessageLayout();
			}else if(msg.what == 33){
				if(isUploadImage){
					if(StaticInfo.isInternetOn(currentActivity)){
						lisaService.getMessages();
					}else{
						Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
					}
					isUploadImage = false;
				}
			}else if(msg.what == 101){
				resetImageUpload();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The scroll is posted so it runs after layout, when getBottom includes newly added rows.
	 * Message sending passes the container itself, so the view scrolls to its bottom.
	 */
	private void scrollToBottom(final View toView) {
		final ScrollView scrollView = (ScrollView)findViewById(R.id.messages_scrollview); 
		scrollView.post(new Runnable() { 
			public void run() { 
				scrollView.smoothScrollTo(0,toView.getBottom());
			} 
		});
	}
}
