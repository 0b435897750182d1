/*
 * Payload-free notification selected by the "chu" type name.
 */
package kickoff.model.notifications;

public class ChampsUpdateNotification extends AppNotification{
}
