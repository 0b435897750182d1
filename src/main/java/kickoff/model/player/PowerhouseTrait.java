/*
 * Trait with id POWERHOUSE in category MID, whose attributes map holds str and agg at 6 and spe at
 * 3.
 */
package kickoff.model.player;

import java.util.HashMap;

public class PowerhouseTrait extends Trait {
    
    public PowerhouseTrait() {
        id = POWERHOUSE;
        cat = MID;
        attributes = new HashMap<String, Attribute>(3);           
        attributes.put("str", new Attribute("str", 6));
        attributes.put("agg", new Attribute("agg", 6));
        attributes.put("spe", new Attribute("spe", 3));
    }

}
