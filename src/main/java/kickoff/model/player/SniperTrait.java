/*
 * Trait with id SNIPER in category OFF, mapping sho to 7, fin to 6 and fk to 2 in its attributes.
 */
package kickoff.model.player;

import java.util.HashMap;

public class SniperTrait extends Trait {
    
    public SniperTrait() {
        id = SNIPER;
        cat = OFF;
        attributes = new HashMap<String, Attribute>(3);           
        attributes.put("sho", new Attribute("sho", 7));
        attributes.put("fk", new Attribute("fk", 2));
        attributes.put("fin", new Attribute("fin", 6));
    }

}
