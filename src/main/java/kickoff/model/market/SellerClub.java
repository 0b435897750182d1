/*
 * Holds a selling club's id and name, with name read from the JSON field "cn"; clone returns a new
 * object carrying both fields.
 */
package kickoff.model.market;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerClub {
    public String id;
    @JsonProperty("cn")
    public String name;

    public SellerClub clone() {
        SellerClub clon = new SellerClub();
        clon.id = id;
        clon.name = name;
        return clon;
    }
}
