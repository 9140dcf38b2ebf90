/*
 * Lists players fetched by LisaService. When a player is tapped, it stores that player's member id
 * in DataStore and asks the service to add notations. Replies arrive on viewUpdateHandler: 36
 * fills the list, 34 closes the screen and 101 shows a failure toast.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.NotationPlayerListAdapter;
import nl.telvenex.alliance.beens.profile.Player;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class NotationPlayersListActivity extends CustomActivity{
	private Activity currentActivity;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.white_list_layout);
		init();
	}

	private void init(){
		currentActivity = this;
		this.setTabSelection(2);
		// Shown before the request and dismissed by the handler, or at once when offline.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		lisaService = new LisaService(viewUpdateHandler);
		if(StaticInfo.isInternetOn(currentActivity)){
			lisaService.notationPlayers();
		}else{
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	private void initPlayerList(final List<Player> list){
		ListView playerList = (ListView) findViewById(R.id.white_bg_listview);
		playerList.setAdapter(new NotationPlayerListAdapter(list, currentActivity));
		playerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// addNotations takes no argument, so the tapped player's id is stored in DataStore
				// just before the call.
				DataStore.getDataSource().notationplayerid = list.get(position).getMemberid();

				progressDialog.show();
				lisaService.addNotations();

			}
		});
	}

	//this handle all the ui updates of
	//the service calls in background thread
	public Handler viewUpdateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 36: players loaded, 34: notation added, 101: request failed
			if(msg.what == 36){
				// The service must send an ArrayList here, or the cast fails.
				List<Player> list = (ArrayList<Player>) msg.obj;
				initPlayerList(list);
			}else if(msg.what == 34){
				// A finished notation closes this screen.
				finish();
			}else if(msg.what == 101){
				Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed after every reply code, including codes not handled above.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};
}
