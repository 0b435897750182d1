/*
 * Foul texts: the map holds t, y, yr and r, while the nested nodes wl and wr are reachable only
 * through their fields, so get("wl") returns null.
 */
package kickoff.model.match.xml;

import java.util.ArrayList;

/**
 * Represents a foul node in the match XML structure.
 */
public class FoulNode extends MatchTextNode {
	public ArrayList<String> y, yr, r;
	public MatchTextNode wl, wr;

	@Override
	void fillHash(int size) {
		super.fillHash(size == -1 ? 4 : size);
		wl = new MatchTextNode();
		wr = new MatchTextNode();
		y = new ArrayList<>(4);
		yr = new ArrayList<>(4);
		r = new ArrayList<>(4);
		map.put("y", y);
		map.put("yr", yr);
		map.put("r", r);
	}
}
