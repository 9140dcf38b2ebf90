package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.agenda.AgendaActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.asynchtasks.AsynchCallbackListener;
import nl.telvenex.alliance.asynchtasks.LisaMessage;
import nl.telvenex.alliance.asynchtasks.LoadsClubsTask;
import nl.telvenex.alliance.beens.clubs.Club;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

/**
 * Instantiates necessary information to run the application 
 * from cache or to fetch from server 
 */
public class SplashActivity extends Activity implements AsynchCallbackListener {

	private static final String TAG = SplashActivity.class.getSimpleName();
	private Activity currentActivity;
	private PreferenceManager pm;
	private List<Club> list = new ArrayList<Club>();
	// Duration of wait 
	protected boolean _active = true;
	protected int _splashTime = 3000;

	/**
	 * Splashtime
	 */
	Thread splashTread = new Thread() {
		@Override
		public void run() {
			try {
				int waited = 0;
				// Polls in 100 ms steps so that clearing _active ends the wait early. With
				// _splashTime at 3000 this is at most 30 sleeps.
				while (_active && (waited < _splashTime)) {
					sleep(100);
					if (_active) {
						waited += 100;
					}
				}
			} catch (InterruptedException e) {
				//do nothing
			} finally {
				// This runs in finally, so an interrupted wait still loads the club and leaves the
				// splash.
				pm.loadClub();
				Utils.checkInvoker(currentActivity.getIntent(), currentActivity);
				if (DataStore.getDataSource().isComingFromPushNotif) {
					// Push launches are routed by notification type. Other launches always open
					// the news list.
					SplashActivity.this.decideActionBasedOnPush();
				} else{
					Intent intent = new Intent(currentActivity, NewsListActivity.class);
					startActivity(intent);
				}
				currentActivity.finish();
			}
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		// register with GCM if not registered yet
		final String regId = GCMRegistrar.getRegistrationId(this);
		// A new registration is requested only when no registration id is stored yet.
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			Log.v(TAG, "Already registered :: " + regId);
		}
		init();

	}

	/**
	 * Here, it checks user,club info . if they are already in cache memory it
	 * splash() otherwise gets from server
	 */
	private void init() {
		currentActivity = this;
		AppConstants.load(currentActivity);
		pm = new PreferenceManager(currentActivity);

		if (pm.isUserSave())
			pm.loadUser();

		// A cached club skips the server call unless isFromExtra is set. Without a cached club the
		// clubs are fetched, and when offline the splash closes after two seconds.
		if (pm.isClubSave() && !DataStore.getDataSource().isFromExtra) {
			splashTread.start();
		} else if (StaticInfo.isInternetOn(currentActivity)) {
			new LoadsClubsTask(currentActivity, this).execute();
		} else {
			Toast.makeText(currentActivity,
					R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();

			Thread waitThread = new Thread() {
				@Override
				public void run() {
					try {
						sleep(2000);
					} catch (InterruptedException e) {
					} finally {
						currentActivity.finish();
					}
				}
			};
			waitThread.start();
		}

	}

	/**
	 * After api call back that send club information
	 * only then it go to splash the application
	 */
	@Override
	public void callBack(LisaMessage message) {
		try {
			switch (message.what) {
			case 6:
				list.addAll((List<Club>) message.getData());
				// The first club returned becomes the current one. An empty list makes get(0)
				// throw, the catch below logs it and closes the splash without starting an activity.
				DataStore.getDataSource().club = list.get(0);
				pm.saveClub();
				Intent intent = new Intent(currentActivity, NewsListActivity.class);

				startActivity(intent);
				currentActivity.finish();
				break;
			default:
				break;

			}

		} catch (Exception e) {
			Log.e(TAG, "Error in callback method", e);
			currentActivity.finish();
		}
	}
	
	/**
	 * This method decide the action to do when the notification received 
	 * and launch the appropriate activity (news, agenda, clubs).
	 */
	private void decideActionBasedOnPush()
	{
		// Cleared first so that later checks of the flag see false and the same notification is
		// not routed again.
		DataStore.getDataSource().isComingFromPushNotif = false;
		Bundle bu = currentActivity.getIntent().getExtras();
		// getInt yields 0 when the extra is absent, which falls through to the default news list.
		int typeId = bu.getInt("typeid");
		Intent intent;
		switch (typeId) {
		case 1:
			intent = new Intent(currentActivity, NewsListActivity.class);
			intent.putExtra("ltnid", bu.getString("ltnid"));
			intent.putExtra("isComingFromPush", true);
			break;
		case 2:
		case 3:
		case 4:
			String matchId = bu.getString("ltmid");
			// Agenda types open the agenda only for a logged-in user whose member id equals
			// "ltmid". Otherwise the plain news list opens with no extras.
			if(DataStore.getDataSource().user.isLogin() && DataStore.getDataSource().user.getMemberid().equals(matchId))
			{
			intent = new Intent(currentActivity, AgendaActivity.class);
			intent.putExtra("ltfmid", bu.getString("ltfmid"));
			intent.putExtra("ltmatchid", bu.getString("ltmatchid"));
			intent.putExtra("isComingFromPush", true);
			}
			else
			{
				intent = new Intent(currentActivity, NewsListActivity.class);
			}
			break;

		case 6:
			intent = new Intent(currentActivity, ClubsMainActivity.class);
			intent.putExtra("ltcid", bu.getString("ltcid"));
			intent.putExtra("ltd", bu.getString("ltd"));
			intent.putExtra("ltplid", bu.getString("ltplid"));
			intent.putExtra("isComingFromPush", true);
			
			break;
		default:
			intent = new Intent(currentActivity, NewsListActivity.class);
			break;
		}
		startActivity(intent);
	}

}
