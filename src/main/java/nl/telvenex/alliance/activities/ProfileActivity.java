/*
 * Shows the user's profile header and a set of shortcut buttons, and handles the options menu for
 * logout and settings. If DataStore already holds a user with a non-blank bondscode, the views and
 * buttons are built at once. Otherwise init requests the personal info, and viewUpdateHandler
 * builds them when message 7 arrives. The team list is fetched lazily by initLisaTeam; it comes
 * back as message 8, which calls initLisaTeam again with the list now set. Most buttons are
 * enabled only when the user has a team with a non-blank team id. onResume refetches the profile
 * whenever DataStore's updateProfile flag is set.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.profile.PhotosActivity;
import nl.telvenex.alliance.activities.profile.PushNotificationSettingsActivity;
import nl.telvenex.alliance.asynchtasks.LogOutTask;
import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PreferenceManager;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class ProfileActivity extends CustomActivity {

    private Activity currentActivity;
    private LisaService loginService;
    private PreferenceManager pm;
    private AQuery aq;
    private MyProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        DisplayMetrics metrics = new DisplayMetrics();
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The layout is chosen before any findViewById call, since every view lookup depends on
        // it. An 800-pixel-tall display gets profile_large; a 480-pixel one gets profile.
        if (metrics.heightPixels > 480) {
            uploadNewView(R.layout.profile_large);
        } else {
            uploadNewView(R.layout.profile);
        }
        uploadCutomHeader(R.layout.profile_top_bar);
        setTabSelection(2);
        aq = new AQuery(currentActivity);
        pm = new PreferenceManager(currentActivity);
        // The service is bound to viewUpdateHandler, so its replies arrive as the messages handled
        // at the bottom of this class.
        loginService = new LisaService(viewUpdateHandler);
        // A non-blank bondscode skips the network fetch. A value of "  " trims to "" and so goes
        // through init instead.
        if (DataStore.getDataSource().user.getBondscode() != null
                && !DataStore.getDataSource().user.getBondscode().trim().equals("")) {
            initProfileViews();
            initProfileButtons();
        } else {
            init();
        }
    }

    private void init() {
        // The dialog is created only when none exists yet; an existing dialog is not reshown here.
        if (progressDialog == null)
            progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
        loginService.getUserPersonalInfo();
    }

    /**
     * Swaps the fetched User into DataStore. The apikey, memberid, clubid and userId are copied
     * over from the current stored user first, so the replacement keeps those values. pm.saveUser
     * runs only after the swap and the view refresh.
     */
    private void initPersonalTab(User user) {
        pm.loadUser();
        user.setApikey(DataStore.getDataSource().user.getApikey());
        user.setMemberid(DataStore.getDataSource().user.getMemberid());
        user.setClubid(DataStore.getDataSource().user.getClubid());
        user.setUserId(DataStore.getDataSource().user.getUserId());
        DataStore.getDataSource().user = user;
        initProfileViews();
        pm.saveUser();
    }

    private void initProfileViews() {
        ImageView image = (ImageView) findViewById(R.id.User_Image);
        if (DataStore.getDataSource().user.getPhoto() != null) {
            ImageOptions option = new ImageOptions();
            option.round = 5;
            option.targetWidth = 60;
            // AQuery loads the photo URL into the ImageView with a corner rounding of 5 and a
            // 60-pixel target width. No request is made when the photo is null.
            aq.id(image).image(DataStore.getDataSource().user.getPhoto(), option);
        }
        TextView userName = (TextView) findViewById(R.id.User_Name);
        userName.setText(DataStore.getDataSource().user.getFirstname() + " "
                + DataStore.getDataSource().user.getMiddlename() + " "
                + DataStore.getDataSource().user.getLastname());
        TextView tName = (TextView) findViewById(R.id.LeftItem);
        // Without a team, or with a blank team id, the team label is removed from the layout
        // (GONE).
        if (DataStore.getDataSource().user.getTeam() != null
                && !DataStore.getDataSource().user.getTeam().getTeamid().trim().equals("")) {
            tName.setText(DataStore.getDataSource().user.getTeam().getTeamname());
        } else {
            tName.setVisibility(View.GONE);
        }
        TextView tbond = (TextView) findViewById(R.id.RightItem);
        tbond.setText("KNHB: " + DataStore.getDataSource().user.getBondscode());
    }

    /**
     * Called both from onCreate and after message 7. Because setOnClickListener replaces any
     * earlier listener, a second call reassigns handlers rather than stacking them.
     */
    private void initProfileButtons() {
        initTopBar();
        initLisaTeam();
        initSpelersButton();
        initAccountButton();
        initMatchesButton();
        initStandButton();
        initTakenButton();
        initBirthDaysButton();
        initPhotosButton();
        initFinanceButton();
        initDWFButton();
        initPresentiesButton();
    }

    private void initTopBar() {
        TextView tv = (TextView) findViewById(R.id.PF_Detail_Title);
        tv.setText(DataStore.getDataSource().club.getFullName());
    }

    private void initAccountButton() {
        Button accountButton = (Button) findViewById(R.id.AccountButton);
        accountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the menu built in onCreateOptionsMenu, which holds logout, settings and
                // push settings.
                openOptionsMenu();
            }
        });
    }

    private void initTakenButton() {
        ImageButton accountButton = (ImageButton) findViewById(R.id.TakenButton);
        // Same team check as the other team buttons: without a team the button stays visible but
        // is disabled.
        if (DataStore.getDataSource().user.getTeam() != null
                && !DataStore.getDataSource().user.getTeam().getTeamid().trim().equals(""))
            accountButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(currentActivity, LisaTakenActivity.class), 0);
                }
            });
        else
            accountButton.setEnabled(false);
    }

    private void initBirthDaysButton() {
        ImageButton accountButton = (ImageButton) findViewById(R.id.BirthDays);
        accountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(currentActivity, BirthDaysActivity.class), 0);
            }
        });
    }

    private void initPhotosButton() {
        ImageButton accountButton = (ImageButton) findViewById(R.id.PhotoButtons);
        accountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(currentActivity, PhotosActivity.class), 0);
            }
        });
    }

    private void initFinanceButton() {
        ImageButton accountButton = (ImageButton) findViewById(R.id.FinanceButton);
        if (DataStore.getDataSource().user.getTeam() != null
                && !DataStore.getDataSource().user.getTeam().getTeamid().trim().equals(""))
            accountButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(currentActivity, FinanceActivity.class), 0);
                }
            });
        else
            accountButton.setEnabled(false);
    }

    private void initDWFButton() {
        ImageButton dwfButton = (ImageButton) findViewById(R.id.DWFButton);
        // This button is gated by hasDWFFunction rather than by the team check used elsewhere.
        if (DataStore.getDataSource().user.hasDWFFunction())
            dwfButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, DWFActivity.class);
                    // Passes a boolean extra named for_own, set to true.
                    intent.putExtra("for_own", true);
                    startActivityForResult(intent, 0);
                }
            });
        else
            dwfButton.setEnabled(false);
    }

    private void initPresentiesButton() {
        ImageButton accountButton = (ImageButton) findViewById(R.id.PresentiesButton);
        if (DataStore.getDataSource().user.getTeam() != null
                && !DataStore.getDataSource().user.getTeam().getTeamid().trim().equals(""))
            accountButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    startActivityForResult(new Intent(currentActivity, PresentiesActivity.class), 0);

                }

            });
        else
            accountButton.setEnabled(false);
    }

    /**
     * Has three outcomes. If lisaTeam is null, it fetches the list, and the reply (message 8)
     * stores it and calls this method again. If the user has a team and lisaTeam holds more than
     * one entry, the button is shown and opens the team list. Otherwise the button is hidden but
     * keeps its space. For example, a list with exactly one team hides it.
     */
    private void initLisaTeam() {
        Button teamButton = (Button) findViewById(R.id.LisaTeamButton);
        if (DataStore.getDataSource().lisaTeam == null) {
            if (progressDialog == null)
                progressDialog = MyProgressDialog.show(currentActivity, null, null);
            else
                progressDialog.show();
            // A fresh LisaService instance, bound to the same handler, so the reply still arrives
            // as message 8.
            new LisaService(viewUpdateHandler).getUserPersonalTeam();
        } else if (DataStore.getDataSource().user.getTeam() != null
                && !DataStore.getDataSource().user.getTeam().getTeamid().trim().equals("")
                && DataStore.getDataSource().lisaTeam.size() > 1) {
            teamButton.setVisibility(View.VISIBLE);
            teamButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(currentActivity, LisaTeamListActivity.class), 0);
                }
            });
        } else {
            teamButton.setVisibility(View.INVISIBLE);
        }
    }

    private void initSpelersButton() {
        ImageButton spelers = (ImageButton) findViewById(R.id.SpelersButton);
        if (DataStore.getDataSource().user.getTeam() != null
                && !DataStore.getDataSource().user.getTeam().getTeamid().trim().equals(""))
            spelers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedTeam is cleared before the players list opens, whereas the matches
                    // and stand buttons set it to the user's own team.
                    DataStore.getDataSource().selectedTeam = null;
                    startActivityForResult(new Intent(currentActivity, PlayersListActivity.class), 0);
                }
            });
        else
            spelers.setEnabled(false);
    }

    private void initMatchesButton() {
        ImageButton teamMatches = (ImageButton) findViewById(R.id.TeamMatches);
        if (DataStore.getDataSource().user.getTeam() != null
                && !DataStore.getDataSource().user.getTeam().getTeamid().trim().equals(""))
            teamMatches.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DataStore.getDataSource().selectedTeam = DataStore.getDataSource().user.getTeam();
                    startActivityForResult(new Intent(currentActivity, LisaTeamMatchListActivity.class), 0);
                }
            });
        else
            teamMatches.setEnabled(false);
    }

    private void initStandButton() {
        ImageButton standButton = (ImageButton) findViewById(R.id.StandButton);
        if (DataStore.getDataSource().user.getTeam() != null
                && !DataStore.getDataSource().user.getTeam().getTeamid().trim().equals(""))
            standButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.trackView(currentActivity, "Ik_Stand");
                    DataStore.getDataSource().selectedTeam = DataStore.getDataSource().user.getTeam();
                    // Unlike the other buttons, this one uses startActivity with no request code.
                    startActivity(new Intent(currentActivity, LisaStandActivity.class));
                }
            });
        else
            standButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the request, so each time it is set triggers exactly one
        // refetch here.
        if (DataStore.getDataSource().updateProfile) {
            DataStore.getDataSource().updateProfile = false;
            if (progressDialog == null)
                progressDialog = MyProgressDialog.show(currentActivity, null, null);
            else
                progressDialog.show();
            loginService.getUserPersonalInfo();
        }
    }

    public Handler viewUpdateHandler = new Handler() {

        public void handleMessage(Message msg) {
            // 7: user profile received, 8: team list received, 101: request failed
            if (msg.what == 7) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                initPersonalTab((User) msg.obj);
                initProfileButtons();
            } else if (msg.what == 8) {
                // Even an empty list is non-null, so the next initLisaTeam call shows or hides the
                // button instead of requesting the list again.
                DataStore.getDataSource().lisaTeam = new ArrayList<>();
                DataStore.getDataSource().lisaTeam.addAll((List) msg.obj);
                initLisaTeam();
            } else if (msg.what == 101) {
                Toast.makeText(ProfileActivity.this.currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
            }
            if (progressDialog != null)
                progressDialog.dismiss();
            super.handleMessage(msg);
        }

    };

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.lisa_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are matched by their title text against string resources, so a renamed title
        // must stay equal to the matching string.
        if (item.getTitle().equals(getResources().getString(R.string.logout))) {
            if (StaticInfo.isInternetOn(currentActivity))
                new LogOutTask(currentActivity, DataStore.getDataSource().club.getClubID(),
                        DataStore.getDataSource().user.getMemberid(), DataStore.getDataSource().user.getApikey())
                        .execute();
            else
                Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
            // The local logout steps run whether or not the network logout task could be started.
            // The stored user is deleted, the DataStore user is replaced with an empty User, and
            // lisaTeam is nulled, so the next profile screen fetches the team again.
            pm.deleteUser();

            DataStore.getDataSource().user = new User();
            if (DataStore.getDataSource().lisaTeam != null)
                DataStore.getDataSource().lisaTeam.clear();
            DataStore.getDataSource().lisaTeam = null;
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP together with NEW_TASK starts the login screen, and this activity is then
            // finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            currentActivity.finish();
        } else if (item.getTitle().equals(getResources().getString(R.string.settings))) {
            Intent intent = new Intent(this, UserDetailActivity.class);
            startActivity(intent);
        } else if (item.getTitle().equals(getResources().getString(R.string.push_settings))) {
            Intent intent = new Intent(this, PushNotificationSettingsActivity.class);
            startActivity(intent);
        }
        // Every selection, handled or not, is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
