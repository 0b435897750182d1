/*
 * Jackson data holder for one product campaign; unknown JSON keys are ignored.
 */
package kickoff.model.campaign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCampaign {
	public String key;
	public int start;
	public int end;
	public boolean active;
	public int perc;
}
