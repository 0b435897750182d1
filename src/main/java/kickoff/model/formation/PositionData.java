/*
 * Describes one slot on the team sheet: a unique id, a broader role name, a pitch position as
 * level and column, and an index into a formation's slot array. Static factories build the field
 * roles with no index set, and Formation stamps the index later. Fixed constants cover the seven
 * substitute slots and a reserved marker.
 */
package kickoff.model.formation;

import kickoff.model.player.Player;

public class PositionData {
	/**
	 * Index -1 marks this entry as reserved through isReserved; its level and column of -1 lie
	 * outside the range the formations use.
	 */
	public final static PositionData RESERVED = new PositionData("RES","RES", -1, -1, -1); 
	
	/**
	 * Subs carry no pitch position and have fixed indexes 11 to 17, directly after the field
	 * slots.
	 */
	public final static PositionData S1 = new PositionData("S1","S1", 0, 0, 11);
	public final static PositionData S2 = new PositionData("S2","S2", 0, 0, 12);
	public final static PositionData S3 = new PositionData("S3","S3", 0, 0, 13);
	public final static PositionData S4 = new PositionData("S4","S4", 0, 0, 14); 
	public final static PositionData S5 = new PositionData("S5","S5", 0, 0, 15);
	public final static PositionData S6 = new PositionData("S6","S6", 0, 0, 16);
	public final static PositionData S7 = new PositionData("S7","S7", 0, 0, 17);
	
	/**
	 * Formation places every entry here into its slots at the entry's own index, so the same seven
	 * objects are shared by all formations.
	 */
	public final static PositionData[] SUBS = new PositionData[] { S1, S2, S3, S4, S5, S6, S7 };
	
	private String id;
	private String name;
	/**
	 * Level rises from the keeper at 0 to the forwards at 5; column runs across the pitch, with 2
	 * central and the L-named roles on the low side.
	 */
	private float level;
	private float column;
	private int index;

	/**
	 * Leaves the index at 0 until Formation sets it; doubles are narrowed to float, which keeps
	 * eighth steps such as 1.125 exact.
	 */
	public PositionData(String id, String name, double level, double column) {
		this.id = id;
		this.name = name;
		this.level = (float) level;
		this.column = (float) column;
	}
	
	public PositionData(String id, String name, float level, float column, int index) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.column = column;
		this.index = index;
	}			
	
	public boolean isReserved() { return index == -1; }
	
	public static PositionData GK(double level, double col) {
		return new PositionData("GK", "GK", level, col);
	}

	public static PositionData LB(double level, double col) {
		return new PositionData("LB", "LB", level, col);
	}

	public static PositionData RB(double level, double col) {
		return new PositionData("RB", "RB", level, col);
	}

	/**
	 * The id CLB keeps the slot unique, while the name CB groups it with CB and CRB; the other
	 * left and right central variants work the same way.
	 */
	public static PositionData CLB(double level, double col) {
		return new PositionData("CLB", "CB", level, col);
	}

	public static PositionData CB(double level, double col) {
		return new PositionData("CB", "CB", level, col);
	}

	public static PositionData CRB(double level, double col) {
		return new PositionData("CRB", "CB", level, col);
	}

	public static PositionData LWB(double level, double col) {
		return new PositionData("LWB", "LWB", level, col);
	}

	public static PositionData RWB(double level, double col) {
		return new PositionData("RWB", "RWB", level, col);
	}

	public static PositionData CDM(double level, double col) {
		return new PositionData("CDM", "CDM", level, col);
	}

	public static PositionData CLM(double level, double col) {
		return new PositionData("CLM", "CM", level, col);
	}

	public static PositionData CLDM(double level, double col) {
		return new PositionData("CLDM", "CDM", level, col);
	}
	
	public static PositionData CLAM(double level, double col) {
		return new PositionData("CLAM", "CAM", level, col);
	}

	public static PositionData CM(double level, double col) {
		return new PositionData("CM", "CM", level, col);
	}

	public static PositionData CRM(double level, double col) {
		return new PositionData("CRM", "CM", level, col);
	}

	public static PositionData CRDM(double level, double col) {
		return new PositionData("CRDM", "CDM", level, col);
	}
	
	public static PositionData CRAM(double level, double col) {
		return new PositionData("CRAM", "CAM", level, col);
	}
	
	public static PositionData LM(double level, double col) {
		return new PositionData("LM", "LM", level, col);
	}

	public static PositionData RM(double level, double col) {
		return new PositionData("RM", "RM", level, col);
	}

	public static PositionData LAM(double level, double col) {
		return new PositionData("LAM", "LAM", level, col);
	}

	public static PositionData RAM(double level, double col) {
		return new PositionData("RAM", "RAM", level, col);
	}

	public static PositionData CAM(double level, double col) {
		return new PositionData("CAM", "CAM", level, col);
	}

	public static PositionData CF(double level, double col) {
		return new PositionData("CF", "CF", level, col);
	}

	public static PositionData ST(double level, double col) {
		return new PositionData("ST", "ST", level, col);
	}

	public static PositionData STL(double level, double col) {
		return new PositionData("STL", "ST", level, col);
	}

	public static PositionData STR(double level, double col) {
		return new PositionData("STR", "ST", level, col);
	}
	
	/**
	 * Copies the index too, so a clone keeps the slot number that Formation assigned.
	 */
	@Override
	public PositionData clone() {
		return new PositionData(id, name, level, column, index);
	}
	
	public String getId() { return id; }
	public String getName() { return name; }
	public float getLevel() { return level; }
	public float getColumn() { return column; }
	public void setIndex(int index) { this.index = index; }
	public int getIndex() { return index; }
	/**
	 * Player decides this from the id alone, not from the index.
	 */
	public boolean isSub() { return Player.isSub(id); }
}
