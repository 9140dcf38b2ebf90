/*
 * Groups a titled list of ClubResultDetail rows. toString prints the main title line and then each
 * row's own text in list order.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;
import java.util.List;

public class ClubResultDetailContainer implements Serializable {

	private static final long serialVersionUID = -221657012770176934L;
	
	private String title;
	private List<ClubResultDetail> clubResultDetails;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returns the stored list itself, so changes made through it show in this container.
	 */
	public List<ClubResultDetail> getClubResultDetail() {
		return clubResultDetails;
	}
	public void setClubResultDetail(List<ClubResultDetail> clubResultDetails) {
		this.clubResultDetails = clubResultDetails;
	}
	
	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		string.append("Main Title :: "+title+"\n");
		// Loops over the list directly, so the list must be set before toString is called. With no
		// list set, toString throws NullPointerException.
		for(ClubResultDetail current : clubResultDetails) {
			string.append(current.toString());
		}
		return string.toString();
	}
}
