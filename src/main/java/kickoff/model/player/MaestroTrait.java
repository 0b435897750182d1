/*
 * Trait with id MAESTRO in category MID, whose attribute map holds tw 4, dri 4 and pas 7, keyed by
 * short name.
 */
package kickoff.model.player;

import java.util.HashMap;

public class MaestroTrait extends Trait{
    public MaestroTrait(){
        id = MAESTRO;
        cat = MID;
        attributes = new HashMap<>(3);
        attributes.put("tw",new Attribute("tw",4));
        attributes.put("dri",new Attribute("dri",4));
        attributes.put("pas",new Attribute("pas",7));
    }
}
