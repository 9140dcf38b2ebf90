/*
 * Serializable task assignment row with the task item id, member id, name and value, plus flags
 * for editing and for an empty task.
 */
package nl.telvenex.alliance.beens.agenda;

import java.io.Serializable;

public class AgendaDetailTaken implements Serializable{

	
	private static final long serialVersionUID = 139660742479513271L;
	
	public String taskitemid;
	public String memberid;
	public String name;
	public String value;
	public boolean editTask;
	public boolean emptyTask;
	
}
