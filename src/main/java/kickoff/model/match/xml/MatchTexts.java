/*
 * Groups the match text nodes under short keys: every node is created by a field initializer, and
 * these run before the constructor body registers them in nodes, so get(name) returns the very
 * instance a field holds. Only MatchTextNode instances can be registered, so po, pe and sub are
 * reached through their fields alone.
 */
package kickoff.model.match.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents main group of match texts.
 */
public class MatchTexts {
	public MatchTextNode ko = new MatchTextNode(),
			koh = new MatchTextNode(),
			kos = new MatchTextNode(),
			ht = new MatchTextNode(), end = new MatchTextNode(),
			hm = new MatchTextNode(),
			pes = new MatchTextNode(),
			et1 = new MatchTextNode(), et2 = new MatchTextNode(), et3 = new MatchTextNode();
	public FoulNode foul = new FoulNode();
	public MatchTextNode inj = new MatchTextNode();
	public PassNode pa = new PassNode();
	public PassNode lpa = new PassNode();
	public CrossNode cr = new CrossNode();
	public PassNode p12 = new PassNode();
	public ShootNode sh = new ShootNode();
	public MatchTextNode ca = new MatchTextNode();
	public DribbleNode dr = new DribbleNode();
	public PossessNode po = new PossessNode();
	public CornerNode co = new CornerNode();
	public FinishNode fi = new FinishNode();
	public FreekickNode fk = new FreekickNode();
	public PenaltyNode pe = new PenaltyNode();
	public ArrayList<String> sub = new ArrayList<>(2);

	/**
	 * Twenty-two entries; looking up po, pe, sub or any unknown name returns null.
	 */
	private HashMap<String, MatchTextNode> nodes = new HashMap<>();

	public MatchTexts() {
		nodes.put("ko", ko);
		nodes.put("koh", koh);
		nodes.put("kos", kos);
		nodes.put("ht", ht);
		nodes.put("end", end);
		nodes.put("hm", hm);
		nodes.put("pes", pes);
		nodes.put("et1", et1);
		nodes.put("et2", et2);
		nodes.put("et3", et3);
		nodes.put("foul", foul);
		nodes.put("inj", inj);
		nodes.put("pa", pa);
		nodes.put("lpa", lpa);
		nodes.put("cr", cr);
		nodes.put("p12", p12);
		nodes.put("sh", sh);
		nodes.put("ca", ca);
		nodes.put("dr", dr);
		nodes.put("co", co);
		nodes.put("fi", fi);
		nodes.put("fk", fk);

	}

	/**
	 * Returns Match Text Node that has a type identified by the given name.
	 * 
	 * @param name type of texts, e.g. "ko"
	 * @return match texts having the requested type
	 */
	public MatchTextNode get(String name) {
		// A subclass node's extra lists stay reachable by name through the returned node's own
		// get, e.g. get("cr").get("gkh").
		return nodes.get(name);
	}

}
