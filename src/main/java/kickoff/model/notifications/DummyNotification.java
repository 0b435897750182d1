/*
 * Notification for "dummy" that carries only the base fields.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class DummyNotification extends AppNotification {

}
