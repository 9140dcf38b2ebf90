/*
 * Base for the app's tabbed screens. onCreate sets up a custom title window and the shared
 * custom_layout, reloads app settings, user and club from preferences when DataStore has lost
 * them, and wires five bottom tab buttons. Subclasses then put their body into Content_Layout with
 * uploadNewView and their header into the title bar with uploadCutomHeader. Each tab click clears
 * highlights and DataStore's cache, starts its target, sets result KILL and finishes.
 * onActivityResult passes KILL upward so earlier screens close too, and analytics tracking follows
 * onStart and onStop.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.agenda.AgendaActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.activities.more.MoreListActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.PreferenceManager;

public abstract class CustomActivity extends Activity {

	protected View listView;
	private Activity currentActivity;
	protected LayoutInflater inflater;

	protected ImageButton news;
	protected ImageButton lisa;
	protected ImageButton agenda;
	protected ImageButton team;
	protected ImageButton contact;

	/**
	 * These values match the case labels in setTabSelection.
	 */
	protected final int NEWS_TAB = 1;
	protected final int PROFILE_TAB = 2;
	protected final int AGENDA_TAB = 3;
	protected final int CLUBS_TAB = 4;
	protected final int MORE_TAB = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView; requesting it
		// afterwards is rejected by Android.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.custom_layout);

		currentActivity = this;
		
		inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A missing club or user means DataStore's static data was wiped, for example after the
		// process was recreated, so it is rebuilt from stored settings before subclasses use it.
		if (DataStore.getDataSource().club == null || DataStore.getDataSource().user == null) {
			Log.w("RESTORATION", "Loading wiped-out data again");
			AppConstants.load(this);
			PreferenceManager pm = new PreferenceManager(this.currentActivity);
			if(pm.isUserSave()){
				Log.e("RESTORATION", "LOADING user from preferences");
				pm.loadUser();
			}
			if(pm.isClubSave()){
				Log.e("RESTORATION", "LOADING club from preferences");
				pm.loadClub();
			}
			
		}
		
		// initButtons must run first, because every init*Button method dereferences the fields it
		// binds.
		initButtons();
		initLisaButton();
		initNewsButton();
		initAgendaButton();
		initTeamButton();
		initContactButton();

	}

	protected void uploadNewView(int view) {
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.Content_Layout);
		// The layout is inflated without a parent, so fill-parent layout params are set explicitly
		// before it is added to Content_Layout.
		listView = inflater.inflate(view, null);
		LinearLayout.LayoutParams fieldparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		listView.setLayoutParams(fieldparams);
		contentLayout.addView(listView);
	}

	/**
	 * Must be called after setContentView, once the custom title feature is active.
	 */
	protected void uploadCutomHeader(int view) {
		((Window) getWindow())
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, view);
	}

	private void initButtons() {
		news = (ImageButton) findViewById(R.id.News_Button);

		lisa = (ImageButton) findViewById(R.id.Lisa_Button);

		agenda = (ImageButton) findViewById(R.id.Clubs_Button);

		team = (ImageButton) findViewById(R.id.Teams_Button2);

		contact = (ImageButton) findViewById(R.id.Contact_Button2);
	}

	public void clearSelection() {
		news.setImageResource(R.drawable.news_btn);
		lisa.setImageResource(R.drawable.lisa_btn);
		agenda.setImageResource(R.drawable.agenda_btn);
		team.setImageResource(R.drawable.club_btn);
		contact.setImageResource(R.drawable.contact_btn);
		// Every tab switch also drops DataStore's cached data.
		DataStore.getDataSource().clearCache();
	}

	public void initLisaButton() {
		lisa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				
				Intent intent;
				// Logged-in users go to their profile and everyone else goes to the login screen.
				if (DataStore.getDataSource().user != null && DataStore.getDataSource().user.isLogin()) {
					intent = new Intent(CustomActivity.this, ProfileActivity.class);
				} else {
					intent = new Intent(CustomActivity.this, LoginActivity.class);				
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// KILL is set before finish so that the activity which started this one also
				// finishes in onActivityResult, unwinding the old screen stack.
				setResult(DataStore.getDataSource().KILL);
				startActivityForResult(intent, 0);
				finish();
			}
		});
	}

	private void initNewsButton() {
		news.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();

				Intent intent = new Intent(CustomActivity.this, NewsListActivity.class);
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
				// Without a login, a dialog appears: OK goes to the login screen the same way
				// other tabs navigate, and Cancel only closes the dialog.
				if (!DataStore.getDataSource().user.isLogin()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(currentActivity);
					dialog.setTitle("");
					dialog.setMessage(R.string.error_need_login);
					dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							clearSelection();
							Intent intent = new Intent(CustomActivity.this, LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							setResult(DataStore.getDataSource().KILL);
							startActivityForResult(intent, 0);
							finish();
						}
					});
					dialog.setNegativeButton(R.string.cancel, null).show();
				} else {
					clearSelection();

					Intent intent = new Intent(CustomActivity.this, AgendaActivity.class);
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
			public void onClick(View v) {
				clearSelection();

				Intent intent = new Intent(CustomActivity.this,
						ClubsMainActivity.class);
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
			public void onClick(View v) {
				clearSelection();

				Intent intent = new Intent(CustomActivity.this,
						MoreListActivity.class);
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
		// Propagates KILL up the chain: each screen that receives it sets it again and finishes.
		if (resultCode == DataStore.getDataSource().KILL)
		{
			setResult(DataStore.getDataSource().KILL);
			finish();
		}
	}

	/**
	 * 
	 * @param tab - should be one of: CustomActivity.[NEWS_TAB | PROFILE_TAB | AGENDA_TAB | CLUBS_TAB | MORE_TAB]
	 */
	public  void setTabSelection(int tab) {
		// Values 1–5 highlight news, profile, agenda, clubs and more in turn, and any other value
		// changes nothing. clearSelection resets the icons before navigation.
		switch (tab) {
		case 1:
			news.setImageResource(R.drawable.news_btn_selected);
			break;
		case 2:
			lisa.setImageResource(R.drawable.lisa_btn_selected);
			break;
		case 3:
			agenda.setImageResource(R.drawable.agenda_btn_selected);
			break;
		case 4:
			team.setImageResource(R.drawable.club_btn_selected);
			break;
		case 5:
			contact.setImageResource(R.drawable.contact_btn_selected);
			break;

		default:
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
		// Analytics start and stop calls are paired with onStart and onStop so that each screen's
		// visible time is tracked.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
