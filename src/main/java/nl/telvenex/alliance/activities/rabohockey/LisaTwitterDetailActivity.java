/*
 * Shows one tweet from the shared DataStore item (title, HTML text with tappable links, date and a
 * picture) and lets the user step to the previous or next tweet or open the reply screen. onCreate
 * builds the layout and header, calls initDetail to fill the views, then wires the three buttons
 * to onClick. Stepping changes the shared tweetIndex, asks StaticInfo.updateTweetItem to refresh
 * the shared item, and reruns initDetail, so the screen reflects whatever the DataStore currently
 * holds.
 */
package nl.telvenex.alliance.activities.rabohockey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.StaticInfo;

public class LisaTwitterDetailActivity extends CustomActivity implements
		View.OnClickListener {

	private String TAG = LisaTwitterDetailActivity.class.getSimpleName();
	private View listView;
	private AQuery aq;
	private TextView text;

	private Button replyButton;
	private Button rightButton;
	private Button leftButton;
	private Activity currentActivity;
	private Animation animation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure during setup, such as a missing view or a null item, is logged and the
		// activity is closed instead of showing a half-filled screen.
		try {
			super.onCreate(savedInstanceState);
			currentActivity = this;
			animation = AnimationUtils.loadAnimation(this, R.anim.translate);
			animation.reset();
			aq = new AQuery(currentActivity);
			uploadNewView(R.layout.twitter_detail);
			// This lookup must come after uploadNewView, since the view only exists once that
			// layout is in place; initDetail animates it on every refresh.
			listView = (View) findViewById(R.id.Tweet_Main);

			setTabSelection(5);

			initTopBar();
			initDetail();

			replyButton = (Button) findViewById(R.id.TweetReply);
			rightButton = (Button) findViewById(R.id.RightButton);
			leftButton = (Button) findViewById(R.id.LeftButton);

			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			replyButton.setOnClickListener(this);
		} catch (Exception e) {
			Log.w(TAG, e);
			currentActivity.finish();
		}
	}

	private void initTopBar() {
		uploadCutomHeader(R.layout.news_detial_top_bar);
		TextView title = (TextView) findViewById(R.id.News_Detail_Title);
		title.setText("");
	}

	private void initDetail() {
		try {
			listView.startAnimation(animation);
			TextView header = (TextView) findViewById(R.id.Tweet_HeaderText);
			text = (TextView) findViewById(R.id.Tweet_Detail);
			ImageView image = (ImageView) findViewById(R.id.Tweet_Image);
			TextView date = (TextView) findViewById(R.id.Tweet_Date);

			header.setText(DataStore.getDataSource().item.getTitle());

			// Html.fromHtml turns the tweet markup into styled text, and LinkMovementMethod makes
			// its links respond to taps.
			text.setText(Html.fromHtml(DataStore.getDataSource().item.getText()));
			text.setMovementMethod(LinkMovementMethod.getInstance());

			date.setText(DataStore.getDataSource().item.getDate());
			((AQuery) aq.id(image)).image(DataStore.getDataSource().item.getPic(), true, true, 50,
					0);
		} catch (Exception e) {
			Log.w(TAG, e);
			currentActivity.finish();
		}
	}

	/**
	 * Inialize previsious button
	 */
	private void initPreviousButton() {

		// The index is clamped at 0, so on the first tweet a press leaves tweetIndex unchanged but
		// still redraws the same item.
		if (DataStore.getDataSource().tweetIndex > 0)
			DataStore.getDataSource().tweetIndex--;
		StaticInfo.updateTweetItem();
		initDetail();
	}

	/**
	 * Inialize next button
	 */
	private void initNextButton() {
		// The index stops at the last position: with 5 tweets it rises to at most 4, and an empty
		// list gives size() - 1 = -1, so the index never moves.
		if (DataStore.getDataSource().tweetIndex < DataStore.getDataSource().tweetList
				.size() - 1)
			DataStore.getDataSource().tweetIndex++;
		StaticInfo.updateTweetItem();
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
			// CLEAR_TOP removes any activities above an existing reply screen in the task, so that
			// screen is brought forward instead of being stacked again.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(i, 0);
			break;
		default:
			break;
		}
	}
}
