package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

/**
 * A task of a match and the member who has it.
 */
public class Taken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberid;
	private String firstname;
	private String middlename;
	private String lastname;
	private String initials;
	private String taskitem;
	private String taskitemid;
	private String matchid;

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setMiddlename(String middlename) {
		this.middlename = middlename;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getTaskitem() {
		return taskitem;
	}

	public void setTaskitem(String taskitem) {
		this.taskitem = taskitem;
	}

	public String getTaskitemid() {
		return taskitemid;
	}

	public void setTaskitemid(String taskitemid) {
		this.taskitemid = taskitemid;
	}

	public String getMatchid() {
		return matchid;
	}

	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}
}
