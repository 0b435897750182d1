/*
 * Builds per-position weight tables over the player attributes, with a visible and an effective
 * variant for each position. Each public factory starts from a private base builder, overrides a
 * few weights (mostly free kicks, shooting and finishing), then calls updateTotal so that total
 * holds the sum of all weights. getWeight maps an attribute index from Attributes to the matching
 * field, and the String overload first looks the name up in Attributes.attNames. Fields that a
 * builder does not set keep Java's default of 0, so outfield tables give goalkeeper attributes no
 * weight.
 */
package kickoff.model.player;

public class AttributeWeights {
	
	private float tac;
	private float mar;
	private float pos;
	private float hea;
	
	private float pas;
	private float tw;
	private float dri;
	private float cro;
	
	private float sho;
	private float fin;
	
	private float fk;
	
	private float sta;
	private float spe;
	private float str;
	private float jum;
	private float agg;
	
	// goalkeeper
	private float gkr;
	private float gkp;
	private float gks;
	private float gkh;
	private float gkk;
	
	/**
	 * Sum of all weights. It is set only by updateTotal, so a table built without that call keeps
	 * 0 here.
	 */
	public float total;
	
	/**
	 * The number of attribute names in Attributes bounds the summing loop in updateTotal.
	 */
	public int getAttributeCount() {
		return Attributes.names.length;
	}
	
	// attId is the attribute's index as used by Attributes
	public float getWeight(Integer attId) {
		// A null id, such as one from a name lookup that found nothing, counts as weight 0 instead
		// of failing on unboxing in the switch.
		if (attId == null) return 0;
		switch (attId) {
			case 0:
				return gkr;
			case 1:
				return gkp;
			case 2:
				return gks;
			case 3:
				return gkh;
			case 4:
				return gkk;
			case 5:
				return tac;
			case 6:
				return mar;
			case 7:
				return pos;
			case 8:
				return hea;
			case 9:
				return pas;
			case 10:
				return tw;
			case 11:
				return dri;
			case 12:
				return cro;
			case 13:
				return sho;
			case 14:
				return fin;
			case 15:
				return fk;
			case 16:
				return sta;
			case 17:
				return spe;
			case 18:
				return str;
			case 19:
				return jum;
			case 20:
				return agg;
			// Indices outside 0 to 20 have no field here and weigh 0, so they add nothing to
			// total.
			default:
				return 0;
		}
	}
	
	/**
	 * Resolves the name to its index through Attributes.attNames and then takes the index switch
	 * above, so an unmatched name gives 0.
	 */
	public float getWeight(String attName) {
		return getWeight(Attributes.attNames.get(attName));
	}
	
	/**
	 * Recomputes total from the current fields, so it must run after the last weight override in
	 * each factory or the sum would be stale.
	 */
	private void updateTotal() {
		// Resetting first keeps a repeated call from adding the weights twice.
		total = 0;
		for (int i = 0; i != getAttributeCount(); i++)
			total += getWeight(i);
	}
	
	/** Goalkeeper weights **/
	private static AttributeWeights GK() {
		// Only goalkeeping weights plus stamina are set, so every other outfield weight stays 0
		// and the total is about 4.6.
		AttributeWeights w = new AttributeWeights();
		w.gkr = 1.0f;
		w.gkp = 1.0f;
		w.gks = 1.0f;
		w.gkh = 1.0f;
		w.gkk = 0.1f;
		w.sta = 0.5f;
		return w;
	}
	
	public static AttributeWeights GKVisible() {
		AttributeWeights w = GK();
		// The goalkeeper table gets no override, so the visible and effective variants come out
		// with the same weights.
		w.updateTotal();
		return w;
	}
	
	public static AttributeWeights GKEffective() {
		AttributeWeights w = GK();
		w.updateTotal();
		return w;
	}

	/** Centre Defender weights **/
	private static AttributeWeights CB() {
		AttributeWeights w = new AttributeWeights();
		w.tac = 1.0f;
		w.mar = 1.0f;
		w.pos = 1.0f;
		w.hea = 1.0f;
		w.pas = 0.6f;
		w.tw = 0.6f;
		w.dri = 0.2f;
		w.cro = 0.2f;
		w.sho = 0.2f;
		w.fin = 0.2f;
		// The base sets free kicks to 0 so that each variant chooses its own value before
		// totalling.
		w.fk = 0.0f;
		w.sta = 1.0f;
		w.spe = 1.0f;
		w.str = 1.0f;
		w.jum = 1.0f;
		w.agg = 1.0f;
		return w;
	}
	
	public static AttributeWeights CBVisible() {
		AttributeWeights w = CB();
		w.fk = 0.2f; 
		w.updateTotal();
		return w;
	}
	
	public static AttributeWeights CBEffective() {
		AttributeWeights w = CB();
		// The effective table raises free kicks from 0.2 to 1.0, which adds 0.8 to the visible
		// total.
		w.fk = 1.0f;
		w.updateTotal();
		return w;
	}
	
	/** Left/Right Back weights **/
	private static AttributeWeights LRB() {
		AttributeWeights w = new AttributeWeights();
		w.tac = 1.0f;
		w.mar = 1.0f;
		w.pos = 1.0f;
		w.hea = 0.6f;
		w.pas = 1.0f;
		w.tw = 0.6f;
		w.dri = 1.0f;
		w.cro = 1.0f;
		w.sho = 0.2f;
		w.fin = 0.2f;
		w.fk = 0.0f;
		w.sta = 1.0f;
		w.spe = 1.0f;
		w.str = 1.0f;
		w.jum = 0.6f;
		w.agg = 1.0f;
		return w;
	}
		
	public static AttributeWeights LRBVisible() {
		AttributeWeights w = LRB();
		w.fk = 0.2f;
		w.updateTotal();
		return w;
	}
	
	public static AttributeWeights LRBEffective() {
		AttributeWeights w = LRB();
		w.fk = 1.0f;
		w.updateTotal();
		return w;
	}

	/** Central Midfielder weights **/
	private static AttributeWeights CM() {
		AttributeWeights w = new AttributeWeights();
		w.tac = 0.6f;
		w.mar = 0.6f;
		w.pos = 1.0f;
		// Heading, shooting, finishing and jumping start at 0 here, and both CM variants raise
		// them to different levels.
		w.hea = 0.0f;
		w.pas = 1.0f;
		w.tw = 1.0f;
		w.dri = 1.0f;
		w.cro = 1.0f;
		w.sho = 0.0f;
		w.fin = 0.0f;
		w.fk = 0.0f;
		w.sta = 1.0f;
		w.spe = 1.0f;
		w.str = 1.0f;
		w.jum = 0.0f;
		w.agg = 0.6f;
		return w;
	}
	
	public static AttributeWeights CMVisible() {
		AttributeWeights w = CM();
		w.fk = 0.6f;
		w.hea = 0.2f;
		w.fin = 0.2f;
		w.jum = 0.2f;
		w.sho = 0.2f;
		w.updateTotal();
		return w;
	}
	
	public static AttributeWeights CMEffective() {
		AttributeWeights w = CM();
		w.fk = 1.0f;
		// These weights sit above the visible ones (0.5 against 0.2, and 1.0 against 0.2 for
		// shooting).
		w.hea = 0.5f;
		w.fin = 0.5f;
		w.jum = 0.5f;
		w.sho = 1.0f;
		w.updateTotal();
		return w;
	}
	
	/** Defensive Midfielder weights **/
	private static AttributeWeights CDM() {
		AttributeWeights w = new AttributeWeights();
		w.tac = 1.0f;
		w.mar = 1.0f;
		w.pos = 1.0f;
		w.hea = 0.2f;
		w.pas = 1.0f;
		w.tw = 1.0f;
		w.dri = 0.2f;
		w.cro = 0.6f;
		w.sho = 0.0f;
		w.fin = 0.2f;
		w.fk = 0.0f;
		w.sta = 1.0f;
		w.spe = 0.6f;
		w.str = 1.0f;
		w.jum = 0.2f;
		w.agg = 0.6f;
		return w;
	}
	
	public static AttributeWeights CDMVisible() {
		AttributeWeights w = CDM();
		w.fk = 0.2f;
		w.sho = 0.2f;
		w.updateTotal();
		return w;
	}
	
	public static AttributeWeights CDMEffective() {
		AttributeWeights w = CDM();
		w.fk = 1.0f;
		// Shooting is raised to 0.6 here, against 0.2 in the visible table.
		w.sho = 0.6f;
		w.updateTotal();
		return w;
	}

	/** Left/Right Midfielder weights **/
	private static AttributeWeights LRM() {
		AttributeWeights w = new AttributeWeights();
		w.tac = 0.2f;
		w.mar = 0.2f;
		w.pos = 1.0f;
		w.hea = 0.2f;
		w.pas = 1.0f;
		w.tw = 1.0f;
		w.dri = 1.0f;
		w.cro = 1.0f;
		w.sho = 0.6f;
		w.fin = 0.6f;
		w.fk = 0.0f;
		w.sta = 1.0f;
		w.spe = 1.0f;
		w.str = 1.0f;
		w.jum = 0.2f;
		w.agg = 0.4f;
		return w;
	}
	
	public static AttributeWeights LRMVisible() {
		AttributeWeights w = LRM();
		w.fk = 0.6f;
		w.updateTotal();
		return w;
	}
	
	public static AttributeWeights LRMEffective() {
		AttributeWeights w = LRM();
		w.fk = 1.0f;
		w.updateTotal();
		return w;
	}

	/** Central Left Right Attacking Midfielder weights **/
	private static AttributeWeights CLRAM() {
		AttributeWeights w = new AttributeWeights();
		w.tac = 0.2f;
		w.mar = 0.2f;
		w.pos = 1.0f;
		w.hea = 0.6f;
		w.pas = 1.0f;
		w.tw = 1.0f;
		w.dri = 1.0f;
		w.cro = 1.0f;
		w.sho = 0.0f;
		w.fin = 0.0f;
		w.fk = 0.0f;
		w.sta = 0.6f;
		w.spe = 1.0f;
		w.str = 0.6f;
		w.jum = 0.6f;
		w.agg = 0.4f;
		return w;
	}
	
	public static AttributeWeights CLRAMVisible() {
		AttributeWeights w = CLRAM();
		w.fk = 0.6f;
		w.fin = 1.0f;
		w.sho = 1.0f;
		w.updateTotal();
		return w;
	}
	
	public static AttributeWeights CLRAMEffective() {
		AttributeWeights w = CLRAM();
		w.fk = 1.0f;
		// Finishing and shooting rise above 1.0 only in the effective table, so its total is
		// larger than the visible one.
		w.fin = 1.2f;
		w.sho = 1.6f;
		w.updateTotal();
		return w;
	}

	/** Striker weights **/
	private static AttributeWeights ST() {
		AttributeWeights w = new AttributeWeights();
		w.tac = 0.2f;
		w.mar = 0.2f;
		w.pos = 1.0f;
		w.hea = 1.0f;
		w.pas = 1.0f;
		w.tw = 1.0f;
		w.dri = 1.0f;
		w.cro = 0.6f;
		w.sho = 0.0f;
		w.fin = 0.0f;
		w.fk = 0.0f;
		w.sta = 0.6f;
		w.spe = 1.0f;
		w.str = 0.6f;
		w.jum = 1.0f;
		w.agg = 0.4f;
		return w;
	}
	
	public static AttributeWeights STVisible() {
		AttributeWeights w = ST();
		w.fk = 0.6f;
		w.fin = 1.0f;
		w.sho = 1.0f;
		w.updateTotal();
		return w;
	}
	
	public static AttributeWeights STEffective() {
		AttributeWeights w = ST();
		w.fk = 1.0f;
		// The striker's finishing and shooting weights (1.6 and 1.2) are swapped compared with the
		// attacking midfielder's effective table.
		w.fin = 1.6f;
		w.sho = 1.2f;
		w.updateTotal();
		return w;
	}
	
	/** Centre Forward weights **/
	private static AttributeWeights CF() {
		AttributeWeights w = new AttributeWeights();
		w.tac = 0.2f;
		w.mar = 0.2f;
		w.pos = 1.0f;
		w.hea = 1.0f;
		w.pas = 1.0f;
		w.tw = 1.0f;
		w.dri = 1.0f;
		w.cro = 1.0f;
		w.sho = 0.0f;
		w.fin = 0.0f;
		// Unlike the other outfield bases, free kicks are set here to 1.0, and neither CF variant
		// changes them.
		w.fk = 1.0f;
		w.sta = 0.6f;
		w.spe = 0.6f;
		w.str = 0.6f;
		w.jum = 0.6f;
		w.agg = 0.4f;
		return w;
	}
	
	public static AttributeWeights CFVisible() {
		AttributeWeights w = CF();
		w.fin = 1.0f;
		w.sho = 1.0f;
		w.updateTotal();
		return w;
	}
	
	public static AttributeWeights CFEffective() {
		AttributeWeights w = CF();
		// Only finishing and shooting differ from CFVisible, so the effective total exceeds the
		// visible total by 0.8.
		w.fin = 1.6f;
		w.sho = 1.2f;
		w.updateTotal();
		return w;
	}
	
	
}
