/*
 * Holds one member's id, name and presence reply for a match as serializable text.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

/**
 * A team member's presence for a match: confirmation "1" present, "2" absent, "0" unknown.
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberid;
	private String fullname;
	/**
	 * Compared as text, so "1" and "01" are different values. Null means no value was set at all.
	 */
	private String confirmation;

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getConfirmation() {
		return confirmation;
	}

	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}
}
