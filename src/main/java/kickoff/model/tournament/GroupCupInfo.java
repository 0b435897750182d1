/*
 * A cup used as a championship group, always given size 32 before it prepares.
 */
package kickoff.model.tournament;

public class GroupCupInfo extends CupInfo implements GroupInfo {
    @Override
    public void prepare() {
        setSize(32);
        super.prepare();
    }
}
