/*
 * Decoded for "floend"; behaves exactly as FlEndNotification, tagging data "fl".
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FloEndNotification extends FlEndNotification {

}
