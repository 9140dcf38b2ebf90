/*
 * Serializable entry holding a name, detail text, a route flag, an edit flag and a Route.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

import nl.telvenex.alliance.beens.common.Route;

public class Wedstrijd implements Serializable
{
	
	private static final long	serialVersionUID	= 1L;
	
	public String				name;
	public String				detail;
	public boolean				isRout;
	public Route				route;
	public boolean				editTask;
	public Wedstrijd()
	{
		// Creates an empty Route up front so route is non-null after construction, though its
		// coordinates stay null until filled.
		route = new Route();		
	};
}
