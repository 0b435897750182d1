/*
 * Reads a fixture payload made of a stage name and an array of groups. setGroups stores each group
 * under its own id, and getGroup fetches a group by id and returns it cast to LeagueInfo.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChampsFixtureResponse {

    private HashMap<String, GroupInfo> groupMap = new HashMap<>();
    private String stage;

    public HashMap<String, GroupInfo> getGroupMap() {
        return groupMap;
    }

    @JsonProperty("groups")
    public void setGroups(GroupInfo[] groups) {
        // Groups that share an id overwrite one another, so the last one in the array is the one
        // kept.
        for(GroupInfo l : groups) {
            groupMap.put(l.getId(), l);
        }
    }

    public LeagueInfo getGroup(String gid) {
        return (LeagueInfo) groupMap.get(gid);
    }

    public String getStage() {
        return stage;
    }

    @JsonProperty("stage")
    public void setStage(String stage) {
        this.stage = stage;
    }
}
