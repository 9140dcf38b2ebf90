/*
 * Holds one booking as serializable text: an id, a date and an amount.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

/**
 * One booking on a member's team account.
 */
public class DetailFinance implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String date;
	/**
	 * The amount is text, so parse it before adding bookings up; string values cannot be summed as
	 * they are.
	 */
	private String money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
