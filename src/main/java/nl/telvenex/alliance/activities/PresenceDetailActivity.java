/*
 * Shows who is present at a match, grouped by confirmation status, and lets permitted users change
 * an entry. init sets the title from DataStore.selectedPresence and requests the member list;
 * message 30 stores it in DataStore.memberList and builds the sections. chagnePresence sends a
 * member's confirmation to the server. Message 39 then calls updateList, which fetches the whole
 * list again so members move to their new section.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.PresenceDetailListAdapter;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.beens.profile.Member;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class PresenceDetailActivity extends CustomActivity {

	private Activity currentActivity;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.white_list_layout);
		init();
	}

	private void init() {
		currentActivity = this;
		setTabSelection(2);
		// Uses the match date name as the title when it is present, and title_presentie otherwise.
		if (DataStore.getDataSource().selectedPresence.getMatchdatename() != null)
			((TextView) findViewById(R.id.title_text)).setText(DataStore
					.getDataSource().selectedPresence.getMatchdatename());
		else
			((TextView) findViewById(R.id.title_text))
					.setText(R.string.title_presentie);
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true,
				true);
		lisaService = new LisaService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity))
			lisaService.getPresenceDetialList();
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	private void initPresenceList() {
		ListView newsList = (ListView) findViewById(R.id.white_bg_listview);
		final SeparatedListAdapter adapter = new SeparatedListAdapter(this);
		List<String> sections = new ArrayList<String>();
		Map<String, List<Member>> itemsList = new HashMap<String, List<Member>>();
		// Members are grouped by their confirmation string; sections records which groups exist,
		// but the display order comes from the fixed checks below.
		for (Member ag : DataStore.getDataSource().memberList) {
			if (!itemsList.containsKey(ag.getConfirmation())) {
				itemsList.put(ag.getConfirmation(), new ArrayList<Member>());
				sections.add(ag.getConfirmation());
			}
			itemsList.get(ag.getConfirmation()).add(ag);
		}
		// Confirmation "1" present, "2" absent, "0" unknown
		if (sections.contains("1"))
			adapter.addSection("Aanwezig", new PresenceDetailListAdapter(
					itemsList.get("1"), currentActivity,
					viewUpdateHandler));
		if (sections.contains("2"))
			adapter.addSection("Afwezig", new PresenceDetailListAdapter(
					itemsList.get("2"), currentActivity,
					viewUpdateHandler));
		if (sections.contains("0"))
			adapter.addSection("Onbekend", new PresenceDetailListAdapter(
					itemsList.get("0"),
					currentActivity, viewUpdateHandler));
		newsList.setAdapter(adapter);
	}

	public void chagnePresence(Member member) {
		// Allowed when the logged-in user is an assistant of their team or owns this entry; the
		// user's team must be non-null. The confirmation the member object holds at call time is
		// sent for DataStore.changePresenceMatchId.
		if (DataStore.getDataSource().user.getTeam().isAssistant() || DataStore.getDataSource().user.getMemberid().equalsIgnoreCase(member.getMemberid())) {
			progressDialog.show();
			lisaService.changePresence(
					DataStore.getDataSource().changePresenceMatchId,
					member.getConfirmation(), member.getMemberid());
		}
		else 
			Toast.makeText(currentActivity, "You cannot change it.", Toast.LENGTH_LONG).show();
	}

	/**
	 * The dialog is shown before the connectivity check and dismissed again right away when
	 * offline.
	 */
	private void updateList() {
		progressDialog.show();
		if (StaticInfo.isInternetOn(currentActivity))
			lisaService.getPresenceDetialList();
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	// 30: presence list loaded, 39: presence changed, 101: request failed
	public Handler viewUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message selects tab 2 again before it is handled.
			setTabSelection(2);
			if (msg.what == 30) {
				DataStore.getDataSource().memberList = (List<Member>) msg.obj;
				initPresenceList();
			} else if (msg.what == 39)
				updateList();
			else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Selects tab 2 again whenever the screen returns to the foreground.
		setTabSelection(2);
	}
}
