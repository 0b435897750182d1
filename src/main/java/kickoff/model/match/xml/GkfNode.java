/*
 * Goalkeeper text lists nested in a shoot node; it extends Node directly and builds its own map
 * with no t key, holding only the eight lists below under their field names, each shared with its
 * field.
 */
package kickoff.model.match.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents the "gkf" node of a shoot in the match XML structure.
 */
public class GkfNode extends Node {
	public ArrayList<String> pde;
	public ArrayList<String> apde;
	public ArrayList<String> ade;
	public ArrayList<String> de;
	public ArrayList<String> to;
	public ArrayList<String> cd;
	public ArrayList<String> co;
	public ArrayList<String> f;

	@Override
	void fillHash(int size) {
		// With -1 the capacity is 8, one per key put below.
		map = new HashMap<>(size == -1 ? 8 : size);
		pde = new ArrayList<>(6);
		apde = new ArrayList<>(4);
		ade = new ArrayList<>(3);
		de = new ArrayList<>(4);
		to = new ArrayList<>(3);
		cd = new ArrayList<>(3);
		co = new ArrayList<>(7);
		f = new ArrayList<>(8);
		map.put("pde", pde);
		map.put("apde", apde);
		map.put("ade", ade);
		map.put("de", de);
		map.put("to", to);
		map.put("cd", cd);
		map.put("co", co);
		map.put("f", f);
	}

}
