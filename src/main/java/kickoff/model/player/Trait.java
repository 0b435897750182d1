/*
 * Base type for traits and a static registry for them: each trait has an integer id from 0 to 11
 * that indexes parallel arrays of keys, shared instances and three sets of drawable ids. Subclass
 * constructors set id, cat and attributes, and the getters then read those arrays by id; getTitle
 * and getMsg turn the key into localization lookups. Static initialization runs top to bottom, so
 * the constants must be assigned before the arrays filled from them.
 */
package kickoff.model.player;

import java.util.HashMap;

import kickoff.ui.R;
import kickoff.util.Settings;

public class Trait {
    
    /**
     * Category codes stored in cat by each subclass; they are compared as plain ints.
     */
    public static int MID = 300;
    public static int OFF = 200;
    public static int DEF = 100;
    public static int GK = 400;
    
    /**
     * Each id is used as an array index, so ids must stay unique and within 0 to 11 to fit the
     * length-12 arrays below.
     */
    public static int CROSSER = 1;
    public static int LEADER = 2;
    public static int MAESTRO = 3;
    public static int POWERHOUSE = 4;
    public static int SNIPER = 5;
    public static int TANK = 6;
    public static int TRAPPER = 7;
    public static int WALL = 8;
    public static int LINER = 10;
    public static int BULLET = 0;
    public static int CAT = 9;
    public static int TORNADO = 11;
    
    /**
     * These three ids and the nine in playerTraits together cover all twelve ids exactly once.
     */
    public static int[] gkTraits = new int[] { CAT, LINER, TORNADO };
    
    public static int[] playerTraits = new int[] { BULLET, CROSSER, LEADER, MAESTRO, POWERHOUSE, SNIPER, TANK, TRAPPER, WALL }; 

	/**
	 * Length 12 is the highest id, 11, plus one; an id with no entry would read null here.
	 */
	public static final String[] keys = new String[12];
	static {
		keys[BULLET] = "bullet";
		keys[CROSSER] = "crosser";
		keys[LEADER] = "leader";
		keys[MAESTRO] = "maestro";
		keys[POWERHOUSE] = "powerhouse";
		keys[SNIPER] = "sniper";
		keys[TANK] = "tank";
		keys[TRAPPER] = "trapper";
		keys[WALL] = "wall";
		keys[LINER] = "liner";
		keys[CAT] = "cat";
		keys[TORNADO] = "tornado";
	}

	/**
	 * The subclass constructors read the id and category fields above, so this block must stay
	 * after them: these fields are not final, and if this block ran first they would still read 0.
	 * Each slot holds one shared instance per id.
	 */
	public static final Trait[] traits = new Trait[12];
	static {
		traits[BULLET] = new BulletTrait();
		traits[CROSSER] = new CrosserTrait();
		traits[LEADER] = new LeaderTrait();
		traits[MAESTRO] = new MaestroTrait();
		traits[POWERHOUSE] = new PowerhouseTrait();
		traits[SNIPER] = new SniperTrait();
		traits[TANK] = new TankTrait();
		traits[TRAPPER] = new TrapperTrait();
		traits[WALL] = new WallTrait();
		traits[LINER] = new LinerTrait();
		traits[CAT] = new CatTrait();
		traits[TORNADO] = new TornadoTrait();
	}

	/**
	 * Returns a fresh instance on each call, chosen only by traitId, unlike the shared ones in
	 * traits.
	 */
	public static Trait newTrait(int traitId, Trait trait) {
		if (traitId == BULLET)
			return new BulletTrait();
		else if (traitId == CROSSER)
			return new CrosserTrait();
		else if (traitId == LEADER)
			return new LeaderTrait();
		else if (traitId == MAESTRO)
			return new MaestroTrait();
		else if (traitId == POWERHOUSE)
			return new PowerhouseTrait();
		else if (traitId == SNIPER)
			return new SniperTrait();
		else if (traitId == TANK)
			return new TankTrait();
		else if (traitId == TRAPPER)
			return new TrapperTrait();
		else if (traitId == WALL)
			return new WallTrait();
		else if (traitId == CAT)
			return new CatTrait();
		else if (traitId == LINER)
			return new LinerTrait();
		else if (traitId == TORNADO)
			return new TornadoTrait();
		// Any id outside the twelve constants, such as -1 or 12, ends here with null, so callers
		// must check the result.
		return null;
	}

    private static final String LABEL = "Trait";
    
    /**
     * Filled by each subclass constructor; each map key repeats the name given to its Attribute.
     */
    protected HashMap<String, Attribute> attributes;
    
    /**
     * Defaults to 0, so a Trait built directly without a subclass reports the BULLET key and
     * icons.
     */
    protected int id;
    protected int cat;

    /**
     * Indexes keys directly, so an id outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public String getKey() {
        return keys[id];
    }

    public String getTitle() {
        // For SNIPER the key is "sniper", so this looks up "title.sniper".
        return Settings.localization.get("title." + getKey());
    }

    public String getMsg() {
        // Same key scheme as getTitle, for example "msg.sniper" for SNIPER.
        return Settings.localization.get("msg." + getKey());
    }
    
    public int getCategory() {
        return cat;
    }

    public int getID() {
        return id;
    }

	/**
	 * The drawable numbers do not follow the ids (LEADER maps to icon1, BULLET to icon8), so edits
	 * must go by trait name, not position.
	 */
	public static final int[] addTraitIconResources;
	static {
		addTraitIconResources = new int[12];
		addTraitIconResources[BULLET] = R.drawable.trait_icon8;
		addTraitIconResources[CROSSER] = R.drawable.trait_icon3;
		addTraitIconResources[LEADER] = R.drawable.trait_icon1;
		addTraitIconResources[MAESTRO] = R.drawable.trait_icon2;
		addTraitIconResources[POWERHOUSE] = R.drawable.trait_icon6;
		addTraitIconResources[SNIPER] = R.drawable.trait_icon7;
		addTraitIconResources[TANK] = R.drawable.trait_icon9;
		addTraitIconResources[TRAPPER] = R.drawable.trait_icon5;
		addTraitIconResources[WALL] = R.drawable.trait_icon4;
		addTraitIconResources[LINER] = R.drawable.trait_icon11;
		addTraitIconResources[CAT] = R.drawable.trait_icon10;
		addTraitIconResources[TORNADO] = R.drawable.trait_icon12;
	}

    public int getAddTraitIconResource() {
        return addTraitIconResources[id];
    }

	public static final int[] iconResources;
	static {
		iconResources = new int[12];
		iconResources[BULLET] = R.drawable.traits_list_w_06;
		iconResources[CROSSER] = R.drawable.traits_list_w_04;
		iconResources[LEADER] = R.drawable.traits_list_w_01;
		iconResources[MAESTRO] = R.drawable.traits_list_w_02;
		iconResources[POWERHOUSE] = R.drawable.traits_list_w_08;
		iconResources[SNIPER] = R.drawable.traits_list_w_07;
		iconResources[TANK] = R.drawable.traits_list_w_03;
		iconResources[TRAPPER] = R.drawable.traits_list_w_09;
		iconResources[WALL] = R.drawable.traits_list_w_10;
		iconResources[LINER] = R.drawable.traits_list_w_11;
		iconResources[CAT] = R.drawable.traits_list_w_05;
		iconResources[TORNADO] = R.drawable.traits_list_w_12;
	}

	/**
	 * Unlike the static overload, this reads the array with no bounds check.
	 */
	public int getIconResource() {
		return iconResources[id];
	}

	public static int getIconResource(int traitId) {
		// The hard-coded bound 11 matches the array length of 12; getIconResource(5) gives the
		// SNIPER drawable, while 12 or -1 gives 0.
		if (traitId >= 0 && traitId <= 11)
			return iconResources[traitId];
		else
			return 0;
	}

	/**
	 * Another per-id table whose file numbers match iconResources but not the ids.
	 */
	public static final int[] listIconResources;
	static {
		listIconResources = new int[12];
		listIconResources[BULLET] = R.drawable.traits_list_06;
		listIconResources[CROSSER] = R.drawable.traits_list_04;
		listIconResources[LEADER] = R.drawable.traits_list_01;
		listIconResources[MAESTRO] = R.drawable.traits_list_02;
		listIconResources[POWERHOUSE] = R.drawable.traits_list_08;
		listIconResources[SNIPER] = R.drawable.traits_list_07;
		listIconResources[TANK] = R.drawable.traits_list_03;
		listIconResources[TRAPPER] = R.drawable.traits_list_09;
		listIconResources[WALL] = R.drawable.traits_list_10;
		listIconResources[LINER] = R.drawable.traits_list_11;
		listIconResources[CAT] = R.drawable.traits_list_05;
		listIconResources[TORNADO] = R.drawable.traits_list_12;
	}

	public int getListIconResource() {
		return listIconResources[id];
	}

	public static int getListIconResource(int traitId) {
		// Same bounds rule as getIconResource: ids outside 0 to 11 give 0 instead of throwing.
		if (traitId >= 0 && traitId <= 11)
			return listIconResources[traitId];
		else
			return 0;
	}

	/**
	 * Card drawables per id, numbered the same way as the list tables.
	 */
	public static final int[] cardIconResources;
	static {
		cardIconResources = new int[12];
		cardIconResources[BULLET] = R.drawable.traits_card_06;
		cardIconResources[CROSSER] = R.drawable.traits_card_04;
		cardIconResources[LEADER] = R.drawable.traits_card_01;
		cardIconResources[MAESTRO] = R.drawable.traits_card_02;
		cardIconResources[POWERHOUSE] = R.drawable.traits_card_08;
		cardIconResources[SNIPER] = R.drawable.traits_card_07;
		cardIconResources[TANK] = R.drawable.traits_card_03;
		cardIconResources[TRAPPER] = R.drawable.traits_card_09;
		cardIconResources[WALL] = R.drawable.traits_card_10;
		cardIconResources[LINER] = R.drawable.traits_card_11;
		cardIconResources[CAT] = R.drawable.traits_card_05;
		cardIconResources[TORNADO] = R.drawable.traits_card_12;
	}

	public int getCardIconResource() {
		return cardIconResources[id];
	}

	public static int getCardIconResource(int traitId) {
		// Returns 0 for ids outside 0 to 11, the same rule as the other static lookups.
		if (traitId >= 0 && traitId <= 11)
			return cardIconResources[traitId];
		else
			return 0;
	}

}
