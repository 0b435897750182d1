package kickoff.model.match.xml;

/**
 * Represents a corner node in the match XML structure.
 */
public class CornerNode extends CrossNode {
	public FoulNode pe;

	/**
	 * pe is a FoulNode, not a String list, so it is kept only as a field and never put in the map.
	 */
	@Override
	void fillHash(int size) {
		super.fillHash(size);
		pe = new FoulNode();
	}

}
