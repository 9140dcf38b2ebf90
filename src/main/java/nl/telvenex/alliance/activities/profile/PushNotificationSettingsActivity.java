/*
 * Fetches this device's push-notification settings on a background task, keyed by the Android ID,
 * and shows them in a sectioned list. Control runs from onCreate to init, which starts
 * GetSettingsTask only when a connection is available. onPostExecute then copies the result into
 * pushSettings and calls initSettings, which groups the settings by block title, one
 * SeparatedListAdapter section per title. A failed fetch shows the exception message as a toast,
 * and the progress dialog opened in onPreExecute is dismissed either way.
 */
package nl.telvenex.alliance.activities.profile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.PushSettingsListAdapter;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.beens.profile.PushSettingModel;
import nl.telvenex.alliance.service.profile.PushNotificationsService;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class PushNotificationSettingsActivity extends CustomActivity {
    private Activity currentActivity;
    private MyProgressDialog progressDialog;
    private GetSettingsTask settingsTask;
    private List<PushSettingModel> pushSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabSelection(2);
        currentActivity = this;
        uploadNewView(R.layout.white_list_layout);
        uploadCutomHeader(R.layout.topbar_one_textview);
        init();
    }

    private void init() {
        currentActivity = this;
        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText(R.string.push_settings);
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        settingsTask = new GetSettingsTask();

        // When offline no task starts, and the list keeps no adapter.
        if (StaticInfo.isInternetOn(currentActivity)) {
            if (settingsTask.getStatus() != AsyncTask.Status.RUNNING) {
                settingsTask.execute();
            }
        } else {
            Toast.makeText(currentActivity, R.string.toast_no_connectivity,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requires pushSettings to be filled, so it is called only from onPostExecute after a non-null
     * result.
     */
    private void initSettings() {
        ListView settingsList = (ListView) findViewById(R.id.white_bg_listview);
        SeparatedListAdapter adapter = new SeparatedListAdapter(currentActivity);
        List<String> sections = new ArrayList<String>();
        Map<String, List<PushSettingModel>> itemsList =
                new HashMap<String, List<PushSettingModel>>();
        for (PushSettingModel setting : pushSettings) {
            String blockTitle = setting.getBlockTitle();
            // The HashMap has no order, so sections records each title when it is first seen.
            // Titles A, B, A give sections [A, B], with two items under A.
            if (!itemsList.containsKey(blockTitle)) {
                itemsList.put(blockTitle, new ArrayList<PushSettingModel>());
                sections.add(blockTitle);
            }
            itemsList.get(blockTitle).add(setting);
        }

        for (String section : sections) {
            adapter.addSection(section, new PushSettingsListAdapter(itemsList
                    .get(section), currentActivity));
        }
        settingsList.setAdapter(adapter);
    }

    private class GetSettingsTask extends
            AsyncTask<Void, Void, List<PushSettingModel>> {
        /**
         * Set on the background thread when the fetch throws, and read in onPostExecute on the UI
         * thread for the failure toast.
         */
        private String message;

        @Override
        protected void onPreExecute() {
            progressDialog = MyProgressDialog.show(currentActivity, "", "",
                    true, true);
            super.onPreExecute();
        }

        @Override
        protected List<PushSettingModel> doInBackground(Void... voids) {
            // Stays null when the service throws, and onPostExecute treats null as failure.
            List<PushSettingModel> notificationSettings = null;
            try {
                notificationSettings = PushNotificationsService
                .getNotificationSettings(Utils.getAndroidId(currentActivity));
            } catch (Exception e) {
                Log.w("getNotificationSettings", e);
                this.message = e.getMessage();
            }
            return notificationSettings;
        }

        @Override
        protected void onPostExecute(List<PushSettingModel> result) {
            if (result != null) {
                // The result is copied into a fresh list before the sections are built from it.
                pushSettings = new ArrayList<PushSettingModel>();
                pushSettings.addAll(result);
                initSettings();
            } else {
                Toast.makeText(currentActivity, this.message,
                        Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
