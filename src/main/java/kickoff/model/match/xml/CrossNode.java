package kickoff.model.match.xml;

import java.util.ArrayList;

/**
 * Represents a cross node in the match XML structure.
 */
public class CrossNode extends PassNode {

	public ArrayList<String> gkh, gkp;

	@Override
	void fillHash(int size) {
		// The default capacity of 13 covers PassNode's eleven keys plus gkh and gkp.
		super.fillHash(size == -1 ? 13 : size);
		gkh = new ArrayList<>(4);
		gkp = new ArrayList<>(4);
		map.put("gkh", gkh);
		map.put("gkp", gkp);
	}

}
