package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

/**
 * A kind of match notation. optionalplayer is a number as text; "0" means it is noted without a player.
 */
public class Notations implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	private String optionalplayer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getOptionalplayer() {
		return optionalplayer;
	}

	public void setOptionalplayer(String optionalplayer) {
		this.optionalplayer = optionalplayer;
	}
}
