/*
 * Holds one club agenda entry: strings for id, start and end date, start and end time, title,
 * text, location and organisation, plus an int index, a byte position and an isSection flag. Dates
 * and times stay plain strings, so nothing here parses or validates them. An entry can be built
 * empty and filled through setters, or copied field by field from another entry.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class ClubAgenda implements Serializable {

	private static final long serialVersionUID = 139660742479513271L;

	private String agendaId;
	private String agendastartdate;
	private String agendaenddate;
	private String agendastarttime;
	private String agendaendtime;
	private String agendatitle;
	private String agendatext;
	private String agendalocation;
	private String agendaorganisation;

	/**
	 * Plain int with no range check. It is zero until set.
	 */
	private int index;

	/**
	 * Public with no accessor. It defaults to false and is carried over by the copy constructor.
	 */
	public boolean isSection = false;

	/**
	 * Public byte with no accessor. It defaults to zero.
	 */
	public byte position;

	public ClubAgenda() {

	}

	/**
	 * Copies every field of the given entry, including the public position and isSection fields. A
	 * field added to this class must also be copied here, or copies will leave it at its default.
	 * Strings are shared by reference, and String is immutable, so a later change to the source
	 * cannot reach the copy. A null argument throws NullPointerException at the first getter call.
	 */
	public ClubAgenda(ClubAgenda club) {
		this.agendaId = club.getAgendaId();
		this.agendastartdate = club.getAgendastartdate();
		this.agendaenddate = club.getAgendaenddate();

		this.agendastarttime = club.getAgendastarttime();
		this.agendaendtime = club.getAgendaendtime();
		this.agendatitle = club.getAgendatitle();
		this.agendatext = club.getAgendatext();
		this.agendalocation = club.getAgendalocation();
		this.agendaorganisation = club.getAgendaorganisation();

		this.index = club.getIndex();
		this.position = club.position;
		this.isSection = club.isSection;
	}

	public String getAgendaId() {
		return agendaId;
	}

	public void setAgendaId(String agendaId) {
		this.agendaId = agendaId;
	}

	public String getAgendastartdate() {
		return agendastartdate;
	}

	public void setAgendastartdate(String agendastartdate) {
		this.agendastartdate = agendastartdate;
	}

	public String getAgendaenddate() {
		return agendaenddate;
	}

	public void setAgendaenddate(String agendaenddate) {
		this.agendaenddate = agendaenddate;
	}

	public String getAgendastarttime() {
		return agendastarttime;
	}

	public void setAgendastarttime(String agendastarttime) {
		this.agendastarttime = agendastarttime;
	}

	public String getAgendaendtime() {
		return agendaendtime;
	}

	public void setAgendaendtime(String agendaendtime) {
		this.agendaendtime = agendaendtime;
	}

	public String getAgendatitle() {
		return agendatitle;
	}

	public void setAgendatitle(String agendatitle) {
		this.agendatitle = agendatitle;
	}

	public String getAgendatext() {
		return agendatext;
	}

	public void setAgendatext(String agendatext) {
		this.agendatext = agendatext;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getAgendalocation() {
		return agendalocation;
	}

	public void setAgendalocation(String agendalocation) {
		this.agendalocation = agendalocation;
	}

	public String getAgendaorganisation() {
		return agendaorganisation;
	}

	public void setAgendaorganisation(String agendaorganisation) {
		this.agendaorganisation = agendaorganisation;
	}
}
