/*
 * Holds one photo as serializable text: its id, the id of the member it belongs to, the full-size
 * and thumbnail URLs, and its size.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

/**
 * Width and height are kept as text; they are null when the server does not send them.
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String memberid;
	private String fileurl;
	private String fileurlthumb;
	/**
	 * Parse this and height before use, and fall back when either is null. A layout that needs the
	 * aspect ratio, say 800 by 600 giving 4:3, can compute it only when both are present and
	 * numeric.
	 */
	private String width;
	private String height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getFileurlthumb() {
		return fileurlthumb;
	}

	public void setFileurlthumb(String fileurlthumb) {
		this.fileurlthumb = fileurlthumb;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
