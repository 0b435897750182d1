package kickoff.model.match.xml;

import java.util.ArrayList;

/**
 * Represents a finish node in the match XML structure.
 */
public class FinishNode extends ShootNode {
	public ArrayList<MultiTextNode> t1;
	public ArrayList<MultiTextNode> t2;
	public ArrayList<MultiTextNode> t3;
	public ArrayList<String> c;
	/**
	 * This runs after the Node constructor has called fillHash, so it captures the lists created
	 * there. t1 to t3 must stay without initializers, or they would be reset to null afterwards.
	 */
	private ArrayList[] texts = { t1, t2, t3 };
	public FoulNode pe = new FoulNode();

	/**
	 * Returns texts with the given index.
	 * 
	 * @param i index of texts, from 1 to 3
	 * @return texts
	 */
	public ArrayList<MultiTextNode> getTexts(int i) {
		// An i outside 1 to 3 throws ArrayIndexOutOfBoundsException.
		return texts[i - 1];
	}

	@Override
	void fillHash(int size) {
		super.fillHash(size == -1 ? 11 : size);
		t1 = new ArrayList<>(10);
		t2 = new ArrayList<>(6);
		t3 = new ArrayList<>(8);
		c = new ArrayList<>(7);
		map.put("c", c);
	}
}
