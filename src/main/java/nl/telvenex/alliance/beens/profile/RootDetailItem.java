/*
 * Serializable bag of public ints named for match, team and pool ids and show, edit and button
 * switches, each 0 unless set.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

public class RootDetailItem implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	public int				edittasks;
	public int				showassistant;
	public int				showplayers;
	public int				showtasks;
	public int				matchid;
	public int				teamfederationpoolid;
	public int				teamid;
	public int				dwfbutton;
	
}
