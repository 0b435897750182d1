/*
 * Notification for "msg" carrying a Msg under "d".
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.msg.Msg;

public class MessageNotification extends AppNotification{
	
	@JsonProperty("d")
	public Msg msg;
	
}
