/*
 * Pairs a title with a list of Wedstrijd entries. Both fields are public, and the list starts
 * empty.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;
import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.Wedstrijd;

public class MatchInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String title;
	public ArrayList<Wedstrijd> itemList = new ArrayList<Wedstrijd>();

	public MatchInfo() {

	}
}
