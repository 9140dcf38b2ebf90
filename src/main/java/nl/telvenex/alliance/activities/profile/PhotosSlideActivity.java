/*
 * Shows one photo at a time from the shared DataStore photo list, at the index held in DataStore's
 * selectedPhoto, and re-runs init whenever that index changes through swipes or the next and
 * previous buttons. The delete button sends the photo id to LisaService. The service's replies
 * arrive on viewUpdateHandler, which removes the entry from the shared list, picks the photo to
 * show next, or finishes the screen. Because the list and the index live in DataStore, any screen
 * that reads them sees these changes. Tapping the image toggles the bottom control bar.
 */
package nl.telvenex.alliance.activities.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.Photo;
import nl.telvenex.alliance.interfaces.ISwipeGestureCallbacks;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.GestureHandler;
import nl.telvenex.alliance.util.MyProgressDialog;

public class PhotosSlideActivity extends Activity implements
		ISwipeGestureCallbacks {
	private GestureDetector gDetector;
	private Photo photo;
	private ImageView imageContainer;
	private Activity currentActivity;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photos_slide);
		// The GestureHandler gets this activity as its ISwipeGestureCallbacks, and the image's
		// touch listener feeds touch events to this detector.
		gDetector = new GestureDetector(this, new GestureHandler(this));
		currentActivity = this;
		// viewUpdateHandler is a field initializer, so it already exists when the activity is
		// constructed and is never null here.
		lisaService = new LisaService(viewUpdateHandler);

		init();
		initNextButton();
		initPreviousButton();
		initDeleteButton();

	}

	/**
	 * Called again after every index change, so it re-reads the current photo and rebinds the
	 * image and listeners each time. selectedPhoto must be within photoList's bounds, or get
	 * throws.
	 */
	private void init() {
		photo = DataStore.getDataSource().photoList
				.get(DataStore.getDataSource().selectedPhoto);
		imageContainer = (ImageView) findViewById(R.id.ImageContainer);
		// Width and height arrive as strings and are parsed to pixel caps. A null value skips that
		// cap.
		if (photo.getHeight() != null)
			imageContainer.setMaxHeight(Integer.parseInt(photo.getHeight()));
		if (photo.getWidth() != null)
			imageContainer.setMaxWidth(Integer.parseInt(photo.getWidth()));
		AQuery aq = new AQuery(this);
		// AQuery shows the progress view while the image at the file URL loads into the container.
		aq.id(imageContainer).progress(R.id.photos_slide_image_progress)
				.image(photo.getFileurl());
		Button delete = (Button) findViewById(R.id.DeleteButton);
		// && binds tighter than ||, so the button shows for a team assistant or for the photo's
		// owner. The member id match ignores case, and a null team skips only the assistant check.
		if (DataStore.getDataSource().user.getTeam() != null && DataStore.getDataSource().user.getTeam().isAssistant()
				|| DataStore.getDataSource().user.getMemberid()
						.equalsIgnoreCase(photo.getMemberid())) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}

		imageContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isShowingControls starts false, so the first tap makes the bottom container
				// visible and the next tap hides it.
				if (!isShowingControls) {
					isShowingControls = true;
					((LinearLayout) findViewById(R.id.BottomContainer))
							.setVisibility(LinearLayout.VISIBLE);

				} else {
					isShowingControls = false;
					((LinearLayout) findViewById(R.id.BottomContainer))
							.setVisibility(LinearLayout.GONE);
				}
			}
		});

		imageContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return gDetector.onTouchEvent(event);
			}

		});
	}

	private void initNextButton() {
		Button next = (Button) findViewById(R.id.NextButton);
		// Next moves forward through the same bounds check as a left swipe.
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSwipeLeft();
			}
		});

	}

	private void initPreviousButton() {
		Button previous = (Button) findViewById(R.id.PreviousButton);
		// Previous moves back through the same bounds check as a right swipe.
		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSwipeRight();
			}
		});

	}

	private void initDeleteButton() {
		Button delete = (Button) findViewById(R.id.DeleteButton);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataStore.getDataSource().isBack = true;
				DataStore.getDataSource().onstart = true;
				// One dialog is reused across deletions, and viewUpdateHandler dismisses it when
				// the reply arrives.
				if (progressDialog != null) {
					progressDialog.show();
				} else {
					progressDialog = MyProgressDialog.show(currentActivity,
							"", "", true, true);
				}
				// The photo leaves the local list only once the server reports the deletion.
				lisaService.deleteImage(photo.getId());

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A KILL result from a child screen is passed up to this screen's caller before finishing,
		// so the whole chain unwinds.
		if (resultCode == DataStore.getDataSource().KILL) {
			setResult(DataStore.getDataSource().KILL);
			finish();
		}
	}

	@Override
	public void onSwipeRight() {
		// At index 0 a right swipe does nothing. Otherwise the previous photo is loaded.
		if (DataStore.getDataSource().selectedPhoto > 0) {
			DataStore.getDataSource().selectedPhoto--;
			init();
		}
	}

	@Override
	public void onSwipeLeft() {
		// For a list of 3 at index 2, the test 2 < 2 fails and nothing changes. An empty list
		// gives -1, so it never advances.
		if (DataStore.getDataSource().selectedPhoto < DataStore.getDataSource().photoList
				.size() - 1) {
			DataStore.getDataSource().selectedPhoto++;
			init();
		}
	}

	@Override
	public void onSwipeDown() {

	}

	@Override
	public void onSwipeUp() {

	}

	boolean isShowingControls = false;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity, so the
	 * service replies run on the UI thread, where views can be touched.
	 */
	public Handler viewUpdateHandler = new Handler() {

		public void handleMessage(Message message) {
			// 44: image deleted
			if (message.what == 44) {
				// This is an index-based removal. Deleting B at index 1 of [A, B, C] leaves [A,
				// C], and the index drops to 0, so A is shown.
				DataStore.getDataSource().photoList
						.remove(DataStore.getDataSource().selectedPhoto);
				// These branches see the list already shortened by the removal above. At index 0
				// the following photo has moved to index 0 and is shown. At index 0 with an empty
				// list, the activity finishes.
				if (DataStore.getDataSource().selectedPhoto > 0) {
					DataStore.getDataSource().selectedPhoto--;
					init();
				} else if (DataStore.getDataSource().selectedPhoto < DataStore
						.getDataSource().photoList.size()) {
					init();
				} else {
					currentActivity.finish();
				}
			// 101: post request failed
			} else if (message.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
			}

			// The dialog is dismissed for every message, including what values not handled above.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.handleMessage(message);
		}

	};

}
