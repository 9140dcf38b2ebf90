/*
 * Holds a candidate's name and member id, plus a public isAssitant flag that is read and written
 * directly and starts false.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

/**
 * A member who can be made the team's financial administrator.
 */
public class Manager implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean isAssitant;
	private String name;
	private String memberId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
