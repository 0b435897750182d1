/*
 * Turns a digit id and its field positions into a formation. The positions fill the slots from 0
 * and get their index stamped; the seven shared substitute entries then take their fixed slots.
 * Every entry is also keyed by id for getSlot.
 */
package kickoff.model.formation;

import java.util.HashMap;

public class Formation {
	private String _id;
	private PositionData[] slots;
	private HashMap<String, PositionData> posMap;
	private String label;
	private String longLabel;
	
	public Formation(String id, PositionData[] positions) {		
		_id = id;
		// Field positions are copied from index 0, and the subs are later written at their own
		// indexes 11 to 17.
		slots = new PositionData[18];		
		System.arraycopy(positions, 0, slots, 0, positions.length);
		posMap = new HashMap<>();
		label = "";
		longLabel = "";
		String sep = "";
		String longSep = "";
		// For id "4231" this yields the label "4 2 3 1" and the long label "4-2-3-1".
		for (int i = 0; i < id.length(); i++) {
			label += sep + id.charAt(i);
			longLabel += longSep + id.charAt(i);
			sep = " ";
			longSep = "-";
		}
		for (int i = 0; i != positions.length; i++) {
			PositionData data = positions[i];
			posMap.put(data.getId(), data);
			// This changes the caller's objects, so a PositionData instance must belong to only
			// one formation.
			data.setIndex(i);
		}
		for (int i = 0; i != PositionData.SUBS.length; i++) {
			PositionData data = PositionData.SUBS[i];
			posMap.put(data.getId(), data);
			slots[data.getIndex()] = data;
		}
	}
		
	public PositionData getSlot(String id) {
		if (posMap.containsKey(id)) {
			return posMap.get(id);
		}
		return null;
	}
	
	/**
	 * Clones every slot, so edits to the returned map leave this formation and the shared subs
	 * untouched.
	 */
	public HashMap<String, PositionData> slotMapCopy() {
		HashMap<String, PositionData> map = new HashMap<>();
		for (PositionData data : slots) {
			map.put(data.getId(), data.clone());
		}
		return map;
	}
	
	public String getId() {
		return _id;
	}
	
	public String getLabel() {
		return label;
	}

	public String getLongLabel() {
		return longLabel;
	}
	
	public PositionData[] getSlots() {
		return slots;
	}
	
	@Override
	public String toString() {
		return longLabel;
	}
}
