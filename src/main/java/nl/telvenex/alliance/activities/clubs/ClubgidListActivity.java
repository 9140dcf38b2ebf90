/*
 * Loads the club guide entries for the current club and shows them in an alphabetical list split
 * into letter sections. init starts GetClubgidTask with the club id from DataStore when online,
 * and the task fetches on a background thread. On success, initClubgidList groups the entries and
 * binds a sectioned adapter; on failure, the error message is shown. The progress dialog opened in
 * onPreExecute is closed in onPostExecute either way.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.ClubsSeparatedListAdapter;
import nl.telvenex.alliance.adapters.clubs.ClubgidListAdapter;
import nl.telvenex.alliance.beens.clubs.Clubgid;
import nl.telvenex.alliance.service.clubs.ClubgidService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class ClubgidListActivity extends CustomMapActivity {

    private Activity currentActivity;
    private MyProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        uploadCutomHeader(R.layout.topbar_one_textview);
        uploadNewView(R.layout.clubs_list);
        initTopBar();
        init();
    }

    private void initTopBar() {
        TextView pageTitleView = (TextView) findViewById(R.id.title_text);
        pageTitleView.setText(R.string.title_clubgid);
    }

    private void init() {
        setTabSelection(4);
        if (StaticInfo.isInternetOn(currentActivity)) {
            new GetClubgidTask().execute(DataStore.getDataSource().club.getClubID());
        } else {
            Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one section per distinct uppercased first letter of the names, keeping entries in
     * their incoming order within each section.
     */
    private void initClubgidList(List<Clubgid> clubgidList) {
        ListView clubList = (ListView) findViewById(R.id.clubsList);
        ClubsSeparatedListAdapter clubsListAdapter = new ClubsSeparatedListAdapter(this);

        List<String> sectionHeader = new ArrayList<String>();
        Map<String, List<Clubgid>> mainItems = new HashMap<String, List<Clubgid>>();
        for (int i = 0; i < clubgidList.size(); i++) {
            Clubgid clubgid = clubgidList.get(i);
            // Each name must be non-empty, because substring(0, 1) throws on an empty string.
            String firstStr = clubgid.getName().substring(0, 1)
                    .toUpperCase();
            if (!mainItems.containsKey(firstStr)) {
                mainItems.put(firstStr, new ArrayList<Clubgid>());
                // Each header is recorded once, the first time its letter appears.
                sectionHeader.add(firstStr);
            }
            mainItems.get(firstStr).add(clubgid);
        }
        // Uses natural String order, so digits and punctuation come before letters.
        Collections.sort(sectionHeader); // Sorts the characters in ascending order.

        int counter = 0;
        for (int i = 0; i < sectionHeader.size(); i++) {
            String str = sectionHeader.get(i);
            clubsListAdapter.addSection(str, new ClubgidListAdapter(mainItems.get(str), currentActivity));
            // alphaIndexer maps a letter to the flat list position of its header row, and each
            // section takes one header row plus its items. E.g. A with 2 entries, B with 3, then C
            // gives A at 0, B at 3 and C at 7.
            clubsListAdapter.alphaIndexer.put(str, counter);
            counter = counter + 1 + mainItems.get(str).size();
        }

        // sectionHeaders is filled in the same sorted order that alphaIndexer was built from.
        clubsListAdapter.sectionHeaders = new String[sectionHeader.size()];
        sectionHeader.toArray(clubsListAdapter.sectionHeaders);

        clubList.setAdapter(clubsListAdapter);
    }

    private class GetClubgidTask extends
            AsyncTask<String, Void, List<Clubgid>> {

        private String message;

        @Override
        protected void onPreExecute() {
            progressDialog = MyProgressDialog
                    .show(currentActivity, "", "", true, true);
            super.onPreExecute();
        }

        @Override
        protected List<Clubgid> doInBackground(String... params) {
            List<Clubgid> result = null;
            try {
                // Only the first parameter is used: the club id passed in init.
                result = ClubgidService.getClubgids(params[0]);
            } catch (Exception e) {
                Log.w("getClubgids", e);
                message = e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Clubgid> result) {
            // An empty list still builds an empty adapter; only null counts as a failure.
            if (result != null) {
                initClubgidList(result);
            } else {
                Toast.makeText(currentActivity, message,
                        Toast.LENGTH_SHORT).show();
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

}
