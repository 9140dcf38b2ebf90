/*
 * Shows the club held in DataStore.getDataSource().detailClub: name and address text, a red map
 * marker, up to four photos, and buttons that open the club website, the phone dialer or a route
 * from the device's GPS position. onCreate sets up the layout and then runs one init method per
 * screen part, and each one reads the same shared detailClub object. The route button depends on a
 * GPS listener registered in initOwnLocation, which fills ownPosition once and then unregisters
 * itself; onDestroy unregisters it again in case no fix ever arrived. The website button goes
 * through the managed dialog with id DIALOG_GOTO_SITE, which onCreateDialog builds.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.Utils;

public class ClubDetailActivity extends CustomMapActivity {

	// Tag for logging activity reference

	protected final static String TAG = ClubDetailActivity.class.toString();

	// constant for every dialogs ID
	private final int DIALOG_GOTO_SITE = 1;

	/**
	 * Zoom level passed to newLatLngZoom when the camera moves to the club; higher values show a
	 * smaller area.
	 */
	private final int CAMERA_ZOOM = 13;

	/** instance of GoogleMap class */
	private GoogleMap googleMap;

	/** type of google map (1 - normal, 4 - hybrid) */
	private int mapType = 1;
	/**
	 * Lets the anonymous listeners and AQuery use this activity as their Context without writing
	 * ClubDetailActivity.this.
	 */
	private Activity currentActivity;
	private LocationListener locationListener;
	/**
	 * Null until the GPS listener receives a fix that reports accuracy; the route button reads it
	 * to build the start address.
	 */
	private LatLng ownPosition;
	private LocationManager locationManager;
	/**
	 * Set to true in the same callback that fills ownPosition.
	 */
	private boolean isLocationDetermined = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before the init calls because their listeners and AQuery use it.
		currentActivity = this;

		setTabSelection(4);
		// The layout must be in place before the init methods below call findViewById.
		uploadNewView(R.layout.club_detail);
		uploadCutomHeader(R.layout.club_detail_top_bar);

		// initPlanRoute also starts the GPS request, so a fix can already be arriving while the
		// user reads the page.
		initDetail();
		initMapView();
		initPhotoList();
		initWebSiteButton();
		initCallButton();
		initPlanRoute();
	}

	/**
	 * Fills four text views from detailClub; if detailClub is null they keep the text from the
	 * layout. The location line joins zip code and city with one space, e.g. "1234 AB" and
	 * "Utrecht" give "1234 AB Utrecht".
	 */
	private void initDetail() {
		TextView title = (TextView) findViewById(R.id.Club_Title);
		TextView street = (TextView) findViewById(R.id.Club_Detial);
		TextView location = (TextView) findViewById(R.id.Club_Location);
		TextView phone = (TextView) findViewById(R.id.Club_Phone);

		if (DataStore.getDataSource().detailClub != null) {
			title.setText(DataStore.getDataSource().detailClub.getFullName());
			street.setText(DataStore.getDataSource().detailClub.getClubaddress());
			location.setText(new StringBuilder()
					.append(DataStore.getDataSource().detailClub.getClubzipcode())
					.append(" ")
					.append(DataStore.getDataSource().detailClub.getClubcity())
					.toString());
			phone.setText(DataStore.getDataSource().detailClub.getPhone());
		}
	}

	/**
	 * Initializes button with web site
	 */
	private void initWebSiteButton() {
		Button webSiteButton = (Button) findViewById(R.id.WebsiteButton);
		webSiteButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With the managed dialog API, onCreateDialog runs only the first time for
						// this id, and the same dialog is shown again on later clicks.
						showDialog(DIALOG_GOTO_SITE);
					}
				});
	}

	/**
	 * Initializes button for planning a route to the club
	 */
	private void initPlanRoute() {
		Button webSiteButton = (Button) findViewById(R.id.RouteButton);

		// Registers for GPS updates now, so ownPosition is filled before the user taps the button;
		// the returned value is not used.
		initOwnLocation();

		webSiteButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Coordinates may use a comma as decimal separator, so "52,09" becomes
						// "52.09" before going into the URL.
						final String toLocationLat = DataStore
								.getDataSource().detailClub.getGeocode_lat()
								.replaceAll(",", ".");
						final String toLocationLng = DataStore
								.getDataSource().detailClub.getGeocode_lon()
								.replaceAll(",", ".");

						// A disabled GPS is reported first, because then no fix will arrive to
						// fill ownPosition.
						if (!Utils.isGpsEnabled(currentActivity)) {
							// make error message
							Toast.makeText(currentActivity, R.string.toast_gps_disabled, Toast.LENGTH_LONG).show();
						} else if (isLocationDetermined || ownPosition != null) {

							String url = "http://maps.google.com/maps?";
							url += "saddr=" + ownPosition.latitude + "," + ownPosition.longitude;
							url += "&daddr=" + toLocationLat + "," + toLocationLng;

							// check for http and adding http// to uri
							if ((!url.startsWith("http://"))
									&& (!url.startsWith("https://"))) {
								url = "http://" + url;
							}

							// An ACTION_VIEW on an http URL lets the system choose the app that
							// opens it, such as a browser or a maps app.
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
						} else {
							// Shown while no usable GPS fix has arrived yet.
							Toast toast = Toast
									.makeText(
											currentActivity,
											R.string.toast_wait_location_determined,
											Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				});
	}

	/**
	 * Initializes button for calling the club
	 */
	private void initCallButton() {
		Button webSiteButton = (Button) findViewById(R.id.CallButton);
		webSiteButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tel: URI with ACTION_VIEW opens the dialer with the club's number
						// already entered, so the user still places the call.
						String url = "tel:"
								+ DataStore.getDataSource().detailClub
										.getPhone();
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(browserIntent);
					}
				});
	}

	/**
	 * Initializes map view
	 */
	private void initMapView() {
		// The map is left unconfigured when no club is selected.
		if (DataStore.getDataSource().detailClub != null) {
			SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			// Takes the GoogleMap from the map fragment in the club_detail layout, so this must
			// run after uploadNewView.
			googleMap = map.getMap();

			// Double.parseDouble accepts only a dot as decimal separator, so commas are replaced
			// as for the route.
			final double lat = Double
					.parseDouble(DataStore.getDataSource().detailClub
							.getGeocode_lat().replaceAll(",", "."));
			final double lng = Double
					.parseDouble(DataStore.getDataSource().detailClub
							.getGeocode_lon().replaceAll(",", "."));

			// The marker uses the club's full name as its title; tapping its info window shows
			// that title in a toast (see the listener below).
			LatLng sfLatLng = new LatLng(lat, lng);
			googleMap
					.addMarker(new MarkerOptions()
							.position(sfLatLng)
							.title(DataStore.getDataSource().detailClub
									.getFullName())
							.icon(BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);

			// move camera to the club position
			LatLng cameraLatLng = sfLatLng;

			// mapType is 1, normal, per the field's comment.
			googleMap.setMapType(mapType);
			// Animates from the default view to the club at zoom 13.
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					cameraLatLng, CAMERA_ZOOM));

			googleMap
					.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick(Marker marker) {
							Toast.makeText(currentActivity,
									marker.getTitle(), Toast.LENGTH_SHORT)
									.show();
						}
					});
		}
	}

	/**
	 * Initializes photos list for this activity.
	 */
	private void initPhotoList() {
		if (DataStore.getDataSource().detailClub != null) {

			// AQuery loads each photo asynchronously from its URL string; the shared options give
			// rounded corners of 5 and a target width of 73.
			AQuery aquery = new AQuery(currentActivity);
			ImageOptions options = new ImageOptions();
			options.round = 5;
			options.targetWidth = 73;

			ImageView photo1 = (ImageView) findViewById(R.id.Photo1);
			ImageView photo2 = (ImageView) findViewById(R.id.Photo2);
			ImageView photo3 = (ImageView) findViewById(R.id.Photo3);
			ImageView photo4 = (ImageView) findViewById(R.id.Photo4);

			// Each slot is loaded only if its URL is non-null and not blank after trim; otherwise
			// the view is set to GONE so the row closes up, e.g. a URL of "  " hides that photo.
			if ((DataStore.getDataSource().detailClub.getPhoto1() != null)
					&& (!DataStore.getDataSource().detailClub.getPhoto1().trim()
							.equals(""))) {
				aquery.id(photo1).image(
						DataStore.getDataSource().detailClub.getPhoto1(),
						options);
			} else {
				photo1.setVisibility(View.GONE);
			}

			if ((DataStore.getDataSource().detailClub.getPhoto2() != null)
					&& (!DataStore.getDataSource().detailClub.getPhoto2().trim()
							.equals(""))) {
				aquery.id(photo2).image(
						DataStore.getDataSource().detailClub.getPhoto2(),
						options);
			} else {
				photo2.setVisibility(View.GONE);
			}

			if ((DataStore.getDataSource().detailClub.getPhoto3() != null)
					&& (!DataStore.getDataSource().detailClub.getPhoto3().trim()
							.equals(""))) {
				aquery.id(photo3).image(
						DataStore.getDataSource().detailClub.getPhoto3(),
						options);
			} else {
				photo3.setVisibility(View.GONE);
			}

			if ((DataStore.getDataSource().detailClub.getPhoto4() != null)
					&& (!DataStore.getDataSource().detailClub.getPhoto4().trim()
							.equals(""))) {
				aquery.id(photo4).image(
						DataStore.getDataSource().detailClub.getPhoto4(),
						options);
			} else {
				photo4.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_GOTO_SITE is known; any other id gets null.
		Dialog dialog;
		switch (id) {
			case DIALOG_GOTO_SITE:
				dialog = createDialog();
				break;
			default:
				dialog = null;
		}

		return dialog;
	}

	/**
	 * Creates alert dialog with two buttons: OK and Cancel, used when we want
	 * to open web site
	 */
	private Dialog createDialog() {
		// Not cancelable, so the back key does not close it and the user must tap OK or Cancel;
		// the empty title leaves only the icon and message.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("")
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(R.string.want_to_open_in_browser)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Dismissed before the browser starts so it is not left on screen.
								currentActivity.dismissDialog(DIALOG_GOTO_SITE);

								String url = DataStore.getDataSource().detailClub.getWebsite();

								// check for http and adding http// to uri
								if ((!url.startsWith("http://"))
										&& (!url.startsWith("https://"))) {
									url = "http://" + url;
								}

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
							}
						}).setNegativeButton(R.string.cancel, null);

		return builder.create();
	}

	/**
	 * Registers a GPS-only listener with minimum time 0 and distance 0, so updates arrive as often
	 * as the provider sends them until the first one that reports accuracy.
	 */
	private LatLng initOwnLocation() {

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Fixes without an accuracy value are skipped; the first accepted fix is stored
				// and the listener removes itself, so ownPosition is set only once.
				if (location.hasAccuracy()) {
					ownPosition = new LatLng(location.getLatitude(), location.getLongitude());
					isLocationDetermined = true;
					locationManager.removeUpdates(this);
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};

		// Register the listener with the Location Manager to receive location
		// updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, locationListener);
		return ownPosition;
	}

	@Override
	protected void onDestroy() {
		// Removes the listener if no accepted fix arrived; the null checks cover a destroy before
		// initOwnLocation ran.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}
}
