/*
 * Jackson binds the upgrade fields by name. poi defaults to -1 when its key is absent; the other
 * fields default to 0 or null.
 */
package kickoff.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerUpgradeData {
    public int end;
    public int st;
    public int to;
    public String fo;
    public String po;
    public int poi = -1;
    public int fr;
}
