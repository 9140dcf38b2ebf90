/*
 * Plain holder for a feed entry's link, title, description and date, all strings.
 */
package nl.telvenex.alliance.beens.news;

public class RSSItem {
	public String link;
	public String title;
	public String description;
	public String date;
}
