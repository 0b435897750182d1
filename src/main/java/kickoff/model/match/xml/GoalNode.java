package kickoff.model.match.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a goal node in the match XML structure.
 */
public class GoalNode extends Node {
	public ArrayList<String> g;
	public ArrayList<String> c;

	@Override
	void fillHash(int size) {
		g = new ArrayList<>(4);
		c = new ArrayList<>(4);
		// The default capacity of 2 covers g and c. The map must exist before the puts below.
		map = new HashMap<>(size == -1 ? 2 : size);
		map.put("g", g);
		map.put("c", c);
	}
}
