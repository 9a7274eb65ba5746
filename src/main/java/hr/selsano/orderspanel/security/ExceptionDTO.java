/*
 * Immutable error payload for Gson. Its three fields serialize under the names status, cause and
 * details, and the class offers no getters.
 */
package hr.selsano.orderspanel.security;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExceptionDTO {

	@Expose
	@SerializedName("status")
	private final int identifier;
	@Expose
	@SerializedName("cause")
	private final String cause;
	@Expose
	@SerializedName("details")
	private final String details;

	public ExceptionDTO(final int identifier, final String cause, final String details) {
		this.identifier = identifier;
		this.cause = cause;
		this.details = details;
	}
}
