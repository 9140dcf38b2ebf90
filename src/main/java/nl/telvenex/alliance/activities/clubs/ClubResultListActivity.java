/*
 * Shows the list of club results. init clears the shared DataStore list and builds the adapter on
 * it; initClubResultList then binds the list, sets the tap handler and starts
 * MyAsyncClubResultTask when a connection exists. The task always shows a progress dialog and
 * fetches from ClubResultServices off the main thread. On return it either fills the shared list
 * or hides the list and shows the no-results view. A tap records the row position in DataStore and
 * opens ClubResultDetailActivity.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.ClubResultListAdapter;
import nl.telvenex.alliance.beens.clubs.ClubResult;
import nl.telvenex.alliance.service.ClubResultServices;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class ClubResultListActivity extends CustomActivity {
    /**
     * Title view; init sets it to fixed text.
     */
    TextView result;
    ListView Result_List;
    private ClubResultListAdapter clubresultlistadapter;
    private Activity currentActivity;
    private MyProgressDialog progressDialog;
    /**
     * Created once in init; this screen starts it at most once, from initClubResultList.
     */
    private MyAsyncClubResultTask mcrt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        uploadNewView(R.layout.club_result_list);
        uploadCutomHeader(R.layout.sponsors_top_bar);
        init();
        initClubResultList();
    }

    private void init() {
        setTabSelection(4);
        result = (TextView) findViewById(R.id.textView1);
        result.setText("Uitslagen");
        currentActivity = this;
        // Cleared so that stale results from an earlier visit are not shown while loading.
        DataStore.getDataSource().clubresultList.clear();
        clubresultlistadapter = new ClubResultListAdapter(DataStore.getDataSource().clubresultList, currentActivity);
        Result_List = (ListView) findViewById(R.id.ClubResultList);
        mcrt = new MyAsyncClubResultTask();
    }

    private void initClubResultList() {
        Result_List.setAdapter(clubresultlistadapter);
        Result_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored as given, without an offset, and the Intent carries no
                // extras, so the choice travels only through DataStore.
                DataStore.getDataSource().clubresultItemIndex = position;
                startActivityForResult(new Intent(ClubResultListActivity.this, ClubResultDetailActivity.class), 0);
            }
        });
        if (StaticInfo.isInternetOn(currentActivity)) {
            // The status is PENDING here because the task was only just created in init.
            if (mcrt.getStatus() != AsyncTask.Status.RUNNING) {
                mcrt.execute();
            }
        } else {
            // Without a connection no task runs, and neither the list nor the no-results view
            // changes.
            Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
        }
    }

    private class MyAsyncClubResultTask extends AsyncTask<Void, Void, List<ClubResult>> {

        @Override
        protected void onPreExecute() {
            progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
            super.onPreExecute();
        }

        @Override
        protected List<ClubResult> doInBackground(Void... params) {
            List<ClubResult> result = null;
            try {
                result = ClubResultServices.getClubResultList();
            } catch (Exception e) {
                // The failure is only logged; the null result flows into onPostExecute and is
                // handled there like an empty result.
                Log.w("getclubresultList", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<ClubResult> result) {
            // Null and empty results both end in the no-results view, so a failed request and a
            // club with no results look the same.
            if (result != null) {
                if (result.size() > 0) {
                    Result_List.setVisibility(View.VISIBLE);
                    DataStore.getDataSource().clubresultList.clear();
                    // The adapter holds this list, so it is refilled in place and then notified.
                    DataStore.getDataSource().clubresultList.addAll(result);
                    clubresultlistadapter.dataSetChanged();
                } else {
                    Result_List.setVisibility(View.GONE);
                    findViewById(R.id.noResults).setVisibility(View.VISIBLE);
                }
            } else {
                Result_List.setVisibility(View.GONE);
                findViewById(R.id.noResults).setVisibility(View.VISIBLE);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

}
