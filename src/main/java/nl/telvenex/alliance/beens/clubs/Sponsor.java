/*
 * Describes one sponsor banner as serializable text: id, name, banner URL, and the image width and
 * height.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

/**
 * Banner width and height are kept as text, as the server sends them.
 */
public class Sponsor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String bannerUrl;
	/**
	 * Parse this and imgHeight before sizing a view. A null or non-numeric value reaches the
	 * caller unchanged, because nothing here converts it.
	 */
	private String imgWidth;
	private String imgHeight;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}

	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}
}
