/*
 * Holds one news item as serializable text. It has an id, a header, a thumbnail and a large image,
 * a short text, full content, a date, a comments value and a value for whether comments are
 * allowed.
 */
package nl.telvenex.alliance.beens.news;

import java.io.Serializable;

public class NewsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String header;
	private String thumbImage;
	private String largeImage;
	/**
	 * The short text is shown apart from content. The two are set independently and need not
	 * agree.
	 */
	private String nshort;
	private String content;
	private String date;
	/**
	 * Text as set, not a list of Comment objects; it is never converted here.
	 */
	private String comments;
	/**
	 * A string, not a boolean, so callers decide which text means allowed. Null means the value
	 * was never set.
	 */
	private String allowComments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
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

	public String getNshort() {
		return nshort;
	}

	public void setNshort(String nshort) {
		this.nshort = nshort;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getAllowComments() {
		return allowComments;
	}

	public void setAllowComments(String allowComments) {
		this.allowComments = allowComments;
	}
}
