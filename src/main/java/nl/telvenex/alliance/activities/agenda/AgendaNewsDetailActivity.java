/*
 * Shows a news page's HTML in a WebView inside the CustomActivity frame, with a title, previous
 * and next arrow buttons and a comment field. onCreate installs the body and header layouts,
 * renders the page, then wires the buttons and the comment field. The init steps look views up by
 * id, so they come after the layouts are installed. All item data comes from the DataStore
 * singleton: the page HTML from agendaNewsHTML, and the position from newsItemIndex within
 * newsList, which the arrow buttons move.
 */
package nl.telvenex.alliance.activities.agenda;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class AgendaNewsDetailActivity extends CustomActivity {
	/**
	 * Kept as the Context for the connectivity check and the Toast in updateComments.
	 */
	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	/**
	 * Held as fields rather than locals so that each arrow's listener can change the background of
	 * the other arrow.
	 */
	Button leftButton;
	Button rightButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		// Runs before the calls below because they find views by ids that these two layouts
		// supply.
		uploadNewView(R.layout.news_detail);
		uploadCutomHeader(R.layout.news_detial_top_bar);
		loadViewDetail();

		initNextButton();
		initPreviousButton();
		initAddComment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks tab 3 again each time the screen returns to the foreground, not only when it is
		// created or an arrow is pressed.
		setTabSelection(3);
	}

	/**
	 * Refreshes the title, the tab marker and the WebView. It is called on creation and after
	 * every arrow press, and it reads agendaNewsHTML from the store again each time.
	 */
	private void loadViewDetail() {	
		((TextView) findViewById(R.id.News_Detail_Title)).setText("Nieuws");
		setTabSelection(3);
		initDetial();

	}
	/**
	 * Display of add comment bar depending upon the settings for current news item and login status of
	 * current user.
	 */
	private void initAddCommentView(){
		LinearLayout addCommentView = (LinearLayout) findViewById(R.id.AddCommentLayout);
		if (!DataStore.getDataSource().user.isLogin() && 
				DataStore.getDataSource().newsList.get(DataStore.getDataSource().newsItemIndex).getAllowComments().equalsIgnoreCase("1")) {
			addCommentView.setVisibility(View.GONE);			
		} 
	}

	/**
	 * Prepare view for adding comment in a news item
	 */
	private void initAddComment(){
		// Declared final so the anonymous click listener can capture it.
		final EditText commentText = (EditText) findViewById(R.id.CommentText);
		Button addCommentButton = (Button) findViewById(R.id.CommentButton);

		addCommentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				@SuppressWarnings("unused")
				String comment = commentText.getText().toString();
			}
		});
	}

	/**
	 * Warns when there is no connectivity and clears the comment field
	 */
	private void updateComments(){
		if(! StaticInfo.isInternetOn(currentActivity)) {    			
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
		// clear edit text view
		((EditText) findViewById(R.id.CommentText)).setText("");
	}

	/**
	 * Renders the shared HTML string as inline UTF-8 text with a null base URL and a null history
	 * URL, so relative links or image paths in it have no base to resolve against.
	 */
	private void initDetial() {

		String newsText = DataStore.getDataSource().agendaNewsHTML;
		
		WebView newsDetail = (WebView) findViewById(R.id.news_item_detail);
		newsDetail.loadDataWithBaseURL(null, newsText, "text/html", "utf-8", null);
	}

	private void initNextButton() {
		rightButton = (Button) findViewById(R.id.RightButton);
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Advances only while a next item exists, so the index stays within 0..size-1.
				// With 3 items, index 1 becomes 2, and a further press leaves it at 2. An empty
				// list leaves the index untouched because 0 is not less than -1.
				if(DataStore.getDataSource().newsItemIndex <  DataStore.getDataSource().newsList.size()-1) {
					DataStore.getDataSource().newsItemIndex++;
				}
				// Reloads even when the index did not move, so a press at the last item simply
				// redraws the same page.
				loadViewDetail();
				// Once the index is past the first item, the previous arrow gets its arrow
				// drawable.
				if(DataStore.getDataSource().newsItemIndex > 0) {
					leftButton.setBackgroundResource(R.drawable.left_arrow);
				}
				if(DataStore.getDataSource().newsItemIndex >=  DataStore.getDataSource().newsList.size()) {
					rightButton.setBackgroundResource(R.drawable.right_arrow);
				}
			}
		});
	}

	private void initPreviousButton() {
		leftButton = (Button) findViewById(R.id.LeftButton);
		leftButton.setVisibility(View.INVISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back only from above 0, so the index never goes negative; at index 0 a
				// press just reloads the page.
				if(DataStore.getDataSource().newsItemIndex > 0) {
					DataStore.getDataSource().newsItemIndex--;
				}
				loadViewDetail();
				// After the step, index 0 keeps the left arrow drawable, and any index below
				// newsList.size() sets the right arrow drawable.
				if(DataStore.getDataSource().newsItemIndex <= 0) {
					leftButton.setBackgroundResource(R.drawable.left_arrow);
				}
				if(DataStore.getDataSource().newsItemIndex < DataStore.getDataSource().newsList.size()) {
					rightButton.setBackgroundResource(R.drawable.right_arrow);
				}
			}
		});
		// At creation, sets the left arrow drawable when the current item is the first, or when
		// the index is below 0.
		if(DataStore.getDataSource().newsItemIndex <= 0) {
			leftButton.setBackgroundResource(R.drawable.left_arrow);
		}
	}
}
