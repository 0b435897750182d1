package kickoff.model.match.xml;

import java.util.ArrayList;

/**
 * Represents a pass node in the match XML structure.
 */
public class PassNode extends MatchTextNode {
	public ArrayList<String> s, ade, de, to, cd,
			co, f, wp, gk, of;

	@Override
	void fillHash(int size) {
		// The default capacity of 11 covers t plus the ten keys put below. Subclasses pass their
		// own value to override it.
		super.fillHash(size == -1 ? 11 : size);
		s = new ArrayList<>(8);
		ade = new ArrayList<>(3);
		de = new ArrayList<>(3);
		to = new ArrayList<>(4);
		cd = new ArrayList<>(6);
		co = new ArrayList<>(9);
		f = new ArrayList<>(4);
		wp = new ArrayList<>(7);
		gk = new ArrayList<>(7);
		of = new ArrayList<>(11);
		map.put("s", s);
		map.put("ade", ade);
		map.put("de", de);
		map.put("to", to);
		map.put("cd", cd);
		map.put("co", co);
		map.put("f", f);
		map.put("wp", wp);
		map.put("gk", gk);
		map.put("of", of);
	}

}
