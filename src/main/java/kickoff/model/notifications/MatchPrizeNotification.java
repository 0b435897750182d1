/*
 * Match notification for "m.pr"; payload handling comes from MatchNotification.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MatchPrizeNotification extends MatchNotification {

}
