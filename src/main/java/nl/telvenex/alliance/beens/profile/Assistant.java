/*
 * Serializable record of a person's names, contact and membership fields, all held as strings,
 * plus any number of mobile and phone numbers.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Assistant implements Serializable {
	private static final long serialVersionUID = 139660742479513271L;

	public String email1;
	public String email2;
	public String firstname;
	public String fullname;
	public String gender;
	public String initials;
	public String lastname;
	public String memberid;
	public String membersince;
	public String middlename;
	public String birth;
	public String photo;
	/**
	 * Both lists start empty rather than null, so callers can add to them or iterate without a
	 * null check.
	 */
	public List<String> mobile = new ArrayList<String>();
	public List<String> phone = new ArrayList<String>();
}
