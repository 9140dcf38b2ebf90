package nl.telvenex.alliance.beens.cashless;

import java.io.Serializable;

/**
 * A started iDEAL top-up: the bank's page, the address it returns to and the transaction to confirm.
 */
public class CashlessChargeIdeal implements Serializable {

	private static final long serialVersionUID = 1L;

	private String issuerUrl;
	private String returnUrl;
	private String transactionId;

	public String getIssuerUrl() {
		return issuerUrl;
	}

	public void setIssuerUrl(String issuerUrl) {
		this.issuerUrl = issuerUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
}
