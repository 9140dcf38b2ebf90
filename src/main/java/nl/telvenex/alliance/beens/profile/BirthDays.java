/*
 * Extends Person with an age and a date, both kept as text. Person already implements
 * Serializable, so the extra implements clause changes nothing.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

import nl.telvenex.alliance.beens.common.Person;

/**
 * A member with a birthday on date.
 */
public class BirthDays extends Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String age;
	private String date;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
