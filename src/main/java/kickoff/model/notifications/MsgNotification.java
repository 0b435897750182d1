/*
 * Same shape as MessageNotification, a Msg under "d", but not listed among the base class's type
 * names.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.msg.Msg;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgNotification extends AppNotification{
	@JsonProperty("d")
	public Msg msg;
}
