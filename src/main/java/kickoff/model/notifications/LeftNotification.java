/*
 * Notification for "left", with its "d" payload decoded into LeftData.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeftNotification extends AppNotification{
	@JsonProperty("d")
	public LeftData data;
}
