/*
 * Carries a club's display settings: its name, order and tactics values, three colors and four
 * jersey values, plus fb, nation and image strings. ClubInfo reads it from JSON under "cl" and
 * stores it in a Bundle through save and restore, which use the same prefix-plus-suffix keys.
 */
package kickoff.model.club;

import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClubInfoDetails {

    public String cn;

    public int ta;
    /**
     * lo starts at -1, unlike the other ints, until JSON, a factory or restore sets it.
     */
    public int lo = -1;

    public int c1;
    public int c2;
    public int c3;
    public int j;
    public int j1;
    public int j2;
    public int j3;

    public String fb;
    public String nat;
    /**
     * nation is neither saved nor restored, so after a Bundle round trip only nat remains.
     */
    public String nation;
    public String img;

    public ClubInfoDetails() {

    }

    public void save(Bundle outBundle, String identifier) {
        outBundle.putString(identifier + ".cn", cn);

        outBundle.putInt(identifier + ".c1", c1);
        outBundle.putInt(identifier + ".c2", c2);
        outBundle.putInt(identifier + ".c3", c3);
        outBundle.putInt(identifier + ".j", j);
        outBundle.putInt(identifier + ".j1", j1);
        outBundle.putInt(identifier + ".j2", j2);
        outBundle.putInt(identifier + ".j3", j3);

        outBundle.putString(identifier + ".fb", fb);
        outBundle.putInt(identifier + ".lo", lo);
        outBundle.putInt(identifier + ".ta", ta);
        outBundle.putString(identifier + ".nat", nat);
        outBundle.putString(identifier + ".img", img);
    }

    /**
     * Absent keys give null strings and 0 ints. If save ran without details, restore leaves lo at
     * 0, not -1.
     */
    public void restore(Bundle savedInstanceState, String identifier) {
        cn = savedInstanceState.getString(identifier + ".cn");
        c1 = savedInstanceState.getInt(identifier + ".c1");
        c2 = savedInstanceState.getInt(identifier + ".c2");
        c3 = savedInstanceState.getInt(identifier + ".c3");
        j = savedInstanceState.getInt(identifier + ".j");
        j1 = savedInstanceState.getInt(identifier + ".j1");
        j2 = savedInstanceState.getInt(identifier + ".j2");
        j3 = savedInstanceState.getInt(identifier + ".j3");

        fb = savedInstanceState.getString(identifier + ".fb");
        lo = savedInstanceState.getInt(identifier + ".lo");
        ta = savedInstanceState.getInt(identifier + ".ta");
        nat = savedInstanceState.getString(identifier + ".nat");
        img = savedInstanceState.getString(identifier + ".img");
    }
}
