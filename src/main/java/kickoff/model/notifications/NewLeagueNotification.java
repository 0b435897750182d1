/*
 * Decodes the "d" payload into league info and immediately tags it "le" through setTournament;
 * subclasses override setData to retag it. The setter expects a non-null payload.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.ClubLeagueInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewLeagueNotification extends AppNotification {
	
	private ClubLeagueInfo data;
	
	public NewLeagueNotification(){
		
	}
	
	@JsonProperty("d")
	public void setData(ClubLeagueInfo data){
		this.data = data;
		data.setTournament("le", "le");
	}
	
	public ClubLeagueInfo getData(){
		return data;
	}

}
