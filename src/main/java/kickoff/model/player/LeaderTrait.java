/*
 * Trait with id LEADER in category DEF, whose attribute map holds tw 8, agg 4 and pos 3, keyed by
 * short name.
 */
package kickoff.model.player;

import java.util.HashMap;

public class LeaderTrait extends Trait{
    public LeaderTrait(){
        id = LEADER;
        cat = DEF;
        attributes = new HashMap<>(3);
        attributes.put("tw",new Attribute("tw",8));
        attributes.put("agg",new Attribute("agg",4));
        attributes.put("pos",new Attribute("pos",3));
    }
}
