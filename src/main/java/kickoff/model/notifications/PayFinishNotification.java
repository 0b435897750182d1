/*
 * Notification for "pay", whose "d" payload decodes into PayFinishData.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PayFinishNotification extends AppNotification{
	
	@JsonProperty("d")
	public PayFinishData data;
}
