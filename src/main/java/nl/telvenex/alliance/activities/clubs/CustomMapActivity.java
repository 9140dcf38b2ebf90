/*
 * Provides a screen with a bottom tab bar of five image buttons and a content area that callers
 * fill with uploadNewView and uploadCutomHeader. onCreate first reloads the club and user from
 * saved preferences if DataStore has lost them, then binds the buttons and attaches their click
 * handlers. Each tab click resets every button image, clears the DataStore cache, starts the
 * target activity with CLEAR_TOP and NEW_TASK, sets the KILL result and finishes. onActivityResult
 * passes KILL back down, so a chain of activities started for a result closes together.
 * setTabSelection highlights one tab, and analytics tracking follows onStart and onStop.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.analytics.tracking.android.EasyTracker;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.LoginActivity;
import nl.telvenex.alliance.activities.ProfileActivity;
import nl.telvenex.alliance.activities.agenda.AgendaActivity;
import nl.telvenex.alliance.activities.more.MoreListActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.PreferenceManager;

public class CustomMapActivity extends FragmentActivity {
	/**
	 * Fetched once in onCreate and used by uploadNewView; it is null until onCreate has run.
	 */
	protected LayoutInflater inflater;
	/**
	 * Holds the view most recently added by uploadNewView; each call replaces this reference, but
	 * the earlier view stays in the container.
	 */
	protected View listView;
	private Activity currentActivity;
	/**
	 * Bound in initButtons; all must be non-null before the init*Button methods, clearSelection or
	 * setTabSelection run.
	 */
	public ImageButton news, lisa, agenda, team, contact;
	/**
	 * Tab ids accepted by setTabSelection; any other value leaves every button unchanged.
	 */
	protected final int NEWS_TAB = 1, PROFILE_TAB = 2, AGENDA_TAB = 3,
			CLUBS_TAB = 4, MORE_TAB = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, or the window
		// rejects it; uploadCutomHeader depends on this request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.custom_layout);
		currentActivity = this;
		inflater = (LayoutInflater) currentActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// restore club and user if the process was killed in the background
		if (DataStore.getDataSource().club == null || DataStore.getDataSource().user == null) {
			Log.w("RESTORATION", "Loading wiped-out data again");
			AppConstants.load(this);

			PreferenceManager pm = new PreferenceManager(currentActivity);
			// Each object is loaded only when its saved flag is set, so a missing entry leaves
			// that DataStore field null, and the login checks below then treat the user as logged
			// out.
			if (pm.isUserSave()) {
				Log.e("RESTORATION", "LOADING user from preferences");
				pm.loadUser();
			}

			if (pm.isClubSave()) {
				Log.e("RESTORATION", "LOADING club from preferences");
				pm.loadClub();
			}

		}
		// initButtons must run first: the listener setters below dereference the fields it fills,
		// and it needs the layout set by setContentView.
		initButtons();
		initLisaButton();
		initNewsButton();
		initAgendaButton();
		initTeamButton();
		initContactButton();
	}

	protected void uploadNewView(int layout) {
		LinearLayout containerlayout = (LinearLayout) findViewById(R.id.Content_Layout);
		// Inflating with a null parent drops the root's XML layout params, so MATCH_PARENT on both
		// axes is set explicitly before the view is appended; repeated calls append more children
		// rather than replacing one.
		listView = inflater.inflate(layout, null);
		LayoutParams fieldparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(fieldparams);
		containerlayout.addView(listView);
	}

	protected void uploadCutomHeader(int layout) {
		// Sets the title bar layout; this works only because onCreate requested
		// FEATURE_CUSTOM_TITLE before setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layout);
	}

	private void initButtons() {
		// tab bar
		news = (ImageButton) findViewById(R.id.News_Button);
		lisa = (ImageButton) findViewById(R.id.Lisa_Button);
		agenda = (ImageButton) findViewById(R.id.Clubs_Button);
		team = (ImageButton) findViewById(R.id.Teams_Button2);
		contact = (ImageButton) findViewById(R.id.Contact_Button2);

	}

	public void clearSelection() {
		// Resets all five buttons to their unselected images, since setTabSelection only sets one
		// button and never clears the others.
		news.setImageResource(R.drawable.news_btn);
		lisa.setImageResource(R.drawable.lisa_btn);
		agenda.setImageResource(R.drawable.agenda_btn);
		team.setImageResource(R.drawable.club_btn);
		contact.setImageResource(R.drawable.contact_btn);

		// Every tab switch drops the cached DataStore data before the next activity starts.
		DataStore.getDataSource().clearCache();
	}

	public void initLisaButton() {
		lisa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearSelection();
				// Profile when a user object exists and isLogin is true; a null user or a
				// logged-out one leads to the login screen.
				Intent intent;
				if (DataStore.getDataSource().user != null
						&& DataStore.getDataSource().user.isLogin()) {

					intent = new Intent(CustomMapActivity.this,ProfileActivity.class);
				} else {
					intent = new Intent(CustomMapActivity.this,LoginActivity.class);
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The result is set before finish, so whichever activity started this one for a
				// result receives KILL in onActivityResult and finishes as well.
				setResult(DataStore.getDataSource().KILL);

				startActivityForResult(intent, 0);
				finish();
			}
		});
	}

	private void initNewsButton() {
		news.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearSelection();
				Intent intent = new Intent(CustomMapActivity.this,NewsListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				setResult(DataStore.getDataSource().KILL);

				startActivityForResult(intent, 0);
				finish();
			}
		});
	}

	private void initAgendaButton() {
		agenda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Agenda needs a logged-in user; otherwise a dialog offers to go to login, and its
				// cancel button, having a null listener, only closes the dialog and leaves the
				// selection and cache untouched.
				if (DataStore.getDataSource().user == null
						|| !DataStore.getDataSource().user.isLogin()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
					builder.setTitle("");
					builder.setMessage(R.string.error_need_login);
					builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0,int arg1) 
						{
							clearSelection();
							Intent intent = new Intent(CustomMapActivity.this,LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							setResult(DataStore.getDataSource().KILL);

							startActivityForResult(intent, 0);
							finish();
						}
					});

					builder.setNegativeButton(R.string.cancel, null).show();
				}

				else 
				{
					clearSelection();
					Intent intent = new Intent(CustomMapActivity.this,AgendaActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					setResult(DataStore.getDataSource().KILL);

					startActivityForResult(intent, 0);
					finish();
				}
			}
		});
	}

	private void initTeamButton() {
		team.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearSelection();
				Intent intent = new Intent(CustomMapActivity.this,ClubsMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				setResult(DataStore.getDataSource().KILL);

				startActivityForResult(intent, 0);
				finish();
			}
		});
	}

	private void initContactButton() {
		contact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearSelection();
				Intent intent = new Intent(CustomMapActivity.this,MoreListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				setResult(DataStore.getDataSource().KILL);

				startActivityForResult(intent, 0);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// KILL cascades: if A started B for a result and B switches tab, B finishes with KILL, A's
		// onActivityResult sees it, sets KILL itself and finishes, and so on down the chain. Other
		// result codes are ignored.
		if (resultCode == DataStore.getDataSource().KILL) {
			setResult(DataStore.getDataSource().KILL);
			finish();
		}
	}

	// Tab bar
	public void setTabSelection(int tab) {
		// Only the matching button gets its selected image; call clearSelection first if another
		// one might still look selected.
		switch (tab) {
		case NEWS_TAB:
			news.setImageResource(R.drawable.news_btn_selected);
			break;
		case PROFILE_TAB:
			lisa.setImageResource(R.drawable.lisa_btn_selected);
			break;
		case AGENDA_TAB:
			agenda.setImageResource(R.drawable.agenda_btn_selected);
			break;
		case CLUBS_TAB:
			team.setImageResource(R.drawable.club_btn_selected);
			break;
		case MORE_TAB:
			contact.setImageResource(R.drawable.contact_btn_selected);
			break;
		}
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.v("RESTORATION", "Inside onRestoreInstanceState");
    }


	@Override
	public void onStart() {
		super.onStart();
		// Start and stop are paired with onStart and onStop, so each visible period of the
		// activity is reported.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
