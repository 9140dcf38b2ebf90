package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchPhotosAlbum implements Serializable {

	private static final long serialVersionUID = 1L;
	private String albumName;
	private boolean canChangeAlbumAccess;
	/**
	 * Stays null until setPhotosList is called; the getter hands out this same list, so changes
	 * made through it change the album.
	 */
	private ArrayList<Photo> photosList;

	/**
	 * @return the albumName
	 */
	public String getAlbumName() {
		return albumName;
	}

	/**
	 * @param albumName
	 *            the albumName to set
	 */
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	/**
	 * @return the canChangeAlbumAccess
	 */
	public boolean canChangeAlbumAccess() {
		return canChangeAlbumAccess;
	}

	/**
	 * @param canChangeAlbumAccess
	 *            the canChangeAlbumAccess to set
	 */
	public void setCanChangeAlbumAccess(boolean canChangeAlbumAccess) {
		this.canChangeAlbumAccess = canChangeAlbumAccess;
	}

	/**
	 * @return the photosList
	 */
	public ArrayList<Photo> getPhotosList() {
		return photosList;
	}

	/**
	 * @param photosList
	 *            the photosList to set
	 */
	public void setPhotosList(ArrayList<Photo> photosList) {
		this.photosList = photosList;
	}
}
