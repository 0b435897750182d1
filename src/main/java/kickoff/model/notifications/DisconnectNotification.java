/*
 * Notification for "dis" with no payload fields of its own.
 */
package kickoff.model.notifications;

public class DisconnectNotification extends AppNotification {
	
	public DisconnectNotification(){
		
	}
}
