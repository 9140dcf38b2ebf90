/*
 * Fetches the current club's sponsors of a given type on a background task and lays them out as a
 * row of clickable banner images in a horizontal scroll view. The constructor stores the activity,
 * tab number, sponsor type and scroll view, then starts the fetch at once if the device is online.
 * When the task returns a non-empty list, the banners are added to the scroll view's inner
 * LinearLayout. The row is then sized, centered if it fits, and shown. Tapping a banner opens the
 * sponsor detail screen for that banner's id and the stored tab.
 */
package nl.telvenex.alliance.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.clubs.SponsorsDetailActivity;
import nl.telvenex.alliance.beens.clubs.Sponsor;
import nl.telvenex.alliance.service.common.SponsorsServices;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class SponsorsView implements View.OnClickListener {

	/**
	 * Sponsor type codes passed on to SponsorsServices.getSponsorsList; they are not final, so
	 * reassigning one changes it for every later caller.
	 */
	public static int TYPE_CLUB_RESULT_DETAIL = 1;
	public static int TYPE_CLUB_POOL_RESULT = 2;
	public static int TYPE_AGENDA_STAND = 3;
	public static int TYPE_AGENDA_RESULTS = 4;
	public static int TYPE_CLUB_WEDSTRIJDEN = 5;
	public static int TYPE_NEWS = 6;
	public static int TYPE_CLUBS = 7;

	private Activity currentActivity;
	private int sponsorsType = TYPE_NEWS;
	private int currentTab = 1;
	private HorizontalScrollView hsv;

	/**
	 * The container must be a HorizontalScrollView or the cast throws ClassCastException; all
	 * fields are set before init() because the background task reads sponsorsType.
	 */
	public SponsorsView(Activity context, int tabNum, int type, View container) {
		this.currentActivity = context;
		this.currentTab = tabNum;
		this.sponsorsType = type;
		this.hsv = (HorizontalScrollView) container;

		init();
	}

	public SponsorsView(Activity context, int tabNum, int type, HorizontalScrollView container) {
		this.currentActivity = context;
		this.currentTab = tabNum;
		this.sponsorsType = type;
		this.hsv = container;

		init();
	}

	private void init() {
		if (StaticInfo.isInternetOn(currentActivity)) {
			new GetSponsorsTask().execute();
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute with a non-empty list, and needs a LinearLayout
	 * with id container inside hsv.
	 */
	private void initScrollView(List<Sponsor> sponsorsList) {
		LinearLayout container = (LinearLayout) hsv.findViewById(R.id.container);

		AQuery aq = new AQuery(currentActivity);

		int padding = (int) Utils.pxToDip(5,
				currentActivity.getResources().getDisplayMetrics());
		int margins = (int) Utils.pxToDip(20,
				currentActivity.getResources().getDisplayMetrics());

		float scrollViewWidth = 0;
		Sponsor sponsor;
		ImageView sponsorImg;

		int listSize = sponsorsList.size();
		for (int i = 0; i < listSize; i++) {
			sponsor = sponsorsList.get(i);

			sponsorImg = new ImageView(currentActivity);
			// The tag carries the sponsor id, which onClick casts back to String for the detail
			// intent.
			sponsorImg.setTag(sponsor.getId());

			// The reported banner width is halved, then passed through pxToDip; a non-numeric
			// width makes parseInt throw NumberFormatException here on the UI thread.
			int imageWidth = Integer.parseInt(sponsor.getImgWidth()) / 2;
			imageWidth = (int) Utils.pxToDip(imageWidth,
					currentActivity.getResources().getDisplayMetrics());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

			// the last banner gets no right margin
			if (i == listSize - 1) {
				scrollViewWidth += imageWidth;
			} else {
				lp.rightMargin = margins;
				scrollViewWidth += (imageWidth + margins);
			}

			aq.id(sponsorImg).image(sponsor.getBannerUrl());
			sponsorImg.setOnClickListener(this);
			container.addView(sponsorImg, lp);
		}

		// Padding counts on both sides. For example, three banners of converted width 150 with
		// margins 20 and padding 5 give 170 + 170 + 150 + 10 = 500.
		scrollViewWidth += (padding * 2);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) scrollViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		// The row width is compared with the full display width in pixels, not the scroll view's
		// own width; a wider row keeps default gravity and scrolls.
		DisplayMetrics metrics = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// center the banners when they fit on the screen
		if (scrollViewWidth <= metrics.widthPixels) {
			lp.gravity = Gravity.CENTER;
		}

		container.setLayoutParams(lp);
		container.setPadding(padding, padding, padding, padding);
		// Shown only after the banners are in place, so a failed or empty fetch never makes it
		// visible here.
		hsv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(currentActivity,
				SponsorsDetailActivity.class);
		intent.putExtra("id", (String) v.getTag());
		intent.putExtra("tab_num", currentTab);
		// Request code 0; any result goes back to the hosting activity's onActivityResult.
		currentActivity.startActivityForResult(intent, 0);
	}

	private class GetSponsorsTask extends AsyncTask<Void, Void, List<Sponsor>> {
		/**
		 * Replaced by the exception's message on failure; String.valueOf turns a null message into
		 * the text "null".
		 */
		private String message = "NO RESPONSE";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Sponsor> doInBackground(Void... params) {
			List<Sponsor> sponsorsList = null;
			try {
				sponsorsList = SponsorsServices.getSponsorsList(DataStore
						.getDataSource().club.getClubID(), sponsorsType);
			} catch (Exception e) {
				Log.w("GetSponsorsWithType", e);
				message = String.valueOf(e.getMessage());
				sponsorsList = null;
			}
			return sponsorsList;
		}

		@Override
		protected void onPostExecute(List<Sponsor> result) {
			// For a null or empty result, only message is logged and the banner row is left as it
			// was.
			if (result != null && result.size() > 0) {
				initScrollView(result);
			} else {
				Log.i("GetSponsorsWithType", message);
			}
		}
	}
}
