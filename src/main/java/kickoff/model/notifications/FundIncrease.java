/*
 * Cash, held as a long, and coin amounts of a funds increase.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FundIncrease{
	public long cm;
	public int cc;
}
