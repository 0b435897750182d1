/*
 * Free-kick texts built on the shoot lists: gkh, gkp and wp join the map, while t and tw hold
 * multi-text nodes as fields only.
 */
package kickoff.model.match.xml;

import java.util.ArrayList;

/**
 * Represents a freekick node in the match XML structure.
 */
public class FreekickNode extends ShootNode {
	/**
	 * Hides the inherited t, so get("t") still returns the string list.
	 */
	public ArrayList<MultiTextNode> t;
	public ArrayList<MultiTextNode> tw;
	public ArrayList<String> gkh, gkp, wp;

	@Override
	void fillHash(int size) {
		super.fillHash(size);
		t = new ArrayList<>(3);
		tw = new ArrayList<>(2);
		gkh = new ArrayList<>(2);
		gkp = new ArrayList<>(2);
		wp = new ArrayList<>(3);
		map.put("gkh", gkh);
		map.put("gkp", gkp);
		map.put("wp", wp);
	}

}
