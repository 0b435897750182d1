/*
 * Trait with id WALL in category DEF; its attributes map sets pos to 7, tac to 6 and hea to 2.
 */
package kickoff.model.player;

import java.util.HashMap;

public class WallTrait extends Trait {
    
    public WallTrait() {
        id = WALL;
        cat = DEF;
        attributes = new HashMap<String, Attribute>(3);           
        attributes.put("tac", new Attribute("tac", 6));
        attributes.put("pos", new Attribute("pos", 7));
        attributes.put("hea", new Attribute("hea", 2));
    }

}
