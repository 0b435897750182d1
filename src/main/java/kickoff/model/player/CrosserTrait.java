/*
 * Trait with id CROSSER in category MID, whose attribute map holds cro 8, fk 3 and pas 4, keyed by
 * short name.
 */
package kickoff.model.player;

import java.util.HashMap;

public class CrosserTrait extends Trait{
    public CrosserTrait() {
        id = CROSSER;
        cat = MID;
        attributes = new HashMap<>(3);
        attributes.put("cro", new Attribute("cro", 8));
        attributes.put("fk", new Attribute("fk", 3));
        attributes.put("pas", new Attribute("pas", 4));
    }
}
