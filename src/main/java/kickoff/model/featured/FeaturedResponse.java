/*
 * Reads the JSON array under key "p" into players as FeaturedData entries, ignoring unknown keys.
 */
package kickoff.model.featured;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeaturedResponse {

	@JsonProperty("p")
	public FeaturedData[] players;
	
}
