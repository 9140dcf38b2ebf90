/*
 * Shows the app's about screen. A background task posts a fixed request to the about URL and
 * parses the XML reply with AboutParser into the about field. Then, on the UI thread, it fills the
 * title, an HTML body in a WebView and the installed version name. The field is written on the
 * worker thread in getData and read later in setLabels through onPostExecute, so setLabels relies
 * on the task having finished. Without connectivity no request is made and only a toast appears.
 */
package nl.telvenex.alliance.activities.more;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.more.About;
import nl.telvenex.alliance.parsers.more.AboutParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MoreAboutActivity extends CustomActivity{
	/**
	 * Set by getData on the background thread and read by setLabels; it stays null when the
	 * request or parsing throws.
	 */
	About about;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadNewView(R.layout.more_about);
		uploadCutomHeader(R.layout.more_top_bar);
		setTabSelection(5);
		// The request only starts when a connection is available; otherwise the layout keeps its
		// unfilled views.
		if(StaticInfo.isInternetOn(this)){
			new Retrieve().execute();
		} else {
			Toast.makeText(this, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	private void setLabels(){
		// Nothing to show when the request or parsing failed
		if (about == null) {
			return;
		}
		TextView title = (TextView)this.findViewById(R.id.More_Title);
		title.setText(about.name);
		
		WebView aboutWebView = (WebView)this.findViewById(R.id.more_about_text);
		// Tags with a space after '<' or before '>' are tightened so the WebView reads them as
		// markup, for example '< b >' becomes '<b>'. Neither pattern has regex metacharacters, so
		// replaceAll acts as a plain text replace here.
		about.detail = about.detail.replaceAll("< ", "<");
		about.detail = about.detail.replaceAll(" >", ">");
		
		// A null base URL loads the string as data; the inline style sets font, color and size for
		// the whole body.
		aboutWebView.loadDataWithBaseURL(null, "<html><head><body style='font-family:Arial;color:#383838;font-size:14px'>" + about.detail + "</body></html>", "text/html", "utf-8", null);
		
		TextView version = (TextView)this.findViewById(R.id.more_about_version);
		try {
			// versionName comes from the installed package, so the label follows the build's
			// version without a server call.
			String versionNum = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			version.setText("Versie: " + versionNum);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private class Retrieve extends AsyncTask<Void, Void, Void> {
		private MyProgressDialog progress = null;
		@Override
		protected Void doInBackground(Void... params) {
			
			getData();
			
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPreExecute() {
			// Shown before the request starts and dismissed in onPostExecute after the labels are
			// set.
			progress = MyProgressDialog.show(MoreAboutActivity.this, null, null);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			setLabels();
			
			progress.dismiss();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	public void getData()
    {
        try {
        	// The request body carries only a fixed app id; no user or club data is sent.
        	String xml = "<feed><appid>1</appid></feed>";
	        String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.about_app_url,xml);
	        Log.v("XMl",xmlResponse);
	        
	        SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			AboutParser dataHandler = new AboutParser();

	        // Set the ContentHandler...
			xr.setContentHandler(dataHandler);

			InputSource inStream = new InputSource();
	        inStream.setCharacterStream(new StringReader(xmlResponse));
	        // Parsing pushes SAX events into AboutParser, which holds the result until getData
	        // reads it.
	        xr.parse(inStream);
			
			
			about = dataHandler.getData();
			
			
			
        } catch (ParserConfigurationException pce) {
        	Log.e("SAX XML", "sax parse error", pce);
        } catch (SAXException se) {
        	Log.e("SAX XML", "sax error", se);
        } catch (IOException ioe) {
        	Log.e("SAX XML", "sax parse io error", ioe);
        }

    }
}
