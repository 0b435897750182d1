package kickoff.model.match.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for objects representing a node in the match XML structure.
 */
public abstract class Node {
	protected HashMap<String, ArrayList<String>> map;

	public Node() {
		// fillHash runs before subclass field initializers. A size of -1 tells each class to pick
		// its own default capacity.
		fillHash(-1);
	}

	/**
	 * Returns the list stored under the given name.
	 * 
	 * @param name name of the child in the XML structure
	 * @return content of the child
	 */
	public ArrayList<String> get(String name) {
		// Returns null for a name that has no list.
		return map.get(name);
	}

	abstract void fillHash(int size);
}
