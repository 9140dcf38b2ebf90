/*
 * Lists the user's photo albums. init shows a progress dialog and asks LisaService for the album
 * list. The reply comes back through viewUpdateHandler, which stores the list in DataStore and
 * binds it to the list view. Tapping an album saves it as DataStore's selected album and opens
 * PhotosDetailActivity. The "+" button opens AlbumManageActivity with option 1. onRestart repeats
 * the request, so the list is fresh after returning from either screen.
 */
package nl.telvenex.alliance.activities.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.AlbumListAdapter;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class PhotosActivity extends CustomActivity {

	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	private LisaService lisaService;
	
	// View Update Handler
	public Handler viewUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 28) {
				// Stored in DataStore rather than a field, because the adapter and the click
				// handler both read the list from there.
				DataStore.getDataSource().albumList = (List) msg.obj;
				initAlbumList();
			} 
			else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed",Toast.LENGTH_LONG).show();
			}

			if (progressDialog != null)
				progressDialog.dismiss();

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;		
		uploadNewView(R.layout.white_list_layout);
		uploadCutomHeader(R.layout.news_top_bar);
		
		initTopBar();
		init();
	}

	private void initTopBar() {

		TextView tv = (TextView) findViewById(R.id.News_Detail_Title);
		tv.setText(R.string.title_photos);
		tv.setGravity(Gravity.CENTER);

		Button addPhotosBtn = (Button) findViewById(R.id.AgendaButton);
		addPhotosBtn.setTextSize(20);

		// Converts 40 and 5 with Utils.pxToDip against the current display metrics, giving a
		// fixed-width button with a small right margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		(int) Utils.pxToDip(40f, getResources().getDisplayMetrics()),
		LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) Utils.pxToDip(5, getResources().getDisplayMetrics());

		addPhotosBtn.setLayoutParams(lp);
		addPhotosBtn.setText("+");

		addPhotosBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.trackEvent(currentActivity, "ui_action", "button_press", "Ik_Fotos_Maak_Album",null);
				
				Intent intent = new Intent(PhotosActivity.this, AlbumManageActivity.class);
				// Option byte 1 is the value this screen passes when creating an album;
				// PhotosDetailActivity passes 2 for editing.
				intent.putExtra("option",(byte) 1);
				startActivityForResult(intent, 0);
			}
		});
	}

	private void init() {

		currentActivity = this;
		setTabSelection(2);
		// Shown before the request and dismissed either by the handler or right away when offline.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true,true);
		
		lisaService=new LisaService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity)) {
			lisaService.getPhotoAlbumList();
		} else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity,R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}

	}

	private void initAlbumList() {
		ListView newsList = (ListView) findViewById(R.id.white_bg_listview);
		newsList.setAdapter(new AlbumListAdapter(DataStore.getDataSource().albumList, currentActivity));
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position arg2 indexes the same DataStore list the adapter was built from, so the
				// tapped row and the stored album match.
				DataStore.getDataSource().selectedPhotoAlbum = DataStore.getDataSource().albumList.get(arg2);
				PhotosActivity.this.startActivityForResult(new Intent(PhotosActivity.this,PhotosDetailActivity.class), 0);
			}
		});

	}

	/**
	 * Reuses the LisaService created in init, which must have run first. Clears DataStore's
	 * onstart flag and shows the dialog again only if it is hidden before reloading.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (StaticInfo.isInternetOn(currentActivity) ) {
			DataStore.getDataSource().onstart=false;
			if(!progressDialog.isShowing())
				progressDialog.show();
			lisaService.getPhotoAlbumList();
		} else {
			Toast.makeText(currentActivity,R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

}
