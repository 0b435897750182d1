/*
 * Jackson reads "p" into the two-dimensional price array and camp into a matching int[][]. perc
 * and end default to -1 when their keys are absent, and loadTime defaults to 0.
 */
package kickoff.model.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PackData {
	public int perc = -1;
	@JsonProperty("p")
	public int[][] price;
	public int[][] camp;
	public long loadTime;
	public int end = -1;
}
