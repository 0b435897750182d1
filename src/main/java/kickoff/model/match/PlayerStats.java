/*
 * Jackson target for one player's match statistics under short keys: an id, single counts, a
 * rating string and several int arrays.
 */
package kickoff.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerStats {
    public int id;
    public int go;
    public int as;
    public int[] sh;
    public String rat;
    public int[] ta;
    public int[] dr;
    public int mo;
    public int[] pa;
    public int[] cr;
    public int[] he;
    public int sa;
}
