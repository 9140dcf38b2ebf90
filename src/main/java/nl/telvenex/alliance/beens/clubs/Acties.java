/*
 * Carries one promotion as serializable text fields. Every accessor copies a reference in or out
 * with no check, so any field is null until its setter runs.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

/**
 * A promotion. largeImage and fullText stay null in a list item until the detail is fetched.
 */
public class Acties implements Serializable {

	/**
	 * Fixing the serialVersionUID keeps the stream identifier stable instead of computing it from
	 * the class shape, so adding a field does not by itself make older serialized copies
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String name;
	private String shortText;
	private String thumbImage;
	/**
	 * Code that renders a promotion must check this and fullText for null before use, since a list
	 * item is built without them.
	 */
	private String largeImage;
	private String fullText;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public String getLargeImage() {
		return largeImage;
	}

	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}

	public String getFullText() {
		return fullText;
	}

	public void setFullText(String fullText) {
		this.fullText = fullText;
	}
}
