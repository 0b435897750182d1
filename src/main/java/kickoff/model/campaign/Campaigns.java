/*
 * Jackson data holder that maps four JSON arrays of product campaigns onto fields; any other JSON
 * key is ignored on reading.
 */
package kickoff.model.campaign;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Campaigns {
	/**
	 * Each field takes its JSON key from the annotation, so the JSON name and the Java name
	 * differ.
	 */
	@JsonProperty("discountPack")
    public ProductCampaign[] packCampaigns;
	@JsonProperty("discountAll")
    public ProductCampaign[] discountCampaigns;
	@JsonProperty("bonusAll")
    public ProductCampaign[] bonusTokenCampaigns;
    @JsonProperty("bonus")
    public ProductCampaign[] bonusTokenToProductCampaigns;
}
