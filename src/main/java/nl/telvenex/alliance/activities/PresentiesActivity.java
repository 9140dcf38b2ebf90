/*
 * Fetches and shows a list of match presence entries. init asks LisaService for the list, with
 * viewUpdateHandler as the callback, and keeps a progress dialog open until a message comes back.
 * The handler replaces the shared matchPresenceList in DataStore with the reply and builds the
 * ListView from that list. Tapping a row writes the chosen entry and its match id into DataStore
 * before the detail activity is started.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.PresenceListAdapter;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class PresentiesActivity extends CustomActivity {

    private LisaService lisaService;
    private MyProgressDialog progressDialog;
    private Activity currentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        currentActivity = this;

        uploadCutomHeader(R.layout.topbar_one_textview);
        uploadNewView(R.layout.presentie_layout);
        init();
    }

    private void init() {
        currentActivity = this;
        TextView tv = (TextView) findViewById(R.id.title_text);
       tv.setText(R.string.title_presentie);
       setTabSelection(2);
        // The dialog is created before the request so that the handler has something to dismiss.
        // With no connection it is dismissed at once, and no request is sent.
        progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
        lisaService = new LisaService(viewUpdateHandler);
        if (StaticInfo.isInternetOn(currentActivity)) {

            lisaService.getPresenceList();
        } else {
            progressDialog.dismiss();
            Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the list only when matchPresenceList holds at least one entry. Otherwise it hides the
     * list and puts the no-attendance message in errorText. For example, an empty reply leaves
     * size 0 and takes the else branch.
     */
    private void initPresenceList() {
        ListView newsList = (ListView) findViewById(R.id.white_bg_listview);
        TextView errorText = (TextView) findViewById(R.id.errorText);
        if (DataStore.getDataSource().matchPresenceList.size() > 0) {
            newsList.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            newsList.setAdapter(new PresenceListAdapter(DataStore.getDataSource().matchPresenceList, currentActivity));

            newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    Utils.trackView(currentActivity, "Ik_Presentie_Info");
                    // position indexes matchPresenceList directly, which lines up with the rows
                    // because the adapter was built from that same list.
                    DataStore.getDataSource().selectedPresence = DataStore.getDataSource().matchPresenceList.get(position);
                    DataStore.getDataSource().changePresenceMatchId = DataStore.getDataSource().selectedPresence.getMatchid();
                    startActivityForResult(new Intent(PresentiesActivity.this, PresenceDetailActivity.class), 0);
                }
            });

        } else {
            newsList.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.error_no_attendance);
        }
    }

    public Handler viewUpdateHandler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // 27: presence list received, 101: request failed
            if (msg.what == 27) {
                // Clearing before addAll replaces the stored entries rather than appending, so a
                // repeated reply does not duplicate rows.
                DataStore.getDataSource().matchPresenceList.clear();
                DataStore.getDataSource().matchPresenceList.addAll((List) msg.obj);
                initPresenceList();
            } else if (msg.what == 101) {
                Toast.makeText(PresentiesActivity.this.currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
            }

            // Runs after every message, including failures and unhandled codes, so any reply from
            // the service closes the dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.handleMessage(msg);
        }

    };
}
