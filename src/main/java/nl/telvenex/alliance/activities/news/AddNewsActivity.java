/*
 * Collects a news item's text fields and an optional picture, then publishes them in two requests.
 * The publish button runs publish, which checks the input and the connection and starts
 * AddNewsTask with four strings. The photo button opens the options menu, and the camera or
 * gallery result comes back through onActivityResult into the bitmap field and the preview. The
 * task copies bitmap first and posts the item as XML. Only if that reply has status 1 and a
 * picture is set does it read the newsid and upload the picture as multipart data. Its result code
 * picks the toast and whether the screen closes.
 */
package nl.telvenex.alliance.activities.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;
import nl.telvenex.alliance.util.WebUtils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Lets a member who may add news publish a club news item: header, short text, content and
 * optionally a picture from the camera or the gallery.
 */
public class AddNewsActivity extends CustomActivity {

	/**
	 * Request codes for the two picture intents; onActivityResult handles only results carrying
	 * one of these.
	 */
	private static final int SELECT_PICTURE = 1, CAMERA_PICTURE = 2;
	/**
	 * Outcome codes returned by doInBackground and tested in onPostExecute.
	 */
	private static final int PUBLISHED = 0, NEWS_FAILED = 1, IMAGE_FAILED = 2;

	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	/**
	 * Latest picked picture; while it is null the item is published without a picture.
	 */
	private Bitmap bitmap;
	/**
	 * Last task started, kept so publish can tell whether one is still running.
	 */
	private AddNewsTask addNewsTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		setTabSelection(1);

		uploadNewView(R.layout.add_news);
		uploadCutomHeader(R.layout.news_top_bar);
		initTopBar();
		initPhotoButton();
	}

	private void initTopBar() {
		TextView tv = (TextView) findViewById(R.id.News_Detail_Title);
		tv.setText("Nieuwsbericht");
		Button publish = (Button) findViewById(R.id.AgendaButton);
		publish.setText("Plaatsen");
		publish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				publish();
			}
		});
	}

	private void initPhotoButton() {
		Button photoButton = (Button) findViewById(R.id.add_news_photo);
		photoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
	}

	private void publish() {
		// All three texts are trimmed, so input of only spaces counts as empty.
		String header = ((EditText) findViewById(R.id.add_news_header)).getText().toString().trim();
		String nshort = ((EditText) findViewById(R.id.add_news_short)).getText().toString().trim();
		String content = ((EditText) findViewById(R.id.add_news_content)).getText().toString().trim();
		// Sent as the literal text "1" or "0" inside the allowcomments element.
		String allowComments = ((CheckBox) findViewById(R.id.add_news_allow_comments)).isChecked() ? "1" : "0";

		// The short text may be empty; only header and content are required. A header of "   "
		// trims to "" and stops here with a toast, sending nothing.
		if (header.length() == 0 || content.length() == 0) {
			Toast.makeText(currentActivity, "Vul een titel en een bericht in.", Toast.LENGTH_LONG).show();
			return;
		}
		if (!StaticInfo.isInternetOn(currentActivity)) {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
			return;
		}
		// A second press while the item is being sent would publish it twice.
		if (addNewsTask == null || addNewsTask.getStatus() == AsyncTask.Status.FINISHED) {
			addNewsTask = new AddNewsTask();
			// The order must match the params indices read in doInBackground: 0 header, 1 short, 2
			// content, 3 allowcomments.
			addNewsTask.execute(header, nshort, content, allowComments);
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
		// Any other request code or a cancelled pick leaves the current picture unchanged.
		if (resultCode == RESULT_OK && (requestCode == SELECT_PICTURE || requestCode == CAMERA_PICTURE)) {
			try {
				// When no picture is returned, the earlier bitmap and preview stay as they were.
				Bitmap picture = Utils.readPicture(this, data);
				if (picture != null) {
					// The old picture is not recycled: a running upload may still be compressing it.
					bitmap = picture;
					ImageView preview = (ImageView) findViewById(R.id.add_news_image);
					preview.setImageBitmap(bitmap);
					preview.setVisibility(View.VISIBLE);
				}
			} catch (IOException e) {
				Log.w("AddNewsActivity", e);
			}
		}
	}

	/**
	 * The news reply must hold the new item's newsid, which the picture upload names.
	 */
	private static String getNewsId(String xmlResponse) {
		// Example: a reply containing "<newsid> 42 </newsid>" gives "42" once the text between the
		// tags is trimmed.
		int start = xmlResponse.indexOf("<newsid>");
		int end = xmlResponse.indexOf("</newsid>");
		// A missing opening tag, or a closing tag found before it, means no usable id.
		if (start == -1 || end < start)
			return null;
		// Blank content between the tags also yields null, so the caller treats it as no id.
		String newsId = xmlResponse.substring(start + "<newsid>".length(), end).trim();
		return newsId.length() > 0 ? newsId : null;
	}

	/**
	 * Params: header, short text, content, allowcomments ("1"/"0"). Result: PUBLISHED,
	 * NEWS_FAILED or IMAGE_FAILED (the item is placed but its picture is not).
	 */
	private class AddNewsTask extends AsyncTask<String, Void, Integer> {

		private Bitmap picture;

		@Override
		protected void onPreExecute() {
			// Copied here on the UI thread, so a picture picked while the task runs does not
			// change this upload.
			picture = bitmap;
			// The dialog is made once and shown again for later attempts.
			if (progressDialog == null) {
				progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			} else {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			String xmlResponse;
			try {
				// Only the three user texts are HTML-encoded, so characters such as < or & in them
				// do not break the XML; the club, member, apikey and allowcomments values go in as
				// they are.
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID()
						+ "</clubid><memberid>" + DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>"
						+ DataStore.getDataSource().user.getApikey() + "</apikey><newsheader>" + TextUtils.htmlEncode(params[0])
						+ "</newsheader><newsshort>" + TextUtils.htmlEncode(params[1]) + "</newsshort><newscontent>"
						+ TextUtils.htmlEncode(params[2]) + "</newscontent><allowcomments>" + params[3] + "</allowcomments></feed>";
				// A failure to send means the item was not placed, so it counts as NEWS_FAILED.
				xmlResponse = WebUtils.sendPOSTRequest(AppConstants.add_custom_news_url, xml);
			} catch (Exception e) {
				Log.w("AddNewsTask", e);
				return NEWS_FAILED;
			}
			// Success is judged only by the literal status element in the reply text; any other
			// reply is a failure.
			if (!xmlResponse.contains("<status>1</status>"))
				return NEWS_FAILED;
			// Without a picture the single request completes the publish.
			if (picture == null)
				return PUBLISHED;

			String newsId = getNewsId(xmlResponse);
			// The item is already placed at this point, so a missing id only fails the picture.
			if (newsId == null)
				return IMAGE_FAILED;
			try {
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("clubid", new StringBody(DataStore.getDataSource().club.getClubID()));
				reqEntity.addPart("memberid", new StringBody(DataStore.getDataSource().user.getMemberid()));
				reqEntity.addPart("apikey", new StringBody(DataStore.getDataSource().user.getApikey()));
				reqEntity.addPart("newsid", new StringBody(newsId));

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Compressed at JPEG quality 75 into memory, so the whole image is held in one
				// byte array during the upload.
				picture.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				byte[] data = bos.toByteArray();
				ByteArrayBody bab = new ByteArrayBody(data, "news.jpg");
				reqEntity.addPart("userfile", bab);

				String imageResponse = WebUtils.uploadFilet(AppConstants.add_custom_news_image_url, reqEntity);
				// The picture's outcome is judged the same way as the item's, by the literal
				// status element.
				return imageResponse.contains("<status>1</status>") ? PUBLISHED : IMAGE_FAILED;
			} catch (Exception e) {
				Log.w("AddNewsTask", e);
				return IMAGE_FAILED;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// On NEWS_FAILED the form stays open with its input, so the user can press publish
			// again.
			if (result == NEWS_FAILED) {
				Toast.makeText(currentActivity, "Het plaatsen van het bericht is niet gelukt.", Toast.LENGTH_LONG).show();
				return;
			}
			if (result == IMAGE_FAILED) {
				Toast.makeText(currentActivity, "Het bericht is geplaatst, maar de foto niet.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(currentActivity, "Het bericht is geplaatst.", Toast.LENGTH_SHORT).show();
			}
			// CustomNewsListActivity loads its list only in onCreate, so it is started again
			// (CLEAR_TOP replaces the open one) to show the new item.
			setResult(RESULT_OK);
			Intent intent = new Intent(currentActivity, CustomNewsListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Finishing after starting the list means back does not return to the filled-in form.
			finish();
		}
	}
}
