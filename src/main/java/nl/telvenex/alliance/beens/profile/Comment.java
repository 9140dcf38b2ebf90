/*
 * Extends Person with the comment text plus its date and time as separate strings, so the
 * inherited Person fields describe the author.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

import nl.telvenex.alliance.beens.common.Person;

/**
 * A reaction on a news item, with the person who wrote it.
 */
public class Comment extends Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String comment;
	/**
	 * Date and time are separate fields, so joining them for display or for ordering is left to
	 * callers.
	 */
	private String commentdate;
	private String commenttime;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentdate() {
		return commentdate;
	}

	public void setCommentdate(String commentdate) {
		this.commentdate = commentdate;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}
}
