/*
 * Holds one iDEAL issuer as serializable state: an identifier, a display name and an image URL.
 * Each field has a getter and setter that store and return the reference unchanged, with no check.
 */
package nl.telvenex.alliance.beens.cashless;

import java.io.Serializable;

/**
 * A bank that can pay an iDEAL top-up.
 */
public class CashlessIdealIssuer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String issuerId;
	private String name;
	private String imageUrl;

	public String getIssuerId() {
		return issuerId;
	}

	public void setIssuerId(String issuerId) {
		this.issuerId = issuerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
