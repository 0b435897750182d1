/*
 * Notification for "cupu" with no payload fields of its own.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CupUpdateNotification extends AppNotification {

}
