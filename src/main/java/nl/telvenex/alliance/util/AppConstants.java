/*
 * Holds the app's shared configuration as public static fields. It has server endpoint URLs, keys
 * for saved state, integer message codes and Twitter OAuth settings. Most URL fields start as
 * empty strings and get their real values only when load copies them from the app's string
 * resources. So load must run before any code reads those fields, or readers get "" (or null for
 * federationCode). The message codes, the three query-template URLs and the Twitter constants are
 * fixed in code, and load never touches them.
 */
package nl.telvenex.alliance.util;

import android.app.Activity;

import nl.telvenex.alliance.R;

/**
 * Everything is static and no instance is ever needed. The non-final fields are process-wide
 * mutable state, so any class that writes one changes it for every reader.
 */
public class AppConstants {

	/**
	 * Has no initializer, so it stays null, not "", until load reads the fed_code resource.
	 */
	public static String federationCode;

	/**
	 * Each value is identical to its field name, so code that uses these as keys and code that
	 * logs or compares the literal text see the same string.
	 */
	public static String isClubSave = "isClubSave";
	public static String isUserSave = "isUserSave";

	/**
	 * Every field initialized to "" from here down to clubgid_get_sponsors_url is overwritten by
	 * load. An empty value here means load has not run yet. Reads and writes of these fields are
	 * ordinary and unsynchronized.
	 */
	public static String agendaUrl = "";
	public static String agendaMatchUrl = "";

	public static String agendaTrainingUrl = "";
	public static String agendaShiftUrl = "";
	public static String agendaReferenceUrl = "";
	public static String agendaKnhbDetailUrl = "";
	public static String agendaTeamDetailUrl = "";

	public static String agendaClubDetailUrl = "";
	public static String agendaDetailTasksMembersUrl = "";
	public static String addAgendaDetailTasksMembersUrl = "";
	public static String deleteAgendaDetailTasksMembersUrl = "";
	public static String getMembersUrl = "";
	public static String getAllActivitiesUrl = "";
	public static String getClubMatchDetailUrl = "";
	public static String clubresultdetailUrl = "";

	/**
	 * The field-to-resource pairing lives only in load, so adding an endpoint takes three steps: a
	 * field here, a string resource, and an assignment in load.
	 */
	public static String clublogosUrl = "";
	public static String clubresultUrl = "";
	public static String clubRecentResultsUrl = "";
	public static String clubPoolResultUrl = "";

	public static String clubagendaUrl = "";
	public static String newsUrl = "";
	public static String newsDetialUrl = "";
	public static String selectClubUrl = "";

	public static String sponsorsUrl = "";
	public static String sponsorsWithTypeUrl = "";
	public static String actiesUrl = "";

	public static String loginUrl = "";
	public static String allClubsUrl = "";

	public static String personal_info_url = "";
	public static String personal_team_url = "";
	public static String eidt_personal_team_url = "";

	public static String news_comments_url = "";
	public static String add_news_comments_url = "";
	public static String team_url = "";
	public static String team_ranking_url = "";
	public static String team_result_url = "";
	public static String team_favourite_url = "";
	public static String team_add_favourite_url = "";
	public static String team_delete_favourite_url = "";

	public static String pouleschema_url = "";
	public static String matches_url = "";
	public static String player_url = "";
	public static String search_more_url = "";
	public static String match_list_url = "";
	public static String about_app_url = "";
	public static String static_content_url = "";
	public static String match_day_url = "";

	public static String messages_url = "";
	public static String presence_url = "";
	public static String presence_detail_url = "";
	public static String photos_url = "";
	public static String photos_inalbum_url = "";
	public static String album_add_url = "";
	public static String album_edit_url = "";
	public static String lisa_taken_url = "";
	public static String lisa_mijn_taken_url = "";
	public static String birthdays_url = "";
	public static String getfinance_url = "";
	public static String analyse_url = "";
	public static String notations_url = "";

	public static String image_url = "";
	public static String lisa_image_url = "";

	public static String add_notation_url = "";
	public static String remove_notation_url = "";

	public static String change_presence_url = "";
	public static String send_email_url = "";

	public static String delete_finance_url = "";
	public static String add_finance_url = "";
	public static String manage_finance_manager_url = "";

	public static String delete_image_url = "";
	public static String lisa_send_message_url = "";

	public static String lisa_edit_profile_url = "";
	public static String get_custom_news_url = "";

	public static String delete_custom_news_url = "";
	public static String add_custom_news_url = "";
	public static String add_custom_news_image_url = "";

	public static String push_settings_url = "";
	public static String push_add_device_url = "";

	public static String logout_url = "";
	/**
	 * The cashless, iDEAL and registration endpoints follow the same pattern: declared empty and
	 * filled from resources in load.
	 */
	public static String cashless_login_url = "";
	public static String cashless_get_balance_url = "";
	public static String cashless_change_password_url = "";
	public static String cashless_transactions_history_url = "";

	public static String cashless_get_ideal_url = "";
	public static String cashless_charge_ideal_url = "";
	public static String cashless_confirm_ideal_url = "";

	public static String cashless_registration_1_url = "";
	public static String cashless_registration_2_url = "";
	public static String cashless_forgot_password_url = "";
	public static String cashless_verify_forgot_password_url = "";
	public static String cashless_user_exists_url = "";

	public static String clubgid_get_categories_url = "";
	public static String clubgid_get_sponsors_url = "";

	/**
	 * Unlike the fields above, this is a query template fixed in code. It still holds the literal
	 * tokens ST_ID and BR_OFF, and it asks for twenty items per request through browseAmount=20.
	 * Java strings are immutable, so filling the tokens with replace yields a new string and
	 * leaves this template intact for the next request.
	 */
	public static String get_rob_url = "http://api.mobynow.com/1.0/streams/media.json?streamIDs=ST_ID&browseOffset=BR_OFF&browseAmount=20&browseStyle=endAt&mediaType=twitter";
	public static String get_rob_image_url = "http://api.mobynow.com/1.0/streams/media.json?streamIDs=ST_ID&browseOffset=BR_OFF&browseAmount=20&browseStyle=endAt&mediaType=mobypicture";
	/**
	 * Has no placeholder tokens, so it can be requested as is. load never changes it.
	 */
	public static String get_rob_filter = "http://api.mobynow.com/1.0/streams/streams.json?platformName=rabohockey";

	/**
	 * Listed after the fixed templates but still resource-driven: load assigns it from
	 * YOUTUBE_INFO_URL.
	 */
	public static String youtube_info_url = "";

	/**
	 * The only negative code, which sets the generic failure signal apart from the positive result
	 * codes that follow.
	 */
	public static final int MESSAGE_SHOW_FAIL = -1;
	/**
	 * The MESSAGE_SHOW_* codes are compile-time int constants, so each value is copied into every
	 * class that uses it. Renumbering one means recompiling its users, and a receiver tells
	 * results apart only by these numeric values.
	 */
	public static final int MESSAGE_SHOW_NEWS_LIST = 1;
	public static final int MESSAGE_SHOW_NEWS_DETAIL = 2;
	public static final int MESSAGE_SHOW_CLUB_LIST = 3;
	public static final int MESSAGE_SHOW_AGENDA_LIST = 4;
	public static final int MESSAGE_SHOW_USER_LOGIN = 5;
	public static final int MESSAGE_SHOW_ALL_CLUBS_LIST = 6;
	public static final int MESSAGE_SHOW_USER_PERSONAL_INFO = 7;
	public static final int MESSAGE_SHOW_USER_TEAM_LIST = 8;
	public static final int MESSAGE_SHOW_NEWS_COMMENTS_LIST = 9;
	public static final int MESSAGE_SHOW_TEAM_MATCHES_LIST = 11;
	public static final int MESSAGE_SHOW_PLAYER_LIST = 12;
	public static final int MESSAGE_SHOW_ADD_COMMENT = 13;
	public static final int MESSAGE_SHOW_USER_EDIT_TEAM = 14;
	public static final int MESSAGE_SHOW_POULE_LIST = 15;
	public static final int MESSAGE_SHOW_RANK_LIST = 16;
	public static final int MESSAGE_SHOW_RESULT_LIST = 17;
	public static final int MESSAGE_SHOW_EDIT_TEAM = 18;

	public static final int MESSAGE_SHOW_FAVOURITE_TEAM_LIST = 19;
	public static final int MESSAGE_SHOW_ADD_FAVOURITE_TEAM_LIST = 20;
	public static final int MESSAGE_SHOW_DELETE_FAVOURITE_TEAM_LIST = 21;
	public static final int MESSAGE_SHOW_TAKEN_ITEM_LIST = 22;
	public static final int MESSAGE_SHOW_MIJN_TAKEN_ITEM_LIST = 23;
	public static final int MESSAGE_SHOW_BD_ITEM_LIST = 24;
	public static final int MESSAGE_SHOW_GF_ITEM_LIST = 25;
	public static final int MESSAGE_SHOW_GET_MESSAGES_ITEM_LIST = 26;
	public static final int MESSAGE_SHOW_PRESENCE_ITEM_LIST = 27;
	public static final int MESSAGE_SHOW_PHOTO_ALBUMS_ITEM_LIST = 28;
	public static final int MESSAGE_SHOW_PHOTOS_IN_ALBUMS_ITEM_LIST = 29;
	public static final int MESSAGE_SHOW_PRESENCE_DETIAL_LIST = 30;
	public static final int MESSAGE_SHOW_ANALYSE_LIST = 31;
	public static final int MESSAGE_SHOW_GF_DETAIL_ITEM_LIST = 31;

	public static final int MESSAGE_SHOW_NOTATION_LIST = 32;
	public static final int MESSAGE_SHOW_UPLOAD_IMAGE = 33;
	public static final int MESSAGE_SHOW_ADD_NOTATION = 34;
	public static final int MESSAGE_SHOW_REMOVE_NOTATION = 35;
	public static final int MESSAGE_SHOW_NOTATION_PLAYER = 36;
	public static final int MESSAGE_SHOW_ADD_NOTATION_PLAYER = 37;
	public static final int MESSAGE_SHOW_LISA_PHOTO_ALBUMS_ITEM_LIST = 38;
	public static final int MESSAGE_SHOW_LISA_CHANGE_PRESENCE = 39;
	public static final int MESSAGE_SHOW_LISA_CHANGE_EVENT = 40;
	public static final int MESSAGE_SHOW_LISA_EMAIL_SENT = 41;
	public static final int MESSAGE_SHOW_LISA_DELETE_FINANCE = 42;
	public static final int MESSAGE_SHOW_LISA_ADD_FINANCE = 43;
	public static final int MESSAGE_SHOW_LISA_DELETE_IMAGE = 44;
	public static final int MESSAGE_SHOW_LISA_SEND_MESSAGE = 45;
	public static final int MESSAGE_SHOW_LISA_EDIT_PROFILE = 46;
	public static final int MESSAGE_SHOW_SETTING_IMAGE = 47;
	public static final int MESSAGE_SHOW_SEND_LAT_LON = 48;

	public static final int MESSAGE_SHOW_TWEET = 49;
	public static final int MESSAGE_SHOW_SUCCESS = 50;
	public static final int MESSAGE_SHOW_TEAM_LIST = 51;

	/**
	 * This is a separate group whose values 1, 2 and 3 equal MESSAGE_SHOW_NEWS_LIST,
	 * MESSAGE_SHOW_NEWS_DETAIL and MESSAGE_SHOW_CLUB_LIST. A single receiver that gets codes from
	 * both groups cannot tell, for example, 2 as a tweet success from 2 as a news detail result.
	 */
	public static final int SHOW_MESSAGE_IMAGE_SUCCESS = 1;
	public static final int SHOW_MESSAGE_TWEET_SUCCESS = 2;
	public static final int SHOW_MESSAGE_ASYNCHAOUTH_SUCCESS = 3;

	/**
	 * Request and login failure codes start at 100, above the 1 to 51 range of the MESSAGE_SHOW_*
	 * codes, so they never share a value with a show code.
	 */
	public static final int MESSAGE_GET_REQUEST_FAILED = 100;
	public static final int MESSAGE_POST_REQUEST_FAILED = 101;
	public static final int MESSAGE_LOGIN_FAILED = 102;

	/*********************for Twitter**************************/
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	/**
	 * Both credential constants are static final Strings, so the compiler inlines them into every
	 * caller, and changing them needs a rebuild of those callers.
	 */
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * The three OAuth 1.0a endpoints for the token exchange: the request token is fetched first,
	 * the user is sent to the authorize page, and then the access token is fetched.
	 */
	public static final String REQUEST_URL = "http://twitter.com/oauth/request_token";
	public static final String ACCESS_URL = "http://twitter.com/oauth//access_token";
	public static final String AUTHORIZE_URL = "http://twitter.com/oauth/authorize";

	/**
	 * The scheme and host are kept as separate pieces next to the full callback URL, so code can
	 * compare them with the parts of an incoming Uri on its own.
	 */
	public static final String OAUTH_CALLBACK_SCHEME = "lisa_twitter";
	public static final String OAUTH_CALLBACK_HOST = "callback";
	public static final String OAUTH_CALLBACK_URL = "oauth://lisa_twitter";

	/*********************END**************************/

	static public void load(Activity act) {

		// load is the only place that fills these fields. Each line calls getString for one
		// resource id, and Android resolves it for the activity's current configuration, so a
		// locale- or flavor-specific resource value is what ends up in the field. The assignments
		// don't depend on each other, so their order doesn't matter, and calling load again just
		// overwrites every field with freshly read values.
		federationCode = act.getString(R.string.fed_code);
		// The agenda group: the list URL first, then one detail URL per agenda item kind, then the
		// task-member list, add and delete endpoints.
		agendaUrl = act.getString(R.string.AGENDA_URL);
		agendaMatchUrl = act.getString(R.string.AGENDA_MATCH_DETAIL_URL);
		agendaShiftUrl = act.getString(R.string.AGENDA_SHIFT_DETAIL_URL);
		agendaReferenceUrl = act.getString(R.string.AGENDA_REFERENCE_DETAIL_URL);
		agendaTrainingUrl = act.getString(R.string.AGENDA_TRAINING_DETAIL_URL);
		agendaKnhbDetailUrl = act.getString(R.string.AGENDA_KNHB_DETAIL_URL);
		agendaTeamDetailUrl = act.getString(R.string.AGENDA_TEAM_DETAIL_URL);
		agendaClubDetailUrl = act.getString(R.string.AGENDA_CLUB_DETAIL_URL);
		agendaDetailTasksMembersUrl = act.getString(R.string.AGENDA_DETAIL_TASKMEMBER_URL);
		addAgendaDetailTasksMembersUrl = act.getString(R.string.ADD_AGENDA_DETAIL_TASKMEMBER_URL);
		deleteAgendaDetailTasksMembersUrl = act.getString(R.string.DELETE_AGENDA_DETAIL_TASKMEMBER_URL);

		// Field and resource names don't always match, so look up the resource id here rather than
		// guessing it from the field name.
		getMembersUrl = act.getString(R.string.GET_MEMBER_URL);
		getAllActivitiesUrl = act.getString(R.string.AGENDA_ALL_ACTIVITIES_URL);
		getClubMatchDetailUrl = act.getString(R.string.GET_CLUB_MATCH_DETAIL_URL);

		// The club result and logo URLs are assigned in a different order from their declarations,
		// which is harmless because each assignment stands alone.
		clubresultdetailUrl = act.getString(R.string.CLUB_RESULT_DETAIL_URL);
		clubresultUrl = act.getString(R.string.CLUB_RESULT_URL);
		clubRecentResultsUrl = act.getString(R.string.CLUB_RECENT_RESULTS_URL);
		clubPoolResultUrl = act.getString(R.string.CLUB_POOL_RESULT_URL);
		clublogosUrl = act.getString(R.string.CLUB_LOGO_URL);

		newsUrl = act.getString(R.string.NEWS_URL);
		sponsorsUrl = act.getString(R.string.SPONSORS_URL);
		sponsorsWithTypeUrl = act.getString(R.string.SPONSORS_WITH_TYPE_URL);
		actiesUrl = act.getString(R.string.ACTIES_URL);

		clubagendaUrl = act.getString(R.string.CLUB_AGENDA_URL);
		newsDetialUrl = act.getString(R.string.NEWSDETAIL_URL);
		selectClubUrl = act.getString(R.string.SELECTCLUB_URL);

		// The login URL and the all-clubs list.
		loginUrl = act.getString(R.string.LOGIN_URL);
		allClubsUrl = act.getString(R.string.ALL_CLUBS_URL);

		// The field named eidt_personal_team_url takes its value from EDIT_PERSONAL_TEAM_URL, so
		// search by resource id when tracing where it comes from.
		personal_info_url = act.getString(R.string.PERSONAL_INFO_URL);
		personal_team_url = act.getString(R.string.PERSONAL_TEAM_URL);
		eidt_personal_team_url = act.getString(R.string.EDIT_PERSONAL_TEAM_URL);

		news_comments_url = act.getString(R.string.NEWS_COMMENTS_URL);
		add_news_comments_url = act.getString(R.string.ADD_NEWS_COMMENTS_URL);

		team_url = act.getString(R.string.TEAM_URL);
		// Here matches_url is filled from TEAM_MATCHES_URL and player_url from PLAYERS_URL, unlike
		// the field-name pattern of the neighboring lines.
		matches_url = act.getString(R.string.TEAM_MATCHES_URL);
		player_url = act.getString(R.string.PLAYERS_URL);
		pouleschema_url = act.getString(R.string.TEAM_POULE_SCHEMA_URL);
		team_ranking_url = act.getString(R.string.TEAM_RANKING_URL);
		team_result_url = act.getString(R.string.TEAM_RESULT_URL);

		search_more_url = act.getString(R.string.SEARCH_MORE_URL);
		match_list_url = act.getString(R.string.MATCH_LIST_URL);
		about_app_url = act.getString(R.string.ABOUT_APP_URL);
		static_content_url = act.getString(R.string.STATIC_CONTENT_URL);
		match_day_url = act.getString(R.string.MATCH_DAY_URL);
		team_favourite_url = act.getString(R.string.TEAM_FAVOURITES_URL);
		team_add_favourite_url = act.getString(R.string.TEAM_ADD_FAVOURITES_URL);
		team_delete_favourite_url = act.getString(R.string.TEAM_DELETE_FAVOURITES_URL);

		// The resource ids in this group are abbreviated: birthdays_url comes from BD_URL and
		// getfinance_url from GF_URL.
		lisa_taken_url = act.getString(R.string.LISA_TAKEN_URL);
		lisa_mijn_taken_url = act.getString(R.string.LISA_MIJN_TAKEN_URL);
		birthdays_url = act.getString(R.string.BD_URL);
		getfinance_url = act.getString(R.string.GF_URL);

		messages_url = act.getString(R.string.GMESSAGES_URL);
		presence_url = act.getString(R.string.PRESENCE_URL);
		presence_detail_url = act.getString(R.string.PRESENCE_DETAIL_URL);
		photos_url = act.getString(R.string.PHOTOS_URL);
		// photos_inalbum_url reads PHOTOS_GALLRY_URL, whose spelling must match the resource name
		// exactly for the build to find it.
		photos_inalbum_url = act.getString(R.string.PHOTOS_GALLRY_URL);
		album_add_url = act.getString(R.string.ALBUM_ADD_URL);
		album_edit_url = act.getString(R.string.ALBUM_EDIT_URL);

		analyse_url = act.getString(R.string.MATCH_ANALYSE_URL);
		notations_url = act.getString(R.string.MATCH_NOTATIONS_URL);

		add_notation_url = act.getString(R.string.MATCH_ADDNOTATIONS_URL);
		remove_notation_url = act.getString(R.string.REMOVE_NOTATION_URL);

		lisa_image_url = act.getString(R.string.LISA_IMAGE_URL);
		// This resource id has no _URL suffix, unlike most of its neighbors.
		change_presence_url = act.getString(R.string.LISA_CHANGE_PRESENCE);
		send_email_url = act.getString(R.string.SEND_EMAIL_URL);
		delete_finance_url = act.getString(R.string.DELETE_FINANCE_URL);
		add_finance_url = act.getString(R.string.ADD_FINANCE_URL);
		manage_finance_manager_url = act.getString(R.string.MANAGE_FINANCE_MANAGE_URL);
		delete_image_url = act.getString(R.string.DELETE_IMAGE_URL);

		// image_url and lisa_image_url come from two different resources, IMAGE_URL and
		// LISA_IMAGE_URL, so changing one does not affect the other.
		image_url = act.getString(R.string.IMAGE_URL);
		// lisa_send_message_url is filled from ADD_MESSAGE_URL, and lisa_edit_profile_url from
		// EDIT_PROFILE_URL.
		lisa_send_message_url = act.getString(R.string.ADD_MESSAGE_URL);
		lisa_edit_profile_url = act.getString(R.string.EDIT_PROFILE_URL);

		get_custom_news_url = act.getString(R.string.CUSTOM_NEWS_URL);
		add_custom_news_url = act.getString(R.string.ADD_CUSTOM_NEWS_URL);
		delete_custom_news_url = act.getString(R.string.DELETE_CUSTOM_NEWS_URL);

		// The custom news image upload URL is assigned after the YouTube URL, though it is
		// declared with the other custom news fields.
		youtube_info_url = act.getString(R.string.YOUTUBE_INFO_URL);
		add_custom_news_image_url = act.getString(R.string.ADD_NEWS_IMAGE_URL);

		push_settings_url = act.getString(R.string.PUSH_SETTINGS_URL);
		push_add_device_url = act.getString(R.string.PUSH_ADD_DEVICE_URL);

		// The logout URL is loaded just before the cashless endpoints.
		logout_url = act.getString(R.string.LOGOUT_URL);
		cashless_login_url = act.getString(R.string.CASHLESS_LOGIN_URL);
		cashless_get_balance_url = act.getString(R.string.CASHLESS_GET_BALANCE_URL);
		cashless_change_password_url = act.getString(R.string.CASHLESS_CHANGE_PASSWORD_URL);
		cashless_transactions_history_url = act.getString(R.string.CASHLESS_TRANSACTIONS_HISTORY_URL);

		cashless_get_ideal_url = act.getString(R.string.CASHLESS_GET_IDEALS_URL);
		cashless_charge_ideal_url = act.getString(R.string.CASHLESS_CHARGE_IDEAL_URL);
		cashless_confirm_ideal_url = act.getString(R.string.CASHLESS_CONFIRM_IDEAL_URL);

		cashless_registration_1_url = act.getString(R.string.CASHLESS_REGISTRATION_1_URL);
		cashless_registration_2_url = act.getString(R.string.CASHLESS_REGISTRATION_2_URL);
		// Both forgot-password resources also drop the _URL suffix, and the verification step
		// reads CASHLESS_FORGOT_PASSWORD_VERIFICATION.
		cashless_forgot_password_url = act.getString(R.string.CASHLESS_FORGOT_PASSWORD);
		cashless_verify_forgot_password_url = act.getString(R.string.CASHLESS_FORGOT_PASSWORD_VERIFICATION);
		cashless_user_exists_url = act.getString(R.string.CASHLESS_USER_EXISTS_URL);

		// The last two resource-backed fields. After this line every field that started as "" has
		// been given a value from resources.
		clubgid_get_categories_url = act.getString(R.string.CLUBGID_GET_CATEGORIES_URL);
		clubgid_get_sponsors_url = act.getString(R.string.CLUBGID_GET_SPONSORS_URL);

	}

}
