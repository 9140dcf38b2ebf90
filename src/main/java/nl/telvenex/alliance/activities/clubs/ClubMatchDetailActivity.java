/*
 * Shows one club match's details as a sectioned list. A background task fetches a ClubDetailItem,
 * and initAgendaList turns its detail items, programme, standings and results into sections of one
 * SeparatedListAdapter. When the screen is created it also starts GPS updates and keeps the first
 * fix that reports an accuracy, so a tapped match row can open a maps route from the user's
 * position. Tapping the extra edit row of the programme or results stores a Team built from the
 * fetched pool and team ids, plus a flag, in the shared DataStore and opens TeamDetailActivity.
 * onResume clears both flags again when the user comes back.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.activities.teams.TeamDetailActivity;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaDetailListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaProgrammaListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaResultListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaStandAdapter;
import nl.telvenex.alliance.beens.clubs.ClubDetailItem;
import nl.telvenex.alliance.beens.clubs.MatchPerDay;
import nl.telvenex.alliance.beens.clubs.Programma;
import nl.telvenex.alliance.beens.clubs.Rank;
import nl.telvenex.alliance.beens.clubs.Result;
import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.beens.profile.Wedstrijd;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.Utils;

public class ClubMatchDetailActivity extends CustomActivity {
	
	/**
	 * Points at this activity and is used as the Context for adapters, toasts and intents created
	 * inside anonymous listeners.
	 */
	private Activity currentActivity;

	TextView title;
	
	/**
	 * Copied from the fetched detail in initAgendaList and read by the click handlers, which put
	 * them on the Team passed to TeamDetailActivity; they stay null until a fetch succeeds.
	 */
	String teamfederationpoolid;
	String teamid;
	static MatchPerDay Item = new MatchPerDay();

	private LocationListener locationListener;
	private LocationManager locationManager;
	/**
	 * Set by the location listener from the first fix that has an accuracy and null until then;
	 * the route click checks for this before building the maps query.
	 */
	private LatLng ownPosition;
	private boolean isLocationDetermined = false;

	
	int op1;
	int op2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currentActivity = this;
		
		uploadNewView(R.layout.club_match_detail);
		
		// initTopBar must run before the fetch finishes, because initAgendaList writes the match
		// title into the view it looks up.
		initTopBar();
		initButton();
		
		op1=0;
		op2=2;
		// Location updates start before the fetch, so a position may already be known by the time
		// the user taps a match row.
		initOwnLocation();
		
		// The match detail is loaded off the main thread, and the list is only built in
		// Retrieve.onPostExecute.
		new Retrieve().execute();
	}
	
	/**
	 * Initialiseer de tabs
	 */
	private void initButton() {
		this.currentActivity = this;
		setTabSelection(4);		
	}
	
	/**
	 * OnResume
	 */
	@Override
	protected void onResume() {

		super.onResume();
				
		setTabSelection(4);
		
		// The click handlers set these flags before opening TeamDetailActivity, so clearing them
		// here means neither flag is still set after returning to this screen.
		DataStore.getDataSource().isClubResult = false;
		DataStore.getDataSource().isClubProgramma = false;
	}
	
	/**
	 * Initialisatie van de titel
	 */
	private void initTopBar() {
		// init title bar
		uploadCutomHeader(R.layout.more_top_bar);
		title = (TextView) findViewById(R.id.More_Title);
		title.setText("");		
	}
	
	private void initAgendaList(ClubDetailItem cdi) {
		// Initialiseer de lijst		
        ListView matchdetaillist = (ListView) findViewById(R.id.matchdetaillist);

        // Voeg de adapter toe
        SeparatedListAdapter adapter = new SeparatedListAdapter(this);
                    
        // initialise title
        title.setText(cdi.title);
        
        // Kept in fields because the item click listener needs them later to build the Team for
        // TeamDetailActivity.
        teamfederationpoolid = cdi.teamFederationPoolID;
        teamid = cdi.teamID;
        
        // Voeg ter vergoeding, de overkoepelende adapterlist toe aan de lijst
        if (cdi.item.title != null) {
        	// Sections are added in a fixed order: detail items, programme, standings, results.
        	// Each one is skipped when its title is null.
        	adapter.addSection(cdi.item.title, new AgendaDetailListAdapter(currentActivity, cdi.item.itemList));
        }
        
        // Als de titel van het programma is ingevuld
        if (cdi.programmaTitle != null) {
        	// Als er geen wedstrijden zijn in de poule, foutmelding
        	if (cdi.programmaList.size() == 0) {
        		// An empty programme gets a placeholder row that carries the error text and has
        		// empty set, so the section still shows something.
        		Programma programma = new Programma();
        		programma.match = getString(R.string.error_no_matches_in_poule);
        		programma.empty = true;
        		cdi.programmaList.add(programma);
        	}
        	
        	// het item voor het bewerken van de gegevens
        	Programma programma = new Programma();
        	// The edit row is always appended last, so with no matches the section holds two rows:
        	// the placeholder and this one. The fetched list is changed in place. The click
        	// listener reacts only to rows that have editTask set.
        	programma.editTask = true;
        	cdi.programmaList.add(programma);
        	 
        	adapter.addSection(cdi.programmaTitle, new AgendaProgrammaListAdapter(currentActivity, cdi.programmaList));
        }
        
        // de stand  - altijd gevuld met items
        if (cdi.rankTitle != null && cdi.listRanking != null) {
        	
        	// Als er geen gegevens zijn opgehaald, standaard foutbericht
        	if (cdi.listRanking.size() == 0) {
        		// When empty, the standings get only the placeholder; unlike the programme and
        		// results, they get no extra edit row.
        		Rank rank = new Rank();
        		rank.setClubname(getString(R.string.error_no_positions_in_poule));
        		rank.empty = true;
        		cdi.listRanking.add(rank);
        	}
        	
        	adapter.addSection(cdi.rankTitle, new AgendaStandAdapter(cdi.listRanking, currentActivity));
        }
        
        
        // de uitslagen - altijd gevuld met items
        if (cdi.resultTitle != null && cdi.resultList != null) {
        	// Als er geen gegevens zijn opgehaald, standaard foutbericht
        	if (cdi.resultList.size() == 0) {
        		// Results follow the same pattern as the programme: a placeholder when empty, then
        		// an edit row that the click listener uses to open TeamDetailActivity.
        		Result result = new Result();
        		result.setHomegoals(getString(R.string.error_no_known_results));
        		result.empty = true;
        		cdi.resultList.add(result);
        	}
        	
        	// Voeg extra item toe voor het verversen van de gegevens
        	Result result = new Result();
        	result.editTask = true;
        	cdi.resultList.add(result);
        	
        	adapter.addSection(cdi.resultTitle, new AgendaResultListAdapter(currentActivity, cdi.resultList));
        }
        
        matchdetaillist.setAdapter(adapter);
        
        // klik op een item - onder andere van de programma kiest voor een reis- en result list 
        matchdetaillist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
                // Each click is dispatched by the type of item the adapter returns at the clicked
                // position; rows that are not editTask items do nothing.
                if(parent.getAdapter() instanceof SeparatedListAdapter && ((SeparatedListAdapter)parent.getAdapter()).getItem(position) instanceof Wedstrijd) {
                	
                	Wedstrijd wedstrijd = ((Wedstrijd) ((SeparatedListAdapter)parent.getAdapter()).getItem(position));
                	
                    if (wedstrijd.editTask) {
                    	
                    	// Vang het gegeven op voor het presence team
                    	DataStore.getDataSource().selectedTeam =  DataStore.getDataSource().user.getTeam();
                    	// Before the route opens, the user's team and the root item's match id (as
                    	// a string) are stored in DataStore.
                    	DataStore.getDataSource().changePresenceMatchId = DataStore.getDataSource().rootDetailItem.matchid+"";

                    	String toLocationLat = wedstrijd.route.geocode_lat;
                		String toLocationLng = wedstrijd.route.geocode_lon;
                    	
                        	// controleer of de gps is ingeschakeld 
    						if(!Utils.isGpsEnabled(currentActivity)){ 
    							// geef de foutmelding tevoorschijn 
    	                    	Toast.makeText(currentActivity, R.string.toast_gps_disabled, Toast.LENGTH_LONG).show(); 
    						} else if (isLocationDetermined == false && ownPosition == null) {
    	                    	// While no fix has arrived yet, the user is asked to wait rather
    	                    	// than a route being started without a start point.
    	                    	Toast.makeText(currentActivity, R.string.toast_wait_location_determined, Toast.LENGTH_SHORT).show();
    						} else {
    							// Reached only when GPS is on and a position is known. For a
    							// position of 52.0,4.3 and route coordinates "51.9" and "4.5", the
    							// query becomes saddr=52.0,4.3&daddr=51.9,4.5, which is opened
    							// with ACTION_VIEW.
    							String url = "http://maps.google.com/maps?";
    							
    							// start adres
    							url += "saddr=" + ownPosition.latitude + "," + ownPosition.longitude;
    							
    							// eind bestemming
    							url +="&daddr=" + toLocationLat + "," + toLocationLng;
    							
    							if(!(url.startsWith("http://") || url.startsWith("https://")))
    						        url = "http://" + url;
    							
    							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    							startActivity(browserIntent);
    						}

                    }
        
                }
                else if(parent.getAdapter() instanceof SeparatedListAdapter && ((SeparatedListAdapter)parent.getAdapter()).getItem(position) instanceof Programma) {
                	
                	Programma programma = ((Programma) ((SeparatedListAdapter)parent.getAdapter()).getItem(position));
                	
                	if (programma.editTask) {
                		// The chosen programme row and a fresh Team are shared through DataStore.
                		// isClubProgramma marks which list TeamDetailActivity was opened from, and
                		// onResume resets it.
                		DataStore.getDataSource().programma = programma;
            	        DataStore.getDataSource().selectedTeam = new Team();
            		
            			DataStore.getDataSource().isClubProgramma = true;
            			
            			DataStore.getDataSource().selectedTeam.setShowRanking(true);
            			DataStore.getDataSource().selectedTeam.setShowResult(true);
            			DataStore.getDataSource().selectedTeam.setTeamfederationpoolid(teamfederationpoolid);
            			DataStore.getDataSource().selectedTeam.setTeamid(teamid);
            			
            	        startActivity(new Intent(currentActivity, TeamDetailActivity.class));
                	}
                	
                }
                else if(parent.getAdapter() instanceof SeparatedListAdapter && ((SeparatedListAdapter)parent.getAdapter()).getItem(position) instanceof Result) {
                		
                	Result result = ((Result) ((SeparatedListAdapter)parent.getAdapter()).getItem(position));
                	
                	if (result.editTask) {
                		// The same hand-off as for the programme, but with the result row and
                		// isClubResult.
                		DataStore.getDataSource().result = result;
            	        DataStore.getDataSource().selectedTeam = new Team();
            		
                		DataStore.getDataSource().isClubResult = true;

                		DataStore.getDataSource().selectedTeam.setShowRanking(true);
        	        	DataStore.getDataSource().selectedTeam.setShowResult(true);
        	        	DataStore.getDataSource().selectedTeam.setTeamfederationpoolid(teamfederationpoolid);
        	        	DataStore.getDataSource().selectedTeam.setTeamid(teamid);
        	        	
                		startActivity(new Intent(currentActivity, TeamDetailActivity.class));
                	}
                }
                
            }
        });
	}

    /**
	 * Haal de klant zijn locatie op
	 * @return
	 */
	private LatLng initOwnLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// The listener keeps only the first fix that reports an accuracy and then unregisters
		// itself, so the position is taken once rather than tracked.
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Fixes without an accuracy are ignored, and updates keep arriving until one has
				// it.
				if (location.hasAccuracy()) {
					ownPosition = new LatLng(location.getLatitude(), location.getLongitude());
					isLocationDetermined = true;
					locationManager.removeUpdates(locationListener);
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}

			@Override
			public void onProviderEnabled(String provider) {}

			@Override
			public void onProviderDisabled(String provider) {}
		};
		
		// haal eenmalig de locatie op; niet steeds
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		
		// Usually still null here, because fixes arrive later through the callback; onCreate
		// ignores the return value.
		return ownPosition;
	}

	@Override
	protected void onDestroy() {
		if (locationManager != null && locationListener != null) {
			// Unregisters the listener in case no usable fix arrived before the activity was
			// destroyed.
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}
	
	
	/**
	 * Fetches the match detail in the background. Any exception is printed, and no list is built
	 * when the result is null.
	 */
	private class Retrieve extends AsyncTask<Void, Void, Object> {
		/**
		 * Shown in onPreExecute on the main thread and dismissed in onPostExecute, whether or not
		 * a detail was fetched.
		 */
		private MyProgressDialog progress = null;

		@Override
		protected Object doInBackground(Void... arg0)
		{
			ClubDetailItem cdi = null;

			ClubXMLService clubservice = new ClubXMLService();
			
			try {
				cdi = clubservice.getClubMatchDetail();   
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cdi;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPreExecute()
		{
			progress = MyProgressDialog.show(ClubMatchDetailActivity.this, null, null);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Object result) {

			// Initaalze de clubgegevens
			ClubDetailItem clubDetailItem = (ClubDetailItem)result;
			
			// Maak de agendalijst 
			if (clubDetailItem != null) {
				initAgendaList(clubDetailItem);
			}
			
			// Dismissed after the list is built, so the dialog covers the whole load.
			progress.dismiss();
			
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}	

	}
}
