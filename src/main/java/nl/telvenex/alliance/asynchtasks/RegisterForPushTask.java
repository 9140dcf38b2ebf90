/*
 * Sends this device's GCM registration token to the server for push messages. When GCMRegistrar
 * returns a token, it posts an XML feed to push_add_device_url. The feed holds the current club id
 * from DataStore, the Android id, the token and device type 2. A response containing
 * <status>1</status> counts as success. Then onPostExecute stores the token in preferences under
 * registrationKey.
 */
package nl.telvenex.alliance.asynchtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.Utils;
import nl.telvenex.alliance.util.WebUtils;

public class RegisterForPushTask extends AsyncTask<Void, Void,Boolean>{

	
	private Context context;
	final String TAG = getClass().getName();
	
	public RegisterForPushTask(Context context){
		this.context = context;
	
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result = false;
		String token = GCMRegistrar.getRegistrationId(context);
		// With an empty token, no request is sent and the result stays false, so onPostExecute
		// stores nothing.
		if(!token.equals("")){
			 try{
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid>";
				xml+= "<deviceid>" + Utils.getAndroidId(context)  + "</deviceid>";
				xml+= "<token>" + token + "</token>";
				xml+= "<devicetype>2</devicetype></feed>";
				
				String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.push_add_device_url, xml);
				
				if(xmlResponse.contains("<status>1</status>")){
					result = true;
				}
			}catch(Exception e){
				Log.e(TAG,"Error during Push Registration",e);
			}
		}
		return result;
		
	}

	@Override
	protected void onPostExecute(Boolean isCallSuccessfull) {
		if(isCallSuccessfull){
			PreferenceManager pm = new PreferenceManager(context);
			// Reads the registration id again here instead of reusing the token that was sent.
			pm.setString("registrationKey", GCMRegistrar.getRegistrationId(context));
			Log.e(TAG,"Device GCM Token successfully sent to LISA server");
		}
		super.onPostExecute(isCallSuccessfull);
	}
	
	
	
}
