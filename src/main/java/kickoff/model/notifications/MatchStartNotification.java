/*
 * Match notification for "m.st"; payload handling comes from MatchNotification.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MatchStartNotification extends MatchNotification{

}
