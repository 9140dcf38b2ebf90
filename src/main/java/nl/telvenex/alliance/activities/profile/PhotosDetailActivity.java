/*
 * Shows the album selected in DataStore as a header with its name, date and a rounded thumbnail,
 * and loads its photos into a grid through LisaService. The camera button opens the options menu
 * to take a picture or pick one from the gallery. The returned image is uploaded, and the upload
 * reply (code 33) starts a photo reload whose reply (29) fills the grid. The isUploadingImage flag
 * keeps one progress dialog open across that upload-then-reload chain. The edit button opens
 * AlbumManageActivity to rename the album, and onResume reloads when DataStore's isBack flag is
 * set.
 */
package nl.telvenex.alliance.activities.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.PhotoListAdapter;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class PhotosDetailActivity extends CustomActivity {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final byte SELECT_PICTURE = 1, CAMERA_PICTURE = 2, EDIT_ALBUM = 3;
	/**
	 * Kept so the previous bitmap can be recycled before the next one is decoded.
	 */
	private Bitmap bitmap;
	private Activity currentActivity;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;
	/**
	 * While true, the handler skips its initial dismiss so the dialog stays up from upload start
	 * until the reloaded list arrives.
	 */
	private boolean isUploadingImage=false;

	// View Update Handler
	public Handler viewUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Trace of an upload: the flag is true, so code 33 leaves the dialog open, starts
			// getPhotosList and clears the flag; the following 29 then dismisses it.
			if (progressDialog != null && !isUploadingImage )
				progressDialog.dismiss();
				
			if (msg.what == 29) {
				DataStore.getDataSource().photoList = (List) msg.obj;
				initAlbumList();
			} else if (msg.what == 33) {
				lisaService.getPhotosList();
				isUploadingImage=false;
			} else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
				// Cleared before the explicit dismiss so later replies behave normally again.
				isUploadingImage=false;
				if (progressDialog != null)
					progressDialog.dismiss();
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.photos_detail);
		uploadCutomHeader(R.layout.photo_top_bar);

		initTopBar();
		init();
		initCameraButton();
		initEditAlbumButton();
	}

	private void initTopBar() {

		TextView tv = (TextView) findViewById(R.id.News_Detail_Title);
		tv.setText(R.string.title_photos);
		tv.setGravity(Gravity.CENTER);

	}

	private void init() {
		currentActivity = this;

		TextView title = (TextView) findViewById(R.id.album_item_title);
		title.setText(DataStore.getDataSource().selectedPhotoAlbum.getAlbumname());
		TextView date = (TextView) findViewById(R.id.album_item_detail);
		date.setText(Utils.getFormatedDateStringWithoutComma(DataStore.getDataSource().selectedPhotoAlbum.getAlbumdate()));
		ImageView imageView = (ImageView) findViewById(R.id.album_item_image);

		// download and show image
		ImageOptions options = new ImageOptions();
		// Thumbnail drawn with a corner radius of 5 and scaled to a target width of 60 by AQuery.
		options.round = 5;
		options.targetWidth = 60;

		AQuery aq = new AQuery(currentActivity);
		aq.id(imageView).image(DataStore.getDataSource().selectedPhotoAlbum.getFileurlthumb(), options);
		findViewById(R.id.album_item_count).setVisibility(View.GONE);
		setTabSelection(2);
		// The same dialog is reused for later uploads and reloads, so it is created once here.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);

		lisaService = new LisaService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity)) {
			lisaService.getPhotosList();
		} else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}

	}

	private void initAlbumList() {

		WindowManager mWinMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int displayWidth = mWinMgr.getDefaultDisplay().getWidth();

		GridView gridview = (GridView) findViewById(R.id.Photos_Gallery);
		// An empty album hides the grid and shows the no-photos view.
		if (DataStore.getDataSource().photoList.size() == 0) {
			gridview.setVisibility(View.GONE);
			findViewById(R.id.album_no_photos).setVisibility(View.VISIBLE);
		} else {
			gridview.setVisibility(View.VISIBLE);
			findViewById(R.id.album_no_photos).setVisibility(View.GONE);
			// Integer division sets the column count: a 720-pixel-wide display gives 720 / 115 = 6
			// columns.
			gridview.setNumColumns((int) (displayWidth / 115));
			gridview.setAdapter(new PhotoListAdapter(DataStore.getDataSource().photoList,currentActivity.getApplication().getApplicationContext()));
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// Clears isBack before opening the slide view and records the tapped position
					// as DataStore's selected photo.
					DataStore.getDataSource().isBack = false;
					DataStore.getDataSource().selectedPhoto = arg2;
					PhotosDetailActivity.this.startActivityForResult(new Intent(PhotosDetailActivity.this,PhotosSlideActivity.class), 0);
				}
			});

		}

	}
	
		
	private void initCameraButton() {

		Button cameraButton = (Button) findViewById(R.id.PhotoButton);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the options menu built from camera_menu, whose two items lead to
				// onOptionsItemSelected.
				openOptionsMenu();
			}
		});

	}
	
	private void initEditAlbumButton() {

		Button editAlbumBtn = (Button) findViewById(R.id.album_edit_btn);
		editAlbumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(currentActivity,AlbumManageActivity.class);
				intent.putExtra("option", (byte) 2);
				startActivityForResult(intent, EDIT_ALBUM);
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
		// Items are matched by their displayed title against the string resources, not by id.
		if (item.getTitle().equals(getResources().getString(R.string.take_picture))) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_PICTURE);
		} else if (item.getTitle().equals( getResources().getString(R.string.choose_from_library))) {

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(
			Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
		}
		return super.onOptionsItemSelected(item);
	}
	
	//get back image and refresh activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		InputStream inputStream;
		// A KILL result is passed up to this screen's caller before finishing, so a whole chain of
		// screens can close together.
		if (resultCode == DataStore.getDataSource().KILL) {
			setResult(DataStore.getDataSource().KILL);
			finish();
		}
		else if (resultCode == RESULT_OK) {
			final String albumId = DataStore.getDataSource().selectedPhotoAlbum.getAlbumid();
			// Set before an upload starts (a rename sends none), so the handler's dismiss waits
			// for the reload.
			isUploadingImage = requestCode != EDIT_ALBUM;

			if (requestCode == SELECT_PICTURE) {
				try {
					if (bitmap != null)
						bitmap.recycle();
					// The picked image comes back as a content URI and is decoded into a full
					// bitmap before the upload.
					inputStream = getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(inputStream);
					
					if (progressDialog != null)
						progressDialog.show();

					lisaService.uploadImage(bitmap, albumId, null);
					
					inputStream.close();
				} catch (FileNotFoundException e) {
					// An unreadable URI means no upload starts, so the flag is cleared again.
					isUploadingImage = false;
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == CAMERA_PICTURE) {
				try {
					if (bitmap != null)
						bitmap.recycle();
					// Utils.readPicture builds the bitmap from the camera result intent.
					bitmap = Utils.readPicture(currentActivity, data);
					
					if (progressDialog != null)
						progressDialog.show();

					lisaService.uploadImage(bitmap, albumId, null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == EDIT_ALBUM) {
				// AlbumManageActivity returns the new name in the "result_name" extra. The stored
				// album and the header are updated locally without a reload.
				String newAlbumName=data.getExtras().getString("result_name");
				DataStore.getDataSource().selectedPhotoAlbum.setAlbumname(newAlbumName);				
				TextView title = (TextView) findViewById(R.id.album_item_title);
				title.setText(newAlbumName);
			}

		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		setTabSelection(2);
		// When the flag is set, it is cleared and the photos are reloaded. If offline, the flag
		// stays set, so a later resume tries again.
		if (DataStore.getDataSource().isBack) {

			if (StaticInfo.isInternetOn(currentActivity)) {
				DataStore.getDataSource().isBack = false;
				progressDialog.show();
				lisaService.getPhotosList();
			} else {
				Toast.makeText(currentActivity,R.string.toast_no_connectivity,Toast.LENGTH_LONG).show();
			}

		}

	}

}
