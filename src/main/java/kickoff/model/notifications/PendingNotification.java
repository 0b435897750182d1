/*
 * Notification for "pend", with PendingData decoded from "d".
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PendingNotification extends AppNotification {
	
	@JsonProperty("d")
	public PendingData data;
}
