/*
 * Coin count carried by a finished payment.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PayFinishData {
	public int cc;
}
