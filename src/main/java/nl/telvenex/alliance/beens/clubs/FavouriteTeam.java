/*
 * Holds a team chosen as a favourite: its id, name and federation pool id, and two flags that say
 * whether results and ranking are shown for it. The strings start null and the flags start false
 * until the setters run.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class FavouriteTeam implements Serializable {

	private static final long serialVersionUID = 139660742479513271L;
	
	private String teamid;
	private String teamname;
	private String teamFederationPoolId;

	private boolean isShowResult;
	private boolean isShowRanking;
	
	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}
	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public String getTeamFederationPoolId() {
		return teamFederationPoolId;
	}

	public void setTeamFederationPoolId(String teamFederationPoolId) {
		this.teamFederationPoolId = teamFederationPoolId;
	}

	public boolean isShowResult() {
		return isShowResult;
	}

	/**
	 * The setter names drop the is prefix of the fields. They pair with isShowResult and
	 * isShowRanking as JavaBeans-style boolean properties named showResult and showRanking.
	 */
	public void setShowResult(boolean isShowResult) {
		this.isShowResult = isShowResult;
	}

	public boolean isShowRanking() {
		return isShowRanking;
	}

	public void setShowRanking(boolean isShowRanking) {
		this.isShowRanking = isShowRanking;
	}
	
}
