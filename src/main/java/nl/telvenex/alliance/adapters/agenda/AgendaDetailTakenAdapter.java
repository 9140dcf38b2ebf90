/*
 * Backs a task list on an agenda detail screen: each AgendaDetailTaken becomes one row, and the
 * row's layout depends on its emptyTask and editTask flags. Normal rows show a name and value pair
 * plus a delete icon that only assistant users see. Tapping the icon stores the tapped view in
 * clickedView, asks for confirmation in a dialog, and then runs an AsyncTask that calls
 * AgendaService off the UI thread. When the delete succeeds, AgendaDetailActivity is started
 * again; otherwise a toast is shown.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import nl.telvenex.alliance.activities.agenda.AgendaDetailActivity;
import nl.telvenex.alliance.activities.agenda.AgendaService;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTaken;
import nl.telvenex.alliance.util.DataStore;

public class AgendaDetailTakenAdapter extends BaseAdapter {
	
	private static final String TAG = AgendaDetailTakenAdapter.class.getSimpleName();
	private Activity context = null;
	/**
	 * Holds the item of the latest getView call; it is overwritten on every call and only read
	 * within that same call.
	 */
	private AgendaDetailTaken item;
	/**
	 * The adapter keeps its own list, so later changes to the caller's list do not change the row
	 * count.
	 */
	private List<AgendaDetailTaken> agendaItemList = new ArrayList<AgendaDetailTaken>();
	
	public AgendaDetailTakenAdapter(Activity activity, List<AgendaDetailTaken> agendaItemList) {
		
		this.context = activity;
		this.agendaItemList.clear();
		// An empty but non-null list gets one placeholder row named with the "no jobs" string. The
		// placeholder is added to the caller's list too, before that list is copied, so getCount
		// returns 1 instead of 0.
		if(agendaItemList!=null && agendaItemList.size() == 0) {
			AgendaDetailTaken adt = new AgendaDetailTaken();
			adt.name = activity.getString(R.string.error_no_jobs_for_match);
			agendaItemList.add(adt);
		}
		this.agendaItemList.addAll(agendaItemList);
	}
	
	@Override
	public int getCount() {
		
		return agendaItemList.size();
	}
	
	@Override
	public Object getItem(int position) {
		
		return agendaItemList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		// Every branch below inflates a new row, so the convertView given by the list is replaced
		// and not reused.
		item = agendaItemList.get(position);
		
		// emptyTask is checked before editTask, so an item with both flags set shows the "no task"
		// layout.
		if (item.emptyTask) {
			
			row = View.inflate(context, R.layout.agenda_no_task_available_item, null);
		}
		else if (item.editTask) {
			row = View.inflate(context, R.layout.agenda_addtask_button_item, null);
		}
		else {
		
			row = View.inflate(context, R.layout.agenda_detail_taken_item, null);
			ItemHolder holder = new ItemHolder();
			// ButtonItemHolder carries this row's ids to the delete listener through the icon's
			// tag; ItemHolder is only used locally to bind the two texts.
			ButtonItemHolder buttonItemHolder = new ButtonItemHolder();
			
			holder.value = (TextView) row.findViewById(R.id.takenRightItem);
			holder.name  = (TextView) row.findViewById(R.id.takenLeftItem);
			
			if (item.name != null) {
				holder.name.setText(item.name);
			}
			if (item.value != null) {
				holder.value.setText(item.value);
			}
	
			// An id that is null on the item leaves its holder field null, and the confirm handler
			// then skips the delete.
			if (item.memberid != null) {
	
				buttonItemHolder.memberid = new TextView(context);
				buttonItemHolder.memberid.setText(item.memberid);
			}
	
			if (item.taskitemid != null) {
	
				buttonItemHolder.taskitemid = new TextView(context);
				buttonItemHolder.taskitemid.setText(item.taskitemid);
			}
	
			ImageView deleteTaken = (ImageView) row.findViewById(R.id.deleteTaken);
			// The tag ties this icon to this row's ids; the click handler reads it back from the
			// tapped view instead of from the shared item field.
			deleteTaken.setTag(buttonItemHolder);
	
			// Only users whose team reports isAssistant see the delete icon; for anyone else it is
			// GONE and takes no space.
			if(DataStore.getDataSource().user.getTeam().isAssistant()) {
				deleteTaken.setVisibility(View.VISIBLE);
			}
			else {
				deleteTaken.setVisibility(View.GONE);
			}
	
	        deleteTaken.setOnClickListener(new View.OnClickListener() {
	            
	        	public void onClick(View v) {
	                try {
	                
		                // The dialog answer comes after onClick returns, so the tapped view is
		                // kept in the adapter field where the dialog listener can read it.
		                clickedView = v;
		
		                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		                	
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	
		                        switch (which) {
		                        	case DialogInterface.BUTTON_POSITIVE:
		                        		
		                        		ButtonItemHolder buttonItemHolder = (ButtonItemHolder) clickedView.getTag();
		                        		// Without both ids there is nothing to send, so confirming
		                        		// silently does nothing.
		                        		if (buttonItemHolder.memberid == null || buttonItemHolder.taskitemid == null) {
		                        			break;
		                        		}
		                        		
		                        		AgendaDetailDeleteTasksMembersAsynchTask deleteTasksMembersAsynchTask = new AgendaDetailDeleteTasksMembersAsynchTask();
		                        		
		                        		// The argument order (member id, then task item id) must
		                        		// match params[0] and params[1] in doInBackground.
		                        		deleteTasksMembersAsynchTask.execute(buttonItemHolder.memberid.getText().toString(), buttonItemHolder.taskitemid.getText().toString());
		                        		break;
		
		                        	case DialogInterface.BUTTON_NEGATIVE:
		                        		//No button clicked
		                        		break;
		                        }
		                    }
		                };
		
		                AlertDialog.Builder builder = new AlertDialog.Builder(context);
		                builder.setTitle("");
		                builder.setMessage("Weet u zeker dat u deze taak wilt verwijderen")
		                	   .setPositiveButton("OK", dialogClickListener)
		                       .setNegativeButton("Annuleer", dialogClickListener).show();
		
	                } catch (Exception e) {
	                }
	           
	            }
			});
		}
		// The background follows the row's place in the list: a single row is fully rounded, and
		// otherwise the first, last and middle rows get the top, bottom and center shapes. For 3
		// rows that gives top, center, bottom.
		if (position == 0 && agendaItemList.size() == 1) {	
			
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}
		else if (position == 0) {
		
			row.setBackgroundResource(R.drawable.list_top_row);
		}
		else if (position == agendaItemList.size() - 1 ) {
		
			row.setBackgroundResource(R.drawable.list_bottom_row);
		}
		else {
		
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		
		return row;
	}
	
	/**
	 * The view whose delete icon was tapped most recently; a second tap before the dialog is
	 * answered replaces it.
	 */
	View clickedView;
	static class ButtonItemHolder {
		
		TextView  memberid;
		TextView  taskitemid;	
	}
	
	static class ItemHolder {
		
		TextView  value;
		TextView  name;
	}
	
	// Web Service (Delete Agenda Detail Taken's)
	private class AgendaDetailDeleteTasksMembersAsynchTask extends AsyncTask<String, Void, Object> {
		
		/**
		 * Set only when the service call throws; a call that returns false leaves it null, so the
		 * generic toast text is used.
		 */
		private String errorMessage;
		private boolean deleted; 
		
		@Override		
		protected void onPreExecute() {
			super.onPreExecute();
		}
				
		@Override		
		protected Object doInBackground(String... params) {
			
			Object obj = null;
				
			try {
				
				// The result is later cast to Boolean, and only TRUE counts as a completed delete.
				obj = AgendaService.deleteAgendaDetailTasksMembers(params[0], params[1]);
			}
			catch(Exception e) {
				Log.w(AgendaDetailTakenAdapter.TAG, String.valueOf(e.getMessage()));
				errorMessage = "Error geting Tasks Members";
				obj = null;
			}
			
			return obj;
		}
		
		@Override		
		protected void onPostExecute(Object result) {
			
			// Only a done delete restarts AgendaDetailActivity; a failure or a refusal is reported.
			deleted = result != null && (Boolean) result;
			if(deleted) {
				
				Intent intent = new Intent(context, AgendaDetailActivity.class);
				context.startActivity(intent);
			}
			else {
				// A stored error message wins over the default text, so a thrown exception and a
				// refused delete show different toasts.
				Toast.makeText(context, errorMessage != null ? errorMessage : "Taak verwijderen is niet gelukt", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
