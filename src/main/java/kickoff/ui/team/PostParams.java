/*
 * Collects name and value pairs in which a name may repeat, and joins them as text such as
 * a=1&a=2&b=x. Values are written with String.valueOf and are not encoded. Names follow HashMap
 * iteration order, while values under one name keep insertion order.
 */
package kickoff.ui.team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PostParams {
	private HashMap<String, ArrayList> params = new HashMap<String, ArrayList>();
	public void add(String name, Object val) {
		ArrayList paramVals = params.get(name);
		if (paramVals != null) {
			paramVals.add(val);
		} else {
			paramVals = new ArrayList(3);
			paramVals.add(val);
			params.put(name, paramVals);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Starts empty so the first pair has no leading "&".
		String divider = "";
		Iterator<Map.Entry<String, ArrayList>> entries = params.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, ArrayList> next = entries.next();
			for (Object val : next.getValue()) {
				sb.append(divider);
				sb.append(next.getKey());
				sb.append("=");
				sb.append(String.valueOf(val));
				divider = "&";
			}
		}

		return sb.toString();
	}

}
