/*
 * Shows one news item, taken from the shared list in DataStore at the shared index, as generated
 * HTML in a WebView, and lets a logged-in user post a comment on it. onCreate sets the layouts and
 * calls loadViewDetail. That method either renders the item at once or, when the item has
 * comments, fetches them on a background task whose result is rendered together with the article.
 * The arrow buttons move newsItemIndex and call loadViewDetail again. A posted comment goes
 * through a second task and, if it succeeds, the comment list is fetched again. Both tasks share
 * one progress dialog field.
 */
package nl.telvenex.alliance.activities.news;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.profile.Comment;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;
import nl.telvenex.alliance.util.html.HTMLConverter;
import nl.telvenex.alliance.util.html.HtmlUtils;

public class NewsDetailActivity extends CustomActivity {

	/**
	 * Kept so the anonymous listeners and inner tasks can pass the activity as the Context for
	 * toasts, dialogs and tracking.
	 */
	private Activity currentActivity;
	private Button addCommentButton;
	private EditText commentText;
	/**
	 * Created by whichever task runs first and reused by later tasks, so one dialog is shown and
	 * dismissed across all loads.
	 */
	private MyProgressDialog progressDialog;
	/**
	 * Both arrows are fields because each click handler also re-enables the opposite arrow.
	 */
	private Button rightButton;
	private Button leftButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		// The content view must be set before loadViewDetail and the init methods look up views by
		// id.
		uploadNewView(R.layout.news_detail);
		uploadCutomHeader(R.layout.news_detial_top_bar);
		loadViewDetail();
		initNextButton();
		initPreviousButton();
		initAddComment();
	}

	/**
	 * Called from onCreate and again after every arrow click, so it re-renders the item at the
	 * current index and re-applies the comment box visibility for that item.
	 */
	private void loadViewDetail() {
		// make the news tab active
		setTabSelection(1);
		// The comment count is stored as a string. A count of "0" skips the network call, while
		// any other value, such as "3", starts the comment fetch, which renders the page once it
		// finishes.
		if (DataStore.getDataSource().newsList.get(
				DataStore.getDataSource().newsItemIndex).getComments()
				.equalsIgnoreCase("0")) {
			initDetail();
		} else {
			new MyAsynchNewsDetailTask().execute();
		}
		initAddCommentView();
	}

	private void initAddCommentView() {
		LinearLayout addCommentView = (LinearLayout) findViewById(R.id.AddCommentLayout);
		// The box is shown only when the user is logged in and the item's allow-comments flag is
		// exactly "1" (case-insensitive). Otherwise it is removed from the layout.
		if (DataStore.getDataSource().user.isLogin()
				&& DataStore.getDataSource().newsList.get(
						DataStore.getDataSource().newsItemIndex)
						.getAllowComments().equalsIgnoreCase("1")) {
			addCommentView.setVisibility(View.VISIBLE);
		} else {
			addCommentView.setVisibility(View.GONE);
		}
	}

	private void initAddComment() {
		addCommentButton = (Button) findViewById(R.id.CommentButton);
		addCommentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commentText is assigned further down in this method. It is read here only at
				// click time, after initialisation has finished.
				String comment = commentText.getText().toString();
				if (comment != null) {
					// The text is the task's only parameter, and doInBackground reads it as
					// params[0].
					new MyAsynchAddCommentTask().execute(new String[]{comment});
				}
			}
		});
		commentText = (EditText) findViewById(R.id.CommentText);
		commentText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// enable the button only while there is text to send
				if (s.length() > 0) {
					addCommentButton.setEnabled(true);
				} else {
					addCommentButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The field starts empty, so the button is disabled until the watcher sees at least one
		// character.
		addCommentButton.setEnabled(false);
	}

	private void updateComments() {

		// Fetches the comment list again so a comment that has just been posted appears. Without
		// connectivity only a toast is shown and the page keeps its current HTML.
		if (StaticInfo.isInternetOn(currentActivity)) {
			new MyAsynchNewsDetailTask().execute();
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}

		EditText commentText = (EditText) findViewById(R.id.CommentText);
		// This looks up the same view as the commentText field. Clearing it fires onTextChanged
		// with an empty sequence, which disables the send button again.
		commentText.setText("");
	}

	/**
	 * Builds the same article HTML as initDetail and then appends one styled block per comment
	 * before loading the result into the WebView.
	 */
	private void initDetailWithComments(List<Comment> list) {
    	//track method call
    	String newsId = DataStore.getDataSource().newsList.get(DataStore.getDataSource().newsItemIndex).getId();
    	// Logs a tracking event whose label is built from the item id.
    	Utils.trackEvent(currentActivity, "ui_action", "button_press", "Nieuwsitem_" + newsId, null);
    	
		StringBuilder comments = new StringBuilder();
		StringBuilder newsText = new StringBuilder();
		// At first we try to identify if our text contains any iframe elements
		String contentHtml = DataStore.getDataSource().newsList.get(
				DataStore.getDataSource().newsItemIndex).getContent();
		// The iframe markup is swapped for a placeholder so plainTextToHtml does not alter it. The
		// placeholder is then replaced by the string getIframeTag returned, and replace fills
		// every occurrence with that same string.
		String iframeElement = HtmlUtils.getIframeTag(contentHtml);
		if (iframeElement != null && iframeElement.length() > 0) {
			//If the text contains such elements, we just replace them with a placeholder.
			contentHtml = contentHtml.replaceAll("(<iframe.{1,}>)*(<.iframe>)", " !!!iframe!!! ");
		}
		//then we convert the text to HTML text
		contentHtml = HTMLConverter.plainTextToHtml(contentHtml);
		//Finally we restore the iframe elements
		contentHtml = contentHtml.replace("!!!iframe!!!", iframeElement);
		String imagePath = DataStore.getDataSource().newsList.get(
				DataStore.getDataSource().newsItemIndex).getLargeImage();
		// With a large image, the image is centred above the text and limited to 95% of the width.
		// Without one, only the header and the text are written.
		if (imagePath != null && imagePath.length() > 0) {
			newsText.append("<html><head><style type='text/css'>a{color:Blue;}</style></head><body width=\"100%\" height=\"auto\" style=\"background-color: transparent; margin: 0; padding: 5px;margin-top:0.5em;\"><span style=\"font-family:Arial; font-weight: bold; color: #383838;\">"
					+ DataStore.getDataSource().newsList.get(
							DataStore.getDataSource().newsItemIndex)
							.getHeader()
					+ "</span><table><tr><td padding-Bottom:5px;><span style=\"font-family:Arial Bold;font-weight:bold;font-size:14px\"></span></td></tr><tr><td colspan = 2 padding-Bottom:5px;><span style=\"font-family:Arial;font-size:14px\"></span></td></tr><tr><td><center><img src="
					+ imagePath
					+ " height=\"auto\" style=\"margin: 0;max-width:95%\"></center> <span style=\"font-family:Arial;color: #383838;font-size:14px; text-align:justify;\">"
					+ contentHtml
					+ "</span></td></tr></table></br></body></html>");
		} else {
			newsText.append("<html><head><style type='text/css'>a{color:Blue;}</style></head><body width=\"100%\" height=\"auto\" style=\"background-color: transparent; margin: 0; padding: 5px;margin-top:0.5em;\"><span style=\"font-family:Arial; font-weight: bold; color: #383838;\">"
					+ DataStore.getDataSource().newsList.get(
							DataStore.getDataSource().newsItemIndex)
							.getHeader()
					+ "</span><table><tr><td padding-Bottom:5px;><span style=\"font-family:Arial Bold;font-weight:bold;font-size:14px\"></span></td></tr><tr><td colspan = 2 padding-Bottom:5px;><span style='font-family:Arial;font-size:14px'><span style=\"font-family:Arial;color: #383838;font-size:14px; text-align:justify;\">"
					+ contentHtml + "</span></td></tr></table></br></body></html>");
		}

		for (Comment comment : list) {
			comments.append("<div style=\"width:100%; height:auto;\" id=\"DIV1\"><div style=\"height:26px; width:50px;  float:left;\"><img src="
					+ comment.getPhoto()
					+ " width='50' height='49' margin: auto;></div><div style=\"height:22px; margin-left:59px;  background: url(file:///android_res/drawable/news_bubble.png) no-repeat;padding-left: 10px; width: 234px;\"><table border=\"0\" width=\"100%\" style=\"width: inherit; overflow: none;\"><tbody><tr><td align=\"left\"><span style=\"color:#37383d; font-weight:bold; text-align:left;font-family:Arial; font-size:13;\">"
					+ TextUtils.htmlEncode(comment.getFullname() == null ? "" : comment.getFullname())
					+ "</span></td><td align=\"right\"><span style=\"color:#37383d;padding-right:5px; font-size:12; font-weight:bold; text-align:right; font-family:Arial,;\">"
					+ Utils.getFormatedDate1(comment.getCommentdate())
					+ "</span></td></tr></tbody></table></div><div style=\"margin-left:59px;  background: url(file:///android_res/drawable/news_bubble2.png) repeat;padding-left: 11px; padding-right:16px; width: 218px;\"><span style=\"color:#383838; font-family:Arial; font-size:13px;\">"
					+ TextUtils.htmlEncode(comment.getComment() == null ? "" : comment.getComment())
					+ "</span></div><div style=\"height:10; margin-left:59px;  background: url(file:///android_res/drawable/news_bubble1.png) no-repeat;padding-left: 16px; width: 234px;\"></div><div style=\"clear:both\"></div><div style=\"height:10px; width:234px\"></div></div>");
		}
		// The comment blocks follow the article markup, so they render below the article.
		newsText.append(comments);
		newsText.append("</br></body></html>");

		WebView newsDetail = (WebView) findViewById(R.id.news_item_detail);
		// The page is loaded with a null base URL, and the markup first passes through
		// HtmlUtils.noIframeOutput.
		newsDetail.loadDataWithBaseURL(null, HtmlUtils.noIframeOutput(newsText.toString()), "text/html", "UTF-8", null);

	}

	/**
	 * Renders only the header, optional image and text, with no comment blocks. It is used when
	 * the item reports a comment count of "0".
	 */
	private void initDetail() {
    	//track method call
    	String newsId = DataStore.getDataSource().newsList.get(DataStore.getDataSource().newsItemIndex).getId();
    	Utils.trackEvent(currentActivity, "ui_action", "button_press", "Nieuwsitem_" + newsId, null);
    	
		StringBuilder newsText = new StringBuilder();
		// At first we try to identify if our text contains any iframe elements
		String contentHtml = DataStore.getDataSource().newsList.get(
				DataStore.getDataSource().newsItemIndex).getContent();
		String iframeElement = HtmlUtils.getIframeTag(contentHtml);
		if (iframeElement != null && iframeElement.length() > 0) {
			//If the text contains such elements, we just replace them with a placeholder.
			contentHtml = contentHtml.replaceAll("(<iframe.{1,}>)*(<.iframe>)", " !!!iframe!!! ");
		}
		//then we convert the text to HTML text
		contentHtml = HTMLConverter.plainTextToHtml(contentHtml);
		//Finally we restore the iframe elements
		contentHtml = contentHtml.replace("!!!iframe!!!", iframeElement);
		String imagePath = DataStore.getDataSource().newsList.get(
				DataStore.getDataSource().newsItemIndex).getLargeImage();
		if (imagePath != null && imagePath.length() > 0) {
			newsText.append("<html><head><style type='text/css'>a{color:Blue;}</style></head><body width=\"100%\" height=\"auto\" style=\"background-color: transparent; margin: 0; padding: 5px;margin-top:0.5em;\"><span style=\"font-family:Arial; font-weight: bold; color: #383838;\">"
					+ DataStore.getDataSource().newsList.get(
							DataStore.getDataSource().newsItemIndex)
							.getHeader()
					+ "</span><table><tr><td padding-Bottom:5px;><span style=\"font-family:Arial Bold;font-weight:bold;font-size:14px\"></span></td></tr><tr><td colspan = 2 padding-Bottom:5px;><span style=\"font-family:Arial;font-size:14px\"></span></td></tr><tr><td><center><img src="
					+ imagePath
					+ " height=\"auto\" style=\"margin: 0;max-width:95%\"></center> <span style=\"font-family:Arial;color: #383838;font-size:14px; text-align:justify;\">"
					+ contentHtml
					+ "</span></td></tr></table></br></body></html>");
		} else {

			newsText.append("<html><head><style type='text/css'>a{color:Blue;}</style></head><body width=\"100%\" height=\"auto\" style=\"background-color: transparent; margin: 0; padding: 5px;margin-top:0.5em;\"><span style=\"font-family:Arial; font-weight: bold; color: #383838;\">"
					+ DataStore.getDataSource().newsList.get(
							DataStore.getDataSource().newsItemIndex)
							.getHeader()
					+ "</span><table><tr><td padding-Bottom:5px;><span style=\"font-family:Arial Bold;font-weight:bold;font-size:14px\"></span></td></tr><tr><td colspan = 2 padding-Bottom:5px;><span style='font-family:Arial;font-size:14px'><span style=\"font-family:Arial;color: #383838;font-size:14px; text-align:justify;\">"
					+ contentHtml + "</span></td></tr></table></br></body></html>");
		}

		WebView newsDetail = (WebView) findViewById(R.id.news_item_detail);
		newsDetail.loadDataWithBaseURL(null, HtmlUtils.noIframeOutput(newsText.toString()), "text/html", "UTF-8", null);

	}

	/**
	 * On each click the index drops by one unless it is already 0, and the item is re-rendered. At
	 * index 0 the left arrow is disabled and dimmed to alpha 150 of 255. For example, with three
	 * items and index 1, a click moves to 0, which disables left and re-enables right if it was
	 * off.
	 */
	private void initPreviousButton() {
		leftButton = (Button) findViewById(R.id.LeftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataStore.getDataSource().newsItemIndex > 0) {
					DataStore.getDataSource().newsItemIndex--;
				}
				loadViewDetail();
				if (DataStore.getDataSource().newsItemIndex <= 0) {
					leftButton.setEnabled(false);
					Drawable image = getResources().getDrawable(
							R.drawable.left_arrow);
					image.setAlpha(150);
					leftButton.setBackgroundDrawable(image);
				}
				if (DataStore.getDataSource().newsItemIndex < DataStore.getDataSource().newsList
						.size() - 1 && !rightButton.isEnabled()) {
					Drawable image = getResources().getDrawable(
							R.drawable.right_arrow);
					image.setAlpha(255);
					rightButton.setBackgroundDrawable(image);
					rightButton.setEnabled(true);
				}
			}
		});
		// Sets the starting state for the index the activity opened with: disabled and dimmed at
		// the first item, fully opaque and enabled otherwise.
		if (DataStore.getDataSource().newsItemIndex <= 0) {
			leftButton.setEnabled(false);
			Drawable image = getResources().getDrawable(R.drawable.left_arrow);
			image.setAlpha(150);
			leftButton.setBackgroundDrawable(image);
		} else {
			leftButton.setEnabled(true);
			Drawable image = getResources().getDrawable(R.drawable.left_arrow);
			image.setAlpha(255);
			leftButton.setBackgroundDrawable(image);
		}
	}

	/**
	 * Mirrors initPreviousButton. The index rises only while it is below size - 1. For example,
	 * with three items a click from index 1 reaches 2, and the right arrow is disabled and dimmed.
	 */
	private void initNextButton() {
		rightButton = (Button) findViewById(R.id.RightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataStore.getDataSource().newsItemIndex < (DataStore.getDataSource().newsList
						.size() - 1)) {
					DataStore.getDataSource().newsItemIndex++;
				}
				loadViewDetail();
				if (DataStore.getDataSource().newsItemIndex > 0
						&& !leftButton.isEnabled()) {
					Drawable image = getResources().getDrawable(
							R.drawable.left_arrow);
					image.setAlpha(255);
					leftButton.setBackgroundDrawable(image);
					leftButton.setEnabled(true);
				}
				if (DataStore.getDataSource().newsItemIndex >= (DataStore.getDataSource().newsList
						.size() - 1)) {
					rightButton.setEnabled(false);
					Drawable image = getResources().getDrawable(
							R.drawable.right_arrow);
					image.setAlpha(150);
					rightButton.setBackgroundDrawable(image);
				}
			}
		});
		// An empty list gives size - 1 = -1, so index 0 already counts as the last item and the
		// arrow starts disabled.
		if (DataStore.getDataSource().newsItemIndex >= DataStore.getDataSource().newsList
				.size() - 1) {
			rightButton.setEnabled(false);
			Drawable image = getResources().getDrawable(R.drawable.right_arrow);
			image.setAlpha(150);
			rightButton.setBackgroundDrawable(image);
		} else {
			rightButton.setEnabled(true);
			Drawable image = getResources()
					.getDrawable(R.drawable.right_arrow);
			image.setAlpha(255);
			rightButton.setBackgroundDrawable(image);
		}
	}

	/**
	 * Fetches the comment list off the UI thread and hands it to initDetailWithComments on the UI
	 * thread.
	 */
	private class MyAsynchNewsDetailTask extends
			AsyncTask<Void, Void, List<Comment>> {

		/**
		 * Holds the exception text from doInBackground so onPostExecute can show it when the
		 * result is null.
		 */
		private String message;

		@Override
		protected void onPreExecute() {
			// The dialog is created on the first load and only shown again on later ones.
			if (progressDialog == null) {
				progressDialog = MyProgressDialog.show(currentActivity, "", "",
						true, true);
			} else {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected List<Comment> doInBackground(Void... params) {
			List<Comment> newsCommentsList = null;
			try {
				newsCommentsList = NewsService.getNewsCommentsList();
			} catch (Exception e) {
				// Any exception is logged and leaves the result null, which sends onPostExecute to
				// the toast branch.
				Log.w("getNewsList", e);
				message = e.getMessage();
			}
			return newsCommentsList;
		}

		@Override
		protected void onPostExecute(List<Comment> result) {
			if (result != null) {
				initDetailWithComments(result);
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_LONG)
						.show();
			}
			// The dialog is dismissed whether or not the fetch succeeded.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Sends the comment text on a background thread. A true result triggers updateComments to
	 * reload the list.
	 */
	private class MyAsynchAddCommentTask extends
			AsyncTask<String, Void, Boolean> {

		private String message;

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = MyProgressDialog.show(currentActivity, "", "",
						true, true);
			} else {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false when the service throws, so the failure toast is shown.
			Boolean b = false;
			try {
				b = NewsService.addComment(params[0]);
			} catch (Exception e) {
				Log.w("getNewsList", e);
				message = e.getMessage();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the input is cleared and the comments are fetched again. On failure the
			// stored exception text is shown.
			if (result) {
				updateComments();
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_LONG)
						.show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
