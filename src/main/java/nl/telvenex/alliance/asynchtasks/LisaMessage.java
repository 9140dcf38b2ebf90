/*
 * Serializable holder that pairs a result object with an int code, what, which a receiver can
 * switch on before reading getData().
 */
package nl.telvenex.alliance.asynchtasks;

import java.io.Serializable;

public class LisaMessage implements Serializable{

	private static final long serialVersionUID = 1L;
	private Object data;
	public int what;

	public LisaMessage(Object data, int what){
		this.data = data;
		this.what = what;
	}

	public Object getData() {
		return data;
	}

}
