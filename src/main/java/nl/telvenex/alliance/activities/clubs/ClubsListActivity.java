/*
 * Shows either all clubs or the user's own clubs in an alphabetical sectioned list with a search
 * box; the byte extra "option" chooses between them. onCreate adds the search form and the list
 * layout to the content area, then init picks the DataStore cache for the chosen mode. A non-empty
 * cache is shown at once. An empty one triggers a ClubService request whose answer arrives through
 * viewUpdateHandler, which stores it in the cache and builds the list and search. In all-clubs
 * mode, extra top-bar buttons lead to the own-clubs view and the map.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.ClubsListAdapter;
import nl.telvenex.alliance.adapters.ClubsSeparatedListAdapter;
import nl.telvenex.alliance.beens.clubs.Club;
import nl.telvenex.alliance.service.ClubService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class ClubsListActivity extends CustomMapActivity {

    /**
     * Values of the "option" extra; any other value falls to the default branch, so no list is
     * built.
     */
    public static final byte FOR_ALL_CLUBS = 1;
    public static final byte FOR_OWN_CLUBS = 2;

    private ClubService clubService;
    /**
     * init overwrites this before anything reads it; onCreate checks it after init to decide on
     * the top buttons.
     */
    private byte selectedOption = FOR_ALL_CLUBS;
    private MyProgressDialog progressDialog;
    private Activity currentActivity;
    private AutoCompleteTextView autoCompleteView;
    /**
     * Points at the DataStore list for the chosen mode; the search, the title array and the
     * sections all read this list.
     */
    private List<Club> currentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;

        LinearLayout ContentLayout = (LinearLayout) findViewById(R.id.Content_Layout);
        LayoutInflater mInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and added in order, so the search form is placed before the
        // list.
        LinearLayout searchForm = (LinearLayout) mInflater.inflate(R.layout.search_location, null);
        ContentLayout.addView(searchForm);
        LinearLayout contentList = (LinearLayout) mInflater.inflate(R.layout.clubs_list, null);
        ContentLayout.addView(contentList);

        uploadCutomHeader(R.layout.clubs_list_top_bar);

        init();

        // Only the all-clubs view gets the top buttons; the own-clubs screen is opened from here
        // with FOR_OWN_CLUBS.
        if (selectedOption == FOR_ALL_CLUBS) {
            initTopButton();
        }
    }

    private void init() {
        setTabSelection(4);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("option")) {
            // The extra must be stored as a byte; a value stored as another type reads as 0 and
            // matches neither mode.
            selectedOption = extras.getByte("option");
        } else {
            selectedOption = FOR_ALL_CLUBS;
        }
        switch (selectedOption) {
            case FOR_ALL_CLUBS:
                currentList = DataStore.getDataSource().clubList;
                // A cached list is reused without a new request, so data is fetched only when the
                // cache is empty.
                if (currentList.size() > 0) {
                    initClubsList();
                    initSearch();
                } else {
                    // The dialog is shown before the connectivity check and dismissed right away
                    // when offline.
                    progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
                    // The handler is passed in so that the service's answer is delivered to
                    // viewUpdateHandler.
                    clubService = new ClubService(viewUpdateHandler);
                    if (StaticInfo.isInternetOn(currentActivity)) {
                        clubService.getAllClubsList();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case FOR_OWN_CLUBS:
                currentList = DataStore.getDataSource().myClubList;
                if (currentList.size() > 0) {
                    initClubsList();
                    initSearch();
                } else {
                    progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
                    clubService = new ClubService(viewUpdateHandler);
                    if (StaticInfo.isInternetOn(currentActivity)) {
                        clubService.getOwnClubs();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }

    }

    private void initSearch() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, clubsTitle());
        autoCompleteView = (AutoCompleteTextView) findViewById(R.id.CommentText);
        autoCompleteView.setAdapter(adapter);
        autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                String title = (String) parent.getItemAtPosition(index);
                // Cleared so the search box is empty when the user comes back.
                autoCompleteView.setText("");
                // Every club whose full name equals the picked title, ignoring case, opens a
                // detail screen, because the loop does not stop at the first match.
                for (Club club : currentList) {
                    if (title.equalsIgnoreCase(club.getFullName())) {
                        // The picked club reaches ClubDetailActivity through DataStore, not
                        // through the Intent.
                        DataStore.getDataSource().detailClub = club;
                        currentActivity.startActivity(new Intent(currentActivity, ClubDetailActivity.class));
                    }
                }
            }
        });
    }

    private void initClubsList() {
        ListView clubList = (ListView) findViewById(R.id.clubsList);
        ClubsSeparatedListAdapter clubsListAdapter = new ClubsSeparatedListAdapter(this);

        List<String> sectionHeader = new ArrayList<String>();
        Map<String, List<Club>> mainItems = new HashMap<String, List<Club>>();
        for (int i = 0; i < currentList.size(); i++) {
            Club club = currentList.get(i);
            // Sections are keyed by the uppercased first letter of the short name, while search
            // matches on the full name; short names must be non-empty or substring throws.
            String firstStr = club.getShortName().substring(0, 1).toUpperCase();
            if (!mainItems.containsKey(firstStr)) {
                mainItems.put(firstStr, new ArrayList<Club>());
                sectionHeader.add(firstStr);
            }

            mainItems.get(firstStr).add(club);
        }
        // Natural String order, so digits and punctuation come before letters.
        Collections.sort(sectionHeader);
        int counter = 0;
        for (int i = 0; i < sectionHeader.size(); i++) {
            String str = sectionHeader.get(i);
            clubsListAdapter.addSection(str, new ClubsListAdapter(mainItems.get(str), currentActivity));
            // This is the header position in the flat list: each section adds one header row plus
            // its clubs, so sections of 4 and 2 give positions 0 and 5.
            clubsListAdapter.alphaIndexer.put(str, counter);
            counter = counter + 1 + (mainItems.get(str)).size();
        }
        clubsListAdapter.sectionHeaders = new String[sectionHeader.size()];
        sectionHeader.toArray(clubsListAdapter.sectionHeaders);
        clubList.setAdapter(clubsListAdapter);
    }

    private void initTopButton() {
        // The own-clubs button appears only for a logged-in user, while the map button always
        // appears.
        if (DataStore.getDataSource().user.isLogin()) {
            Button myClubsBtn = (Button) findViewById(R.id.MijnClubs);
            myClubsBtn.setVisibility(View.VISIBLE);
            myClubsBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.trackView(currentActivity, "Club_Clubs_Mijn_Clubs");
                    Intent intent = new Intent(currentActivity, ClubsListActivity.class);
                    // The constant is a byte, so the extra is stored as a byte and init can read
                    // it with getByte.
                    intent.putExtra("option", ClubsListActivity.FOR_OWN_CLUBS);
                    startActivity(intent);
                }
            });
        }

        Button mapBtn = (Button) findViewById(R.id.ClubsMap);
        mapBtn.setVisibility(View.VISIBLE);
        mapBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, ClubsMapActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Returns full names in currentList order for the search suggestions; currentList must be set
     * before this is called.
     */
    public String[] clubsTitle() {
        int size = currentList.size();
        String[] clubStrings = new String[size];
        for (int i = 0; i < size; i++) {
            Club club = currentList.get(i);
            clubStrings[i] = club.getFullName();
        }

        return clubStrings;

    }

    /**
     * Created during construction on the main thread, so it binds to that thread's looper and
     * handleMessage may touch views.
     */
    public Handler viewUpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A what of 6 carries the club list in obj, and a what of 100 only shows a toast; any
            // message closes the dialog.
            if (msg.what == 6) {
                if (selectedOption == FOR_OWN_CLUBS) {

                    // The chained assignment makes the cache and currentList the same list object,
                    // so later visits reuse it without a request.
                    currentList = DataStore.getDataSource().myClubList = (List<Club>) msg.obj;
                } else {
                    currentList = DataStore.getDataSource().clubList = (List<Club>) msg.obj;
                }
                initClubsList();
                initSearch();
            } else {
                if (msg.what == 100) {
                    Toast.makeText(currentActivity, "Get Request Failed", Toast.LENGTH_LONG).show();
                }
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes this screen when a returned result code equals the shared KILL value.
        if (resultCode == DataStore.getDataSource().KILL) {
            finish();
        }
    }
}
