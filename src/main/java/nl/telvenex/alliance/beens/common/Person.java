/*
 * Holds one club member as serializable data: identifiers, name parts, two email addresses,
 * gender, birth and membership dates, a photo, and lists of mobile and phone numbers. Scalar
 * setters store the given reference and getters return it. The list getters return the live list,
 * so adding to it changes the person. BirthDays, Comment, Finance and Taken extend this class with
 * their own fields.
 */
package nl.telvenex.alliance.beens.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A club member. The mobile and phone lists start empty, so a parser can add each number it reads.
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberid;
	/**
	 * Stored apart from the first, middle and last name. Nothing here builds or checks it from the
	 * others, so they can disagree.
	 */
	private String fullname;
	private String firstname;
	private String middlename;
	private String lastname;
	private String initials;
	private String email1;
	private String email2;
	private String gender;
	/**
	 * The birth date is kept as text in whatever form it was set; no date parsing happens here.
	 */
	private String birth;
	private String membersince;
	private String photo;
	/**
	 * setMobile swaps in the given list by reference, without a copy. It accepts null, and the
	 * list it gets may be shared with the caller; from then on getMobile returns that same list.
	 */
	private List<String> mobile = new ArrayList<String>();
	/**
	 * The same rules apply as for mobile: getPhone returns the live list, and setPhone replaces it
	 * by reference.
	 */
	private List<String> phone = new ArrayList<String>();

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

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getMiddlename() {
		return middlename;
	}

	public void setMiddlename(String middlename) {
		this.middlename = middlename;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public String getEmail1() {
		return email1;
	}

	public void setEmail1(String email1) {
		this.email1 = email1;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getMembersince() {
		return membersince;
	}

	public void setMembersince(String membersince) {
		this.membersince = membersince;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public List<String> getMobile() {
		return mobile;
	}

	public void setMobile(List<String> mobile) {
		this.mobile = mobile;
	}

	public List<String> getPhone() {
		return phone;
	}

	public void setPhone(List<String> phone) {
		this.phone = phone;
	}
}
