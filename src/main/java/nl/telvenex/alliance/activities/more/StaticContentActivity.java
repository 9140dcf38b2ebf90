/*
 * Shows one static content page. The title and HTML body arrive as the intent extras 'title' and
 * 'option'; the title goes into the top bar and the body is wrapped in a styled HTML page for a
 * WebView.
 */
package nl.telvenex.alliance.activities.more;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.more.About;

public class StaticContentActivity extends CustomActivity{
	About about;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.static_content);
		setTabSelection(5);
		Bundle extras = getIntent().getExtras();
		// Both stay null when the intent has no extras, and string concatenation then puts the
		// text 'null' into the page body.
		String titleTxt = null, description = null;
		if (extras != null) {
			titleTxt = extras.getString("title");
			description = extras.getString("option");
		}
		initTopBar(titleTxt);
		initDetail(description);
	}

	private void initTopBar(String titleTxt){
		TextView title = (TextView)this.findViewById(R.id.title_text);
		title.setText(titleTxt);
	}

	private void initDetail(String description){

		WebView webView = (WebView)this.findViewById(R.id.content_webview);
		// A null base URL loads the string as data; the style block sets font, color and size for
		// the body.
		webView.loadDataWithBaseURL(null, "<html><head><style>body { font-family: Arial; color: black; font-size: 14 }</style><body>" + description + "</body></html>", "text/html", "utf-8", null);
	}
	

}
