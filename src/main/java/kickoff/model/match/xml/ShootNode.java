/*
 * Shot texts: the inherited map keeps t and gains ten string lists, while s (goal nodes) and gkf
 * stay out of it; free-kick and finish nodes extend these lists.
 */
package kickoff.model.match.xml;

import java.util.ArrayList;

/**
 * Represents a shoot node in the match XML structure.
 */
public class ShootNode extends MatchTextNode {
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
	public ArrayList<String> fa;
	/**
	 * Field initializers run after the Node constructor's fillHash call, so each instance,
	 * subclasses included, gets its own GkfNode here.
	 */
	public GkfNode gkf = new GkfNode();

	@Override
	void fillHash(int size) {
		// With -1 the capacity is 10; subclasses pass their own size, or pass -1 through.
		super.fillHash(size == -1 ? 10 : size);
		s = new ArrayList<>(12);
		pde = new ArrayList<>(6);
		apde = new ArrayList<>(5);
		ade = new ArrayList<>(5);
		de = new ArrayList<>(4);
		to = new ArrayList<>(4);
		cd = new ArrayList<>(4);
		co = new ArrayList<>(5);
		gk = new ArrayList<>(8);
		f = new ArrayList<>(5);
		fa = new ArrayList<>(3);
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
