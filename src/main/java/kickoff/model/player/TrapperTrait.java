/*
 * Trait with id TRAPPER in category DEF, filling its attributes map with mar and pos at 6 and tac
 * at 3.
 */
package kickoff.model.player;

import java.util.HashMap;

public class TrapperTrait extends Trait {
    
    public TrapperTrait() {
        id = TRAPPER;
        cat = DEF;
        attributes = new HashMap<String, Attribute>(3);           
        attributes.put("mar", new Attribute("mar", 6));
        attributes.put("pos", new Attribute("pos", 6));
        attributes.put("tac", new Attribute("tac", 3));
    }

}
