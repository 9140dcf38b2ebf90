package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.MyProgressDialog;

/**
 * The messaging functionality of the active member: He can/must choose from which to teams a message is send.
 * Is send to the LISA server.
 * */
public class EmailActivity extends CustomActivity
{
	
	private LisaService lisaService;
	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	String playerCheck = "0";
	String assistanceCheck = "0";
	
	/**
	 * Called when the activity is first created. This is where you should do all of your normal static set up to create views,
	 * bind data to lists, and so on. This method is passed a Bundle object containing the activity's previous state, if that
	 * state was captured. Always followed by onStart()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		currentActivity = this;
		DisplayMetrics metrics = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(
				metrics);
		int hight = metrics.heightPixels;
		if(hight > 480)
			uploadNewView(R.layout.email_large);
		else
			uploadNewView(R.layout.email);
		uploadCutomHeader(R.layout.news_top_bar);
		setTabSelection(2);
		
		initTopBar();
		initEmail();
	}
	
	private void initTopBar()
	{
		Button btn = (Button) findViewById(R.id.AgendaButton);
		btn.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.News_Detail_Title);
		title.setText(R.string.email_team);
		title.setGravity(Gravity.CENTER);
	}
	
	public Handler viewUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 41)
			{
				// email successfully sent
				Toast.makeText(currentActivity, R.string.email_sent,
						Toast.LENGTH_SHORT).show();
				currentActivity.finish();
			}else if(msg.what == 101)
			{
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
			}
			// dismissing the progress dialog with the post request
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
			
			super.handleMessage(msg);
		}
	};
	
	private void initEmail()
	{
		lisaService = new LisaService(viewUpdateHandler);
		Button emailBtn = (Button) findViewById(R.id.EmailButton);
		
		emailBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String title = ((EditText) findViewById(R.id.EmailSubject)).getText()
						.toString();
				String message = ((EditText) findViewById(R.id.EmailText)).getText()
						.toString();
				
				// checking if title and message is entered
				if(title != null && title.length() > 0 && message != null
						&& message.length() > 0)
				{
					// progress dialog
					if(progressDialog == null)
					{
						progressDialog = MyProgressDialog.show(currentActivity, "",
								"", true, true);
					}else
					{
						progressDialog.show();
					}
					if(((CheckBox) findViewById(R.id.PlayerCheckBox)).isChecked())
					{
						playerCheck = "1";
					}else
					{
						playerCheck = "0";
					}
					if(((CheckBox) findViewById(R.id.AssistanceCheckBox)).isChecked())
					{
						assistanceCheck = "1";
					}else
					{
						assistanceCheck = "0";
					}
					lisaService.sendEmail(title, message,
							playerCheck,
							assistanceCheck);
				}else
				{
					Toast.makeText(currentActivity,
							R.string.toast_subject_message_required,
							Toast.LENGTH_LONG).show();
				}
			}
			
		});
	}

}
