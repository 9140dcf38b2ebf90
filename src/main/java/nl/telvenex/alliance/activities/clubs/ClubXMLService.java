/*
 * Requests a club match detail from the server and parses the answer into a ClubDetailItem. The
 * request body is a small XML feed built from the club id and match id held in DataStore and sent
 * by POST. The response is parsed with ClubDetailParser only when it carries a status of 1;
 * otherwise the result is null. Both methods are static and synchronized, so calls are serialized
 * on the class.
 */
package nl.telvenex.alliance.activities.clubs;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.ClubDetailItem;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ClubXMLService {

    public static synchronized ClubDetailItem getClubMatchDetail() throws Exception {
        String xml = "<?xml version=\"1.0\"?>" + "<feed>" + "<clubid>"
                + DataStore.getDataSource().club.getClubID() + "</clubid>"
                + "<matchid>" + DataStore.getDataSource().Match_Id
                + "</matchid>" + "</feed>";

        String xmlResponse = WebUtils.sendPOSTRequest(
                AppConstants.getClubMatchDetailUrl, xml);

        Log.v("ClubMatchDetail", xmlResponse);
        return getClubMatchDetailResponse(xmlResponse);
    }

    private static synchronized ClubDetailItem getClubMatchDetailResponse(
            String response) throws Exception {
        XMLReader xr;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        xr = parser.getXMLReader();
        // Do not resolve external entities from the server response
        try {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            Log.w("ClubMatchDetail", e);
        }

        ClubDetailItem clubDetailItem = null;

        // This is a plain substring check on the raw text, so the tag must appear exactly as
        // written; e.g. "<status> 1 </status>" leads to null.
        if (response.contains("<status>1</status>")) {
            ClubDetailParser clubDetailParser = new ClubDetailParser();
            xr.setContentHandler(clubDetailParser);
            InputSource inStream = new InputSource();
            inStream.setCharacterStream(new StringReader(response));
            xr.parse(inStream);
            clubDetailItem = clubDetailParser.getClubDetailItem();
        }
        // Null both when the status check fails and when the parser produced no item.
        return clubDetailItem;
    }
}
