/*
 * Lists tasks with a first name and the task text, and gives each row a delete icon. Tapping the
 * icon opens a confirmation dialog; on confirm a delete request runs in the background, and
 * LisaService then reloads the match task list through the handler given at construction. The
 * click listener is attached once, when a row is inflated. The ids it sends come from the icon's
 * tag, which getView resets on every bind and which is read only at click time. clickedView is
 * shared by all rows and holds the last tapped icon until the user confirms.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.agenda.AgendaService;
import nl.telvenex.alliance.beens.profile.Taken;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class TakenTaskListAdapter extends BaseAdapter {
	private static final String TAG = TakenTaskListAdapter.class.getSimpleName();

	private List<Taken> tasksList = new ArrayList<Taken>();
	private Context context;
	/**
	 * Passed to LisaService after each delete so the reload result reaches the screen that owns
	 * this adapter.
	 */
	Handler viewUpdateHandler;

	public TakenTaskListAdapter(List<Taken> pouleItemList, Activity context, Handler handler) {
		this.tasksList = pouleItemList;
		this.context = context;
		this.viewUpdateHandler=handler;
	}

	@Override
	public int getCount() {
		return tasksList.size();
	}

	@Override
	public Object getItem(int position) {
		return tasksList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Taken currentTask = tasksList.get(position);
		View row = convertView;
		ItemHolder holder = null;

		if (row == null) {
			row = View.inflate(context, R.layout.task_item, null);
			holder = new ItemHolder();
			holder.header = (TextView) row.findViewById(R.id.PouleTitleText);
			holder.endTime = (TextView) row.findViewById(R.id.PouleDate);
			row.setTag(holder);
			// Visibility is decided only when a row is inflated; the icon is made visible only
			// when the current user's team reports isAssistant.
			ImageView deleteTaken = (ImageView) row.findViewById(R.id.deleteTaken);
			if(DataStore.getDataSource().user.getTeam().isAssistant()){
				deleteTaken.setVisibility(View.VISIBLE);
			}
			
			deleteTaken.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
					// Kept in the adapter field because the confirm callback runs later and has to
					// reach the tapped icon's tag.
					clickedView=v;
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Yes button clicked
								DataStore.getDataSource().rootDetailItem.teamid=Integer.parseInt((DataStore.getDataSource().user.getTeam().getTeamid()));
								ButtonItemHolder buttonItemHolder =(ButtonItemHolder) clickedView.getTag();
								DataStore.getDataSource().rootDetailItem.matchid=Integer.parseInt(buttonItemHolder.machId.getText().toString());;
								AgendaDetailDeleteTasksMembersAsynchTask deleteTasksMembersAsynchTask = new AgendaDetailDeleteTasksMembersAsynchTask();
								// Arguments go in the order the task reads them: params[0] is the
								// member id, params[1] the task item id.
								deleteTasksMembersAsynchTask
										.execute(buttonItemHolder.memberid.getText().toString(),buttonItemHolder.taskitemid.getText().toString());
								break;
							default:
								// No button clicked
							} 
						}
					};
					new AlertDialog.Builder(context).setMessage(R.string.sure_to_delete_task)
							.setPositiveButton(R.string.ok, dialogClickListener)
							.setNegativeButton(R.string.cancel, dialogClickListener).show();
					}catch (Exception e) {
					}
				}
			});
		}

		holder = (ItemHolder) row.getTag();
		// The icon's tag carries the ids the delete request needs, set on every bind so a recycled
		// row deletes its own task. Each id field stays null when its source value is null.
		ButtonItemHolder buttonItemHolder =new ButtonItemHolder();
		row.findViewById(R.id.deleteTaken).setTag(buttonItemHolder);
		if(currentTask.getMemberid()!=null){
			buttonItemHolder.memberid= new TextView(context);
			buttonItemHolder.memberid.setText(currentTask.getMemberid());
		}
		if(currentTask.getTaskitemid()!=null){
			buttonItemHolder.taskitemid= new TextView(context);
			buttonItemHolder.taskitemid.setText(currentTask.getTaskitemid());
		}
		if(currentTask.getMatchid()!=null){
			buttonItemHolder.machId= new TextView(context);
			buttonItemHolder.machId.setText(currentTask.getMatchid());
		}
		holder.header.setText(currentTask.getFirstname());
		if (currentTask.getTaskitem() != null)
			holder.endTime.setText(currentTask.getTaskitem().trim());
		else
			holder.endTime.setText("");

		if (tasksList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == tasksList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}

		return row;
	}

	static class ItemHolder {
		TextView header;
		TextView endTime;
	}
	
	static class ButtonItemHolder {
		
		TextView memberid;
		TextView taskitemid;
		TextView machId;
	}
	/**
	 * Last tapped delete icon, one field shared by every row of this adapter.
	 */
	View clickedView;
	/**
	 * Sends one delete request off the UI thread while a progress dialog is shown, then triggers
	 * the list reload.
	 */
	private class AgendaDetailDeleteTasksMembersAsynchTask extends
			AsyncTask<String, Void, Object> {
		private boolean succeeded;
		private String errorMessage;
		private MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, null, null);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... params) {
			// If the request throws, obj stays null, which onPostExecute counts as not succeeded.
			Object obj = null;
			try {
				obj = AgendaService.deleteAgendaDetailTasksMembers(
						params[0],
						params[1]);

			} catch (Exception e) {
				Log.w(TAG, "Delete request failed", e);
				errorMessage = "Error geting Tasks Members";
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			// result is null when the delete request failed
			succeeded = result != null && (Boolean) result;
			// The list is reloaded whether or not the delete succeeded; without connectivity only
			// a toast is shown. The progress dialog is dismissed in both cases.
			if (StaticInfo.isInternetOn(context)) {
				LisaService lisaService = new LisaService(viewUpdateHandler);
				lisaService.getMatchTakenList();
			} else {
				Toast.makeText(context,
						R.string.toast_no_connectivity, Toast.LENGTH_LONG)
						.show();
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}
	}

}
