/*
 * Wraps a manager offered on the market, type code "ma". Jackson fills the embedded Manager
 * through the setters, each forwarding one JSON field such as fn, ov or att into it. The manager's
 * overall is the auction value and is checked against the club scout's level to allow bidding; a
 * win assigns the manager to the club.
 */
package kickoff.model.market;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.manager.Manager;
import kickoff.model.manager.ManagerAttributes;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ManagerAuction extends Auction {

    protected Manager manager = new Manager();

    public ManagerAuction() {
        type = "ma";
    }

    public Auction clone() {
        // The clone points at the same Manager object as the original, so changes through either
        // show in both; type is set to "ma" explicitly.
        ManagerAuction clon = (ManagerAuction)super.clone();
        clon.manager = manager;
        clon.type = "ma";
        return clon;
    }

    protected Auction newAuction() {
        return new ManagerAuction();
    }

    public String toString() {
        return Settings.localization.get("managerName",manager.fn + ' ' + manager.ln);
    }

    public String getCardName() {
        return Settings.localization.get("manager");
    }

    public Manager getManager() {
        return manager;
    }

    /**
     * Maps the JSON "id" field onto the manager instead of onto the auction itself.
     */
    @JsonProperty("id")
    public void setManagerId(String id) {
        manager.id = id;
    }

    public void setFn(String fn) {
        manager.fn = fn;
    }

    public void setLn(String ln) {
        manager.ln = ln;
    }

    public void setImg(Object img) {
        manager.img = img;
    }

    public void setNat(String nat) {
        manager.nat = nat;
    }
    public void setCo(int co) { manager.co = co; }
    public void setOv(int ov) { manager.setOverall(ov); }
    public void setAtt(ManagerAttributes att) {
        manager.setAttributes(att);
    }



    @Override
    public int getValue() {
        return manager.getOverall();
    }

    public String getTitle() {
        return manager.getName();
    }

    @Override
    protected void insertToCards(Context context) {
        manager.clubId = Globals.data.club.id;
        Globals.data.club.cards.addManagerCard(manager);
        Globals.checkUnallowedManagers(context,null);
    }

    @Override
    public boolean biddable() {
        // Bidding is allowed when the value does not exceed the scout's active overall, or when
        // that overall is 94 or more, which lifts the limit; for example a max of 80 blocks a
        // manager rated 85.
        int max = Globals.data.club.scout.activeOverall();
        return getValue() <= max || max >= 94;
    }

    @Override
    public int getCardLayoutId() {
        return 0;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.market_manager;
    }
}
