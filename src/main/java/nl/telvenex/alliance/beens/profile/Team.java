/*
 * Serializable team description: ids, names, class and category are held as strings, plus four
 * boolean flags for assistant, showing results, showing ranking and finance responsibility. Every
 * field is private and reached only through its own getter and setter, and nothing is validated or
 * derived from another field.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

public class Team implements Serializable {
	private static final long serialVersionUID = 139660742479513271L;

	/**
	 * Ids and codes are kept as text, so compare them with equals rather than numerically, and
	 * expect null until a setter has run.
	 */
	private String teamid;
	private String teamname;
	private String teamnameshort;
	private String teamindoor;
	private String teamfederationpoolid;
	private String teamclasse;
	private String categoryid;
	private String categoryname;
	/**
	 * The four flags default to false. Each pairs an isX getter with a setX setter, such as
	 * isShowResult with setShowResult. JavaBeans tools therefore see the properties assistant,
	 * showResult, showRanking and financeResponsible rather than names starting with is.
	 */
	private boolean isAssistant;
	private boolean isShowResult;
	private boolean isShowRanking;
	private boolean isFinanceResponsible;

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getTeamindoor() {
		return teamindoor;
	}

	public void setTeamindoor(String teamindoor) {
		this.teamindoor = teamindoor;
	}

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public String getTeamfederationpoolid() {
		return teamfederationpoolid;
	}

	public void setTeamfederationpoolid(String teamfederationpoolid) {
		this.teamfederationpoolid = teamfederationpoolid;
	}

	public String getTeamnameshort() {
		return teamnameshort;
	}

	public void setTeamnameshort(String teamnameshort) {
		this.teamnameshort = teamnameshort;
	}

	public String getTeamclasse() {
		return teamclasse;
	}

	public void setTeamclasse(String teamclasse) {
		this.teamclasse = teamclasse;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public boolean isAssistant() {
		return isAssistant;
	}

	public void setAssistant(boolean isAssistant) {
		this.isAssistant = isAssistant;
	}

	/**
	 * @return the isShowResult
	 */
	public boolean isShowResult() {
		return isShowResult;
	}

	/**
	 * @param isShowResult
	 *            the isShowResult to set
	 */
	public void setShowResult(boolean isShowResult) {
		this.isShowResult = isShowResult;
	}

	/**
	 * @return the isShowRanking
	 */
	public boolean isShowRanking() {
		return isShowRanking;
	}

	/**
	 * @param isShowRanking
	 *            the isShowRanking to set
	 */
	public void setShowRanking(boolean isShowRanking) {
		this.isShowRanking = isShowRanking;
	}

	/**
	 * @return the isFinanceResponsible
	 */
	public boolean isFinanceResponsible() {
		return isFinanceResponsible;
	}

	/**
	 * @param isFinanceResponsible
	 *            the isFinanceResponsible to set
	 */
	public void setFinanceResponsible(boolean isFinanceResponsible) {
		this.isFinanceResponsible = isFinanceResponsible;
	}
}
