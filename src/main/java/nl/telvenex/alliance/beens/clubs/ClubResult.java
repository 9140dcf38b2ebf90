/*
 * Holds one result summary line as three strings: a date name, a date value and a count. The count
 * is text, so callers must parse it before doing arithmetic. The accessors are named DateName and
 * DateValue, while the fields are all lowercase.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class ClubResult implements Serializable {

	private static final long serialVersionUID = -6574523480654934635L;

	private String datename;
	private String datevalue;
	private String count;

	public String getDateName() {
		return datename;
	}

	public void setDateName(String datename) {
		this.datename = datename;
	}

	public String getDateValue() {
		return datevalue;
	}

	public void setDateValue(String datevalue) {
		this.datevalue = datevalue;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
