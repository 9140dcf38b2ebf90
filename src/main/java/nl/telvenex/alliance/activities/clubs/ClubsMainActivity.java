/*
 * Builds the club module's dashboard screen and chooses between a paged icon layout and a full
 * grid of buttons, based on how much screen height is left after the fixed bars. In the paged
 * case, a ClubsPagerAdapter receives the shared clickListener, which routes each dashboard button
 * id to its target screen. In the grid case, each init*Button method wires one button directly to
 * the same targets. After the layout is set, the header, tab, club title and sponsor strip are
 * prepared. If DataStore marks the launch as coming from a push notification, the pool result
 * screen opens with the notification extras first.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.MatchesListActivity;
import nl.telvenex.alliance.activities.cashless.CashlessRegistrationActivity1;
import nl.telvenex.alliance.activities.more.SearchMoreListActivity;
import nl.telvenex.alliance.activities.teams.TeamListActivity;
import nl.telvenex.alliance.adapters.clubs.ClubsPagerAdapter;
import nl.telvenex.alliance.common.SponsorsView;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.Utils;
import nl.telvenex.alliance.util.circleindicator.CirclePageIndicator;

/*---------------------
 * Class Name   : ClubsMainActivity
 * Description  : This class specify the main screen of club module
 ---------------------------------------*/
public class ClubsMainActivity extends CustomMapActivity
{
	/**
	 * Set at the start of onCreate and used as the Context for intents, tracking and the pager
	 * adapter; the listeners read it only when clicked, by which time it is set.
	 */
	private Activity currentActivity;

	/**
	 * These button fields are assigned only by the init*Button methods, so they stay null when the
	 * paged layout is used.
	 */
	ImageButton wedstrijden;

	ImageButton uitslagen;

	ImageButton cashless;

	ImageButton acties;

	ImageButton sponsors;

	ImageButton clubs;

	ImageButton teams;

	TextView clubSelected;

	ImageButton zoek;

	ImageButton clubgids;
	WebView clubs_logo;

	// InputStream type variable.
	InputStream is = null;

	// StringBuilder type variable.
	StringBuilder sb = null;

	// String type result.
	String result = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		currentActivity = this;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Sums the fixed vertical space: upper layout, bottom bar, action bar, plus whatever
		// Utils.pxToDip returns for 25. For example, if these come to 100, 50, 48 and 25, res is
		// 223, and an 800-pixel-high screen leaves 577 pixels for the icons.
		float res = getResources().getDimension(R.dimen.upper_layout_height) + getResources().getDimension(R.dimen.bottom_bar_size) + getResources().getDimension(R.dimen.action_bar_size) + Utils.pxToDip(25.0F, getResources().getDisplayMetrics());

		int height = displayMetrics.heightPixels;
		// Screens 480 pixels tall or less always get the paged layout and pass byte 2 to the
		// adapter; taller screens choose by the space left.
		if (height > 480)
		{
			// Space left for the dashboard icons below the fixed bars
			int dycHeight = height - (int) res;
			// Uses the pager when fewer than four button heights fit. With 577 pixels free and
			// image_btn_height 120, the threshold is 480; 577 is not less than that, so the large
			// grid is used.
			if (dycHeight < (getResources().getDimension(R.dimen.image_btn_height) * 4))
			{
				uploadNewView(R.layout.clubs_mainactivity);
				final ViewPager mPager = (ViewPager) findViewById(R.id.icons_pager);

				CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.cirlcePageInd);

				// Lisa users get adapter argument 2 and a visible circle indicator bound to the
				// pager and tinted blue; other users get argument 1, no indicator and no container
				// padding.
				if (DataStore.getDataSource().user.hasLisaFunction())
				{
					// The final byte 1 marks this tall-screen paged path; the 480-pixel-and-below
					// path passes 2 instead.
					mPager.setAdapter(new ClubsPagerAdapter(currentActivity, 2, clickListener, (byte) 1));
					mIndicator.setVisibility(View.VISIBLE);
					mIndicator.setViewPager(mPager);
					mIndicator.setFillColor(getResources().getColor(R.color.lisa_blue_text_color));
					mIndicator.setStrokeColor(getResources().getColor(R.color.lisa_blue_text_color));
				}
				else
				{
					// The container padding is cleared in the same branch that hides the
					// indicator.
					LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.container_layout);
					mLinearLayout.setPadding(0, 0, 0, 0);
					mIndicator.setVisibility(View.GONE);
					mPager.setAdapter(new ClubsPagerAdapter(currentActivity, 1, clickListener, (byte) 1));
				}
			}
			else
			{
				// The grid layout has a separate button for each target, and each one gets its own
				// listener. These lookups need the views from this layout, so they must run after
				// uploadNewView.
				uploadNewView(R.layout.clubs_mainactivity_large);
				initAgendaButton();
				initTeamsButton();
				initWedstrijdenButton();
				initClubsButton();
				initActiesButton();
				initSponsorsButton();
				initCashlessButton();
				initUitslagenButton();
				initZoekButton();
				initClubGidsButton();
			}
		}
		else
		{
			uploadNewView(R.layout.clubs_mainactivity);

			final ViewPager mPager = (ViewPager) findViewById(R.id.icons_pager);
			CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.cirlcePageInd);

			if (DataStore.getDataSource().user.hasLisaFunction())
			{
				mPager.setAdapter(new ClubsPagerAdapter(currentActivity, 2, clickListener, (byte) 2));
				mIndicator.setVisibility(View.VISIBLE);
				mIndicator.setViewPager(mPager);
				mIndicator.setFillColor(getResources().getColor(R.color.lisa_blue_text_color));
				mIndicator.setStrokeColor(getResources().getColor(R.color.lisa_blue_text_color));
			}
			else
			{
				LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.container_layout);
				mLinearLayout.setPadding(0, 0, 0, 0);
				mIndicator.setVisibility(View.GONE);
				mPager.setAdapter(new ClubsPagerAdapter(currentActivity, 1, clickListener, (byte) 2));
			}
		}
		// The header is set after the body. init, which runs later, looks up title_text, so it
		// depends on this call having run first.
		uploadCutomHeader(R.layout.topbar_one_textview);
		// Tab index 4 is the same one selected by ClubsMapActivity.
		setTabSelection(4);
		Utils.checkInvoker(currentActivity.getIntent(), currentActivity);

		// When opened from a push notification, this forwards the ltcid, ltd and ltplid extras to
		// ClubPoolResultActivity. If the launching intent carries no extras, nothing is started.
		// The flag is not reset here.
		if (DataStore.getDataSource().isComingFromPushNotif)
		{
			Intent intent = new Intent(this, ClubPoolResultActivity.class);
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				intent.putExtra("ltcid", extras.getString("ltcid"));
				intent.putExtra("ltd", extras.getString("ltd"));
				intent.putExtra("ltplid", extras.getString("ltplid"));
				startActivityForResult(intent, 0);
			}
		}

		// Setup continues after a possible startActivityForResult, because the child screen starts
		// only after onCreate returns, so this screen is still fully built underneath it.
		init();
		initSponsorView();
	}

	/*---------------------------------------
	 * Method Name  : init
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize 
	 * 				  widgets on Club Main screen*
	 ---------------------------------------*/
	private void init()
	{
		// setTextSize(float) is in scaled pixels. A null club name shows as an empty title rather
		// than failing in setText.
		clubSelected = (TextView) findViewById(R.id.title_text);
		clubSelected.setTextSize(20);
		if (DataStore.getDataSource().club.getFullName() != null)
		{
			clubSelected.setText(DataStore.getDataSource().club.getFullName());
		}
		else
		{
			clubSelected.setText("");
		}

	}

	/*---------------------------------------
	 * Method Name  : initSponsorView
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialze Sponsors on club main screen*
	  ------------------------------------------*/
	private void initSponsorView()
	{
		// The sponsor strip is built into the sponsors_placeholder scroll view. The SponsorsView
		// object itself is not kept in a field.
		new SponsorsView(currentActivity, 4, SponsorsView.TYPE_CLUBS, (HorizontalScrollView) findViewById(R.id.sponsors_placeholder));
	}

	/*--------------------------------------------------------
	 * Method Name  : initAgendaButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event of
	 *                Agenda Button*
	  ------------------------------------------*/
	private void initAgendaButton()
	{
		// Unlike the other dashboard buttons, the agenda button is held only in a local variable.
		ImageButton agenda;
		agenda = (ImageButton) findViewById(R.id.AgendaDashBoard);
		agenda.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(ClubsMainActivity.this, ClubAgendaActivity.class);
				startActivityForResult(mIntent, 0);
			}
		});
	}

	/*---------------------------------------
	 * Method Name  : initTeamsButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event of
	 *                Teams Button*
	  ------------------------------------------*/
	private void initTeamsButton()
	{
		// Opens the team list with request code 0. Every child screen started for a result here
		// uses code 0.
		teams=(ImageButton) findViewById(R.id.TeamsDashBoard);
		teams.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(ClubsMainActivity.this, TeamListActivity.class);
				startActivityForResult(mIntent, 0);

			}
		});

	}

	/*---------------------------------------
	 * Method Name  : initWedstrijdenButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event of
	 *                wedstrijden Button*
	  ------------------------------------------*/
	private void initWedstrijdenButton()
	{
		// Opens the matches list; clickListener does the same for the paged layout.
		wedstrijden = (ImageButton) findViewById(R.id.WedstrijdenDashBoard);
		wedstrijden.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(ClubsMainActivity.this, MatchesListActivity.class);
				startActivityForResult(mIntent, 0);
			}
		});
	}

	/*---------------------------------------
	 * Method Name  : initClubsButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event of
	 *                Club Button*
	  ------------------------------------------*/
	private void initClubsButton()
	{
		// This is the only dashboard target that is tracked and started without a result. It
		// passes option byte 1 to ClubsListActivity.
		clubs = (ImageButton) findViewById(R.id.ClubsDashBoard);
		clubs.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Utils.trackView(currentActivity, "Club_Clubs");
				Intent mIntent = new Intent(ClubsMainActivity.this, ClubsListActivity.class);
				mIntent.putExtra("option", (byte) 1);
				startActivity(mIntent);
			}
		});
	}

	/*---------------------------------------
	 * Method Name  : initActiesButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event
	 *                Acties Button*
	  ------------------------------------------*/
	private void initActiesButton()
	{
		// Opens the actions list, the same target as the ActiesDashBoard case in clickListener.
		acties = (ImageButton) findViewById(R.id.ActiesDashBoard);
		acties.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(ClubsMainActivity.this, ActiesListActivity.class);
				startActivityForResult(mIntent, 0);
			}
		});
	}

	/*---------------------------------------
	 * Method Name  : initSponsorsButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event of
	 *                Sponsor Button*
	  ------------------------------------------*/
	private void initSponsorsButton()
	{
		// Opens the sponsors list, the same target as the SponsorsDashBoard case in clickListener.
		sponsors = (ImageButton) findViewById(R.id.SponsorsDashBoard);
		sponsors.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(ClubsMainActivity.this, SponsorsListActivity.class);
				startActivityForResult(mIntent, 0);
			}
		});
	}

	/*---------------------------------------
	 * Method Name  : initCashlessButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event of
	 *                Cashless Button*
	  ------------------------------------------*/
	private void initCashlessButton()
	{
		// Passes option byte 3 to the cashless registration screen, the same as the paged path.
		cashless = (ImageButton) findViewById(R.id.CashlessDashBoard);
		cashless.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(currentActivity, CashlessRegistrationActivity1.class);
				mIntent.putExtra("option", (byte) 3);
				startActivityForResult(mIntent, 0);

			}
		});
	}

	/*---------------------------------------
	 * Method Name  : initUitslagenButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event of
	 *                Uitslagen Button*
	  ------------------------------------------*/
	private void initUitslagenButton()
	{
		// Opens the club result list, the same target as the UitslagenDashBoard case in
		// clickListener.
		uitslagen = (ImageButton) findViewById(R.id.UitslagenDashBoard);
		uitslagen.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(ClubsMainActivity.this, ClubResultListActivity.class);
				startActivityForResult(mIntent, 0);
			}
		});
	}

	/*---------------------------------------
	 * Method Name  : initZoekButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event of
	 *                Zoek Button*
	  ------------------------------------------*/
	private void initZoekButton()
	{
		// Only Lisa users get the search button made visible and given a listener. For others, it
		// keeps the layout's visibility and does nothing when tapped.
		zoek = (ImageButton) findViewById(R.id.ZoekDashBoard);
		if (DataStore.getDataSource().user.hasLisaFunction())
		{
			zoek.setVisibility(View.VISIBLE);
			zoek.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Send it to Search More screen.
					Intent mIntent = new Intent(currentActivity, SearchMoreListActivity.class);
					startActivityForResult(mIntent, 0);

				}
			});
		}

	}

	/*---------------------------------------
	 * Method Name  : initClubGidsButton
	 * Params       : NIL
	 * Return type  : NIL 
	 * Description  : This method is to initialize the Click event of
	 *                ClubGids Button*
	  ------------------------------------------*/
	private void initClubGidsButton()
	{
		clubgids = (ImageButton) findViewById(R.id.ClubgidDashboard);
		// Unlike the search button, the club guide button is made visible for every user.
		clubgids.setVisibility(View.VISIBLE);
		clubgids.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(currentActivity, ClubgidListActivity.class);
				startActivityForResult(mIntent, 0);

			}
		});
	}

	/*
	 * Initialiaze Click Listner
	 */
	private View.OnClickListener	clickListener	= new View.OnClickListener()
											{

												@Override
												public void onClick(View v)
												{
													// Used only by the paged layout, through
													// ClubsPagerAdapter, and dispatches on the clicked
													// view's id. Each case mirrors the matching
													// init*Button listener, so a new target must be
													// added in both places. This field is created when
													// the object is constructed, before onCreate, but it
													// reads currentActivity only at click time.
													switch (v.getId())
													{
														case R.id.WedstrijdenDashBoard:
															Intent mIntent = new Intent(currentActivity, MatchesListActivity.class);
															startActivityForResult(mIntent, 0);
															break;
														case R.id.ClubsDashBoard:
															// Matches the grid path: tracked, option byte 1, and
															// started without a result.
															Utils.trackView(currentActivity, "Club_Clubs");
															Intent intent = new Intent(currentActivity, ClubsListActivity.class);
															intent.putExtra("option", (byte) 1);
															startActivity(intent);
															break;
														case R.id.TeamsDashBoard:
															Intent mIntent4 = new Intent(currentActivity, TeamListActivity.class);
															startActivityForResult(mIntent4, 0);
															break;
														case R.id.CashlessDashBoard:
															Intent mIntent5 = new Intent(currentActivity, CashlessRegistrationActivity1.class);
															mIntent5.putExtra("option", (byte) 3);
															startActivityForResult(mIntent5, 0);
															break;
														case R.id.ActiesDashBoard:
															Intent mIntent6 = new Intent(currentActivity, ActiesListActivity.class);
															startActivityForResult(mIntent6, 0);
															break;
														case R.id.SponsorsDashBoard:
															Intent mIntent7 = new Intent(currentActivity, SponsorsListActivity.class);
															startActivityForResult(mIntent7, 0);
															break;
														case R.id.UitslagenDashBoard:
															Intent mIntent8 = new Intent(currentActivity, ClubResultListActivity.class);
															startActivityForResult(mIntent8, 0);
															break;
														case R.id.ZoekDashBoard:
															// Lisa access is checked again at click time, so
															// non-Lisa users get no navigation even if the pager
															// shows this id.
															if (DataStore.getDataSource().user.hasLisaFunction())
															{
																Intent mIntent9 = new Intent(currentActivity, SearchMoreListActivity.class);
																startActivityForResult(mIntent9, 0);
															}
															break;
														case R.id.AgendaDashBoard:
															Intent mIntent10 = new Intent(currentActivity, ClubAgendaActivity.class);
															startActivityForResult(mIntent10, 0);
															break;
														case R.id.ClubgidDashboard:
															Intent mIntent11 = new Intent(currentActivity, ClubgidListActivity.class);
															startActivityForResult(mIntent11, 0);
															break;

														// Clicks from ids not listed here are ignored.
														default:
															break;
													}
												}
											};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, including a return from any child screen, so the agenda-team flag
		// is always false while this dashboard is in front.
		DataStore.getDataSource().isAgendaTeam = false;
	}
}
