/*
 * Holds small static helpers and groups of shared constant keys. One helper copies the selected
 * tweet into DataStore's current item, and another tests network connectivity. Nested classes name
 * intent extras, list positions, and push payload keys and type ids.
 */
package nl.telvenex.alliance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StaticInfo {

	private static String TAG = StaticInfo.class.getSimpleName();
    public static final String PUSH_SENDER_ID = "YOUR_PUSH_SENDER_ID";
    public static final String TESTING_SENDER_ID = "YOUR_TESTING_SENDER_ID";
    
	/**
	 * Sets DataStore's item to the entry of tweetList at tweetIndex, so tweetIndex must already
	 * point at a valid entry.
	 */
	public static void updateTweetItem() {
		DataStore.getDataSource().item = DataStore.getDataSource().tweetList.get(DataStore.getDataSource().tweetIndex);
	}
    
    /**
     * Returns true when either the mobile or the Wi-Fi network is connected or connecting. A
     * network the device lacks gives a null state that matches no case, and any other state leaves
     * the result false.
     */
    public static boolean isInternetOn(Context context) {

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isOn=false;
		NetworkInfo info0 = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo info1 = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state0 = info0 != null ? info0.getState() : null;
		NetworkInfo.State state1 = info1 != null ? info1.getState() : null;

		// Check for network connections
		if (state0 == NetworkInfo.State.CONNECTED
				|| state0 == NetworkInfo.State.CONNECTING
				|| state1 == NetworkInfo.State.CONNECTING
				|| state1 == NetworkInfo.State.CONNECTED) {
			isOn = true;

		} else if (state0 == NetworkInfo.State.DISCONNECTED
				|| state1 == NetworkInfo.State.DISCONNECTED) {
			isOn = false;
		}
		return isOn;
	}
    
	public static class IntentExtraKeys {
        public static final String OPTION = "option", ID = "id", RESULT_NAME = "result_name", TAB_NUM = "tab_num",TITLE = "title",PHOTO_OPTION ="photo_option";
    }
	
    public static class Positions {
    	public static final byte TOP = 1, CENTER = 2, BOTTOM = 3, ONLY = 4; 
    }
    
    public static class PushKeys {
    	public static final String MSG_KEY = "alert", IDZ ="push_notif_ids", TYPE_ID = "typeid", REGISTRATION_KEY = "registrationKey", 
        							MATCH_ID_KEY = "ltmatchid", NEWS_ID_KEY = "ltnid", CLUB_ID_KEY = "ltcid", POOL_ID_KEY = "ltplid",
        							DATE_KEY = "ltd", MEMBER_ID_KEY = "ltmid", FAMILY_MEMBER_ID_KEY = "ltfmid";
        /**
         * Type ids 1 to 4 and 6 are defined; 5 has no constant here.
         */
        public static final byte NEWS_TYPE_ID=1, MATCH_TYPE_ID_1 = 2, MATCH_TYPE_ID_2 = 3, MATCH_TYPE_ID_3 = 4, POOL_RESULT_TYPE_ID = 6;
        public static final String IS_COMING_FROM_PUSH ="isComingFromPush";
    }

}
