/*
 * Loads and shows the photo album of one match and uploads new photos to it. init picks the match
 * from DataStore, opens the progress dialog and asks LisaService for the album. The service
 * answers through viewUpdateHandler, whose messages rebuild the grid, start a reload after an
 * upload, or report a failure. Picked pictures go from onActivityResult to
 * lisaService.uploadImage, and isUploadingImage keeps the dialog open across the upload and the
 * reload. The photo list, selectedPhoto and isBack are shared with PhotosSlideActivity through
 * DataStore.
 */
package nl.telvenex.alliance.activities.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.PhotoListAdapter;
import nl.telvenex.alliance.beens.clubs.Match;
import nl.telvenex.alliance.beens.profile.MatchPhotosAlbum;
import nl.telvenex.alliance.beens.profile.Photo;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

/**
 * Shows the photos of the match at lisamatchesindex in DataStore's matchesList. A photo opens
 * PhotosSlideActivity. Members the album allows can add a photo from the camera or the gallery.
 */
public class LisaPhotosActivity extends CustomActivity {

	/**
	 * Request codes for the two picture intents; only these are handled in onActivityResult.
	 */
	private static final int SELECT_PICTURE = 1, CAMERA_PICTURE = 2;
	private Activity currentActivity;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;
	/**
	 * Set in init; its match id names the match for each upload.
	 */
	private Match match;
	/**
	 * While true, the handler keeps the progress dialog open from the upload until the reload
	 * that follows it.
	 */
	private boolean isUploadingImage = false;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread and its
	 * messages may touch views.
	 */
	public Handler viewUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Trace of an upload: on 33 the flag is still true, so the dialog stays open; the flag
			// is cleared and a reload starts, and the 38 that follows closes the dialog.
			if (progressDialog != null && !isUploadingImage)
				progressDialog.dismiss();

			// A 38 message must carry a MatchPhotosAlbum in obj.
			if (msg.what == 38) {
				initPhotoList((MatchPhotosAlbum) msg.obj);
			} else if (msg.what == 33) {
				// Reloads the photos so the new one shows; the 38 reply closes the dialog.
				isUploadingImage = false;
				lisaService.getMatchePhotosList();
			} else if (msg.what == 101) {
				// Cleared and closed here because the check above skipped the dismiss while an
				// upload was marked.
				isUploadingImage = false;
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(currentActivity, "Het verzoek is niet gelukt.", Toast.LENGTH_LONG).show();
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.lisa_photos);
		uploadCutomHeader(R.layout.photo_top_bar);

		initTopBar();
		init();
		initCameraButton();
	}

	private void initTopBar() {
		TextView tv = (TextView) findViewById(R.id.News_Detail_Title);
		tv.setText(R.string.title_photos);
		tv.setGravity(Gravity.CENTER);
	}

	private void init() {
		setTabSelection(2);
		// lisamatchesindex must be a valid index into matchesList, or get throws before anything
		// is shown.
		match = DataStore.getDataSource().matchesList.get(DataStore.getDataSource().lisamatchesindex);

		TextView title = (TextView) findViewById(R.id.lisa_photos_title);
		title.setText(match.getOpponentclubname() + " " + match.getOpponentteamname());
		TextView detail = (TextView) findViewById(R.id.lisa_photos_detail);
		detail.setText(Utils.getFormatedDateStringWithoutComma(match.getDate()));

		// This first load also covers a reload that a stale isBack would ask for in onResume.
		DataStore.getDataSource().isBack = false;
		// Kept in the field and shown again for uploads and for reloads in onResume.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		// The service posts all of its replies to viewUpdateHandler.
		lisaService = new LisaService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity)) {
			lisaService.getMatchePhotosList();
		} else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	private void initCameraButton() {
		Button cameraButton = (Button) findViewById(R.id.PhotoButton);
		// Shown once the album says this member may add to it.
		cameraButton.setVisibility(View.GONE);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
	}

	private void initPhotoList(MatchPhotosAlbum album) {
		// The album name replaces the opponent title only when it is not blank.
		if (album.getAlbumName() != null && album.getAlbumName().trim().length() > 0) {
			TextView title = (TextView) findViewById(R.id.lisa_photos_title);
			title.setText(album.getAlbumName());
		}
		// Set again on each load, so the button follows the album's current access.
		findViewById(R.id.PhotoButton).setVisibility(album.canChangeAlbumAccess() ? View.VISIBLE : View.GONE);

		// PhotosSlideActivity shows and deletes from this list.
		if (album.getPhotosList() != null) {
			// Replaced before the adapter is built, so the grid and the slide screen index the
			// same list.
			DataStore.getDataSource().photoList = album.getPhotosList();
		} else {
			DataStore.getDataSource().photoList = new ArrayList<Photo>();
		}

		GridView gridview = (GridView) findViewById(R.id.lisa_photos_gallery);
		if (DataStore.getDataSource().photoList.size() == 0) {
			gridview.setVisibility(View.GONE);
			findViewById(R.id.lisa_photos_none).setVisibility(View.VISIBLE);
		} else {
			gridview.setVisibility(View.VISIBLE);
			findViewById(R.id.lisa_photos_none).setVisibility(View.GONE);
			WindowManager mWinMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int displayWidth = mWinMgr.getDefaultDisplay().getWidth();
			// The adapter's cells are 115 px wide.
			gridview.setNumColumns(Math.max(1, displayWidth / 115));
			gridview.setAdapter(new PhotoListAdapter(DataStore.getDataSource().photoList, currentActivity.getApplication().getApplicationContext()));
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// PhotosSlideActivity sets isBack after a delete, and onResume then reloads.
					DataStore.getDataSource().isBack = false;
					// The grid position equals the index in photoList, because the adapter is
					// built over that list.
					DataStore.getDataSource().selectedPhoto = arg2;
					startActivityForResult(new Intent(LisaPhotosActivity.this, PhotosSlideActivity.class), 0);
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.camera_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are matched by title text, as in the other camera screens.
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
		// The superclass passes a KILL result on and finishes.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == SELECT_PICTURE || requestCode == CAMERA_PICTURE)) {
			try {
				// When no picture is returned, nothing is uploaded and the dialog stays closed.
				Bitmap bitmap = Utils.readPicture(this, data);
				if (bitmap != null) {
					// Set before the upload so that its reply does not close the dialog.
					isUploadingImage = true;
					if (progressDialog != null)
						progressDialog.show();
					lisaService.uploadImage(bitmap, null, match.getMatchid());
				}
			} catch (IOException e) {
				Log.w("LisaPhotosActivity", e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTabSelection(2);
		// Without a connection isBack stays true, so the next resume tries the reload again.
		if (DataStore.getDataSource().isBack) {
			if (StaticInfo.isInternetOn(currentActivity)) {
				DataStore.getDataSource().isBack = false;
				// progressDialog was created in init during onCreate, so it is not null here.
				progressDialog.show();
				lisaService.getMatchePhotosList();
			} else {
				Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
			}
		}
	}

}
