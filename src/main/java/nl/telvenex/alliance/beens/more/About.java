/*
 * Plain holder for a name and its detail text, both public strings.
 */
package nl.telvenex.alliance.beens.more;

public class About
{
	public String	detail;
	public String	name;
}
