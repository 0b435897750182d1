/*
 * Keeps only the tournament id tid from its "d" payload, exposed as the group id; the private data
 * class ignores every other payload field.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChampsCupUpdateNotification extends AppNotification {
	
	private String groupId;
	
	@JsonProperty("d")
	public void setData(ChampsUpdateData data){
		groupId = data.tid;
	}
	
	public String getGroupId(){
		return groupId;
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static class ChampsUpdateData{
		public String tid;
	}

}
