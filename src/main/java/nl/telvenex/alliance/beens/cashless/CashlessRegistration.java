package nl.telvenex.alliance.beens.cashless;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of a cashless registration or password reset, handed from screen to screen as the
 * text of toString and read back with objectFromString.
 */
public class CashlessRegistration implements Serializable {

	private static final long serialVersionUID = 1L;

	private String telephone;
	private String activationCode;
	private String requestId;
	private String requestHash;
	private String confirmationCode;
	private String requestDate;
	private String password;

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestHash() {
		return requestHash;
	}

	public void setRequestHash(String requestHash) {
		this.requestHash = requestHash;
	}

	public String getConfirmationCode() {
		return confirmationCode;
	}

	public void setConfirmationCode(String confirmationCode) {
		this.confirmationCode = confirmationCode;
	}

	public String getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Every field as a JSON object; a null field is written as JSON null.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("telephone", nullable(telephone));
			json.put("activationcode", nullable(activationCode));
			json.put("requestid", nullable(requestId));
			json.put("requesthash", nullable(requestHash));
			json.put("confirmationcode", nullable(confirmationCode));
			json.put("requestdate", nullable(requestDate));
			json.put("password", nullable(password));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	/**
	 * Reads back the text of toString. Text that is not such an object gives a registration with
	 * every field null.
	 */
	public static CashlessRegistration objectFromString(String text) {
		CashlessRegistration registration = new CashlessRegistration();
		if (text == null) {
			return registration;
		}
		try {
			JSONObject json = new JSONObject(text);
			registration.setTelephone(stringOrNull(json, "telephone"));
			registration.setActivationCode(stringOrNull(json, "activationcode"));
			registration.setRequestId(stringOrNull(json, "requestid"));
			registration.setRequestHash(stringOrNull(json, "requesthash"));
			registration.setConfirmationCode(stringOrNull(json, "confirmationcode"));
			registration.setRequestDate(stringOrNull(json, "requestdate"));
			registration.setPassword(stringOrNull(json, "password"));
		} catch (JSONException e) {
			// not a serialised registration: all fields stay null
		}
		return registration;
	}

	private static Object nullable(String value) {
		return value == null ? JSONObject.NULL : value;
	}

	private static String stringOrNull(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? null : json.getString(key);
	}
}
