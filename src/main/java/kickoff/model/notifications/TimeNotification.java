/*
 * Notification for "time" whose "d" payload is read as a double time value, printed by toString.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeNotification extends AppNotification{
	
	@JsonProperty("d") public double time;

	@Override
	public String toString(){
		return "Time : "+time;
	}
	
}
