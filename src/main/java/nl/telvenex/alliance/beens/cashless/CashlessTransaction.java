package nl.telvenex.alliance.beens.cashless;

import java.io.Serializable;

/**
 * One transaction of the cashless account. Description and party name start as "", as the search filter
 * reads them.
 */
public class CashlessTransaction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String amount;
	private String description = "";
	private String externalPartyName = "";

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExternalPartyName() {
		return externalPartyName;
	}

	public void setExternalPartyName(String externalPartyName) {
		this.externalPartyName = externalPartyName;
	}
}
