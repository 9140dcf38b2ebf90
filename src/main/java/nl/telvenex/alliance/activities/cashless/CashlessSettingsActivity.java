/*
 * Builds a three-row settings list from string resources and sends each tapped row to another
 * cashless screen. onCreate fills the static options array before the list is built, and the
 * adapter shows the rows in that order. The click listener picks its action by row position, so
 * the array order and the position checks must stay in step: row 0 opens the password change
 * screen, row 1 restarts sticker verification, and row 2 logs out to the login screen.
 */
package nl.telvenex.alliance.activities.cashless;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.adapters.MoreListAdapter;
import nl.telvenex.alliance.util.DataStore;

/**
 * The Cashless Parent activity which allows the user to change important
 * settings related to the cashless related things
 */

public class CashlessSettingsActivity extends CustomActivity {

    /** The current activity. */
    private Activity currentActivity;
    /** The options shown in the list. */
    static String[] options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadNewView(R.layout.grey_list_layout);
        uploadCutomHeader(R.layout.topbar_one_textview);
        currentActivity = this;
        // set on tab selected
        setTabSelection(4);
        // initOptions must run before initSettingsList, because the adapter reads the static
        // options array and would get null on a first launch if the order were swapped.
        initOptions();
        initTopBar();
        initSettingsList();
    }

    /**
     * init options method.
     */
    private void initOptions() {
        // Each onCreate rebuilds this static array. Its index order (0 change password, 1 sticker
        // verification, 2 logout) is the row position that onItemClick tests.
        options = new String[3];
        options[0] = currentActivity.getResources().getString(R.string.change_password);
        options[1] = currentActivity.getResources().getString(R.string.title_sticker_verification);
        options[2] = currentActivity.getResources().getString(R.string.logout);
    }
    
    private void initTopBar() {
        ((TextView)findViewById(R.id.title_text)).setText(R.string.settings);
    }

    /**
     * Inits the settings list.
     */
    private void initSettingsList() {
        // get more list
        ListView moreList = (ListView) findViewById(R.id.grey_bg_listview);

        moreList.setAdapter(new MoreListAdapter(currentActivity, R.layout.more_item, options));

        // add itemClickListener on more list
        moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // for calling options
                if (position == 0) {
                    Intent intent = new Intent(currentActivity, CashlessChangePasswordActivity.class);
                    startActivityForResult(intent, 0);
                    return;
                } else if (position == 1) {
                    // Row 1 reopens the registration flow at step 2, passing the stored mobile
                    // number under the "telephone" key.
                    Intent intent = new Intent(currentActivity, CashlessRegistrationActivity2.class);
                    intent.putExtra("telephone", DataStore.getDataSource().cashless.getMobileNumber());
                    startActivity(intent);
                    return;
                } else if (position == 2) {
                    // Logout first brings the clubs main screen back with CLEAR_TOP, so screens
                    // above it are removed if it is already in the stack. It then starts the login
                    // screen, so login ends up on top.
                    Intent intent = new Intent(currentActivity, ClubsMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 0);
                    // go to login screen
                    intent = new Intent(currentActivity, CashlessLoginActivity.class);
                    // The login screen gets the stored mobile number under the "telephone" key, as
                    // in the registration flow.
                    intent.putExtra("telephone", DataStore.getDataSource().cashless.getMobileNumber());
                    startActivityForResult(intent, 0);
                }
            }
        });

    }
}
