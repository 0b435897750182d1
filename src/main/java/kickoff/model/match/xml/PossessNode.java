package kickoff.model.match.xml;

import java.util.HashMap;

/**
 * Represents a possession node in the match XML structure.
 */
public class PossessNode extends Node {
	/**
	 * Description of a foul.
	 */
	public FoulNode fo;

	@Override
	void fillHash(int size) {
		fo = new FoulNode();
		// The map is always empty and size is ignored. Its only content, fo, is read through the
		// field, so get always returns null.
		map = new HashMap<>(0);
	}
}
