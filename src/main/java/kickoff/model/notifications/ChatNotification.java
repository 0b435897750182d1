/*
 * Chat notification whose "d" payload is decoded into a ChatMsg through the setter; the
 * no-argument constructor lets Jackson create it.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.chat.ChatMsg;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ChatNotification extends AppNotification {
	
	private ChatMsg msg;
	
	@JsonProperty("d")
	public void setMessage(ChatMsg msg){
		this.msg = msg;
	}
	
	public ChatMsg getMessage(){
		return msg;
	}
	
	public ChatNotification(){}
}
