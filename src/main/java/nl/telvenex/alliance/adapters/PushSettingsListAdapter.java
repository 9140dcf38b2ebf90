/*
 * Shows each push notification setting with a toggle and sends a change to the server as soon as
 * the user taps it. The tap flips the model value first, then starts an EditSettingTask with the
 * setting id and the new "1"/"0" state. The task shows a progress dialog and calls
 * PushNotificationsService with the device's Android id. If the change fails, the task flips the
 * model back and refreshes the list, so the toggle is rebound from the model. The same model
 * object is shared by the row, its click listener and the task.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.PushSettingModel;
import nl.telvenex.alliance.service.profile.PushNotificationsService;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class PushSettingsListAdapter extends BaseAdapter {
	private List<PushSettingModel> pushSettingsList = new ArrayList<PushSettingModel>();
	private Context context;
	

	public PushSettingsListAdapter(List<PushSettingModel> pushSettingsList,
			Activity context) {
		this.pushSettingsList = pushSettingsList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return pushSettingsList.size();
	}

	@Override
	public Object getItem(int position) {

		return pushSettingsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports the id 0.
		return 0;
	}

	static class PushSettingsHolder {
		TextView settingName;
		ToggleButton settingState;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PushSettingModel setting = pushSettingsList.get(position);
		View row = null;
		PushSettingsHolder holder = null;
		row = convertView;
		if (row == null) {
			row = View.inflate(context, R.layout.push_notification_item, null);
			holder = new PushSettingsHolder();
			
			holder.settingName = (TextView) row.findViewById(R.id.push_setting_name);
			holder.settingState = (ToggleButton) row.findViewById(R.id.push_setting_state);
			row.setTag(holder);
		} else {
			holder = (PushSettingsHolder) row.getTag();
		}
		holder.settingName.setText(setting.getOwnTitle());
		// The checked state is reset from the model on every bind, which is what lets
		// notifyDataSetChanged restore a toggle after a failed request.
		holder.settingState.setChecked(setting.isActive());
		holder.settingState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new task is made for each click, because an AsyncTask instance can be executed
				// only once.
				EditSettingTask settingsTask=new EditSettingTask();
					// When offline, only a toast is shown and the model value and its toggle are
					// left as they were.
					if (StaticInfo.isInternetOn(context)) {
						if (settingsTask.getStatus() !=AsyncTask.Status.RUNNING) {
							// The model is flipped before the request is sent. For example, an
							// inactive setting becomes active and "1" is sent, and EditSettingTask
							// reverses the flip if the server does not confirm it.
							setting.setIsActive(!setting.isActive());
							String isActivated = setting.isActive()?"1":"0";
							settingsTask.setting = setting;
							settingsTask.execute(setting.getId(), isActivated);
						}
					} else {
						((ToggleButton) arg0).setChecked(setting.isActive());
						Toast.makeText(context,
								R.string.toast_no_connectivity, Toast.LENGTH_LONG)
								.show();
					}
			}
		});
		
		
		if (pushSettingsList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);

		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);

		} else if (position == pushSettingsList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);

		} else {
			row.setBackgroundResource(R.drawable.list_center_row);

		}
		return row;
	}
	
	/**
	 * Reads the device's ANDROID_ID from secure settings; it is sent with each setting change.
	 */
	private String getAndroidId(){
		String android_id=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}
	
	/**
	 * Params are the setting id and then the "1"/"0" state. A modal progress dialog stays open
	 * while the request runs. When the change is not saved, the setting is flipped back.
	 */
	private class EditSettingTask extends AsyncTask<String, String, Boolean>{
		/**
		 * Holds the exception message from doInBackground for the failure toast. It stays null
		 * when the service returns false without throwing.
		 */
		private String message = null;
		private PushSettingModel setting;
		private MyProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// Stays null when the service call throws, so onPostExecute treats an exception and a
			// false result alike.
			Boolean isSet = null;
			try {
				isSet=PushNotificationsService.editNotificationSetting(getAndroidId(), params[0], params[1]);
			} catch (Exception e) {
				Log.w("getNotificationSettings", e);
				 message = e.getMessage();
			}
			return isSet;
		}
		@Override
		protected void onPostExecute(Boolean isOk) {
			if (isOk == null || !isOk) {
				// Reverses the flip made in the click listener, for example from active back to
				// inactive. notifyDataSetChanged then rebinds the toggle from the model.
				setting.setIsActive(!setting.isActive());
				notifyDataSetChanged();
				Toast.makeText(context, message,
						Toast.LENGTH_SHORT).show();
			}
			// Closed after the result is handled, whether the change succeeded or not.
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
		}
	} 

}
