/*
 * Holds dribble text lists: the Node constructor's fillHash(-1) call builds the inherited map with
 * t and then registers twelve more lists here, so get(name) and each public field share one list.
 */
package kickoff.model.match.xml;

import java.util.ArrayList;

/**
 * Represents a dribble node in the match XML structure.
 */
public class DribbleNode extends MatchTextNode {
	public ArrayList<String> s;
	public ArrayList<String> s0;
	public ArrayList<String> pde;
	public ArrayList<String> apde;
	public ArrayList<String> ade;
	public ArrayList<String> de;
	public ArrayList<String> to;
	public ArrayList<String> cd;
	public ArrayList<String> co;
	public ArrayList<String> gk;
	public ArrayList<String> f;
	public ArrayList<String> fa;

	@Override
	void fillHash(int size) {
		// With -1 the map starts at capacity 13, for t plus the twelve keys below; the fields stay
		// set only because they have no initializers to run afterwards.
		super.fillHash(size == -1 ? 13 : size);
		s = new ArrayList<>(9);
		s0 = new ArrayList<>(6);
		pde = new ArrayList<>(6);
		apde = new ArrayList<>(5);
		ade = new ArrayList<>(2);
		de = new ArrayList<>(5);
		to = new ArrayList<>(4);
		cd = new ArrayList<>(4);
		co = new ArrayList<>(6);
		gk = new ArrayList<>(4);
		f = new ArrayList<>(7);
		fa = new ArrayList<>(3);
		map.put("s", s);
		map.put("s0", s0);
		map.put("pde", pde);
		map.put("apde", apde);
		map.put("ade", ade);
		map.put("de", de);
		map.put("to", to);
		map.put("cd", cd);
		map.put("co", co);
		map.put("gk", gk);
		map.put("f", f);
		map.put("fa", fa);
	}
}
