/*
 * Trait with id CAT in category GK, whose attribute map holds gkr 7 and gkp 3.
 */
package kickoff.model.player;

import java.util.HashMap;

public class CatTrait extends Trait{
    public CatTrait(){
        id = CAT;
        cat = GK;
        attributes = new HashMap<>(2);
        attributes.put("gkr",new Attribute("gkr",7));
        attributes.put("gkp",new Attribute("gkp",3));
    }
}
