/*
 * Trait with id TORNADO in category GK, holding two attributes: gkp at 6 and gkh at 4.
 */
package kickoff.model.player;

import java.util.HashMap;

public class TornadoTrait extends Trait {
    
    public TornadoTrait() {
        id = TORNADO;
        cat = GK;
        attributes = new HashMap<String, Attribute>(2);           
        attributes.put("gkp", new Attribute("gkp", 6));
        attributes.put("gkh", new Attribute("gkh", 4));
    }

}
