/*
 * Click handler bound to one kicker type and slot; each click passes both to its ISelectKicker,
 * which must not be null.
 */
package kickoff.util.listeners;

import android.view.View;

import kickoff.util.Enums;

public class TeamManagementTakerClickListener implements View.OnClickListener {

    private Enums.Kickers kickers;
    private int slotId;
    private ISelectKicker sk;

    public TeamManagementTakerClickListener(Enums.Kickers kt, int slotId, ISelectKicker associate) {
        kickers = kt;
        this.slotId = slotId;
        sk = associate;
    }

    @Override
    public void onClick(View v) {
        sk.selectKicker(kickers, slotId);
    }

}
