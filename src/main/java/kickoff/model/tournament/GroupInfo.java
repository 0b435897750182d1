/*
 * Lets Jackson choose the concrete group type from the existing "tt" property: g1 and g2 become
 * group leagues and cc a group cup. Every implementer exposes prepare and getId.
 */
package kickoff.model.tournament;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "tt")
@JsonSubTypes({
   @JsonSubTypes.Type(value = GroupLeagueInfo.class, name = "g1"),
   @JsonSubTypes.Type(value = GroupLeagueInfo.class, name = "g2"),
   @JsonSubTypes.Type(value = GroupCupInfo.class, name = "cc")
})
public interface GroupInfo {
    void prepare();
    public String getId();
}
