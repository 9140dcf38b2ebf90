/*
 * Contract for list entries that report through isSection whether they are a section.
 */
package nl.telvenex.alliance.beens.common;

public interface Item {
	public boolean isSection();
}
