/*
 * Holds one program row as public fields: date, time, match and score strings, plus empty and
 * editTask flags that start false.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class Programma implements Serializable {

	private static final long serialVersionUID = 139660742479513271L;

	public String date;
	public String time;
	public boolean empty;
	public boolean editTask;
	public String match;
	public String score;
}
