/*
 * Match notification for "m.sc"; payload handling comes from MatchNotification.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MatchScoreNotification extends MatchNotification {

}
