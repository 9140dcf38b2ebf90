/*
 * Lets the user assign one of the agenda's tasks to a team member. onCreate loads the saved user,
 * sets the tab from the "tab_num" extra and starts AgendaDetailTasksMembersAsynchTask, whose
 * onPostExecute calls init to fill two spinners, each led by a placeholder entry. Spinner
 * selections write the chosen task item and member into DataStore. The add button checks both
 * choices and starts AgendaDetailAddTasksMembersAsynchTask, which sends those two ids and, on
 * success, sets isAgendaTaskAdded and closes the screen.
 */
package nl.telvenex.alliance.activities.agenda;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.agenda.Agenda;
import nl.telvenex.alliance.beens.agenda.AgendaDetailItem;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTaskItem;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTeamMember;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PreferenceManager;

public class AgendaDetailAddTakenActivity extends CustomActivity {
	private static final String TAG = AgendaDetailAddTakenActivity.class.getSimpleName();
	private Activity currentActivity;

	/**
	 * Replaced by the fetched lists in init; if the fetch failed they stay empty and each spinner
	 * shows only its placeholder.
	 */
	public List<AgendaDetailTaskItem> taskitemsList = new ArrayList<AgendaDetailTaskItem>();
	public List<AgendaDetailTeamMember> teammembersList = new ArrayList<AgendaDetailTeamMember>();
	
	private AgendaDetailTasksMembersAsynchTask maamdt; 
	/**
	 * Displayed text of the current spinner selections, which the add button compares with the
	 * placeholder texts.
	 */
	String takenString="";
	String memberString="";
	private MyProgressDialog progressDialog;

	private PreferenceManager pm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = AgendaDetailAddTakenActivity.this;

		AppConstants.load(currentActivity);
		pm= new PreferenceManager(currentActivity);
		if(pm.isUserSave()){
			pm.loadUser();
		}
		
		uploadNewView(R.layout.agenda_detail_add_taken);
		uploadCutomHeader(R.layout.agenda_addtask_top_bar);

		// Requires the starting intent to carry extras; the "tab_num" value selects the
		// highlighted tab.
		int tabNum = getIntent().getExtras().getInt("tab_num");
		setTabSelection(tabNum);
		initNewsTopButton(getResources().getString(R.string.add_task));
		
		Agenda agenda = DataStore.getDataSource().agenda;
		maamdt = new AgendaDetailTasksMembersAsynchTask();
		maamdt.execute(agenda);
	}
	
	private void init(AgendaDetailItem adi) {
		// A null item means the fetch failed, so the current lists are kept and the spinners are
		// still built.
		if(adi!=null){
			taskitemsList = adi.taskitemsList;
			teammembersList =  adi.teammembersList;
		}
		initTakenSpinner();
		initMemberSpinner();
		Button addTaskBtn = (Button)findViewById(R.id.btn_add_task);
		addTaskBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A choice counts as missing while either spinner still shows its placeholder,
				// compared without regard to case.
				if(takenString.equalsIgnoreCase("Kies taak") || memberString.equalsIgnoreCase("Kies persoon")){
					Toast.makeText(currentActivity, R.string.toast_select_task_and_person, Toast.LENGTH_SHORT).show();
				}else{
					try {
					 AgendaDetailAddTasksMembersAsynchTask maamdt = new AgendaDetailAddTasksMembersAsynchTask();
					 maamdt.execute("");
					} catch (Exception e) {
						Log.w(TAG, e);
					}
				}
			}
		});
	}
	
	
	private void initNewsTopButton(String title) {
		Button newsButton = (Button) findViewById(R.id.BackButton);
		// The back button is hidden, so its text never shows.
		newsButton.setVisibility(View.GONE);
		newsButton.setText("Terug");
		
		TextView top_titel = (TextView) findViewById(R.id.Detail_Title);
		top_titel.setText(title);		
	}
	
	private void initTakenSpinner() {
		List<String> takens = new ArrayList<String>();
		takens.add("Kies taak");
		for (AgendaDetailTaskItem agendaDetailTaskItem : taskitemsList) {
			takens.add(agendaDetailTaskItem.itemname);
		}
		
		Spinner taken = (Spinner) findViewById(R.id.select_taken);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, takens);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taken.setAdapter(dataAdapter);
		taken.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				takenString = ((TextView) view).getText().toString();
				// Position 0 is the placeholder entry
				if(!((TextView) view).getText().toString().equalsIgnoreCase("Kies taak")){
					// The placeholder shifts positions by one: position 3 maps to taskitemsList
					// index 2.
					DataStore.getDataSource().agendaDetailTaskItem = taskitemsList.get(position-1);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}
	
	private void initMemberSpinner() {
		List<String> takens = new ArrayList<String>();
		takens.add("Kies persoon");
		for (AgendaDetailTeamMember agendaDetailTeamMember : teammembersList) {
			takens.add(agendaDetailTeamMember.fullname);
		}
		
		Spinner member = (Spinner) findViewById(R.id.select_member);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, takens);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		member.setAdapter(dataAdapter);
		member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				memberString = ((TextView) view).getText().toString();
				if(!((TextView) view).getText().toString().equalsIgnoreCase("Kies persoon")){
					// Same offset as the task spinner: position 1 is member index 0.
					DataStore.getDataSource().agendaDetailTeamMember = teammembersList.get(position-1);
				}
				
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}

	/**
	 * Sends the task item id and member id stored in DataStore by the spinners. If either stored
	 * object is null, the exception is caught and the result is null.
	 */
	private class AgendaDetailAddTasksMembersAsynchTask extends AsyncTask<String, Void, Object> {
		private String errorMessage;
		private boolean taskAdded;
		
		@Override
		protected void onPreExecute() {
			// Each click opens a new progress dialog, which onPostExecute dismisses.
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(String... params) {
			Boolean result=null;
			
			try {
				result = AgendaService.addAgendaDetailTasksMembers( DataStore.getDataSource().agendaDetailTaskItem.id, DataStore.getDataSource().agendaDetailTeamMember.memberid);
			} catch (Exception e) {
				Log.w(TAG, e);
				errorMessage = "Error geting Tasks Members";
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// result is null after a failure and false when the server refused; the form then stays.
			taskAdded = result != null && (Boolean)result;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (!taskAdded) {
				Toast.makeText(currentActivity, "Taak toevoegen is niet gelukt", Toast.LENGTH_SHORT).show();
				return;
			}
			// The shared flag is set before finish, so it is already in place when this screen
			// closes.
			DataStore.getDataSource().isAgendaTaskAdded=true;
			finish();
		}
	}
	
	/**
	 * Fetches the task and member lists; init runs even after a failure, with a null item.
	 */
	private class AgendaDetailTasksMembersAsynchTask extends AsyncTask<Agenda, Void, Object> {
		private Agenda agenda;
		private String errorMessage;
		
		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(Agenda... params) {
			AgendaDetailItem result=null;
			try {
				result = AgendaService.getAgendaDetailTasksMembers();
			} catch (Exception e) {
				Log.w(TAG, e);
				errorMessage = "Error geting Tasks Members";
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			AgendaDetailItem adi = (AgendaDetailItem)result;
			init(adi);
			// errorMessage is set only when the fetch threw, so the toast appears only after a
			// failure.
			if (errorMessage != null) {
				Toast.makeText(currentActivity, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
