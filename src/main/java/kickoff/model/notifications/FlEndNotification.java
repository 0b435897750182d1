/*
 * Works like a new-league notification, but the decoded league info is retagged "fl" after the
 * parent has tagged it "le".
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.club.ClubLeagueInfo;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FlEndNotification extends NewLeagueNotification{
	
	@Override
	public void setData(ClubLeagueInfo data){
		super.setData(data);
		data.setTournament("fl", "fl");
	}

}
