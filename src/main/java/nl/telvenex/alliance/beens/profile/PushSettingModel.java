/*
 * Holds one push setting as serializable state: an id, its own title, the title of its block and
 * an on/off flag.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

/**
 * One push notification setting, with the title of the block it is listed under.
 */
public class PushSettingModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String ownTitle;
	/**
	 * Several settings can share one block title. Grouping them under headings then goes by equal
	 * strings.
	 */
	private String blockTitle;
	/**
	 * A primitive, so a new setting starts inactive until setIsActive(true) is called.
	 */
	private boolean active;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOwnTitle() {
		return ownTitle;
	}

	public void setOwnTitle(String ownTitle) {
		this.ownTitle = ownTitle;
	}

	public String getBlockTitle() {
		return blockTitle;
	}

	public void setBlockTitle(String blockTitle) {
		this.blockTitle = blockTitle;
	}

	public boolean isActive() {
		return active;
	}

	public void setIsActive(boolean active) {
		this.active = active;
	}
}
