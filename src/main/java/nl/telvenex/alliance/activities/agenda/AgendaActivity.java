/*
 * Shows a paged agenda list grouped by date and exports all activities to the device calendar.
 * onCreate shows a progress dialog, and init wires the list and starts the first fetch with an
 * empty string. Each later page is requested by onLoadMore with the last loaded item's end date.
 * MyAsynchAgendaTask.onPostExecute picks its branch from the state of the shared DataStore
 * agendaList, and initAgendaList turns a result into adapter rows with date headers. The export
 * button confirms first, then GetAllActivitiesTask fetches everything and addAgendaItemsToCalendar
 * writes the events, while onRestart resets the paging state and runs init again.
 */
package nl.telvenex.alliance.activities.agenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.activities.teams.FavouriteTeamListActivity;
import nl.telvenex.alliance.adapters.agenda.AgendaListAdapter;
import nl.telvenex.alliance.beens.agenda.Agenda;
import nl.telvenex.alliance.beens.agenda.AgendaItem;
import nl.telvenex.alliance.beens.clubs.Club;
import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.util.CalendarUtils;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.LoadListView;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.ToRefreshListView;
import nl.telvenex.alliance.util.Utils;

public class AgendaActivity extends CustomActivity {
	private LoadListView agendaList;
	private Activity currentActivity;
	private AgendaListAdapter adapter ;
	private MyProgressDialog progressDialog;
	/**
	 * End date that last triggered a page request; if the next request would use the same date,
	 * loading is marked finished instead of fetching again. Reset to empty in onRestart.
	 */
	private String lastCount="";
	/**
	 * Set once a next-page request returns an empty list; after that onLoadMore does nothing until
	 * onRestart clears it.
	 */
	private boolean isAllListLoaded=false;
	/**
	 * Current fetch task. An AsyncTask instance can execute only once, so each page gets a new
	 * instance, and its status keeps two page requests from overlapping.
	 */
	private MyAsynchAgendaTask mat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = AgendaActivity.this;
		setTabSelection(3);
		uploadNewView(R.layout.agenda_list);
		uploadCutomHeader(R.layout.agenda_top_bar);
		
		Utils.checkInvoker(currentActivity.getIntent(), currentActivity);
		// Dismissed in the fetch task's onPostExecute; the same dialog is shown again by onRestart
		// and the export task.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		init();
		initTopBar();
	}

	private void init() {
		agendaList = (LoadListView)findViewById(R.id.agendalist);
		
		agendaList.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(!isAllListLoaded){
					// A page is requested only when a previous task exists and has stopped, and
					// the shared list already holds at least one item to take the end date from.
					if (mat != null && mat.getStatus() != AsyncTask.Status.RUNNING
							&& DataStore.getDataSource().agendaList.size() > 0) {
						String endDate = DataStore.getDataSource().agendaList.get(DataStore.getDataSource().agendaList.size() - 1).enddate;
						// Load the next page starting at the end date of the last loaded item
						if (!endDate.equalsIgnoreCase("")) {
							// Example: if the last page ended at the same end date as the previous
							// request, fetching again would return the same page, so loading is
							// finished instead.
							if(!lastCount.equalsIgnoreCase(endDate)){
								lastCount = endDate;
								mat = new MyAsynchAgendaTask();
								mat.execute(endDate);
							}else{
								agendaList.onLoadMoreFinished();
							}

						} else {	
							agendaList.onLoadMoreFinished();
						}
					}
				}
			}
		});
		
		agendaList.setOnRefreshListener(new ToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				agendaList.onRefreshComplete();
			}
		});
		
		agendaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked row's tag is read as its AgendaItem, and rows without a tag are
				// ignored. The chosen Agenda is stored in DataStore for AgendaDetailActivity, and
				// this activity then finishes.
				AgendaItem ai = (AgendaItem)arg1.getTag();
				if(ai!=null){
					DataStore.getDataSource().agenda =  ai.agendaItem;
					Intent intent = new Intent(currentActivity, AgendaDetailActivity.class);
					startActivityForResult(intent, 0);
					currentActivity.finish();
				}
				
			}
		});
		adapter= new AgendaListAdapter(currentActivity);
		agendaList.setAdapter(adapter);
		
		 mat = new MyAsynchAgendaTask();
		
		 if(StaticInfo.isInternetOn(currentActivity)){
			 if (mat.getStatus() != AsyncTask.Status.RUNNING) {
				 // The empty string makes doInBackground fetch the first page instead of a page
				 // after an end date.
				 mat.execute("");
			 }

		 }else{
			 Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		 }
						
	}

	/**
	 * Takes "" for the first page or an end date for the following page. A failure is logged, its
	 * message is kept for the toast, and null is returned.
	 */
	private class MyAsynchAgendaTask extends AsyncTask<String, Void, List<Agenda>> {
		private String errorMessage;
		
		@Override
		protected List<Agenda> doInBackground(String... params) {
			List<Agenda> result = null;
			try {
				if (params[0].equalsIgnoreCase("")) {
					result = AgendaService.getAgendaItems();
				}else {
					result = AgendaService.getAgendaEndDateItems(params[0]);
				}
			} catch (Exception e) {
				Log.w("MyAsynchAgendaTask", e);
				errorMessage = e.getMessage();
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(List<Agenda> result) {
			// Branch for a push notification: it replaces the shared list, builds a minimal Agenda
			// of type 1 from the "ltmatchid" and "ltfmid" extras, opens the detail screen and
			// still fills the list behind it.
			if (result != null && DataStore.getDataSource().isComingFromPushNotif) {
				DataStore.getDataSource().agendaList.clear();
				DataStore.getDataSource().agendaList.addAll(result);
				DataStore.getDataSource().isComingFromPushNotif = false;
				Bundle extras = currentActivity.getIntent().getExtras();
				String matchId = extras.getString("ltmatchid");
				String familyId = extras.getString("ltfmid");
				
				DataStore.getDataSource().agenda = new Agenda();
				DataStore.getDataSource().agenda.agendaId = matchId;
				DataStore.getDataSource().agenda.memberid = familyId;
				DataStore.getDataSource().agenda.type = 1;
				Intent intent = new Intent(AgendaActivity.this, AgendaDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);			
				startActivityForResult(intent, 0);
				initAgendaList(result);
			} else if (result != null && DataStore.getDataSource().agendaList.size() == 0) {
				DataStore.getDataSource().agendaList.clear();
				DataStore.getDataSource().agendaList.addAll(result);
				initAgendaList(result);
			} else if (result != null && DataStore.getDataSource().agendaList.size() > 0) {
				// An empty next page means no more items, so paging stops for good.
				if (result.size() == 0) {
					isAllListLoaded=true;
					agendaList.onLoadMoreFinished();
				} else {
					DataStore.getDataSource().agendaList.addAll(result);
					initAgendaList(result);
					agendaList.onLoadMoreComplete();
				}
			} else {
				// Reached only when result is null, so errorMessage holds the failure text.
				Toast.makeText(currentActivity, errorMessage, Toast.LENGTH_LONG).show();
			}
			// Runs after every branch, so the dialog closes on both success and failure.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Builds rows only from the list passed in. Example: dates A, A, B give [header A, A1, A2,
	 * header B, B1], and each header carries the first Agenda of its date. The map works as a set
	 * of formatted dates, so a date seen earlier in the same call gets no second header.
	 */
	private void initAgendaList(List<Agenda> result) {
		Map<String, String> itemsList= new HashMap<String, String>();
		List<AgendaItem> temp = new ArrayList<AgendaItem>();
		itemsList.clear();
		for (Agenda ag : result) {
			
			AgendaItem item = new AgendaItem();
			item.isSection= false;
			item.agendaItem = ag;
			
			// Insert a section header before the first item of each date
			if(!itemsList.containsKey(Utils.getFormatedDateString(ag.agendadate))){
				itemsList.put(Utils.getFormatedDateString(ag.agendadate),Utils.getFormatedDateString(ag.agendadate));
				AgendaItem  se = new AgendaItem();
				se.isSection=true;
				se.agendaItem=ag;
				temp.add(se);
			}
			
			temp.add(item);
		}
		adapter.changeData(temp);
	}
	
	private void initTopBar() {
		TextView title = (TextView) findViewById(R.id.News_Detail_Title);
		title.setGravity(Gravity.LEFT);

		Button favoritBtn = (Button) findViewById(R.id.RightFirstButton);
		// Fixed width of 120 and right margin of 5, both converted with Utils.pxToDip against the
		// screen metrics.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) Utils.pxToDip(120,
				getResources().getDisplayMetrics()),
				LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin=(int)Utils.pxToDip(5,
				getResources().getDisplayMetrics());
		favoritBtn.setLayoutParams(lp);
		favoritBtn.setText(R.string.favorite_teams);
		
		// Shared flag set here and again in onResume, so it is true whenever this screen is
		// showing.
		DataStore.getDataSource().isAgendaTeam = true;
		favoritBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.trackView(currentActivity, "Agenda_Favoriete_teams");
				DataStore.getDataSource().isComingFromAgendaFavorite = true;
				Intent intent = new Intent(AgendaActivity.this, FavouriteTeamListActivity.class);
				// Marks the favourites screen as opened from the agenda, both through the
				// DataStore flag and the "option" extra of 1.
				intent.putExtra("option", (byte)1);
				startActivityForResult(intent, 0);
			}
		});
		
		Button exportBtn = (Button) findViewById(R.id.RightSecondButton);
		exportBtn.setVisibility(View.VISIBLE);
		exportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the OK button starts the export; Cancel falls to default and does
						// nothing here.
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								if(StaticInfo.isInternetOn(currentActivity)){
									new GetAllActivitiesTask().execute();
								}else{
									Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
								break;
							default:
								break;
						}
					}
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
				builder.setMessage(R.string.sure_to_add_agenda_to_calendar)
					.setPositiveButton(R.string.ok, dialogClickListener)
					.setNegativeButton(R.string.cancel, dialogClickListener).show();
			}
  		});
	}
	
	/**
	 * Fetches every activity for the club, member id and API key held in DataStore. A missing user
	 * or club throws inside the try and ends in the error toast.
	 */
	private class GetAllActivitiesTask extends AsyncTask<String, Void, List<Agenda>> {
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			// Reuses the activity's dialog when one exists, otherwise creates it.
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			}
		}
		
		@Override
		protected List<Agenda> doInBackground(String... params) {
			List<Agenda> result = null;
			try {
				User currentUser = DataStore.getDataSource().user;
				Club c = DataStore.getDataSource().club;
				result = AgendaService.getAllActivities(c.getClubID(), currentUser.getMemberid(), currentUser.getApikey());
			} catch (Exception e) {
				Log.w("GetAllActivitiesTask", e);
				errorMessage = "Error geting ALL agenda items";
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(List<Agenda> result) {
			if (result != null) {
				addAgendaItemsToCalendar(result);
			} else {
				Toast.makeText(currentActivity, errorMessage, Toast.LENGTH_LONG).show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Adds each agenda as a calendar event. The start is date plus time; the end is the item's
	 * own enddate (date and time).
	 */
	private void addAgendaItemsToCalendar(List<Agenda> agendaItems) {
		boolean isCalendarExist = true;
		int size = agendaItems.size();
		for (int i = 0; i < size; i++) {
			Agenda item = agendaItems.get(i);
			
			// The placeholder time "n.b." is written back into the item as "00:00", so the start
			// string is always a date plus a clock time.
			if (item.time.equals("n.b.")) {
				item.time = "00:00";
			}
			byte status = CalendarUtils.addEvent(
					currentActivity,
					item.description,
					item.description,
					CalendarUtils.dateWithTimeToMillies(item.agendadate + " " + item.time), 
					CalendarUtils.dateWithTimeToMillies(item.enddate));
			
			// Status 0 and 1 both count as success and -1 means no calendar exists; any other
			// value leaves the flag unchanged.
			switch (status){
			case 0:
				isCalendarExist = true;
				break;
				
			case 1:
				isCalendarExist = true;
				break;
			
			case -1:
				// No calendar available: stop adding the remaining items
				isCalendarExist = false;
				// Setting i to size makes the loop end after this pass, because i++ then fails the
				// i < size test.
				i = size;
				Toast.makeText(currentActivity, R.string.toast_no_calendar_exists, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
		// An empty list also shows the success toast, since the flag starts true.
		if (isCalendarExist) {
			Toast.makeText(currentActivity, R.string.toast_agenda_items_added, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DataStore.getDataSource().isAgendaTeam = true;
	}
	@Override
 protected void onRestart() {
		super.onRestart();
		// Clears the paging state and the shared list so the next result takes the first-page
		// branch. init then re-registers the listeners, sets a new adapter and fetches again.
		isAllListLoaded=false;
		lastCount="";
		DataStore.getDataSource().agendaList.clear();
		agendaList.onLoadMoreNotFinished();
		progressDialog.show();
		init();
 }
}
