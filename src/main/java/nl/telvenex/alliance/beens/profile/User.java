package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

import nl.telvenex.alliance.beens.common.Person;

public class User extends Person implements Serializable {
	/**
	 * Changing this number stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 139660742479513271L;

	private String clubid;
	private String userId;
	private String bondscode;
	private String apikey;
	/**
	 * Defaults to false until setLogin(true) is called.
	 */
	private boolean login;
	private boolean canAddNews;
	/**
	 * Serialized together with the User, so the Team type has to stay Serializable.
	 */
	private Team team;
	/**
	 * Both flags default to false, and dwfURL stays null until setDwfURL is called, so check the
	 * flag before relying on the URL.
	 */
	private boolean hasLisaFunction;
	private boolean hasDWFFunction;
	private String dwfURL;

	public String getClubid() {
		return clubid;
	}

	public void setClubid(String clubid) {
		this.clubid = clubid;
	}

	public String getApikey() {
		return apikey;
	}

	public void setApikey(String apikey) {
		this.apikey = apikey;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getBondscode() {
		return bondscode;
	}

	public void setBondscode(String bondscode) {
		this.bondscode = bondscode;
	}

	/**
	 * @return the team
	 */
	public Team getTeam() {
		return team;
	}

	/**
	 * @param team the team to set
	 */
	public void setTeam(Team team) {
		this.team = team;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the canAddNews
	 */
	public boolean canAddNews() {
		return canAddNews;
	}

	/**
	 * @param canAddNews the canAddNews to set
	 */
	public void setCanAddNews(boolean canAddNews) {
		this.canAddNews = canAddNews;
	}

	/**
	 * @return the hasLisaFunction
	 */
	public boolean hasLisaFunction() {
		return hasLisaFunction;
	}

	/**
	 * @param hasLisaFunction the hasLisaFunction to set
	 */
	public void setHasLisaFunction(boolean hasLisaFunction) {
		this.hasLisaFunction = hasLisaFunction;
	}

	/**
	 * @return the hasDWFFunction
	 */
	public boolean hasDWFFunction() {
		return hasDWFFunction;
	}

	/**
	 * @param hasDWFFunction the hasDWFFunction to set
	 */
	public void setHasDWFFunction(boolean hasDWFFunction) {
		this.hasDWFFunction = hasDWFFunction;
	}

	/**
	 * @return the dwfURL
	 */
	public String getDwfURL() {
		return dwfURL;
	}

	/**
	 * @param dwfURL the dwfURL to set
	 */
	public void setDwfURL(String dwfURL) {
		this.dwfURL = dwfURL;
	}
}
