/*
 * Holds one photo album as serializable text: the owner's id and name, the album's id, name and
 * date, a match id, the photo count and a thumbnail URL.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

public class PhotoAlbum implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberid;
	private String membername;
	private String albumid;
	private String albumname;
	private String albumdate;
	private String matchid;
	/**
	 * The count is text. A caller showing "12 photos" or testing for an empty album must parse it,
	 * and a null or non-numeric value is not handled here.
	 */
	private String numphotos;
	/**
	 * One thumbnail URL for the whole album, stored as given.
	 */
	private String fileurlthumb;

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public String getAlbumname() {
		return albumname;
	}

	public void setAlbumname(String albumname) {
		this.albumname = albumname;
	}

	public String getAlbumdate() {
		return albumdate;
	}

	public void setAlbumdate(String albumdate) {
		this.albumdate = albumdate;
	}

	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}

	public String getNumphotos() {
		return numphotos;
	}

	public void setNumphotos(String numphotos) {
		this.numphotos = numphotos;
	}

	public String getFileurlthumb() {
		return fileurlthumb;
	}

	public void setFileurlthumb(String fileurlthumb) {
		this.fileurlthumb = fileurlthumb;
	}
}
