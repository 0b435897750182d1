/*
 * Match notification for "m.end"; payload handling comes from MatchNotification.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MatchEndNotification extends MatchNotification {

}
