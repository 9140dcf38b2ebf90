/*
 * Shows one match from DataStore's matchesList, at the position held in lisamatchesindex. Next and
 * previous move that index within bounds, and init then redraws the same views. init removes the
 * label TextViews it added last time, tracked in toRemove, before it adds the new match's labels.
 * The other buttons open related screens, and the analyse button works only for an assistant team.
 * The route button needs a GPS fix: a listener is registered while the screen is built and removed
 * after the first fix with an accuracy or in onPause. onResume registers it again until a fix
 * arrives.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.profile.LisaPhotosActivity;
import nl.telvenex.alliance.beens.clubs.Match;
import nl.telvenex.alliance.beens.clubs.MatchPresence;
import nl.telvenex.alliance.beens.common.Label;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.ImageDownloader;
import nl.telvenex.alliance.util.Utils;

/**
 * The Class LisaMatchDetailActivity.
 */
public class LisaMatchDetailActivity extends CustomActivity {

	/** The current activity. */
	private Activity currentActivity;

	/** The match. */
	private Match match;

	/** The to remove. */
	private ArrayList<TextView> toRemove = new ArrayList<TextView>();

	/** The location manager. */
	private LocationManager locationManager;

	/** The location listener. */
	private LocationListener locationListener;

	/** The own position. */
	private LatLng ownPosition;

	/** The is location determined. */
	private boolean isLocationDetermined = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabSelection(2);
		currentActivity = this;
		DisplayMetrics metrics = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The layout is chosen by screen height. An 800-pixel display gets the large layout, while
		// a height of exactly 480 gets the normal one.
		if (metrics.heightPixels > 480) {
			uploadNewView(R.layout.match_detail_large);
		} else {
			uploadNewView(R.layout.match_detail);
		}
		// init also sets the enabled state of StandButton, which initDWFButton leaves alone.
		init();
		initNext();
		initPrevious();
		initTakenButton();
		initPhotosButton();
		initPresentiesButton();
		initAnalyseButton();
		initDWFButton();
		initRouteButton();
	}

	/**
	 * Fills the detail views with the currently selected match.
	 */
	private void init() {
		// init is rerun on each navigation, so the label views added for the previous match are
		// removed first.
		LinearLayout tvLinearLayout = (LinearLayout) findViewById(R.id.MatchDetail);
		int size = toRemove.size();
		for (int i = 0; i < size; i++) {
			tvLinearLayout.removeView(toRemove.get(i));

		}
		// The shown match is read through the shared index, which the next and previous handlers
		// change before calling init again.
		match = DataStore.getDataSource().matchesList.get(DataStore.getDataSource().lisamatchesindex);
		DataStore.getDataSource().changePresenceMatchId = match.getMatchid();
		if (match.getClublogo() != null) {
			ImageView iv = (ImageView) findViewById(R.id.Logo);
			ImageDownloader.getImageDownloader().download(match.getClublogo(), iv);
		}
		TextView heading = (TextView) findViewById(R.id.DetailHeading);
		heading.setText(match.getOpponentclubname() + " " + match.getOpponentteamname());
		TextView isHome = (TextView) findViewById(R.id.DetailHome);
		if (match.getIshome()) {
			isHome.setText(R.string.home);
		} else {
			isHome.setText(R.string.away);
		}
		TextView date = (TextView) findViewById(R.id.DetailFirst);
		date.setText(Utils.getFormatedDateStringWithoutComma(match.getDate()));
		TextView spelen = (TextView) findViewById(R.id.DetialSecond);
		spelen.setText("Spelen: " + match.getTime() + " Verzamelen: " + match.getArrivetime());
		TextView mnumber = (TextView) findViewById(R.id.DetailThird);
		mnumber.setText("Wedstrijdnummer: " + match.getMatchnumber());
		// DWF access is decided per match and checked again on every call to init.
		findViewById(R.id.StandButton).setEnabled(match.hasDWF());

		for (Label label : match.getLableList()) {
			// Labels with a null or empty value are skipped, so only filled-in fields get a row.
			if (label.getValue() != null && !label.getValue().equals("")) {
				TextView tv = new TextView(currentActivity);
				tv.setText(label.getName() + ": " + label.getValue());
				tv.setTextColor(getResources().getColor(R.color.TEXT_COLOR));
				// Unit 2 is TypedValue.COMPLEX_UNIT_SP, which gives 14sp text.
				tv.setTextSize(2, 14);
				tvLinearLayout.addView(tv);
				toRemove.add(tv);
			}
		}

	}

	/**
	 * Inits the route button.
	 */
	private void initRouteButton() {
		ImageButton button = (ImageButton) findViewById(R.id.RouteButton);
		// Location updates start as soon as the screen is built, so a fix may already exist by the
		// time the button is tapped.
		initOwnLocation();
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://maps.google.com/maps?";
				if (!Utils.isGpsEnabled(currentActivity)) {
					Toast.makeText(currentActivity, R.string.toast_gps_disabled, Toast.LENGTH_LONG).show();
				} else {
					if (isLocationDetermined || ownPosition != null) {
						// Decimal commas in the club's stored coordinates become dots, for example
						// "52,37" becomes "52.37", so the URL carries plain numbers.
						String toLocationLat = DataStore.getDataSource().club.getGeocode_lat().replaceAll(",", ".");
						String toLocationLng = DataStore.getDataSource().club.getGeocode_lon().replaceAll(",", ".");
						// The route runs from the device's last accepted fix to the club's
						// geocode, not to anything taken from the match.
						url += "saddr=" + ownPosition.latitude + "," + ownPosition.longitude;
						url += "&daddr=" + toLocationLat + "," + toLocationLng;
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} else {
						// Without a fix yet, the user is asked to wait instead of getting a route.
						Toast.makeText(currentActivity, R.string.toast_wait_location_determined, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	/**
	 * Visibility of the next button should be disabled if there is only one match
	 * shown by the matches list. Init next.
	 */
	private void initNext() {
		Button button = (Button) findViewById(R.id.NextButton);
		if (DataStore.getDataSource().matchesList.size() == 1) {
			button.setVisibility(View.GONE);
		} else {
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index only grows while a later match exists. With 3 matches and the
					// index at 2, a tap does nothing.
					if (DataStore.getDataSource().lisamatchesindex < DataStore.getDataSource().matchesList.size() - 1) {
						DataStore.getDataSource().lisamatchesindex += 1;
						init();
					}
				}
			});
		}
	}

	/**
	 * Inits the taken button.
	 */
	private void initTakenButton() {
		ImageButton takenButton = (ImageButton) findViewById(R.id.TakenButton);
		takenButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(currentActivity, LisaMatchDetailTakenActivity.class), 0);

			}
		});
	}

	/**
	 * Inits the analyse button.
	 */
	private void initAnalyseButton() {
		ImageButton analyseButton = (ImageButton) findViewById(R.id.TeamMatches);
		// Teams that are not assistants get a disabled button and no listener.
		if (DataStore.getDataSource().user.getTeam().isAssistant()) {
			analyseButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The analysis screen gets a new MatchPresence that carries only this match's
					// id, passed through DataStore.
					DataStore.getDataSource().selectedPresence = new MatchPresence();
					DataStore.getDataSource().selectedPresence.setMatchid(match.getMatchid());
					startActivityForResult(new Intent(currentActivity, LisaAnalyseActivity.class), 0);

				}
			});
		} else {
			analyseButton.setEnabled(false);
		}
	}

	/**
	 * Inits the photos button.
	 */
	private void initPhotosButton() {
		ImageButton accountButton = (ImageButton) findViewById(R.id.PhotoButtons);
		accountButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(currentActivity, LisaPhotosActivity.class), 0);

			}
		});
	}

	/**
	 * Inits the previous button. Visibility of the previous button should be
	 * disabled if there is only one match shown by the matches list.
	 */
	private void initPrevious() {
		Button button = (Button) findViewById(R.id.PreviousButton);
		if (DataStore.getDataSource().matchesList.size() == 1) {
			button.setVisibility(View.GONE);
		} else {
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index never drops below 0, so a tap on the first match does nothing.
					if (DataStore.getDataSource().lisamatchesindex > 0) {
						DataStore.getDataSource().lisamatchesindex -= 1;
						init();
					}
				}
			});
		}
	}

	/**
	 * Inits the presenties button.
	 */
	private void initPresentiesButton() {
		ImageButton accountButton = (ImageButton) findViewById(R.id.PresentiesButton);
		accountButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.trackView(currentActivity, "Ik_Wedstrijden_Selecteer_wedstrijd->Presentie");
				// The presence screen likewise gets a new MatchPresence that holds only the
				// current match id.
				DataStore.getDataSource().selectedPresence = new MatchPresence();
				DataStore.getDataSource().selectedPresence.setMatchid(match.getMatchid());
				startActivityForResult(new Intent(currentActivity, PresenceDetailActivity.class), 0);

			}
		});
	}

	/**
	 * Inits the dwf button.
	 */
	private void initDWFButton() {
		ImageButton dwfBtn = (ImageButton) findViewById(R.id.StandButton);
		// The enabled state is set by init for each match shown.
		dwfBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.trackView(currentActivity, "Ik_Wedstrijden_Selecteer_wedstrijd->DWF");
				Intent intent = new Intent(currentActivity, DWFActivity.class);
				// The DWF screen gets tab number 2 as an extra.
				intent.putExtra("tab_num", 2);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updates are dropped while the screen is paused, so the GPS listener does not keep
		// running in the background.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once a fix has been accepted, resuming does not register the listener again.
		if (!isLocationDetermined && locationManager != null && locationListener != null) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
	}

	/**
	 * Inits the own location.
	 *
	 * @return the lat lng
	 */
	private LatLng initOwnLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Only fixes that report an accuracy are accepted. The first such fix stores the
				// position and stops further updates.
				if (location.hasAccuracy()) {
					ownPosition = new LatLng(location.getLatitude(), location.getLongitude());
					isLocationDetermined = true;
					locationManager.removeUpdates(this);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// A minimum time of 0 ms and a minimum distance of 0 m ask for every GPS fix the provider
		// delivers.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		return ownPosition;
	}

}
