/*
 * Holds one instance of each of the eighteen formations in a static array and indexes them by id.
 * It also ranks the ids on a number line, so formationDistance can score how far apart two shapes
 * are.
 */
package kickoff.model.formation;

import java.util.HashMap;

public class Formations {
	public final static Formation[] formations;
	public static HashMap<String, Formation> formationMap;
	/**
	 * Back-four shapes sit between 9 and 52, back-three shapes between 200 and 220, and back-five
	 * shapes between 400 and 411. Changing the number of defenders therefore costs far more than
	 * reshaping the midfield.
	 */
	private static HashMap<String, Integer> formationValues;
	static {
		formations = new Formation[18];
		formations[0] = new F3412();
		formations[1] = new F3421();
		formations[2] = new F343();
		formations[3] = new F352();
		formations[4] = new F41212();
		formations[5] = new F4132();
		formations[6] = new F4222();
		formations[7] = new F4231();
		formations[8] = new F4312();
		formations[9] = new F4321();
		formations[10] = new F433();
		formations[11] = new F4411();		
		formations[12] = new F442();		
		formations[13] = new F451();
		formations[14] = new F5212();		
		formations[15] = new F5221();
		formations[16] = new F532();
		formations[17] = new F541();
		formationMap = new HashMap<>();
		for (Formation f : formations) {
			formationMap.put(f.getId(), f);
		}
		formationValues = new HashMap<>();
		formationValues.put("442", 10);
		formationValues.put("4411", 9);
		formationValues.put("4222", 13);
		formationValues.put("4312", 11);
		formationValues.put("4132", 12);
		formationValues.put("433", 30);
		formationValues.put("41212", 32);
		formationValues.put("451", 50);
		formationValues.put("4231", 51);
		formationValues.put("4321", 52);
		formationValues.put("343", 200);
		formationValues.put("3421", 201);
		formationValues.put("3412", 202);
		formationValues.put("352", 220);
		formationValues.put("541", 400);
		formationValues.put("532", 410);
		formationValues.put("5212", 411);
		formationValues.put("5221", 401);
	}
	
	/**
	 * Both ids must be keys here, or unboxing the null returned by get throws
	 * NullPointerException; for example, 442 against 433 gives |10-30| = 20.
	 */
	public static int formationDistance(String one, String two) {
		return Math.abs(formationValues.get(one) - formationValues.get(two));
	}
	
}
