package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

import nl.telvenex.alliance.beens.common.Person;

/**
 * A team member with the balance of his team account, as text like "0,00".
 */
public class Finance extends Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String money;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
