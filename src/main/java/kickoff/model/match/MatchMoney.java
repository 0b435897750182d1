/*
 * Jackson target for a match's income figures. It holds one attendance value plus, for each item,
 * a two-slot int array. Every array starts as zeros, so keys missing from the JSON read as 0 in
 * both slots.
 */
package kickoff.model.match;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchMoney {

    public int att;
    public int[] go;
    public int[] sot;
    public int[] fo;
    public int[] co;
    public int[] of;
    public int[] pa;
    public int[] po;
    public int[] y;
    public int[] r;
    public int[] mom;
    public int[] tot;

    {
        go = new int[]{0, 0};
        sot = new int[]{0, 0};
        fo = new int[]{0, 0};
        co = new int[]{0, 0};
        of = new int[]{0, 0};
        pa = new int[]{0, 0};
        po = new int[]{0, 0};
        y = new int[]{0, 0};
        r = new int[]{0, 0};
        mom = new int[]{0, 0};
        tot = new int[]{0, 0};
    }
}
