/*
 * Shows one member's balance and the history of amounts, and lets permitted users add or delete
 * amounts. The member comes from DataStore.selectedFinance, which the list screen sets before
 * starting this one. onCreate fills the top bar and header and starts fetching the history.
 * Results come back through viewUpdateHandler, which binds the list on message 31 and fetches
 * again after an add (42) or a delete (43). Both add and delete set the shared isBack flag, so the
 * list screen reloads its balances when the user returns.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.FinanceDetailAdapter;
import nl.telvenex.alliance.beens.profile.DetailFinance;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

/**
 * 
 * Shows the finance detail of a member with history and possibility to add amount.
 */
public class FinanceDetailActivity extends CustomActivity
{

	private LisaService lisaService;
	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	/**
	 * The history entry picked by a long press. showDeleteDialog reads it, so it must be set
	 * before that dialog opens.
	 */
	private DetailFinance finance;

	/**
	 * Called when the activity is first created. This is where you should do all of your normal static set up to
	 * create views, bind data to lists, and so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Always followed by onStart()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.finance_detail);
		uploadCutomHeader(R.layout.news_top_bar);

		this.initTopBar();
		this.init();
		this.initDetail();
	}

	private void initTopBar()
	{
		Button btn = (Button) findViewById(R.id.AgendaButton);
		// if amount != 0 only admin can make new add /sub
		if (DataStore.getDataSource().selectedFinance.getMoney().equalsIgnoreCase("0,00") 
				|| DataStore.getDataSource().user.getTeam().isFinanceResponsible())
		{
			// This branch is reached when the balance string equals "0,00" (compared ignoring
			// case) or when the user is finance responsible. For example, a balance of "12,50" for
			// a user who is not finance responsible hides the button.
			btn.setVisibility(View.VISIBLE);
			btn.setTextSize(20);
			
			/* Prepare the new LayoutParams for the button.
			Want the new width to be 40 and the height to be _WRAP_CONTENT.*/
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) Utils.pxToDip(40, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = (int) Utils.pxToDip(5, getResources().getDisplayMetrics());
			
			btn.setLayoutParams(layoutParams);
			btn.setText("+");
			btn.setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					Utils.trackEvent(currentActivity, "ui_action", "button_press", "Ik_Geld_Selecteer_Persoon_Toevoegen", null);
					showAddDialog();
				}
			});
			// The long-press delete that this hint mentions is allowed only for
			// finance-responsible users; the check is in initFinanceDetail.
			Toast.makeText(currentActivity, R.string.toast_long_press_delete, Toast.LENGTH_LONG).show();
		} else
		{
			btn.setVisibility(View.GONE);
		}
		
		TextView title = (TextView) findViewById(R.id.News_Detail_Title);
		title.setText(R.string.summary);
		title.setGravity(Gravity.CENTER);
	}

	/**
	 * The HTTP request is prepared and sended async.
	 */
	private void init()
	{
		currentActivity = this;

		setTabSelection(2);

		progressDialog = MyProgressDialog.show(currentActivity, "", "", true,
				true);
		// The service must exist before the add or delete dialogs can call it. It reports back on
		// viewUpdateHandler.
		lisaService = new LisaService(viewUpdateHandler);

		if (StaticInfo.isInternetOn(currentActivity))
		{
			// Fetches the history of the selected member; the answer arrives as message 31.
			lisaService.getFinanceDetail("0",
					DataStore.getDataSource().selectedFinance.getMemberid());
		}else
		{
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG)
					.show();
		}
	}

	public Handler viewUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 31 binds the history and closes the dialog. Messages 42 and 43 keep the
			// dialog visible and request the history again, so the list refreshes after a change
			// and the dialog closes when the next 31 arrives. Codes other than these and 101 are
			// ignored.
			if (msg.what == 31)
			{
				DataStore.getDataSource().financeDetailList = (List<DetailFinance>) msg.obj;
				initFinanceDetail();
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			} 
			else if (msg.what == 42)
			{
				// finance added
				progressDialog.show();
				lisaService.getFinanceDetail("0",
						DataStore.getDataSource().selectedFinance.getMemberid());
			} 
			else if (msg.what == 43)
			{
				// finance deleted
				progressDialog.show();
				lisaService.getFinanceDetail("0", 
						DataStore.getDataSource().selectedFinance.getMemberid());
			}
			else if (msg.what == 101)
			{
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
				// dismissing the progress dialog with the post request
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
			}
			super.handleMessage(msg);
		}
	};

	private void initDetail()
	{
		ImageView image = (ImageView) findViewById(R.id.finance_image);
		TextView name = (TextView) findViewById(R.id.finance_name);
		TextView career_goal = (TextView) findViewById(R.id.finance_amount);

		// network image
		ImageOptions options = new ImageOptions();
		// The photo loaded by AQuery gets corners rounded by 5 and a target width of 60.
		options.round = 5;
		options.targetWidth = 60;

		AQuery aq = new AQuery(this);
		aq.id(image).image(DataStore.getDataSource().selectedFinance.getPhoto(),
				options);

		name.setText(DataStore.getDataSource().selectedFinance.getFullname());
		career_goal.setText(" \u20AC "
				+ DataStore.getDataSource().selectedFinance.getMoney());
		findViewById(R.id.finance_arrow).setVisibility(View.GONE);
	}

	private void initFinanceDetail()
	{
		TextView career_goal = (TextView) findViewById(R.id.finance_amount);

		// The header amount is redrawn from selectedFinance each time the history arrives.
		career_goal.setText(" \u20AC "
				+ DataStore.getDataSource().selectedFinance.getMoney());

		ListView newsList = (ListView) findViewById(R.id.white_bg_listview);
		newsList.setAdapter(new FinanceDetailAdapter(DataStore
				.getDataSource().financeDetailList, currentActivity));
		newsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				// For users who are not finance responsible, false is returned, so the long press
				// is not consumed and no dialog opens.
				if(DataStore.getDataSource().user.getTeam().isFinanceResponsible())
				{
					// position indexes financeDetailList, the same list the adapter was given.
					finance = DataStore.getDataSource().financeDetailList.get(position);
					showDeleteDialog();
					return true;
				}else
				{
					return false;
				}
			}
		});
	}

	private void showAddDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.amount);
		alert.setMessage(R.string.enter_amount);

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		// Typing is limited to digits, dot and comma. The dot is swapped for a comma before
		// sending, so "12.50" goes out as "12,50".
		input.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
		alert.setView(input);

		alert.setPositiveButton(R.string.add, null);

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Canceled.
			}
		});

		final AlertDialog dialog = alert.create();
		// getButton returns the button only after show(), so the custom listener below has to be
		// attached after this call.
		dialog.show();
		// own listener so the dialog stays open when no amount is entered
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String value = input.getText().toString();
				// trim() makes input of only spaces count as empty. In that case a toast is shown
				// and nothing is sent.
				if(!value.trim().equals(""))
				{
					progressDialog.show();
					lisaService.addFinance(value.replace('.', ','), DataStore.getDataSource().selectedFinance.getMemberid());
					// Set so that FinanceActivity.onResume reloads the balances when the user goes
					// back.
					DataStore.getDataSource().isBack = true;
					dialog.dismiss();
				} else
				{
					Toast.makeText(currentActivity, R.string.error_no_amount_to_add, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void showDeleteDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.remove_amount);
		alert.setMessage(R.string.sure_to_delete_amount);

		// Shows the amount to be deleted, not editable
		EditText input = new EditText(FinanceDetailActivity.this);
		// The field only displays the amount to be deleted. It is disabled, so it cannot be
		// edited.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(finance.getMoney());
		input.setEnabled(false);
		alert.setView(input);

		alert.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// No progress dialog is shown here; the handler shows it when the delete result
				// (43) arrives.
				DataStore.getDataSource().isBack = true;
				lisaService.deleteFinance(finance.getId());
			}
		});

		// With a null listener, Cancel just closes the dialog.
		alert.setNegativeButton(R.string.cancel, null);
		alert.show();
	}
}
