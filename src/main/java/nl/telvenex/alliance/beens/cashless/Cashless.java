/*
 * Plain Serializable bean whose three String fields are set and read only through accessors, with
 * no checks or conversion; the balance is kept as text.
 */
package nl.telvenex.alliance.beens.cashless;

import java.io.Serializable;

/**
 * The logged-in cashless account: mobile number, session and balance.
 */
public class Cashless implements Serializable {

	/**
	 * Fixed, so serialized instances keep deserializing while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String mobileNumber;
	private String sessionId;
	private String balance;

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
