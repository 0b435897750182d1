/*
 * Trait with id TANK filed under OFF, whose attributes map holds str and sta at 6 and jum at 3.
 */
package kickoff.model.player;

import java.util.HashMap;

public class TankTrait extends Trait {
    
    public TankTrait() {
        id = TANK;
        cat = OFF;
        attributes = new HashMap<String, Attribute>(3);           
        attributes.put("str", new Attribute("str", 6));
        attributes.put("sta", new Attribute("sta", 6));
        attributes.put("jum", new Attribute("jum", 3));
    }

}
