/*
 * Copies the club and user held by DataStore into one private SharedPreferences file under fixed
 * keys, and rebuilds them from it. saveClub and saveUser write each field and then set a flag key
 * to "true"; deleteClub and deleteUser remove the keys and set it to "false"; isClubSave and
 * isUserSave read that flag. Every access goes through the five small get, set and delete helpers
 * at the end, and each of those commits its single change at once. Missing keys read back as "" or
 * false. The mobile and phone lists are stored as one string joined by ';' and split again on
 * load.
 */
package nl.telvenex.alliance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Club;
import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.beens.profile.User;

public class PreferenceManager {

	public static final String MYPREFS = "LisaAppPreference";
    
	/**
	 * Used on every call to open the same preference file, so it must stay valid for the life of
	 * this object.
	 */
	private Context context;
	
	public PreferenceManager(Context context) {
		this.context = context;
	}
	
	/**
	 * A flag that was never written reads as "", which gives false; the comparison ignores case.
	 */
	public boolean isClubSave() {
		return getString(AppConstants.isClubSave).equalsIgnoreCase("true");
	}
	
	public boolean isUserSave() {
		return getString(AppConstants.isUserSave).equalsIgnoreCase("true");
	}
	
	/**
	 * DataStore's club must be set before this is called. The flag is written last, so it reads
	 * "true" only after every field has been committed.
	 */
	public void saveClub() {
		setString("fullName", DataStore.getDataSource().club.getFullName());
		setString("shortName", DataStore.getDataSource().club.getShortName());
		setString("clubID", DataStore.getDataSource().club.getClubID());
		setString("federationcode", DataStore.getDataSource().club.getFederationcode());
		setString("district", DataStore.getDataSource().club.getDistrict());
		setString("districtcode", DataStore.getDataSource().club.getDistrictcode());
		setString("clublogo", DataStore.getDataSource().club.getClublogo());
		setString("website", DataStore.getDataSource().club.getWebsite());
		setString("clubaddress", DataStore.getDataSource().club.getClubaddress());
		setString("clubzipcode", DataStore.getDataSource().club.getClubzipcode());
		setString("clubcity", DataStore.getDataSource().club.getClubcity());
		setString("geocode_lon", DataStore.getDataSource().club.getGeocode_lon());
		setString("geocode_lat", DataStore.getDataSource().club.getGeocode_lat());
		setString("sponsorlogo", DataStore.getDataSource().club.getSponsorlogo());
		setString("photo1", DataStore.getDataSource().club.getPhoto1());
		setString("photo2", DataStore.getDataSource().club.getPhoto2());
		setString("photo3", DataStore.getDataSource().club.getPhoto3());
		setString("photo4", DataStore.getDataSource().club.getPhoto4());
		setString(AppConstants.isClubSave, "true");
	}
	
	public void saveUser() {
		setString("clubid", DataStore.getDataSource().user.getClubid());
		setString("userid", DataStore.getDataSource().user.getUserId());
		setString("memberid", DataStore.getDataSource().user.getMemberid());
		setString("apikey", DataStore.getDataSource().user.getApikey());
		setString("bondscode", DataStore.getDataSource().user.getBondscode());
		setString("firstname", DataStore.getDataSource().user.getFirstname());
		setString("middlename", DataStore.getDataSource().user.getMiddlename());
		setString("lastname", DataStore.getDataSource().user.getLastname());
		setString("gender", DataStore.getDataSource().user.getGender());
		setString("birth", DataStore.getDataSource().user.getBirth());
		setString("membersince", DataStore.getDataSource().user.getMembersince());
		// Joins the list with ';', so ["0612","0698"] becomes "0612;0698". An empty list leaves
		// null, and putString with a null value removes the key. An element that itself contains
		// ';' comes back as several entries on load.
		String moblie = null;
		for (String element : DataStore.getDataSource().user.getMobile()) {
			if (moblie == null) {
				moblie = element;
			}
			else {
				moblie += ";" + element;
			}
		}
		setString("mobile", moblie);
		String phone = null;
		for (String element : DataStore.getDataSource().user.getPhone()) {
			if (phone == null) {
				phone = element;
			}
			else {
				phone += ";" + element;
			}
		}
		setString("phone", phone);
		setString("email1", DataStore.getDataSource().user.getEmail1());
		setString("email2", DataStore.getDataSource().user.getEmail2());
		setString("photo", DataStore.getDataSource().user.getPhoto());
		// Team fields are written only when the user has a team; otherwise team keys saved earlier
		// are removed.
		if (DataStore.getDataSource().user.getTeam() != null ) {
			setString("teamid", DataStore.getDataSource().user.getTeam().getTeamid());
			setString("teamindoor", DataStore.getDataSource().user.getTeam().getTeamindoor());
			setString("teamname", DataStore.getDataSource().user.getTeam().getTeamname());
			setString("teamfederationpoolid", DataStore.getDataSource().user.getTeam().getTeamfederationpoolid());
			setString("teamnameshort", DataStore.getDataSource().user.getTeam().getTeamnameshort());
			// These flags are stored with putBoolean, so loadUser must read them with getBoolean,
			// not getString.
			setBoolean("isAssistant",DataStore.getDataSource().user.getTeam().isAssistant());
			setBoolean("isShowResult", DataStore.getDataSource().user.getTeam().isShowResult());
 			setBoolean("isShowRanking",DataStore.getDataSource().user.getTeam().isShowRanking());
			setBoolean("isFinanceResponsible",DataStore.getDataSource().user.getTeam().isFinanceResponsible());
		}
		else {
			deleteEntry("teamid");
			deleteEntry("teamindoor");
			deleteEntry("teamname");
			deleteEntry("teamfederationpoolid");
			deleteEntry("teamnameshort");
			deleteEntry("isAssistant");
			deleteEntry("isShowResult");
			deleteEntry("isShowRanking");
			deleteEntry("isFinanceResponsible");
		}
		// These flags and the DWF url are written whether or not the user has a team.
		setBoolean("canAddNews",DataStore.getDataSource().user.canAddNews());
		setBoolean("hasLisaFunction",DataStore.getDataSource().user.hasLisaFunction());
		
		setBoolean("hasDWFFunction",DataStore.getDataSource().user.hasDWFFunction());
		setString("dwfUrl",DataStore.getDataSource().user.getDwfURL());
				
		// Written after all user fields, so the flag is "true" only once the whole save has run.
		setString(AppConstants.isUserSave, "true");
	}
	
	/**
	 * The result shows only that neither write threw; it does not reflect the boolean each commit
	 * returns.
	 */
	public boolean saveTwitterAccount(String userName, String password) {
		boolean saved = false;
		try {
			setString("twitterUserName", userName);
			setString("twitterPassword", password);
			saved = true;
		}
		catch(Exception e) {
			Log.w("Error saving Twitter Account Info",e);
		}
		return saved;
	}
	
	/**
	 * Returns the stored name and password joined by a comma, such as "user1,pw". If neither was
	 * saved, the result is ",".
	 */
	public String getTwitterAccount() {
		String account = null;
		try {
			account = "";
			account += getString("twitterUserName") + ",";
			account += getString("twitterPassword");
		}
		catch(Exception e) {
			Log.w("Error getting Twitter Account Info",e);
		}
		return account;
	}
	
	/**
	 * Replaces DataStore's user with a fresh object filled from the stored keys and marks it
	 * logged in, without checking the isUserSave flag. Absent keys give empty strings and false.
	 */
	public void loadUser() {
		DataStore.getDataSource().user = new User();
		DataStore.getDataSource().user.setClubid(getString("clubid"));
		DataStore.getDataSource().user.setUserId(getString("userid"));
		DataStore.getDataSource().user.setMemberid(getString("memberid"));
		DataStore.getDataSource().user.setApikey(getString("apikey"));
		DataStore.getDataSource().user.setBondscode(getString("bondscode"));
		DataStore.getDataSource().user.setFirstname(getString("firstname"));
		DataStore.getDataSource().user.setMiddlename(getString("middlename"));
		DataStore.getDataSource().user.setLastname(getString("lastname"));
		DataStore.getDataSource().user.setGender(getString("gender"));
		DataStore.getDataSource().user.setBirth(getString("birth"));
		DataStore.getDataSource().user.setMembersince(getString("membersince"));
		// Splitting reverses the join in saveUser: "0612;0698" gives two entries. A removed or
		// empty value gives one empty string, so after loading each list holds at least one entry.
		String mobiles[] = getString("mobile").split(";");
		String phones[] = getString("phone").split(";");
		
		DataStore.getDataSource().user.setMobile(new ArrayList<String>());
		DataStore.getDataSource().user.setPhone(new ArrayList<String>());
				
		for (String string : phones) {
			DataStore.getDataSource().user.getPhone().add(string);
		}
		for (String string : mobiles) {
			DataStore.getDataSource().user.getMobile().add(string);
		}

		DataStore.getDataSource().user.setEmail1(getString("email1"));
		DataStore.getDataSource().user.setEmail2(getString("email2"));
		DataStore.getDataSource().user.setPhoto(getString("photo"));
		
		// A team is built only when a non-empty team id is stored; otherwise no team is set here.
		if (!getString("teamid").equalsIgnoreCase("")) {
			DataStore.getDataSource().user.setTeam(new Team());
			DataStore.getDataSource().user.getTeam().setTeamid(getString("teamid"));
			DataStore.getDataSource().user.getTeam().setTeamindoor(getString("teamindoor"));
			DataStore.getDataSource().user.getTeam().setTeamname(getString("teamname"));
			DataStore.getDataSource().user.getTeam().setTeamfederationpoolid(getString("teamfederationpoolid"));
			DataStore.getDataSource().user.getTeam().setTeamnameshort(getString("teamnameshort"));
			DataStore.getDataSource().user.getTeam().setFinanceResponsible(getBoolean("isFinanceResponsible"));
			DataStore.getDataSource().user.getTeam().setAssistant(getBoolean("isAssistant"));
			DataStore.getDataSource().user.getTeam().setShowResult(getBoolean("isShowResult"));
			DataStore.getDataSource().user.getTeam().setShowRanking(getBoolean("isShowRanking"));
		}
		DataStore.getDataSource().user.setCanAddNews(getBoolean("canAddNews"));
		DataStore.getDataSource().user.setHasLisaFunction(getBoolean("hasLisaFunction"));
		
		DataStore.getDataSource().user.setHasDWFFunction(getBoolean("hasDWFFunction"));
		DataStore.getDataSource().user.setDwfURL(getString("dwfUrl"));
		
		// Login is set to true even when nothing was saved.
		DataStore.getDataSource().user.setLogin(true);
	}
	
	/**
	 * Like loadUser, this does not check isClubSave; a club that was never saved comes back with
	 * every field "".
	 */
	public void loadClub() {
		DataStore.getDataSource().club = new Club();
		DataStore.getDataSource().club.setFullName(getString("fullName"));
		DataStore.getDataSource().club.setShortName(getString("shortName"));
		DataStore.getDataSource().club.setClubID(getString("clubID"));
		DataStore.getDataSource().club.setFederationcode(getString("federationcode"));
		DataStore.getDataSource().club.setDistrict(getString("district"));
		DataStore.getDataSource().club.setDistrictcode(getString("districtcode"));
		DataStore.getDataSource().club.setClublogo(getString("clublogo"));
		DataStore.getDataSource().club.setWebsite(getString("website"));
		DataStore.getDataSource().club.setClubaddress(getString("clubaddress"));
		DataStore.getDataSource().club.setClubzipcode(getString("clubzipcode"));
		DataStore.getDataSource().club.setClubcity(getString("clubcity"));
		DataStore.getDataSource().club.setGeocode_lon(getString("geocode_lon"));
		DataStore.getDataSource().club.setGeocode_lat(getString("geocode_lat"));
		DataStore.getDataSource().club.setSponsorlogo(getString("sponsorlogo"));
		DataStore.getDataSource().club.setPhoto1(getString("photo1"));
		DataStore.getDataSource().club.setPhoto2(getString("photo2"));
		DataStore.getDataSource().club.setPhoto3(getString("photo3"));
		DataStore.getDataSource().club.setPhoto4(getString("photo4"));
	}
	
	public void deleteClub() {
		deleteEntry("fullName");
		deleteEntry("shortName");
		deleteEntry("clubID");
		deleteEntry("federationcode");
		deleteEntry("district");
		deleteEntry("districtcode");
		deleteEntry("clublogo");
		deleteEntry("website");
		deleteEntry("clubaddress");
		deleteEntry("clubzipcode");
		deleteEntry("clubcity");
		deleteEntry("geocode_lon");
		deleteEntry("geocode_lat");
		deleteEntry("sponsorlogo");
		deleteEntry("photo1");
		deleteEntry("photo2");
		deleteEntry("photo3");
		deleteEntry("photo4");
		setString(AppConstants.isClubSave, "false");
	}
	
	/**
	 * DataStore's user must be non-null because its team is read. The team keys are removed only
	 * when that user currently has a team, while isFinanceResponsible is removed further down in
	 * every case.
	 */
	public void deleteUser() {
		
		deleteEntry("clubid");
		deleteEntry("userid");
		deleteEntry("memberid");
		deleteEntry("apikey");
		deleteEntry("bondscode");
		deleteEntry("firstname");
		deleteEntry("middlename");
		deleteEntry("lastname");
		deleteEntry("gender");
		deleteEntry("birth");
		deleteEntry("membersince");
		
		deleteEntry("mobile");
		deleteEntry("phone");
		
		deleteEntry("email1");
		deleteEntry("email2");
		deleteEntry("photo");
		
		if (DataStore.getDataSource().user.getTeam() != null) {
			deleteEntry("teamid");
			deleteEntry("teamindoor");
			deleteEntry("teamname");
			deleteEntry("teamfederationpoolid");
			deleteEntry("teamnameshort");
			deleteEntry("isAssistant");
			deleteEntry("isShowResult");
			deleteEntry("isShowRanking");
		}
		deleteEntry("canAddNews");
		deleteEntry("hasLisaFunction");
		deleteEntry("hasDWFFunction");
		deleteEntry("dwfUrl");
		deleteEntry("isFinanceResponsible");
		setString(AppConstants.isUserSave, "false");
	}
	
	/**
	 * Returns "" for a missing key, so callers can call string methods on the result without a
	 * null check.
	 */
	public String getString(String key) {
		return context.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE).getString(key,"");
	}
	
	public boolean getBoolean(String key) {
		return context.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE).getBoolean(key,false);
	}

	/**
	 * commit writes synchronously and returns true only when the change reached storage. Each call
	 * opens its own editor, so a save of many fields is many separate commits, not one atomic
	 * write.
	 */
	public boolean setString(String key, String value) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}
	
	/**
	 * Commits synchronously like setString and returns the commit result.
	 */
	public boolean setBoolean(String key, boolean value) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
	
	/**
	 * Removing an absent key still commits and leaves the stored values unchanged.
	 */
	public boolean deleteEntry(String key) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.remove(key);
		return editor.commit();
	}
	
}
