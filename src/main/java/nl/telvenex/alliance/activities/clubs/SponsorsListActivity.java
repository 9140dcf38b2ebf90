/*
 * Lists the club's sponsors and opens a sponsor's detail page on tap. When online, init picks a
 * source: with an "option" extra it runs GetClubgidSponsors with the current club's id and that
 * extra as category, otherwise GetSponsorsList fetches the club's sponsors. Both tasks share the
 * progress dialog field and catch any service exception into a message. On the UI thread they
 * either fill the list or show that message. Destroying the screen clears the DataStore cache.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.SponsorsListAdapter;
import nl.telvenex.alliance.beens.clubs.Sponsor;
import nl.telvenex.alliance.service.clubs.ClubgidService;
import nl.telvenex.alliance.service.common.SponsorsServices;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class SponsorsListActivity extends CustomActivity
{
	private MyProgressDialog progressDialog;
	private Activity currentActivity;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		uploadCutomHeader(R.layout.sponsors_top_bar);
		uploadNewView(R.layout.sponsors_list);

		init();
	}

	private void init()
	{
		currentActivity = this;

		setTabSelection(4);

	if (StaticInfo.isInternetOn(currentActivity))
		{
			Bundle extras = getIntent().getExtras();

			if (extras != null && extras.containsKey("option"))
			{
				// The club id is read here on the UI thread, outside any try, so DataStore must
				// already hold a club.
				String clubId = DataStore.getDataSource().club.getClubID();
				String categoryid = extras.getString("option");
				new GetClubgidSponsors().execute(clubId, categoryid);
			}
			else
			{
				new GetSponsorsList().execute();
			}
		}
		else
		{
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}


	private void initSponsorsList(final List<Sponsor> sponsors)
	{
		ListView  sponsorsListView =(ListView) findViewById(R.id.sponsorslist);
		// The adapter and the click listener share the same sponsors list, so a row's position
		// indexes directly into it.
		SponsorsListAdapter sponsorsListAdapter = new SponsorsListAdapter (sponsors,currentActivity);//put data in custom adapter
		

		sponsorsListView.setAdapter(sponsorsListAdapter);
		
		sponsorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3)
			{

				Intent intent = new Intent(currentActivity,SponsorsDetailActivity.class);
				// Only title and id are passed, so SponsorsDetailActivity takes its branch without
				// "tab_num": it calls setTabSelection(4) and shows this name as its title.
				intent.putExtra("title",sponsors.get(position).getName());
				intent.putExtra("id",sponsors.get(position).getId());

				SponsorsListActivity.this.startActivityForResult(intent,0);
			}
		});


	}

	@Override
	protected void onDestroy()
	{
		// The try stops a failing cache clear from skipping super.onDestroy, which the platform
		// requires.
		try
		{
			DataStore.getDataSource().clearCache();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		super.onDestroy();
	}

	private class GetClubgidSponsors extends AsyncTask<String, Void, List<Sponsor>>
	{
		private String message;

		@Override
		protected void onPreExecute()
		{
			progressDialog = MyProgressDialog.show(currentActivity, "", "",true, true);
			super.onPreExecute();
		}

		@Override
		protected List<Sponsor> doInBackground(String... args)
		{
			List<Sponsor> sponsors = null;

			try
			{
				// The argument order matches the execute call in init: club id first, category
				// second.
				sponsors = ClubgidService.getSponsorsList(args[0], args[1]);
			}
			catch (Exception ex)
			{
				Log.w("getClubgidSponsorsList", ex);
				message = ex.getMessage();
			}

			return sponsors;
		}

		@Override
		protected void onPostExecute(List<Sponsor> result)
		{
			if (result != null)
			{
				initSponsorsList(result);
			}
			else
			{
				// On failure the list is left without an adapter; the dialog is dismissed in both
				// cases below.
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}

			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
	}

	private class GetSponsorsList extends AsyncTask<Void, Void, List<Sponsor>>
	{
		private String message;

		@Override
		protected void onPreExecute()
		{
			progressDialog = MyProgressDialog.show(currentActivity,"", "", true, true);
			super.onPreExecute();
		}

		@Override
		protected List<Sponsor> doInBackground(Void... args)
		{
			List<Sponsor> sponsors = null;

			try
			{
				int count =-1;
				// Here the club id is read on the background thread inside the try, so a missing
				// club ends as a caught exception and a toast rather than a crash in init.
				sponsors = SponsorsServices.getSponsorsList(DataStore.getDataSource().club.getClubID() , count);
			}
			catch (Exception ex)
			{
				Log.w("getSponsorsList", ex);
				message = ex.getMessage();
			}

			return sponsors;
		}

		@Override
		protected void onPostExecute(List<Sponsor> result)
		{
			if (result != null)
			{
				initSponsorsList(result);
			}
			else
			{
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}

			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
	}
}
