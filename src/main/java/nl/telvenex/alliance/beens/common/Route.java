/*
 * Serializable holder for a latitude and longitude pair, both kept as strings.
 */
package nl.telvenex.alliance.beens.common;

import java.io.Serializable;

public class Route implements Serializable {

	private static final long serialVersionUID = 1L;

	public String geocode_lat;
	public String geocode_lon;
}
