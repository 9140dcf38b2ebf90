/*
 * Wraps one sponsors string with a getter and setter. The field stays null until it is set.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class ClubLogo implements Serializable {

	private static final long serialVersionUID = 7272366036238640783L;

	private String sponsors;

	public String getSponsors() {
		return sponsors;
	}

	public void setSponsors(String sponsors) {
		this.sponsors = sponsors;
	}

}
