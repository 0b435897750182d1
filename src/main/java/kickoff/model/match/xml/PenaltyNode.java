/*
 * Penalty texts: it extends Node directly and builds its own map of nine string lists with no t
 * key; t holds multi-text nodes and s goal nodes, reachable only through their fields.
 */
package kickoff.model.match.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents a penalty node in match XML structure.
 */
public class PenaltyNode extends Node {
	public ArrayList<MultiTextNode> t;
	public ArrayList<GoalNode> s;
	public ArrayList<String> pde;
	public ArrayList<String> apde;
	public ArrayList<String> ade;
	public ArrayList<String> de;
	public ArrayList<String> to;
	public ArrayList<String> cd;
	public ArrayList<String> co;
	public ArrayList<String> gk;
	public ArrayList<String> f;

	/**
	 * Runs from the Node constructor, and the fields keep these lists because none has an
	 * initializer.
	 */
	@Override
	void fillHash(int size) {
		t = new ArrayList<>(2);
		s = new ArrayList<>(2);
		pde = new ArrayList<>(2);
		apde = new ArrayList<>(2);
		ade = new ArrayList<>(2);
		de = new ArrayList<>(2);
		to = new ArrayList<>(2);
		cd = new ArrayList<>(2);
		co = new ArrayList<>(2);
		gk = new ArrayList<>(2);
		f = new ArrayList<>(2);
		// With -1 the capacity is 9, one per key put below.
		map = new HashMap<>(size == -1 ? 9 : size);
		map.put("pde", pde);
		map.put("apde", apde);
		map.put("ade", ade);
		map.put("de", de);
		map.put("to", to);
		map.put("cd", cd);
		map.put("co", co);
		map.put("gk", gk);
		map.put("f", f);
	}

}
