/*
 * Holds one message of the tweet stream as serializable text. The message has a title, body text,
 * a date, three picture fields (pic, img, thumbnail), the author's name and id, and a browse
 * offset.
 */
package nl.telvenex.alliance.beens.more;

import java.io.Serializable;

/**
 * One message of the tweet stream. ofsetId is the browse offset that loads the messages after it.
 */
public class LisaTweet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String text;
	/**
	 * The date is text in whatever format it was set. Sorting on it as a string gives time order
	 * only if that format orders like time.
	 */
	private String date;
	private String pic;
	private String img;
	private String thumbnail;
	private String userName;
	private String userID;
	/**
	 * Copied through as given. The class never computes or advances this offset, so paging depends
	 * entirely on the value a caller set.
	 */
	private String ofsetId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getOfsetId() {
		return ofsetId;
	}

	public void setOfsetId(String ofsetId) {
		this.ofsetId = ofsetId;
	}
}
