package kickoff.model.match.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a multi text node in the match XML structure. Has a single list
 * only.
 */
public class MultiTextNode extends Node {
	public ArrayList<String> a;

	@Override
	void fillHash(int size) {
		a = new ArrayList<>(3);
		// The default capacity of 1 covers the single key a.
		map = new HashMap<>(size == -1 ? 1 : size);
		map.put("a", a);
	}
}
