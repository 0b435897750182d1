package kickoff.model.match.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a match text node in the match XML structure. Has a single text
 * list only.
 */
public class MatchTextNode extends Node {
	public ArrayList<String> t;

	@Override
	void fillHash(int size) {
		t = new ArrayList<>(6);
		// Subclasses call this first and then add their own keys, so the map is created here with
		// the size they pass down.
		map = new HashMap<>(size == -1 ? 1 : size);
		map.put("t", t);
	}
}
