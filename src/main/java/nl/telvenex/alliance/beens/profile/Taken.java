/*
 * Extends Person with the task name, the task id and the match id, so each entry describes the
 * member who holds one task. It is serializable through Person.
 */
package nl.telvenex.alliance.beens.profile;

import nl.telvenex.alliance.beens.common.Person;

/**
 * A task of a match and the member who has it.
 */
public class Taken extends Person {

	private static final long serialVersionUID = 1L;

	private String taskitem;
	private String taskitemid;
	/**
	 * Its own copy of the match id, held apart from the MatchTaken that lists it; nothing keeps
	 * the two equal.
	 */
	private String matchid;

	public String getTaskitem() {
		return taskitem;
	}

	public void setTaskitem(String taskitem) {
		this.taskitem = taskitem;
	}

	public String getTaskitemid() {
		return taskitemid;
	}

	public void setTaskitemid(String taskitemid) {
		this.taskitemid = taskitemid;
	}

	public String getMatchid() {
		return matchid;
	}

	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}
}
