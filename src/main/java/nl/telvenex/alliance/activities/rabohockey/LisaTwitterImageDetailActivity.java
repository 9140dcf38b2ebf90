/*
 * Works like the tweet detail screen, but for image tweets. Each refresh copies
 * tweetImageList[tweetImageIndex] into the shared DataStore item, then fills the header, HTML
 * text, date, thumbnail and a screen-wide image from it. onCreate inflates the layout into
 * Content_Layout itself, runs the header and detail setup, and wires the previous, next and reply
 * buttons to onClick. Previous and next only change tweetImageIndex and rerun initDetail.
 */
package nl.telvenex.alliance.activities.rabohockey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;

public class LisaTwitterImageDetailActivity extends CustomActivity implements
		View.OnClickListener {

	private View listView;
	private TextView text;

	Button replyButton;
	Button rightButton;
	Button leftButton;
	private Activity currentActivity;
	private Animation animation;
	private AQuery aq;

	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		animation = AnimationUtils.loadAnimation(this, R.anim.translate);
		animation.reset();
		// The detail layout is inflated without a parent and then added to Content_Layout by hand,
		// so listView is the root that initDetail animates.
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.Content_Layout);
		listView = (View) inflater.inflate(R.layout.twitter_image_detail, null);

		contentLayout.addView(listView);
		setTabSelection(5);
		aq = new AQuery(currentActivity);
		// Failures from header or detail setup are only printed; the buttons below are still
		// wired, so the screen stays open even when the item could not be shown.
		try {
			initTopBar();
			initDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}

		replyButton = (Button) findViewById(R.id.TweetReply);
		rightButton = (Button) findViewById(R.id.RightButton);
		leftButton = (Button) findViewById(R.id.LeftButton);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
	}

	private void initTopBar() {
		uploadCutomHeader(R.layout.news_detial_top_bar);
		TextView title = (TextView) findViewById(R.id.News_Detail_Title);
		title.setText("");
	}

	private void initDetail() {
		listView.startAnimation(animation);
		// This overwrites the shared item, so any later reader of DataStore.item sees the image
		// tweet selected here. An index outside the list throws IndexOutOfBoundsException.
		DataStore.getDataSource().item = DataStore.getDataSource().tweetImageList
				.get(DataStore.getDataSource().tweetImageIndex);

		TextView header = (TextView) findViewById(R.id.Tweet_HeaderText);
		text = (TextView) findViewById(R.id.Tweet_Detail);
		ImageView image = (ImageView) findViewById(R.id.Tweet_Image);
		TextView date = (TextView) findViewById(R.id.Tweet_Date);

		header.setText(DataStore.getDataSource().item.getTitle());

		text.setText(Html.fromHtml(DataStore.getDataSource().item.getText()));
		text.setMovementMethod(LinkMovementMethod.getInstance());

		date.setText(DataStore.getDataSource().item.getDate());
		((AQuery) aq.id(image)).image(DataStore.getDataSource().item.getThumbnail(), true, true, 50,
				0);

		// The large image is requested at the display's width in pixels, for example 720 on a
		// screen 720 pixels wide, while the thumbnail above uses 50.
		Display display = getWindowManager().getDefaultDisplay();
		ImageView detailImg = (ImageView) findViewById(R.id.Tweet_Image_Detail);
		((AQuery) aq.id(detailImg)).image(DataStore.getDataSource().item.getImg(), true, true,
				display.getWidth(), 0);
	}

	/**
	 * Inialize previsious button
	 */
	private void initPreviousButton() {

		// The index is clamped as on the text detail screen: at index 0 a press only redraws the
		// first image tweet.
		if (DataStore.getDataSource().tweetImageIndex > 0)
			DataStore.getDataSource().tweetImageIndex--;
		initDetail();
	}

	/**
	 * Inialize next button
	 */
	private void initNextButton() {
		// With 3 image tweets the index stops at 2, and further presses redraw the last one.
		if (DataStore.getDataSource().tweetImageIndex < DataStore.getDataSource().tweetImageList
				.size() - 1)
			DataStore.getDataSource().tweetImageIndex++;
		initDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.LeftButton:
			initPreviousButton();
			break;
		case R.id.RightButton:
			initNextButton();
			break;
		case R.id.TweetReply:
			Intent i = new Intent(currentActivity, LisaTweetReplyActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(i, 0);
			break;
		default:
			break;
		}
	}
}
