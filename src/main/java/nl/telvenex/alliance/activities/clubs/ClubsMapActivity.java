/*
 * Shows the clubs in DataStore's myClubList as red map markers, with an autocomplete field that
 * focuses on a single club. onCreate adds the search and map layouts, then init shows a progress
 * dialog and, when online, asks ClubService for the clubs. The service answers through
 * viewUpdateHandler. On code 6, it stores the list, then builds the map, the markers and the
 * search in that order, because addMarkers needs googleMap and initSearch needs clubMarkers.
 * Tapping a marker's info window opens the detail screen for the club at the same index, and a
 * KILL result from a child screen finishes this one with KILL too.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.clubs.Club;
import nl.telvenex.alliance.service.ClubService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

/**
 * <h6>Class Name:-ClubsMapActivity</h6>
 * 
 * Description:Shows the user's own clubs as markers on a map, with a search field to select one.
 * 
 */
public class ClubsMapActivity extends CustomMapActivity
{
	private Activity			currentActivity;
	private MyProgressDialog	progressDialog;
	private ClubService			clubService;
	private AutoCompleteTextView autoCompleteView;
	private GoogleMap			googleMap;
	private LatLng				avgLatLng;
	/**
	 * clubMarkers and markerClubs are parallel lists: both grow together inside the same try
	 * block, so index i in one always belongs to index i in the other.
	 */
	private List<Marker>		clubMarkers;
	private List<Club>			markerClubs;
	/**
	 * Zoom 9 is used for a single club or the logged-in average; zoom 7 is used for the wider
	 * fallback view around CENTER_POINT.
	 */
	private final int			CAMERA_ZOOM_SELECTED	= 9;
	private final int			CAMERA_ZOOM_FOR_ALL		= 7;
	private int					mapType					= GoogleMap.MAP_TYPE_NORMAL;
	/**
	 * Fallback camera centre, used when the user is not logged in or has no clubs.
	 */
	private final double[]		CENTER_POINT			= { 52.28, 5.14 };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.Content_Layout);
		LinearLayout viewSearch = (LinearLayout) inflater.inflate(R.layout.search_location, null);
		LinearLayout viewMapList = (LinearLayout) inflater.inflate(R.layout.clubs_map, null);
		contentLayout.addView(viewSearch);
		contentLayout.addView(viewMapList);
		uploadCutomHeader(R.layout.topbar_one_textview);
		init();

	}

	/**
	 * Created during construction, so it handles messages on the main thread and can touch views.
	 * Code 6 carries the club list in obj, and code 100 shows a failure toast. The progress dialog
	 * is dismissed for every message, whatever the code.
	 */
	public Handler	viewUpdateHandler	= new Handler()
										{
											@Override
											public void handleMessage(Message responseMessage)
											{
												if (responseMessage.what == 6)
												{
													DataStore.getDataSource().myClubList = (List<Club>) responseMessage.obj;
													initMapView();
													addMarkers();
													initSearch();
												}
												else if (responseMessage.what == 100)
												{
													Toast.makeText(currentActivity, "Get Request Failed", Toast.LENGTH_LONG).show();
												}
												if (progressDialog != null)
												{
													progressDialog.dismiss();
												}
												super.handleMessage(responseMessage);
											};
										};

	/*---------------------------------------
	 * Method Name  : init
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method sets up the title and requests the user's own clubs*
	  ------------------------------------------*/
	private void init()
	{
		setTabSelection(4);
		currentActivity = this;
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.clubs_top_title);
		team = (ImageButton) findViewById(R.id.Teams_Button2);
		// This dialog is dismissed either by viewUpdateHandler or right away when there is no
		// connection, in which case the map is never built.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		clubService = new ClubService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity))
		{
			clubService.getOwnClubs();
		}
		else
		{
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
		}
	}

	private void initMapView()
	{
		SupportMapFragment mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
		googleMap = mSupportMapFragment.getMap();
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		googleMap.setMapType(mapType);
		// Opens the detail screen with the club stored in DataStore.detailClub rather than in
		// intent extras.
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
		{
			@Override
			public void onInfoWindowClick(Marker marker)
			{
				// Get club from the selected marker and open club detail class
				int selectedMarker = clubMarkers.indexOf(marker);
				// indexOf finds the tapped marker in clubMarkers, and the parallel markerClubs
				// list gives its club at the same index.
				DataStore.getDataSource().detailClub = markerClubs.get(selectedMarker);
				Intent myIntent = new Intent(currentActivity, ClubDetailActivity.class);
				currentActivity.startActivity(myIntent);
			}
		});
	}

	private void addMarkers()
	{
		List<Club> listClubs = DataStore.getDataSource().myClubList;
		clubMarkers = new ArrayList<Marker>();
		markerClubs = new ArrayList<Club>();
		double averageLat = 0;
		double averageLng = 0;
		for (int p = 0; p < listClubs.size(); p++)
		{
			// A missing coordinate stays 0. A value that cannot be parsed throws
			// NumberFormatException, which is caught, so that club gets no marker but still counts
			// in the size used for the average below.
			double lat = 0;
			double lng = 0;
			try
			{
				Club club = DataStore.getDataSource().myClubList.get(p);
				if (listClubs.get(p).getGeocode_lat() != null)
				{
					lat = Double.parseDouble(listClubs.get(p).getGeocode_lat());
				}
				if (listClubs.get(p).getGeocode_lon() != null)
				{
					lng = Double.parseDouble(listClubs.get(p).getGeocode_lon());
				}
				averageLat = averageLat + lat;
				averageLng = averageLng + lng;
				LatLng point = new LatLng(lat, lng);
				clubMarkers.add(googleMap.addMarker(new MarkerOptions().position(point).title(club.getFullName()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
				markerClubs.add(club);

				googleMap.setMapType(mapType);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// The average is the plain mean of the coordinates. For example, clubs at (52.0, 5.0) and
		// (52.4, 5.4) give (52.2, 5.2). With an empty list, this divides 0 by 0 and gives NaN, but
		// the isEmpty check below then sends the camera to CENTER_POINT instead.
		averageLat = averageLat / listClubs.size();
		averageLng = averageLng / listClubs.size();
		// Logged-in users with clubs see the average position at zoom 9. Others see CENTER_POINT at zoom 7.
		if (DataStore.getDataSource().user.isLogin() && !listClubs.isEmpty())
		{
			// avgLatLng is kept so the cancel button can return to this same view later.
			avgLatLng = new LatLng(averageLat, averageLng);
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(avgLatLng, CAMERA_ZOOM_SELECTED));
		}
		else
		{
			avgLatLng = new LatLng(CENTER_POINT[0], CENTER_POINT[1]);
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(avgLatLng, CAMERA_ZOOM_FOR_ALL));
		}
	}

	private void initSearch()
	{
		Button cancelButton = (Button) findViewById(R.id.CommentCancel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clears the search, shows every marker again and returns to avgLatLng. The zoom
				// here depends only on login state, so a logged-in user with no clubs gets zoom 9
				// on CENTER_POINT.
				autoCompleteView.setText("");
				for (Marker markerItem : clubMarkers)
				{
					markerItem.setVisible(true);
				}
				if (DataStore.getDataSource().user.isLogin())
				{
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(avgLatLng, CAMERA_ZOOM_SELECTED));
				}
				else
				{
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(avgLatLng, CAMERA_ZOOM_FOR_ALL));
				}
			}
		});
		// The dropdown offers the names of all clubs in myClubList, including clubs whose marker
		// could not be placed.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, clubsTitle());
		autoCompleteView = (AutoCompleteTextView) findViewById(R.id.CommentText);
		autoCompleteView.setAdapter(adapter);
		autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Get the selected club title from the dropdown
				String selectedItem = (String) parent.getItemAtPosition(position);
				int length = clubMarkers.size();
				for (int j = 0; j < length; j++)
				{
					// Titles are compared ignoring case, and every matching marker stays visible.
					// With duplicate names, the camera animates to each match in turn, so the last
					// match decides the final view. The soft keyboard is hidden afterwards.
					if (clubMarkers.get(j).getTitle().equalsIgnoreCase(selectedItem))
					{
						clubMarkers.get(j).setVisible(true);
						googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(clubMarkers.get(j).getPosition(), CAMERA_ZOOM_SELECTED));
					}
					else
					{
						clubMarkers.get(j).setVisible(false);
					}
				}
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(autoCompleteView.getWindowToken(), 0);
			}
		});
	}

	public String[] clubsTitle()
	{
		// Reads DataStore on each call, so the names follow the stored list in order. A club with
		// a null full name gives a null entry.
		String[] clubsName = new String[DataStore.getDataSource().myClubList.size()];
		for (int i = 0; i < DataStore.getDataSource().myClubList.size(); i++)
		{
			Club club = DataStore.getDataSource().myClubList.get(i);
			clubsName[i] = club.getFullName();
		}
		return clubsName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a KILL result up the chain, so closing a deeper screen with KILL also closes this
		// map.
		if (resultCode == DataStore.getDataSource().KILL)
		{
			setResult(DataStore.getDataSource().KILL);
			finish();
		}
	}
}
