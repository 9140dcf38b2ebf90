/*
 * Lets the user hand the financial-manager role to another member. On creation a background task
 * fetches the manager list; its first entry is shown as the current manager and removed, and the
 * rest feed a single-choice dialog. Submitting runs a second task that sends the chosen member id.
 * On success, LisaService reloads the user's personal info and replies through viewUpdateHandler,
 * which stores the new user and closes the screen. Both tasks and the handler share one
 * progressDialog field, and the change task reads selectedManagerIndex and managersList as set by
 * the dialog.
 */
package nl.telvenex.alliance.activities.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.beens.profile.Manager;
import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.service.profile.FinanceService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.StaticInfo;

public class FinanceChangeActivity extends CustomActivity {

	private Activity currentActivity;
	private Button newManagerName;
	/**
	 * Index into managersList after the current manager has been removed; -1 leaves no item
	 * checked when the dialog first opens.
	 */
	private int selectedManagerIndex = -1;
	private ArrayList<Manager> managersList;
	/**
	 * Text of the new-manager button at submit time; it is only compared with the prompt string,
	 * never sent.
	 */
	private String newName;
	/**
	 * Shared by both tasks and the handler; each task's onPreExecute replaces it with a fresh
	 * dialog.
	 */
	private MyProgressDialog progressDialog;
	
	private GetManangersTask getManagersTask;
	private FinanceChangeTask changeTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabSelection(2);
		currentActivity = this;
		managersList = new ArrayList<Manager>();
		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.finance_change);
				
		init();
		initSubmitBtn();
	}
	
	private void init()
	{
		currentActivity = this;
		// Both tasks are created here; the change task is only executed later from the submit
		// button, which replaces it once it has finished.
		getManagersTask = new GetManangersTask();
		changeTask = new FinanceChangeTask();
		
		((TextView)findViewById(R.id.title_text)).setText(R.string.title_finance_change);
		
		if(StaticInfo.isInternetOn(currentActivity)) {
			if(getManagersTask.getStatus()!=AsyncTask.Status.RUNNING) {
				getManagersTask.execute();
			}
			 
		}
		else
		{
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,Toast.LENGTH_LONG).show();
		}
		
		
	}
	
	/**
	 * The service returns the current manager first, so it is shown and then dropped so that
	 * dialog positions map straight onto candidates: [A, B, C] shows A, leaves [B, C], and choice
	 * 1 picks C.
	 */
	private void initCurrentManager()
	{
		((TextView)findViewById(R.id.finance_current_manager)).setText(managersList.get(0).getName());
		managersList.remove(0);
	}
	
	/**
	 * Runs only after the managers have loaded, so newManagerName stays null until then and submit
	 * treats that as no choice made.
	 */
	private void initManagerSelection()
	{
		newManagerName = (Button)findViewById(R.id.finance_new_manager); 
		newManagerName.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The names array is rebuilt on every click from the list as it stands now.
				int numOfManagers = managersList.size();
				String[] managersArray = new String[numOfManagers];
				for(int i=0; i < numOfManagers; i++)
				{
					managersArray[i] = managersList.get(i).getName();
				}
				
				new AlertDialog.Builder(currentActivity).setTitle(R.string.finance_manager_select)
				.setSingleChoiceItems(managersArray, selectedManagerIndex, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						selectedManagerIndex = whichButton; 
						newManagerName.setText(managersList.get(selectedManagerIndex).getName());
						dialog.dismiss();
					}
				})				
				.show();
			}
		});
		
	}
	
	private void initSubmitBtn()
	{
		Button submitBtn = (Button)findViewById(R.id.album_submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{				
				if(newManagerName == null)
				{
					Toast.makeText(currentActivity, R.string.error_no_manager, Toast.LENGTH_SHORT).show();
					return;
				}
				newName = newManagerName.getText().toString();
				// The button still showing the selection prompt means no manager was picked from
				// the dialog.
				if(newName.trim().equals(getResources().getString(R.string.finance_manager_select)))
				{
					Toast.makeText(currentActivity, R.string.error_no_manager, Toast.LENGTH_SHORT).show();
				}
				else if(StaticInfo.isInternetOn(currentActivity)) 
				{
					if(changeTask.getStatus()!=AsyncTask.Status.RUNNING) {
						// a task can only run once, so a finished one is replaced for a retry
						if(changeTask.getStatus()==AsyncTask.Status.FINISHED) {
							changeTask = new FinanceChangeTask();
						}
						changeTask.execute();
					}					 
				} 
				else 
				{
					Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	//update user informations after finish changing financial administrator 
	public Handler viewUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{	
			// Code 7 carries the reloaded User from getUserPersonalInfo; this is the last step of
			// a successful change.
			if(msg.what==7)
			{
				if(progressDialog!=null)
					progressDialog.dismiss();
				
				updateUserInfo((User)msg.obj);
			}
			else if (msg.what==101)
			{
				Toast.makeText(currentActivity, "post Request Failed" , Toast.LENGTH_LONG).show();
			}
			
			// Dismissed for every message, so an error reply (101) also closes the dialog that
			// FinanceChangeTask left open.
			if(progressDialog!=null)
				progressDialog.dismiss();
		
			super.handleMessage(msg);
		}
	};
	
	private void initUpdateUserInfo()
	{	new LisaService(viewUpdateHandler).getUserPersonalInfo();	}
	
	/**
	 * loadUser runs before the stored user's apikey, member id, club id and user id are copied
	 * onto the fetched user, so those values survive when the stored user is replaced. The result
	 * is then saved and the screen finishes.
	 */
	private void updateUserInfo(User user)
	{
		PreferenceManager pm = new PreferenceManager(currentActivity);
		pm.loadUser();		
		user.setApikey(DataStore.getDataSource().user.getApikey());
		user.setMemberid(DataStore.getDataSource().user.getMemberid());
		user.setClubid(DataStore.getDataSource().user.getClubid());
		user.setUserId(DataStore.getDataSource().user.getUserId());
		DataStore.getDataSource().user= user;			
		pm.saveUser();
		finish();
	}
	
	private class GetManangersTask extends AsyncTask<Void, Void, ArrayList<Manager>>
	{
		private String message;
		
		@Override
		protected void onPreExecute() 
		{
			progressDialog = MyProgressDialog.show(currentActivity,"","",true,true);			
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<Manager> doInBackground(Void... params)
		{
			// Stays null when the service throws; onPostExecute uses null to pick the error path
			// and shows the saved exception message.
			ArrayList<Manager> result = null;
			try {
			    result = FinanceService.getManagers();
			}
			catch(Exception e)
			{
				Log.w("financeChangeActivity",e);
				message = e.getMessage();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Manager> result) 
		{			
			if(result!=null)
			{
				managersList=result;
				// Order matters: the current manager must be removed before the dialog can be
				// opened, or positions would be off by one.
				initCurrentManager();
				initManagerSelection();
			}
			else
			{
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
			
			if(progressDialog!=null)
				progressDialog.dismiss();
		}
		
	}
	
	private class FinanceChangeTask extends AsyncTask<Void, Void, Boolean>
	{
		private String message;
		
		@Override
		protected void onPreExecute() 
		{
			progressDialog = MyProgressDialog.show(currentActivity,"","",true,true);			
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Null after an exception and false on refusal; only a true result continues to the
			// user reload.
			Boolean result = null;
			try {
				result = FinanceService.changeManager(managersList.get(selectedManagerIndex).getMemberId());				
			}
			catch(Exception e) {
				Log.w("financeChangeActivity",e);
				message = e.getMessage();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{		
			if(result!=null && result)
			{
				// The progress dialog stays open here; viewUpdateHandler closes it once the user
				// info arrives.
				initUpdateUserInfo();
			}
			else 
			{
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
				if(progressDialog!=null)
					progressDialog.dismiss();
			}
			
		}
		
	}
	
	

}
