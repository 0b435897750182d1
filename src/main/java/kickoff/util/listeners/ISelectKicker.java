/*
 * Callback that takes a kicker value and a slot id; TeamManagementTakerClickListener calls it on
 * each click.
 */
package kickoff.util.listeners;

import kickoff.util.Enums;

public interface ISelectKicker {
    void selectKicker(Enums.Kickers kt, int slotId);
}
