package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Registered as "cunew"; it holds only the base fields.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class NewCupNotification extends AppNotification{

}
