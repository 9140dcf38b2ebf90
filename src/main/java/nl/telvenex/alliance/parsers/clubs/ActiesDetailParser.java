package nl.telvenex.alliance.parsers.clubs;

import nl.telvenex.alliance.beens.clubs.Acties;

/**
 * Reads the detail of one promotion: the "promotion" element with the same children as in the
 * list. A detail without an image or text gets "" for it, so the detail screen can test its length.
 */
public class ActiesDetailParser extends ActiesParser {

	/**
	 * Null when the reply held no "promotion" element.
	 */
	public Acties getActieDetail() {
		if (getItemsList().isEmpty())
			return null;
		Acties item = getItemsList().get(0);
		if (item.getLargeImage() == null)
			item.setLargeImage("");
		if (item.getFullText() == null)
			item.setFullText("");
		return item;
	}

}
