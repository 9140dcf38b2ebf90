/*
 * Fetches the club list in the background. It posts an XML feed carrying
 * AppConstants.federationCode to selectClubUrl, parses the reply with ClubParser through a SAX
 * reader and collects the parsed Club items. Back on the UI thread, the list is wrapped in a
 * LisaMessage with code 6 and passed to the listener. Any failure is logged and yields an empty
 * list, so the listener is called in both cases.
 */
package nl.telvenex.alliance.asynchtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.Club;
import nl.telvenex.alliance.parsers.clubs.ClubParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LoadsClubsTask extends AsyncTask<Void, Void,ArrayList<Club>>{

	private AsynchCallbackListener ashnchCallbackListener;
	final String TAG = getClass().getName();

	public LoadsClubsTask(Context context,AsynchCallbackListener ashnchCallbackListener){
		this.ashnchCallbackListener = ashnchCallbackListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<Club> doInBackground(Void... params) {
		// Created before the try so that the catch path still returns an empty list rather than
		// null.
		ArrayList<Club> result = new ArrayList<Club>();
		try{
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><federationcode>" + AppConstants.federationCode + "</federationcode></feed>";

			String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.selectClubUrl, xml);

			//Begin Parsing
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Do not resolve external entities from the server response; ignore parsers that lack these features
			try{
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch (SAXException e) {
				Log.w(TAG,"Could not disable external entities",e);
			}

			ClubParser clubParser = new ClubParser();
			xr.setContentHandler(clubParser);

			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);

			// Runs only after a complete parse; a parse error throws before this line and leaves
			// result empty.
			result.addAll(clubParser.getItemsList());
		}catch (Exception e) {
			Log.e(TAG,"Error during reteriving clubs request ",e);
		}

		return (result);
	}	


	@Override
	protected void onPostExecute(ArrayList<Club> result) {
		// doInBackground always returns a non-null list, so the listener gets a list here, which
		// may be empty.
		LisaMessage message = new LisaMessage(result, 6);
		ashnchCallbackListener.callBack(message);
		super.onPostExecute(result);
	}
}
