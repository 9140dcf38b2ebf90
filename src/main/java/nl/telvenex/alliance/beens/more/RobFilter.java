/*
 * Describes one selectable stream as serializable state: an id, a title and an integer status.
 */
package nl.telvenex.alliance.beens.more;

import java.io.Serializable;

/**
 * A stream of the tweet stream. Status 1 means it is shown.
 */
public class RobFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/**
	 * A plain int, so a new filter starts at 0 and is not shown until its status is set to 1.
	 */
	private int status;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
