/*
 * Shows birthdays in two tabs on the profile tab screen. Team asks for the user's team, or "-1"
 * when there is none, and Others asks with an empty id. LisaService requests report back through
 * viewUpdateHandler: code 24 stores the list in DataStore and rebuilds the date-sectioned list,
 * and 101 shows a failure toast. DataStore.birthDaycheck records the active tab, false for Team
 * and true for Others, and the progress dialog stays up from each request until the handler's
 * reply.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.BirthDayAdapter;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.beens.profile.BirthDays;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class BirthDaysActivity extends CustomActivity
{
	private LisaService lisaService;
	private Activity currentActivity;
	private Button tabBtn1;
	private Button tabBtn2;
	private MyProgressDialog progressDialog;
	
	/** Called when the activity is first created **/
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The body layout is inflated into the base class's content area, and the header goes into
		// the custom title bar.
		uploadNewView(R.layout.lisa_taken_detail_list);
        uploadCutomHeader(R.layout.news_top_bar);
        lisaService = new LisaService(viewUpdateHandler);  
        currentActivity = this;

        // 2 is the base class's PROFILE_TAB, so the profile tab icon is highlighted.
        setTabSelection(2);

        // Buttons must be found before setTabButtonsState, which dereferences both of them.
        initTeamButton();
        initOthersButton();
        setTabButtonsState(false, true);
        DataStore.getDataSource().birthDaycheck = false;

        // Team birthdays load first. That also creates progressDialog, which initOthersBirthdays
        // later shows without a null check.
        initTeamBirthdays();
        initTopBar();
	}

	private void initTeamBirthdays() {
		Utils.trackView(currentActivity, "Ik_Verjaardag_Team");
		// The dialog is created lazily on the first load and reused on later Team taps.
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
        } else {
            progressDialog.show();
        }
		if (StaticInfo.isInternetOn(currentActivity)){
			// A team counts only when it exists and its id is not blank; otherwise "-1" is
			// requested.
			if (DataStore.getDataSource().user.getTeam() != null && !DataStore.getDataSource().user.getTeam().getTeamid().trim().equals("")) {
				lisaService.getBirthdays(DataStore.getDataSource().user.getTeam().getTeamid());	
			} else {
				lisaService.getBirthdays("-1");
			}
		} else {
			// Offline, the dialog is dismissed at once, because no handler reply will come.
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Entries are grouped by formatted date, and sectionsNames keeps the order in which each date
	 * first appears, since the HashMap has none. For example, dates A, B, A give sections [A, B],
	 * with two entries under A even though they were not adjacent.
	 */
	private void initBirthdaysList() {
        ListView birthdaysList = (ListView) findViewById(R.id.white_bg_listview);
        SeparatedListAdapter adapter = new SeparatedListAdapter(this);
        // using a map. key = section name && items = list of BirthDays objects
        List<String> sectionsNames = new ArrayList<String>();
        Map<String, List<BirthDays>> itemsList = new HashMap<String, List<BirthDays>>();
        for (BirthDays bd : DataStore.getDataSource().birthDayList) {
        	if (!itemsList.containsKey(Utils.getFormatedDateString2(bd.getDate()))) {
        		itemsList.put(Utils.getFormatedDateString2(bd.getDate()), new ArrayList<BirthDays>());
        		sectionsNames.add(Utils.getFormatedDateString2(bd.getDate()));
        	}
        	itemsList.get(Utils.getFormatedDateString2(bd.getDate())).add(bd);
        }
        for (String sectionName : sectionsNames) {
        	adapter.addSection(sectionName, new BirthDayAdapter(itemsList.get(sectionName), currentActivity));
        }
        birthdaysList.setAdapter(adapter);
	}

	/******************************** top bar*******************************************/
	private void initTopBar()
	{
		// The shared news top bar is reused here with its agenda button hidden and a centred
		// birthday title.
		Button agendaButton = (Button) findViewById(R.id.AgendaButton);
		agendaButton.setVisibility(View.GONE);
		
		TextView title = (TextView) findViewById(R.id.News_Detail_Title);
		title.setText(R.string.title_birthday);
		title.setGravity(Gravity.CENTER);
	}
	
	/********************************team button********************************/
	private void initTeamButton()
	{
    	tabBtn1 = (Button)findViewById(R.id.AlleButton);
    	tabBtn1.setText(R.string.team);
    	tabBtn1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The disabled, white button marks the active tab; Team becomes active and the
				// flag is reset to false.
				setTabButtonsState(false, true);
				DataStore.getDataSource().birthDaycheck = false;
				initTeamBirthdays();
			}
		});
	}
	
	/******************************** others button ************************************/
	private void initOthersButton()
	{
    	tabBtn2 = (Button)findViewById(R.id.MijnButton);
    	tabBtn2.setText(R.string.others);
    	tabBtn2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				setTabButtonsState(true, false);
				initOthersBirthdays();
				// The click and the handler both run on the main thread, so the flag is set before
				// any reply can be shown.
				DataStore.getDataSource().birthDaycheck=true;
			}
		});
	}

	private void initOthersBirthdays() {
		Utils.trackView(currentActivity, "Ik_Verjaardag_Iedereen");
		if(StaticInfo.isInternetOn(currentActivity)){
			progressDialog.show();
			// An empty id asks for everyone's birthdays rather than a team's.
			lisaService.getBirthdays("");
		}else{
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}
	
	/**********************************************************************************/
	public Handler viewUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// 24: birthdays received, 101: request failed
			if(msg.what == 24)
			{
				// The received list replaces DataStore's birthday list, which initBirthdaysList
				// then reads.
				DataStore.getDataSource().birthDayList = (List<BirthDays>)msg.obj;
				initBirthdaysList();
			} else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed for every message code, not only 24 and 101.
			if (progressDialog != null){
				progressDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};
	
	/********************************************************************************/
    private void setTabButtonsState(boolean firstsState, boolean secondsState) {
    	tabBtn1.setEnabled(firstsState);
    	if (firstsState) {
    		tabBtn1.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
    	} else {
    		tabBtn1.setTextColor(Color.WHITE);
    	}
    	tabBtn2.setEnabled(secondsState);
    	if (secondsState) {
    		tabBtn2.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
    	} else {
    		tabBtn2.setTextColor(Color.WHITE);
    	}
    }
}
