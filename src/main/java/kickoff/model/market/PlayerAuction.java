/*
 * Carries a player offered on the market, type code "pl". Jackson deserialization drives the many
 * short setters, each copying one JSON field straight into the embedded Player. The auction value
 * is the player's overall, computed once and cached, and it is compared with the club scout's
 * level to decide whether bidding is allowed. A win assigns the player to the current club, adds
 * the card, re-checks allowed players and refreshes the player list.
 */
package kickoff.model.market;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.player.Attributes;
import kickoff.model.player.Injury;
import kickoff.model.player.Player;
import kickoff.model.player.PlayerTournament;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerAuction extends Auction {

    /**
     * Cached overall used by getValue, where 0 means not yet computed; it is separate from
     * player.ov, which is what setOv writes.
     */
    private int ov;
    protected  Player player = new Player();

    public PlayerAuction(){
        type = "pl";
    }

    public String toString() {
        return player.getName();
    }

    public String getCardName() {
        return Settings.localization.get("title.player");
    }

    public Auction clone() {
        // The clone shares this same Player instance with the original rather than holding its own
        // copy.
        PlayerAuction clon = (PlayerAuction)super.clone();
        clon.player = player;
        return clon;
    }

    public Player getPlayer() {
        return player;
    }


    protected Auction newAuction() {
        return new PlayerAuction();
    }

    @JsonProperty("id")
    public void setPlayerId(String id) {
        player.id = id;
    }

    public void setRoot(String root) {
        player.root = root;
    }

    public void setMo(int mo) {
        player.morale = mo;
    }

    public void setL(int l) {
        player.lig = l;
    }

    public void setCd(int cd) {
        player.energy = cd;
    }

    public void setFn(String fn) {
        player.fn = fn;
    }

    public void setLn(String ln) {
        player.ln = ln;
    }

    public void setImg(Object img) {
        player.img = img;
    }

    public void setNat(String nat) {
        player.nat = nat;
    }

    public void setAge(int age) {
        player.age = age;
    }
    public void setPos(String[] pos) {
        player.pos = pos;
    }
    public void setPo(String po) {
        player.setPosition(po);
    }
    public void setCo(int co) { player.co = co; }
    public void setAtt(Attributes att) {
        player.setAttributes(att);
    }
    public void setDur(Attributes dur) {
        // Writes dur into whichever Attributes object the player holds at this moment, instead of
        // into a field of its own.
        player.getAttributes().dur = dur;
    }
    public void setLim(Attributes lim) { player.lim = lim; }
    public void setMv(int mv) { player.mv = mv; }
    public void setOv(int ov) { player.ov = ov; }
    public void setC(String clubId) { player.clubId = clubId; }
    public void setF(Object formation) { player.setFormation(formation); }
    public void setLe(PlayerTournament le) { player.le = le; }
    public void setFl(PlayerTournament fl) { player.fl = fl; }
    public void setInj(Injury inj) { player.inj = inj; }
    public void setSc(int sc) { player.sc = sc; }
    /**
     * Both pty and ty land in player.ty, so when a JSON object carries both, whichever Jackson
     * applies last wins.
     */
    public void setPty(int pty) { player.ty = pty; }
    public void setTy(int ty) { player.ty = ty; }

    /**
     * Computes the overall on the first call and keeps it; for example an overall of 78 is stored
     * and returned afterwards even if the attributes change. A computed 0 looks the same as unset,
     * so in that case it is recomputed on every call.
     */
    @Override
    public int getValue() {
        if(ov == 0 &&  player != null) {
            ov = player.overall();
        }
        return ov;
    }

    public void setTra(int[] tra) {
        player.setTra(tra);
    }


    public String getTitle() {
        return player.getName();
    }

    /**
     * The club id is set before the card is added so the card belongs to the current club; the
     * allowed-player check and the player list refresh then run with the context.
     */
    @Override
    protected void insertToCards(Context context) {
        player.clubId = Globals.data.club.id;
        Globals.data.club.cards.addPlayerCard(player);
        Globals.checkUnallowedPlayers(context,null);
        Globals.updateTMPlayerList(context);
    }

    @Override
    public boolean biddable() {
        int max = Globals.data.club.scout.activeOverall();
        return getValue() <= max || max >= 94;
    }

    @Override
    public int getCardLayoutId() {
        return R.layout.playercardv2;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.market_player;
    }
}
