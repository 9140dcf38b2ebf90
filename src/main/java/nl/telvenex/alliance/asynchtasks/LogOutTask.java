/*
 * Sends a logout request in the background by posting an XML feed to logout_url. The feed holds
 * the club id, the member id, the API key and the device's Android id. The call counts as
 * successful only when the response contains <status>1</status>, and any exception is logged and
 * counts as failure. Success is only logged on the UI thread, and nothing is reported back to the
 * caller.
 */
package nl.telvenex.alliance.asynchtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.Utils;
import nl.telvenex.alliance.util.WebUtils;

public class LogOutTask extends AsyncTask<Void, Void,Boolean>{

	
	private Context context;
	private String clubId;
	private String memberId;
	private String apiKey;
	final String TAG = getClass().getName();
	
	public LogOutTask(Context context,String clubId,String memberId,String apiKey){
		this.context = context;
		
		this.clubId = clubId;
		this.memberId = memberId;
		this.apiKey = apiKey;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result = false;
		try{
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + clubId + "</clubid>";
			String memberid = "<memberid>" + memberId + "</memberid>";
			xml += memberid;
			xml +=	"<apikey>" + apiKey + "</apikey>";
			xml+= "<device>" + Utils.getAndroidId(context) + "</device></feed>";

			String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.logout_url, xml);

			// A plain substring match: the rest of the response is not checked.
			if(xmlResponse.contains("<status>1</status>")){
				result = true;
			}
		}catch(Exception e){
			Log.e(TAG,"Error during Logging Out",e);
		}
		return result;
		
	}

	@Override
	protected void onPostExecute(Boolean isCallSuccessfull) {
		if(isCallSuccessfull){
			Log.i(TAG, "Logged out Successfully");
		}
		super.onPostExecute(isCallSuccessfull);
	}
	
}
