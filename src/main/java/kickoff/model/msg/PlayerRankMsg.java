/*
 * Base for player ranking messages. It chooses between a first-place text and a ranked text based
 * on ra.
 */
package kickoff.model.msg;

import kickoff.util.Settings;

public abstract class PlayerRankMsg extends PlayerMsg {

    public int cc;
    public int cm;
    public int ra;
    public int ll;

    @Override
    protected TransferPrice initTransferPrice() {
        return null;
    }

    @Override
    protected String initMsg() {
        // Example with type "go": ra 1 uses "msg.go0" with the name and val. ra 5 uses "msg.go"
        // with the name, val and 5.
        return ra == 1 ? Settings.localization.get("msg." + type + '0', playerName, val) : Settings.localization.get("msg."
                + type, playerName, val, ra);
    }
}
