/*
 * Notification for "join", whose "d" payload decodes into JoinData.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JoinNotification extends AppNotification {
	@JsonProperty("d")
	public JoinData data;
}
