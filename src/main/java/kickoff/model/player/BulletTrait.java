/*
 * Trait with id BULLET in category OFF, whose attribute map holds spe 7, dri 4 and sta 4, keyed by
 * short name.
 */
package kickoff.model.player;

import java.util.HashMap;

public class BulletTrait extends Trait{
    public BulletTrait(){
        id = BULLET;
        cat = OFF;
        attributes = new HashMap<>(3);
        attributes.put("spe",new Attribute("spe",7));
        attributes.put("dri",new Attribute("dri",4));
        attributes.put("sta",new Attribute("sta",4));
    }
}
