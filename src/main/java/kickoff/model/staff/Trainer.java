/*
 * A trainer staff member busy with at most one player at a time, training an attribute, a
 * formation or a position between start and end times. Each occupy method fills in the job and
 * notifies observers. Each finish method applies the result to the trainer's player and to the
 * globally found player when that is a different object, refreshes team values where needed,
 * notifies observers, then deoccupies. Observers are held by weak reference and keyed by class
 * name.
 */
package kickoff.model.staff;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kickoff.model.player.Player;
import kickoff.util.Globals;
import kickoff.util.Interfaces.TrainerActivityObserver;

public class Trainer extends StaffData {

    /**
     * Cached; getPlayer reloads it from the club team by playerId while it is null.
     */
    private Player player;

    public Trainer() {
        super("trainer");
    }

    public Trainer(StaffData s) {
        super(s);
    }

    public StaffData getClubStaff() {
        return Globals.data.club.trainer;
    }

    public int start;
    public int end;
    public String att;
    public int fr; //range from player attributes
    public int to; //range to player attributes
    public String fo; //Formation
    public String po, playerId, playerName;
    public int poi;

    /**
     * One observer per class: adding a second instance of the same class replaces the first.
     */
    public HashMap<String, WeakReference<TrainerActivityObserver>> observerHashMap = new HashMap<>();

    public void setPlayer(Player player) {
        this.player = player;
        if(player == null) {
            playerName = null;
        } else {
            playerId = player.id;
            playerName = player.getName();
        }
    }

    public Player getPlayer() {
        if(player == null && playerId != null) {
            // If findPlayer returns null, setPlayer(null) leaves playerId set, so each later call
            // searches again.
            setPlayer(Globals.data.club.getTeam().findPlayer(playerId));
        }
        return player;
    }

    /**
     * Leaves the cached player object untouched.
     */
    public void setP(TrainedPlayer p) {
        this.playerId = p.playerId;
        this.playerName = p.playerName;
        this.start = p.start;
        this.end = p.end;
        this.att = p.att;
        this.fr = p.fr;
        this.to = p.to;
        this.fo = p.fo;
        this.po = p.po;
        this.poi = p.poi;
    }

    public void occupy(Player player, String att, int start, int end, int fr, int to) {
        this.player = player;
        this.playerId = player.id;
        this.playerName = player.getName();
        this.att = att;
        this.start = start;
        this.end = end;
        this.fr = fr;
        this.to = to;
        // Observers are notified only after every job field is set, so they see the new state.
        notifyUpgradeStarted(TrainerActivityObserver.UpgradeType.ATTRIBUTE);
    }

    public void occupyForFormation(Player player, String fo, int start, int end) {
        this.player = player;
        this.playerId = player.id;
        this.playerName = player.getName();
        this.fo = fo;
        this.start = start;
        this.end = end;
        notifyUpgradeStarted(TrainerActivityObserver.UpgradeType.FORMATION);
    }

    public void occupyForPosition(Player player, String po, int poi, int start, int end) {
        this.player = player;
        this.playerId = player.id;
        this.playerName = player.getName();
        this.po = po;
        this.poi = poi;
        this.start = start;
        this.end = end;
        notifyUpgradeStarted(TrainerActivityObserver.UpgradeType.POSITON);
    }

    public void deoccupy() {
        player = null;
        playerId = null;
        playerName = null;
        // Clears every job field, so calling a finish method again hits its null or zero guard and
        // returns.
        att = po = fo = null;
        start = end = fr = to = 0;
    }

    /**
     * Progress of fr scaled by elapsed job time; example: fr 10, start 100, end 200, now 150 gives
     * 10*50/100 = 5.
     */
    public int getCurrentValue() {
        return (int)((float) fr * (Globals.time.getSeconds() - start) / (end - start));
    }

    public void finishPlayerUpgrade() {
        // A to of zero means no attribute job, which is also what deoccupy leaves.
        if(to == 0)
            return;
        if(getPlayer() != null) {
            player.getAttributes().setAttribute(att, to);
            player.ty |= 1;
            player.updateOverall();

            // The global lookup can return a separate object for the same player, which is updated
            // too so both stay in step.
            Player p = Globals.findPlayer(player.id);
            if(p != null && player != p) {
                p.getAttributes().setAttribute(att, to);
                p.ty |= 1;
                p.updateOverall();
            }
        }
        notifyUpgradeFinished(TrainerActivityObserver.UpgradeType.ATTRIBUTE, playerId);
        deoccupy();
    }

    public void finishFormationUpgrade() {
        if(fo == null) {
            Log.i(getClass().getName(), "Already deoccupied for formation.");
            return;
        }
        // Chemistry and team overall are recomputed only after the player's formation list has
        // changed.
        updatePlayerFormation();
        Globals.data.club.getTeam().updateChemistry();
        Globals.data.club.getTeam().updateOverall();
        notifyUpgradeFinished(TrainerActivityObserver.UpgradeType.FORMATION, playerId);
        deoccupy();
    }

    public void finishPositionUpgrade() {
        if(po == null) {
            Log.i(getClass().getName(), "Already deoccupied for position.");
            return;
        }
        updatePlayerPos();
        Globals.data.club.getTeam().updateChemistry();
        Globals.data.club.getTeam().updateOverall();
        notifyUpgradeFinished(TrainerActivityObserver.UpgradeType.POSITON, playerId);
        deoccupy();
    }

    private void updatePlayerFormation() {
        if(getPlayer() == null)
            return;
        player.addFormation(fo);
        Player p = Globals.findPlayer(player.id);
        if(p != null && p != player)
            p.addFormation(fo);
    }

    private void updatePlayerPos() {
        if(getPlayer() == null)
            return;
        updatePlayerPos(player);
        Player p = Globals.findPlayer(player.id);
        if(p != null && player != p) {
           updatePlayerPos(p);
        }
    }

    private void updatePlayerPos(Player p) {
        // A valid poi swaps positions: po goes to slot poi and, if the player already held po
        // elsewhere, the old occupant of poi moves there. Example: pos [A,B], poi 0, po B gives
        // [B,A]. An out-of-range poi instead appends po if the player lacks it.
        if(poi >= 0 && poi < p.pos.length) {
            int index = p.getIndexOfPosition(po);
            if(index > -1) {
                String oldCurrent = p.pos[poi];
                p.pos[poi] = po; //occupy new position
                p.pos[index] = oldCurrent; //reoccupy old
            } else
                p.pos[poi] = po; //occupy new position
            p.updateOverall();
        } else {
            if(p.getIndexOfPosition(po) < 0) //we dont have the position for addition
                p.addPosition(po);
        }
    }

    public void addObserver(TrainerActivityObserver o) {
        observerHashMap.put(o.getClass().getName(), new WeakReference<>(o));
    }

    private void notifyUpgradeStarted(TrainerActivityObserver.UpgradeType type) {
        for(WeakReference<TrainerActivityObserver> o : observerHashMap.values()) {
            // References whose observer has been collected are skipped but stay in the map.
            if(o != null && o.get() != null)
                o.get().upgradeStarted(type);
        }
    }

    private void notifyUpgradeFinished(TrainerActivityObserver.UpgradeType type, String playerId) {
        for(WeakReference<TrainerActivityObserver> o : observerHashMap.values()) {
            if(o != null && o.get() != null)
                o.get().upgradeFinished(type, playerId);
        }
    }
}
