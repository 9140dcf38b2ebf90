/*
 * Lists members with their finance balance, loaded from the LISA service. onCreate builds the view
 * and top bar, then init shows a progress dialog and asks the service for the list. The service
 * answers through viewUpdateHandler, which stores the list in the shared DataStore and binds it to
 * the list view. Tapping a row stores that entry as selectedFinance and opens the detail screen.
 * The shared isBack flag is cleared here and set by the detail screen after a change, which tells
 * onResume to fetch the list again when the user comes back.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.profile.FinanceChangeActivity;
import nl.telvenex.alliance.adapters.FinanceListAdapter;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

/**
 * 
 * Shows the overview of members and their finance-balance
 */
public class FinanceActivity extends CustomActivity
{
	
	private LisaService lisaService;
	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	
	/**
	 * Called when the activity is first created. This is where you should do all of your normal static set up to create views,
	 * bind data to lists, and so on. This method is passed a Bundle object containing the activity's previous state, if that
	 * state was captured. Always followed by onStart()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.white_list_layout);
		uploadCutomHeader(R.layout.profile_top_bar);
		// Cleared so that onResume, which runs right after onCreate, does not start a second fetch
		// while init is already fetching.
		DataStore.getDataSource().isBack = false;
		
		this.initTopBar();
		this.init();
	}
	
	private void initTopBar()
	{
		Button profileBtn = (Button) findViewById(R.id.AccountButton);
		profileBtn.setVisibility(View.INVISIBLE);
		
		TextView title = (TextView) findViewById(R.id.PF_Detail_Title);
		title.setText(R.string.money);
		
		Button btn = (Button) findViewById(R.id.LisaTeamButton);
		// Only assistants get the manage button. For everyone else it is made INVISIBLE, which
		// keeps its space in the top bar.
		if(DataStore.getDataSource().user.getTeam().isAssistant())
		{
			btn.setText(R.string.manage);
			btn.setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					startActivityForResult(new Intent(currentActivity, FinanceChangeActivity.class), 0);
				}
			});
		}else
		{
			btn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The HTTP request is prepared and sended async.
	 */
	private void init()
	{
		currentActivity = this;
		
		setTabSelection(2);
		
		// Kept in a field because the handler and onResume reuse the same dialog.
		progressDialog = MyProgressDialog.show(currentActivity, "",
				"", true, true);
		lisaService = new LisaService(viewUpdateHandler);
		
		if(StaticInfo.isInternetOn(currentActivity))
		{
			// The result arrives later on viewUpdateHandler, as message 25 with the list or as 101
			// on failure.
			lisaService.getFinance("1", "");
		}else
		{
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}
	
	public Handler viewUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 25 carries the finance list as msg.obj. Any message, including unknown
			// codes, dismisses the dialog below.
			if(msg.what == 25)
			{
				DataStore.getDataSource().financeList = (List) msg.obj;
				initPouleDetail();
			}else if(msg.what == 101)
			{
				Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
			}
			// dismissing the progress dialog with the post request
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
			
			super.handleMessage(msg);
		}
	};
	
	private void initPouleDetail()
	{
		ListView newsList = (ListView) findViewById(R.id.white_bg_listview);
		newsList.setAdapter(new FinanceListAdapter(DataStore.getDataSource().financeList, currentActivity));
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				DataStore.getDataSource().isBack = false;
				// position indexes financeList directly, which works because the adapter was built
				// from that same list.
				DataStore.getDataSource().selectedFinance = DataStore.getDataSource().financeList.get(position);
				startActivityForResult(new Intent(FinanceActivity.this, FinanceDetailActivity.class), 0);
			}
		});
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// When the detail screen has added or deleted an amount, returning here reloads the
		// balances. The flag is cleared only when a request is actually sent, so without
		// connectivity it stays set and the next resume tries again.
		if(DataStore.getDataSource().isBack)
		{
			if(StaticInfo.isInternetOn(currentActivity))
			{
				DataStore.getDataSource().isBack = false;
				// progressDialog was created in init, so it is not null here.
				progressDialog.show();
				lisaService.getFinance("1", "");
			}else
			{
				Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
			}
		}
	}
}
