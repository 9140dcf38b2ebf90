/*
 * Holds one wall message as serializable text: the author's member id and name, the message text,
 * its date and a thumbnail reference.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

/**
 * A message on the team wall: a text, or a picture (photothumb) without text.
 */
public class LisaMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private String name;
	/**
	 * Nothing here enforces that only one of text and photothumb is set. A caller choosing between
	 * a text layout and a picture layout must test both.
	 */
	private String text;
	private String date;
	private String photothumb;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPhotothumb() {
		return photothumb;
	}

	public void setPhotothumb(String photothumb) {
		this.photothumb = photothumb;
	}
}
