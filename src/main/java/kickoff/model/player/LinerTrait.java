/*
 * Trait with id LINER in category GK, whose attribute map holds gks 5 and gkk 5.
 */
package kickoff.model.player;

import java.util.HashMap;

public class LinerTrait extends Trait{
    public LinerTrait(){
        id = LINER;
        cat = GK;
        attributes = new HashMap<>(2);
        attributes.put("gks",new Attribute("gks",5));
        attributes.put("gkk",new Attribute("gkk",5));
    }
}
