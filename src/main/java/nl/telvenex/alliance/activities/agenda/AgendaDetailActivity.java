/*
 * Shows the detail screen for one agenda entry, the DataStore's shared agenda object. onCreate
 * starts a background task that picks a fetch by the entry's type, and onPostExecute hands the
 * result to one of three list builders. Type 1 gives a sectioned match view, types 2 to 4 a simple
 * list, and types 5 to 7 a two-section web list. Rows hand data to the next screen through
 * DataStore fields instead of intent extras. A GPS listener runs at the same time so that a route
 * can be opened from the match view.
 */
package nl.telvenex.alliance.activities.agenda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.activities.PersonDetailActivity;
import nl.telvenex.alliance.activities.teams.TeamDetailActivity;
import nl.telvenex.alliance.adapters.agenda.AgendaAssistantListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaDetailDWFAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaDetailListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaDetailSeparatedListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaDetailSponsorAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaDetailTakenAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaNewsListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaPlayerListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaProgrammaListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaResultListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaStandAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaTempListAdapter;
import nl.telvenex.alliance.adapters.agenda.AgendaWebListAdapter;
import nl.telvenex.alliance.beens.agenda.Agenda;
import nl.telvenex.alliance.beens.agenda.AgendaDetailItem;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTaken;
import nl.telvenex.alliance.beens.agenda.AgendaDetailWebItem;
import nl.telvenex.alliance.beens.agenda.AgendaTempItem;
import nl.telvenex.alliance.beens.clubs.Programma;
import nl.telvenex.alliance.beens.clubs.Rank;
import nl.telvenex.alliance.beens.clubs.Result;
import nl.telvenex.alliance.beens.common.Person;
import nl.telvenex.alliance.beens.news.NewsAgendaItem;
import nl.telvenex.alliance.beens.profile.Assistant;
import nl.telvenex.alliance.beens.profile.Player;
import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.beens.profile.Wedstrijd;
import nl.telvenex.alliance.common.SponsorsView;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class AgendaDetailActivity extends CustomActivity {

	/**
	 * The one ListView that every list builder fills, whichever of them the agenda type selects.
	 */
	private ListView newsList;
	/**
	 * Created in the task's onPreExecute and dismissed in onPostExecute, and again in onDestroy so
	 * a dialog is not left open if the activity dies mid-fetch.
	 */
	private MyProgressDialog progressDialog;
	private Activity currentActivity;
	/**
	 * Replaced by a new instance before each fetch, because an AsyncTask instance can be executed
	 * only once.
	 */
	private MyAsynchAgendaMatchDetailTask maamdt;
	/**
	 * Set by the location listener on the first fix that reports an accuracy, and read when a
	 * route row is clicked.
	 */
	private LatLng ownPosition;
	/**
	 * Becomes true together with ownPosition, so the route click can tell that no fix has arrived
	 * yet.
	 */
	private boolean isLocationDetermined = false;
	private LocationManager locationManager;
	private LocationListener locationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		setTabSelection(3);
		uploadNewView(R.layout.agenda_detail_list);
		uploadCutomHeader(R.layout.topbar_one_textview);

		// Clears the shared flags that the click handler sets just before it opens
		// TeamDetailActivity, so a fresh detail screen does not inherit them from an earlier
		// visit.
		DataStore.getDataSource().isAgendaProgramma = false;
		DataStore.getDataSource().isAgendaResult = false;
		// Execute Asynck task

		maamdt = new MyAsynchAgendaMatchDetailTask();

		// With no connection no task runs, so the list stays empty and only the toast is shown;
		// location tracking below still starts.
		if (StaticInfo.isInternetOn(currentActivity)) {
			if (maamdt.getStatus() != AsyncTask.Status.RUNNING) {
				maamdt.execute(new Agenda[] { DataStore.getDataSource().agenda });
			}
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
		// Registers for GPS updates right away, so a fix may be ready by the time the user taps a
		// route.
		initOwnLocation();
		
	}

	/**
	 * Builds the match view (type 1) from a fetched AgendaDetailItem; a null item only produces
	 * the no-match toast. Sections go into the separated adapter in a fixed order: details, DWF
	 * button, programme, news, ranking, results, tasks, players, assistants. Several lists are
	 * changed in place, gaining an empty-message row or an action row.
	 */
	private void initDetailList(AgendaDetailItem adi) {
		if (adi != null) {
			initTopBar(adi.title);
			// Copies the match flags and ids into the shared rootDetailItem, because the click
			// handler below reads matchid, teamid and teamfederationpoolid from there, not from
			// adi.
			DataStore.getDataSource().rootDetailItem.dwfbutton = adi.dwfbutton;
			DataStore.getDataSource().rootDetailItem.edittasks = adi.edittasks;
			DataStore.getDataSource().rootDetailItem.matchid = adi.matchid;
			DataStore.getDataSource().rootDetailItem.showassistant = adi.showassistant;
			DataStore.getDataSource().rootDetailItem.showplayers = adi.showplayers;
			DataStore.getDataSource().rootDetailItem.showtasks = adi.showtasks;
			DataStore.getDataSource().rootDetailItem.teamfederationpoolid = adi.teamfederationpoolid;
			DataStore.getDataSource().rootDetailItem.teamid = adi.teamid;

			AgendaDetailSeparatedListAdapter sla = new AgendaDetailSeparatedListAdapter(currentActivity);

			if (adi.item.title != null) {
				sla.addSection(adi.item.title, new AgendaDetailListAdapter(currentActivity, adi.item.itemList));
			}

			// A value of 1 adds a section whose single-element list gives the DWF adapter exactly
			// one row.
			if (DataStore.getDataSource().rootDetailItem.dwfbutton == 1) {
				List<String> list = new ArrayList<String>();
				list.add("asdf");
				sla.addSection("", new AgendaDetailDWFAdapter(currentActivity, list));
			}

			if (adi.programmaTitle != null) {
				// An empty programme still gets one row carrying the no-matches message, marked
				// empty so the adapter can draw it differently.
				if (adi. programmaList.size() == 0) {
					Programma p = new Programma();
					p.match = getString(R.string.error_no_matches_in_poule);
					p.empty = true;
					adi.programmaList.add(p);
				}
				// An editTask row is always added last; clicking it opens TeamDetailActivity for
				// this pool. Example: an empty list ends with two rows, the message row and then
				// the action row.
				Programma pTask = new Programma();
				pTask.editTask = true;
				adi. programmaList.add(pTask);

				sla.addSection(adi.programmaTitle, new AgendaProgrammaListAdapter(currentActivity,
						adi.programmaList));
			}

			if (adi.newsTitle != null && adi.newsList != null) {
				sla.addSection(adi.newsTitle, new AgendaNewsListAdapter(adi.newsList, currentActivity));
			}

			if (adi.rankTitle != null && adi.listRanking != null) {
				// The ranking section is preceded by a sponsor section with one row, typed as the
				// standings sponsor.
				List<String> list = new ArrayList<String>();
				list.add("efgh");
				sla.addSection(" ", new AgendaDetailSponsorAdapter(currentActivity, list,
						SponsorsView.TYPE_AGENDA_STAND));
				// No standings still shows one Rank row holding the no-positions message in its
				// club name field.
				if (adi.listRanking.size() == 0) {
					Rank r = new Rank();
					r.setClubname((getString(R.string.error_no_positions_in_poule)));
					r.empty = true;
					adi.listRanking.add(r);
				}
				sla.addSection(adi.rankTitle, new AgendaStandAdapter(adi.listRanking, currentActivity));
			}

			// Like the ranking, results get a sponsor section first; an empty list gets a message
			// row in the home goals field, and an editTask row is always appended.
			if (adi.resultTitle != null && adi.resultList != null) {
				List<String> list = new ArrayList<String>();
				list.add("jklm");
				sla.addSection("   ", new AgendaDetailSponsorAdapter(currentActivity, list,
						SponsorsView.TYPE_AGENDA_RESULTS));
				if (adi.resultList.size() == 0) {
					Result r = new Result();
					r.setHomegoals(getString(R.string.error_no_known_results));
					r.empty = true;
					adi.resultList.add(r);
				}
				Result rTask = new Result();
				rTask.editTask = true;
				adi.resultList.add(rTask);
				sla.addSection(adi.resultTitle, new AgendaResultListAdapter(currentActivity, adi.resultList));
			}

			// Tasks appear only when showtasks is 1 and a title came back; an empty list gets a
			// single emptyTask row.
			if (DataStore.getDataSource().rootDetailItem.showtasks == 1 && adi.takenTitle != null) {
				if (adi.listTaken.size() == 0) {
					AgendaDetailTaken adt = new AgendaDetailTaken();
					adt.emptyTask = true;
					adi.listTaken.add(adt);
				}
				// The add-task row is appended only when edittasks is 1; its click opens
				// AgendaDetailAddTakenActivity.
				if (DataStore.getDataSource().rootDetailItem.edittasks == 1) {
					AgendaDetailTaken adt = new AgendaDetailTaken();
					adt.editTask = true;
					adi.listTaken.add(adt);
				}

				AgendaDetailTakenAdapter adta = new AgendaDetailTakenAdapter(currentActivity, adi.listTaken);
				adta.notifyDataSetChanged();
				sla.addSection(adi.takenTitle, adta);
			}

			// Player and assistant sections also need their show flag to be 1 and both a title and
			// a list to be present.
			if (DataStore.getDataSource().rootDetailItem.showplayers == 1 && adi.playerTitle != null
					&& adi.playerList != null) {
				sla.addSection(adi.playerTitle, new AgendaPlayerListAdapter(adi.playerList, currentActivity));
			}

			if (DataStore.getDataSource().rootDetailItem.showassistant == 1 && adi.assistantTitle != null
					&& adi.assistantList != null) {
				sla.addSection(adi.assistantTitle, new AgendaAssistantListAdapter(adi.assistantList,
						currentActivity));
			}

			newsList = (ListView) findViewById(R.id.newslist);
			newsList.setAdapter(sla);

			// Routes a click by the class of the item under the row, with DataStore as the channel
			// to the next screen. The Wedstrijd check stands on its own, and the other item types
			// form a separate if-else chain.
			newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

					if ((arg0.getAdapter() instanceof AgendaDetailSeparatedListAdapter) && (arg0.getAdapter().getItem(position) instanceof Wedstrijd)) {
						Wedstrijd wedstrijd = (Wedstrijd) arg0.getAdapter().getItem(position);
						// Only an editTask match row leads to a route; it first stores the user's
						// team and this match id for presence handling.
						if(wedstrijd.editTask){
							DataStore.getDataSource().selectedTeam = DataStore.getDataSource().user.getTeam();
							DataStore.getDataSource().changePresenceMatchId = ""
									+ DataStore.getDataSource().rootDetailItem.matchid;
							String toLocationLat = wedstrijd.route.geocode_lat;
							String toLocationLng = wedstrijd.route.geocode_lon;
							// Before a route opens, GPS has to be on and a fix has to exist;
							// otherwise the user gets a toast and nothing else happens.
							if (!Utils.isGpsEnabled(currentActivity)) {
								Toast.makeText(currentActivity, R.string.toast_gps_disabled, Toast.LENGTH_LONG).show();
							} else if (!isLocationDetermined && ownPosition == null) {
								Toast.makeText(currentActivity, R.string.toast_wait_location_determined,
										Toast.LENGTH_SHORT).show();
							} else {
								String url = "http://maps.google.com/maps?";
								url += "saddr=" + ownPosition.latitude + "," + ownPosition.longitude;
								url += "&daddr=" + toLocationLat + "," + toLocationLng;
		
								if (!url.startsWith("http://") && !url.startsWith("https://"))
									url = "http://" + url;
		
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(browserIntent);
							}
						}
					}
					if ((arg0.getAdapter() instanceof AgendaDetailSeparatedListAdapter)
							&& (arg0.getAdapter().getItem(position) instanceof AgendaDetailTaken)) {
						AgendaDetailTaken adt = (AgendaDetailTaken) arg0.getAdapter().getItem(position);

						if (adt.editTask) {
							Utils.trackEvent(currentActivity, "ui_action", "button_press",
									"Agenda_Wedstrijd_Taak_Toevoegen", null);

							// The row itself goes into DataStore so the add-task screen knows
							// which entry it belongs to; a result request code of 0 is used.
							DataStore.getDataSource().agendaDetailTaken = adt;

							Intent agendaStartIntent = new Intent(currentActivity, AgendaDetailAddTakenActivity.class);
							agendaStartIntent.putExtra("tab_num", 3);
							startActivityForResult(agendaStartIntent, 0); 
						}
					} else if ((arg0.getAdapter() instanceof AgendaDetailSeparatedListAdapter)
							&& (arg0.getAdapter().getItem(position) instanceof Programma)) {
						Programma programma = (Programma) arg0.getAdapter().getItem(position);

						// Only the appended action row acts. It fills a new shared Team with this
						// pool and team id and turns on ranking and results, and isAgendaProgramma
						// tells TeamDetailActivity where it was opened from.
						if (programma.editTask) {
							DataStore.getDataSource().programma = programma;
							DataStore.getDataSource().selectedTeam = new Team();

							DataStore.getDataSource().isAgendaProgramma = true;
							DataStore.getDataSource().selectedTeam.setShowRanking(true);
							DataStore.getDataSource().selectedTeam.setShowResult(true);
							DataStore.getDataSource().selectedTeam
									.setTeamfederationpoolid(""
											+ DataStore.getDataSource().rootDetailItem.teamfederationpoolid);
							DataStore.getDataSource().selectedTeam.setTeamid(""
									+ DataStore.getDataSource().rootDetailItem.teamid);

							startActivity(new Intent(currentActivity, TeamDetailActivity.class));
						}
					} else if ((arg0.getAdapter() instanceof AgendaDetailSeparatedListAdapter)
							&& (arg0.getAdapter().getItem(position) instanceof Result)) {
						Result result = (Result)arg0.getAdapter().getItem(position);
						// Same handoff as the programme action row, but it stores the Result and
						// sets isAgendaResult instead.
						if (result.editTask) {
							DataStore.getDataSource().result = result;
							DataStore.getDataSource().selectedTeam = new Team();
							
							DataStore.getDataSource().isAgendaResult = true;
							DataStore.getDataSource().selectedTeam.setShowRanking(true);
							DataStore.getDataSource().selectedTeam.setShowResult(true);
							DataStore.getDataSource().selectedTeam
									.setTeamfederationpoolid(""
											+ DataStore.getDataSource().rootDetailItem.teamfederationpoolid);
							DataStore.getDataSource().selectedTeam.setTeamid(""
									+ DataStore.getDataSource().rootDetailItem.teamid);
							
							startActivity(new Intent(currentActivity, TeamDetailActivity.class));
						}
						
					} else if ((arg0.getAdapter() instanceof AgendaDetailSeparatedListAdapter)
							&& (arg0.getAdapter().getItem(position) instanceof NewsAgendaItem)) {

						NewsAgendaItem agendaNewsItem = (NewsAgendaItem) arg0.getAdapter().getItem(position);

						// Only the item's HTML description is passed on for
						// AgendaNewsDetailActivity to show.
						DataStore.getDataSource().agendaNewsHTML = agendaNewsItem.description;

						startActivity(new Intent(currentActivity, AgendaNewsDetailActivity.class));

					} else if ((arg0.getAdapter() instanceof AgendaDetailSeparatedListAdapter)
							&& (arg0.getAdapter().getItem(position) instanceof Player)) {
						Player selectedPlayer = (Player) arg0.getAdapter().getItem(position);
						// A player is stored both as player and as selectedPerson, and
						// PersonDetailActivity opens without the photo option.
						DataStore.getDataSource().player = selectedPlayer;
						DataStore.getDataSource().selectedPerson = selectedPlayer;

						Intent personStartIntent = new Intent(currentActivity, PersonDetailActivity.class);
						personStartIntent.putExtra("tab_num", 3);
						personStartIntent.putExtra("photo_option", false);
						currentActivity.startActivityForResult(personStartIntent, 0);
					} else if ((arg0.getAdapter() instanceof AgendaDetailSeparatedListAdapter)
							&& (arg0.getAdapter().getItem(position) instanceof Assistant)) {
						Assistant selectedAssistant = (Assistant) arg0.getAdapter().getItem(position);

						// An assistant is copied field by field into a new Person, which then
						// becomes selectedPerson for PersonDetailActivity.
						DataStore.getDataSource().selectedPerson = new Person();
						DataStore.getDataSource().selectedPerson.setBirth(selectedAssistant.birth);
						DataStore.getDataSource().selectedPerson.setEmail1(selectedAssistant.email1);
						DataStore.getDataSource().selectedPerson.setEmail2(selectedAssistant.email2);
						DataStore.getDataSource().selectedPerson.setFirstname(selectedAssistant.firstname);
						DataStore.getDataSource().selectedPerson.setFullname(selectedAssistant.fullname);
						DataStore.getDataSource().selectedPerson.setInitials(selectedAssistant.initials);
						DataStore.getDataSource().selectedPerson.setLastname(selectedAssistant.lastname);
						DataStore.getDataSource().selectedPerson.setMemberid(selectedAssistant.memberid);
						DataStore.getDataSource().selectedPerson.setMembersince(selectedAssistant.membersince);
						DataStore.getDataSource().selectedPerson.setPhoto(selectedAssistant.photo);
						DataStore.getDataSource().selectedPerson.setPhone(selectedAssistant.phone);
						DataStore.getDataSource().selectedPerson.setMobile(selectedAssistant.mobile);

						Intent personStartIntent = new Intent(currentActivity, PersonDetailActivity.class);
						personStartIntent.putExtra("tab_num", 3);
						personStartIntent.putExtra("photo_option", false);
						currentActivity.startActivityForResult(personStartIntent, 0);
					}
				}
			});
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_match_found, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Refetches when the shared isAgendaTaskAdded flag is set, so the task list shows an added
	 * task, and then clears the flag so later restarts do not refetch.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (DataStore.getDataSource().isAgendaTaskAdded) {
			maamdt = new MyAsynchAgendaMatchDetailTask();

			if (StaticInfo.isInternetOn(currentActivity)) {
				if (maamdt.getStatus() != AsyncTask.Status.RUNNING) {
					maamdt.execute(new Agenda[] { DataStore.getDataSource().agenda });
				}
			} else {
				Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
			}

			DataStore.getDataSource().isAgendaTaskAdded = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be open and stops GPS updates if no fix ever arrived
		// to unregister the listener.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * Builds the list for types 2 to 4. The first item's title is used for both the section and
	 * the top bar, so the list must not be empty. Type 3 adds a one-row DWF section after the
	 * items.
	 */
	private void initDetailTempList(List<AgendaTempItem> adi, int type) {
		AgendaDetailSeparatedListAdapter sla = new AgendaDetailSeparatedListAdapter(currentActivity);
		String title = adi.get(0).title;
		sla.addSection(title, new AgendaTempListAdapter(adi, currentActivity));

		newsList = (ListView) findViewById(R.id.newslist);
		// A row opens a person only when its memberid is non-empty; PersonDetailActivity gets a
		// Person that holds just that id.
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if ((arg0.getAdapter() instanceof AgendaDetailSeparatedListAdapter)
						&& (arg0.getAdapter().getItem(position) instanceof AgendaTempItem)) {

					DataStore.getDataSource().agendaTempItem = (AgendaTempItem) arg0.getAdapter().getItem(position);
					String memberId = DataStore.getDataSource().agendaTempItem.memberid;

					if (memberId != null && !memberId.equalsIgnoreCase("")) {
						DataStore.getDataSource().selectedPerson = new Person();
						DataStore.getDataSource().selectedPerson.setMemberid(memberId);

						Intent personStartIntent = new Intent(currentActivity, PersonDetailActivity.class);
						personStartIntent.putExtra("tab_num", 3);
						personStartIntent.putExtra("photo_option", false);
						currentActivity.startActivityForResult(personStartIntent, 0);
					}
				}
			}
		});

		if (type == 3) {
			List<String> list = new ArrayList<String>();
			list.add("asdf");
			sla.addSection("", new AgendaDetailDWFAdapter(currentActivity, list));
		}

		newsList.setAdapter(sla);
		initTopBar(title);
	}

	/**
	 * Expects the R.id.title_text view from the custom header that onCreate loads.
	 */
	private void initTopBar(String title) {
		TextView topTitle = (TextView) findViewById(R.id.title_text);
		topTitle.setText(title);
	}

	/**
	 * Builds the list for types 5 to 7. The last item is removed and shown as its own section,
	 * titled by its activityTitle, and the rest form the first section, titled by their first
	 * item. The list therefore needs at least two items, and the caller's list is changed in
	 * place.
	 */
	private void initAgendaWebDetailList(List<AgendaDetailWebItem> detailItemsList) {
		AgendaDetailSeparatedListAdapter sla = new AgendaDetailSeparatedListAdapter(currentActivity);
		// The last item gets a section of its own
		List<AgendaDetailWebItem> webViewItemList = new ArrayList<AgendaDetailWebItem>();
		webViewItemList.add(detailItemsList.get(detailItemsList.size() - 1));
		detailItemsList.remove(detailItemsList.size() - 1);

		String title = detailItemsList.get(0).title;
		
		sla.addSection(title, new AgendaWebListAdapter(detailItemsList, currentActivity));
		String activityTitle = webViewItemList.get(0).activityTitle;
		sla.addSection(activityTitle, new AgendaWebListAdapter(webViewItemList, currentActivity));

		newsList = (ListView) findViewById(R.id.newslist);
		newsList.setAdapter(sla);
		initTopBar(title);
	}

	/**
	 * Going back always starts AgendaActivity and finishes this screen, rather than only returning
	 * to whatever was below it.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(currentActivity, AgendaActivity.class));
		currentActivity.finish();
		super.onBackPressed();
	}

	/**
	 * Asks for GPS updates with no minimum time or distance, so every update is delivered until
	 * the first one with an accuracy. The returned value is whatever ownPosition holds when
	 * registering, because the fix itself arrives later through the listener.
	 */
	private LatLng initOwnLocation() {
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Define a listener that responds to location updates
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Fixes without an accuracy are ignored; the first accurate fix is stored, and the
				// listener removes itself so updates stop after one fix.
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

		// Register the listener with the Location Manager to receive
		// location updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

		return ownPosition;
	}

	/**
	 * Fetches the entry's details off the main thread and passes the result to the builder for its
	 * type. The type chooses both the service call and how onPostExecute casts the result.
	 */
	private class MyAsynchAgendaMatchDetailTask extends AsyncTask<Agenda, Void, Object> {
		private Agenda ai;
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			// Shows a progress dialog with empty title and message; onPostExecute and onDestroy
			// dismiss it.
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Agenda... params) {
			Object obj = null;

			try {
				// The entry is stored in ai because onPostExecute switches on the same type to
				// pick a builder.
				ai = params[0];
				
				// Types 1 to 4 each log a tracking event and call their own service method, with 3
				// and 4 also passing the team id. Types 5, 6 and 7 share one web-items call that
				// gets the type, and any other type leaves the result null.
				switch (ai.type) {
				case 1:
					Utils.trackEvent(currentActivity, "ui_action", "button_press", "Agenda_Wedstrijd", null);
					obj = AgendaService.getAgendaMatchDetailsItems(ai.memberid, ai.agendaId);
					break;
				case 2:
					Utils.trackEvent(currentActivity, "ui_action", "button_press", "Agenda_Dienst", null);
					obj = AgendaService.getAgendaShiftDetailsItems(ai.memberid, ai.agendaId);
					break;
				case 3:
					Utils.trackEvent(currentActivity, "ui_action", "button_press", "Agenda_Scheidsrechter", null);
					obj = AgendaService.getAgendaRefereeDetailsItems(ai.memberid, ai.agendaId, ai.teamid);
					break;
				case 4:
					Utils.trackEvent(currentActivity, "ui_action", "button_press", "Agenda_Training", null);
					obj = AgendaService.getAgendaTrainingDetailsItems(ai.memberid, ai.agendaId, ai.teamid);
					break;
				case 5:
					obj = AgendaService.getAgendaDetailWebItems(ai.agendaId, ai.teamid, ai.type);
					break;
				case 7:
					obj = AgendaService.getAgendaDetailWebItems(ai.agendaId, ai.teamid, ai.type);
					break;
				case 6:
					obj = AgendaService.getAgendaDetailWebItems(ai.agendaId, ai.teamid, ai.type);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.w("MyAsynchAgendaTask", e);
				errorMessage = e.getMessage();
				obj = null;
			}

			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {

			// A non-null result is cast by type: 1 to AgendaDetailItem, 2 to 4 to a list of
			// AgendaTempItem, and 5 to 7 to a list of AgendaDetailWebItem, each matching what
			// doInBackground fetched.
			if (result != null) {
				switch (ai.type) {
				case 1:
					AgendaDetailItem adi = (AgendaDetailItem) result;
					initDetailList(adi);
					break;
				case 2:
				case 3:
				case 4:
					List<AgendaTempItem> item = (List<AgendaTempItem>) result;
					initDetailTempList(item, ai.type);
					break;
				case 5:
				case 7:
				case 6:
					List<AgendaDetailWebItem> list = (List<AgendaDetailWebItem>) result;
					initAgendaWebDetailList(list);
					break;
				}
			} else {
				// A null result, from an exception or an unhandled type, shows the stored error
				// message as a short toast.
				Toast.makeText(currentActivity, errorMessage, Toast.LENGTH_SHORT).show();
			}

			// The dialog is dismissed on success and on failure alike.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

}
