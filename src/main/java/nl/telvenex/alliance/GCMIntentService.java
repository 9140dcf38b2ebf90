/*
 * Turns Google Cloud Messaging callbacks into app actions: a new registration triggers a push
 * sign-up task, and each incoming message becomes a system notification. onMessage restores any
 * saved user and then calls generateNotification. That method reads the alert text from the "aps"
 * JSON extra and a type id plus record ids from the "acme" JSON extra. It picks a target activity
 * from the type, sends the tap through SplashActivity when another app is on top, and records each
 * random notification id in the "push_notif_ids" preference.
 */
package nl.telvenex.alliance;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Random;

import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.agenda.AgendaActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.asynchtasks.RegisterForPushTask;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.StaticInfo;

import twitter4j.internal.org.json.JSONException;
import twitter4j.internal.org.json.JSONObject;

/**
 * Extends the GCM library base service; the library invokes the onRegistered, onMessage,
 * onUnregistered and onError callbacks below.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMTesting";
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");// senderID
	}

	@Override
	protected void onError(Context context, String errorId) {
		
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(TAG, "RECIEVED A MESSAGE :: " + intent.getExtras().toString());
		// When a user is saved, load it before building the notification; generateNotification
		// reads DataStore's user to decide where match pushes lead.
		PreferenceManager pm = new PreferenceManager(context);
		if(pm.isUserSave()){
			pm.loadUser();
		}
		generateNotification(context, intent);
	}

	@Override
	protected void onRegistered(Context context, String deviceToken) {
		Log.d(TAG, "Registered ID :: " + deviceToken);
		
		// A blank token is ignored. Otherwise the key stored under "registrationKey" is compared
		// with the id GCMRegistrar currently holds, not with deviceToken itself, and sign-up runs
		// only when they differ.
		if(!deviceToken.trim().equals("")){
			PreferenceManager preferenceManager = new PreferenceManager(context);
			String oldDeviceToken = preferenceManager.getString("registrationKey");
			
			if(!oldDeviceToken.equals(GCMRegistrar.getRegistrationId(context))){
				if(StaticInfo.isInternetOn(context)){
					// Sign-up is skipped, with only a toast, when there is no connectivity.
					new RegisterForPushTask(context).execute();	
				}else{
					Toast.makeText(context, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
				}
			}	
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(TAG, "Unregistered ID :: " + registrationId);
	}

    /**
     * Any JSON or other failure in here is caught at the end, shows a toast, and posts no
     * notification.
     */
    private static void generateNotification(Context context, Intent mIntent) {
        long when = System.currentTimeMillis();

        try {
	        // "aps" must hold an "alert" string, which becomes both the ticker and the body text.
	        JSONObject jsonData = new JSONObject(mIntent.getStringExtra("aps"));
	        String message = jsonData.getString("alert");
	        
	        jsonData = new JSONObject(mIntent.getStringExtra("acme"));
	        
	        Intent intent;
	        // Types 2–4 open the agenda for the matching member, 6 opens clubs, 1 opens a news
	        // article, and any other value opens the splash screen.
	        int typeID = jsonData.getInt("typeid");
	        switch (typeID) {
			case 2:case 3: case 4:
				// match
				String memberIdReceived = jsonData.getString("ltmid");
		        // The agenda is used only when the logged-in user's member id equals "ltmid". For
		        // a different member, or when nobody is logged in, the news list opens with no
		        // extras.
		        if (DataStore.getDataSource().user.isLogin() && DataStore.getDataSource().user.getMemberid().equals(memberIdReceived)) {
		            // agenda
		            intent = new Intent(context, AgendaActivity.class);
					intent.putExtra("ltmid", memberIdReceived);
					intent.putExtra("ltfmid", jsonData.getString("ltfmid"));
					intent.putExtra("ltmatchid", jsonData.getString("ltmatchid"));
					intent.putExtra("isComingFromPush", true);
		        } else {
		            // news
		        	intent = new Intent(context, NewsListActivity.class);
		        }
		        break;
			case 6:
				// club
				intent = new Intent(context, ClubsMainActivity.class);
				intent.putExtra("ltcid", jsonData.getString("ltcid"));
				intent.putExtra("ltd", jsonData.getString("ltd"));
				intent.putExtra("ltplid", jsonData.getString("ltplid"));
				intent.putExtra("isComingFromPush", true);
				break;
			case 1:
				// news article
				intent = new Intent(context, NewsListActivity.class);
				intent.putExtra("ltnid", jsonData.getString("ltnid"));
				intent.putExtra("isComingFromPush", true);
				break;
			default:
				// any other type starts from the splash screen
				intent = new Intent(context, SplashActivity.class);
				break;
			}
	        // Every target gets "typeid", including the default splash case, so the receiver can
	        // tell which push it came from.
	        intent.putExtra("typeid", typeID);
	        
	        // handling if in foreground
	        boolean isInForeGround = false;
	        // Get the Activity Manager
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			
			// Get the list of running tasks; only the topmost one is checked below
			List< ActivityManager.RunningTaskInfo > taskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
			
			// check whether the topmost app is our app
	        String topActivity = taskInfo.get(0).topActivity.getPackageName().toString();
	        // Only the top activity of the first running task is compared with our package,
	        // case-insensitively.
	        String ourPackageName = context.getPackageName().toString();
	        if (topActivity.equalsIgnoreCase(ourPackageName)) {
	        	isInForeGround  = true;
	        }
	        
	        if (isInForeGround) {
		        Log.d("GCMTesting", "Application is in the ***foreground***");
	            // NEW_TASK lets the activity start from outside an activity context, and CLEAR_TOP
	            // drops screens above an existing instance. EXCLUDE_FROM_RECENTS keeps the
	            // launched task out of the recents list.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
	                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	        } else {
		        Log.d("GCMTesting", "Application is in the ###background###");
		        // start from the splash screen, keeping the extras
		        Bundle sentBundle = intent.getExtras();
		        // In the background the app restarts at the splash screen, and the original
		        // target's extras are copied across unchanged.
		        intent = new Intent(context, SplashActivity.class);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
	                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		        intent.putExtras(sentBundle);
	        }

	        // Narrowing the millisecond timestamp to int keeps its low 32 bits. Notifications
	        // posted in different milliseconds get different request codes, so their
	        // PendingIntents stay separate and keep their own extras.
	        int requestID = (int) when;
	        // FLAG_ONE_SHOT makes the PendingIntent usable only once.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);
	        
	        // get the Notification Manager service
	        Resources res = context.getResources();
	        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	        // Auto-cancel removes the notification once it is tapped; the app name is the title,
	        // and the default notification sound plays.
	        builder.setContentIntent(contentIntent)
    	            .setAutoCancel(true)
    	            .setSmallIcon(R.drawable.app_icon)
    	            .setTicker(message)
    	            .setContentTitle(res.getString(R.string.app_name))
    	            .setContentText(message)
    	            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
    	            .setWhen(when);
	        
	        // Store the notification id, then notify the notification manager about a new entry.
	        PreferenceManager preferenceManager = new PreferenceManager(context);
	        String storedValue = preferenceManager.getString("push_notif_ids");
	        Random r = new Random();
        	// The id falls in 0..9999998 and is used both as the notification id and as the stored
        	// value.
        	int randomNotificationID = r.nextInt(9999999);
	        // Ids form a comma-separated list: an empty preference "" becomes "4821", and a later
	        // push makes it "4821,77".
	        if (storedValue.equals("")) {
	        	storedValue = randomNotificationID+"";
	        } else {
	        	storedValue += ","+randomNotificationID;
	        }
	        preferenceManager.setString("push_notif_ids", storedValue);
	        Notification notification = builder.build();
	        // Posting under the random id lets several pushes stay visible side by side.
	        notificationManager.notify(randomNotificationID, notification);             
        } catch (JSONException e) {
			Toast.makeText(context, "Error while parsing JSON", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (Exception e) {
			Toast.makeText(context, "Exception occured", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
    }
}
