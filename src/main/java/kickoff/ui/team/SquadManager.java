/*
 * Keeps a team's squad, an 18-slot lineup built from the team formation and a reserve list in
 * step, and tells weakly held observers about changes. Squad edits (add, discard, switch) change
 * the team's squad array and, when asked, rebuild the lineup through generateLineup. That rebuild
 * maps each player to a formation slot, renumbers the players, refreshes the subs copy and
 * notifies player-list observers. swapPlayers handles moves between lineup indexes 0–17 and
 * reserve indexes from 18 up, then recomputes team chemistry and overall. The reserve array keeps
 * a trailing null as its free slot, and the observer lists are guarded by MUTEX while
 * notifications run on a copy.
 */
package kickoff.ui.team;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kickoff.model.club.Team;
import kickoff.model.formation.Formation;
import kickoff.model.formation.PositionData;
import kickoff.model.manager.Manager;
import kickoff.model.player.Player;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IFormationObserver;
import kickoff.util.Interfaces.IManagerObserver;
import kickoff.util.Interfaces.IPlayerListObserver;
import kickoff.util.Interfaces.ISquadManager;

/**
 * Klasa odpowiedzialna za zarządzanie drużyną. Informuje obserwatorów o zmianach w drużynie.
 * 
 */
public class SquadManager implements ISquadManager {
    /**
     * Objekt muteksowy.
     */
    private final Object MUTEX = new Object();
    
    private static final String LABEL = "SquadManager";
    
    /**
     * Nasza kochana drużyna
     */
    private Team team;
    
    /**
     * Czy rezerwa jest używana
     */
    private boolean reserve;
    
    /**
     * Reserve list whose last element is kept null as the free slot. It stays null when the
     * manager is built with reserve false, until setReserved or addReservedPlayer fills it.
     */
    private Player[] reserved;
    /**
     * Lista obserwatorów managera.
     */
    private List<WeakReference<IManagerObserver>> managerObservers;

    /**
     * Lista obserwatorów listy zawodników.
     */
    private List<WeakReference<IPlayerListObserver>> playerListObservers;
    /**
     * Lista obserwatorów formacji.
     */
    private List<WeakReference<IFormationObserver>> formationObservers;

    /**
     * Tablica uporzątkowana pod formacje
     */
    private Player[] orderedPlayers;
    /**
     * Rezerwowi (ostatnie 7 miejsc uporządkowanej tablicy)
     */
    private Player[] subs;

    /**
     * Konstruktor zawierający istniejącą drużynę.
     * 
     * @param team istniejąca drużyna (NIE MOŻE BYĆ NULLEM).
     */
    public SquadManager(Team team, boolean reserve) {
        this.reserve = reserve;
        // The observer lists must exist before generateLineup runs below, because it ends by
        // notifying player-list observers and would otherwise iterate a null list.
        playerListObservers = new ArrayList<WeakReference<IPlayerListObserver>>();
        formationObservers = new ArrayList<WeakReference<IFormationObserver>>();
        managerObservers = new ArrayList<WeakReference<IManagerObserver>>();
        this.team = team;
        generateLineup();
        // The reserve list starts as a single empty slot. With reserve false it stays null, and
        // addToSquad reads its length, so that method needs reserve true or a prior setReserved.
        if (reserve)
            reserved = new Player[] {null};
    }

    /**
     * Konstruktor zawierający istniejącą drużynę.
     * 
     * @param team istniejąca drużyna (uwaga: DONT FORGET THAT NEEDS TO BE NOT NULL;.)
     */
    public SquadManager(Team team) {
        this(team, true);
    }

    public Team getTeam() {
        return team;
    }

    public Formation getFormation() {
        return team.getFormation();
    }

    /**
     * Only the formation id is stored on the team. Chemistry and overall are recomputed before the
     * lineup is rebuilt against the new slots, and formation observers are told last, after
     * generateLineup has already notified player-list observers.
     */
    public void setFormation(Formation formation) {
        team.setFormation(formation.getId());
        team.updateChemistry();
        team.updateOverall();
        generateLineup();
        notifyFormationObservers();
    }

    public Player[] getPlayers() {
        return team.getSquad();
    }

    public void addPlayer(Player player) {
        addPlayer(player, true);
    }
    
    /**
     * Appends player at the end of a new squad array one longer than the old one; duplicates are
     * not checked. Without rearrange there is no rebuild and no notification, so orderedPlayers
     * lags until the next generateLineup.
     */
    public void addPlayer(Player player, boolean rearrange) {
        Player[] arr = team.getSquad();
        Player[] narr = new Player[arr.length + 1];
        System.arraycopy(arr, 0, narr, 0, arr.length);
        narr[arr.length] = player;
        team.setSquad(narr);
        if (rearrange)
            generateLineup();
    }

    /**
     * Players are matched by reference. The squad is searched first, and the reserve list only if
     * player is not in the squad. Each hit removes one element and notifies observers even without
     * rearrange; if player is in neither, nothing changes.
     */
    public void discardPlayer(Player player, boolean rearrange) {
        Player[] arr = team.getSquad();
        for (int i = 0; i != arr.length; ++i)
            if (player == arr[i]) {
                Player[] narr = new Player[arr.length - 1];
                System.arraycopy(arr, 0, narr, 0, i);
                // Copies the tail after i; e.g. removing index 1 from [A,B,C] copies [A] and then
                // [C], giving [A,C].
                System.arraycopy(arr, i + 1, narr, i, narr.length - i);
                team.setSquad(narr);
                if (rearrange)
                    generateLineup();
                notifyPlayerListObservers();
                return;
            }
        
        if (reserved != null)
            for (int i = 0; i != reserved.length; ++i) {
                if (player == reserved[i]) {
                    Player[] narr = new Player[reserved.length - 1];
                    System.arraycopy(reserved, 0, narr, 0, i);
                    System.arraycopy(reserved, i + 1, narr, i, narr.length - i);
                    reserved = narr;
                    if (rearrange)
                        generateLineup();
                    notifyPlayerListObservers();
                    return;
                }
            }
        
    }

    public void switchPlayers(Player player1, Player player2) {
        switchPlayers(player1, player2, true);
    }
    
    /**
     * Puts player1 into player2's place in the squad, found by reference; any entry player1
     * already had stays where it was. The team's squad array is changed in place, and only
     * generateLineup (with rearrange) notifies observers.
     */
    public void switchPlayers(Player player1, Player player2, boolean rearrange) {
        Player[] arr = team.getSquad();
        for (int i = 0; i != arr.length; ++i) {
            if (player2 != arr[i])
                continue;
            arr[i] = player1;
            if (rearrange)
                generateLineup();
            return;
        }
    }

    public void discardPlayer(Player player) {
        discardPlayer(player, true);
    }

    /* Ustawia zawodnika rezerwy pod danym indeksem lub usuwa go, gdy player jest nullem.
     * Ostatni element tablicy rezerwy jest zawsze pustym miejscem.
     */
    private void setReservedPlayer(int  index, Player player) {    
        // With reserve false no reserve slot is ever written, so swapPlayers then applies only the
        // squad side of a move.
        if (!reserve)
            return;
        if (player == null) {
            if (reserved == null)
                reserved = new Player[] {null}; 
            else if (index >= 0 && index < reserved.length) {
                // Removal shifts later entries down one; e.g. {A,B,null} at index 0 becomes
                // {B,null}. A null player with an index out of range changes nothing.
                Player tab [] = new Player[reserved.length-1];
                System.arraycopy(reserved, 0, tab, 0, index);
                System.arraycopy(reserved, index + 1, tab, index, tab.length - index);
                reserved = tab;
            }
            return;
        }
        if (reserved == null) {
            reserved = new Player [] {player, null};
            return;
        }
        // Writing into the trailing free slot appends, so a new null slot follows; e.g. {A,null}
        // at index 1 with B gives {A,B,null}.
        if (index == reserved.length - 1)
            addReservedPlayer(player);
        else if (index >= reserved.length) {
                // An index past the end also fills the last null and then grows the array by one,
                // Arrays.copyOf padding the new end with null.
                reserved[reserved.length - 1] = player;  // wrzucam w ostatni null tego co usunalem
                reserved = Arrays.copyOf(reserved, reserved.length + 1);
        } else 
            reserved[index] = player;
    }
    
    public void addReservedPlayer(Player player) {
        if (reserved == null || reserved.length == 0 )
            reserved = new Player[] {player, null};
        else {
            // Fills the trailing free slot, then copies into an array one longer whose new last
            // element is null, so {A,null} plus B gives {A,B,null}.
            reserved [reserved.length - 1] = player;
            Player tab [] = new Player[reserved.length + 1];
            System.arraycopy(reserved, 0, tab, 0, reserved.length);
            reserved = tab;
        }
    }
    
    
    /**
     * Indexes 0–17 address orderedPlayers (0–10 starters, 11–17 subs), and indexes from 18 address
     * reserved at index minus 18. p1 and p2 are the players now at those places, and either may be
     * null for an empty place. Each place receives the other's player.
     */
    public void swapPlayers(int p1indx, Player p1, int p2indx, Player p2) {
        // p1 comes from the reserve, and its reserve slot takes p2 (a null p2 removes that slot).
        // If p2's place is in the lineup, p1 replaces p2 in the squad; p2 leaves the squad when p1
        // is null; p1 joins the squad when that lineup place was empty.
        if (p1indx > 17) {
            setReservedPlayer(p1indx - 18, p2);
            if (p2indx < 18) {
                if (p2 != null) {
                    if (p1 != null)
                        switchPlayers(p1, p2);
                    else
                        discardPlayer(p2, true);                         // wyrzucamy z eleventa
                     
                } else if (p1 != null) {
                    addPlayer(p1);
                }
            } else 
                setReservedPlayer(p2indx - 18, p1);
        } else if (p2indx > 17) {
            // Mirror case with p2 in the reserve: its slot takes p1, and the squad gains, loses or
            // exchanges players in the same way.
            setReservedPlayer(p2indx - 18, p1);
            if (p1indx < 18) {
                if (p2 != null) {                    
                    if (p1 != null) {
                        switchPlayers(p2, p1);
                    } 
                    else addPlayer(p2);
                } else if (p1 != null)
                    discardPlayer(p1);                               // wyrzucamy z eleventa
            } else 
                setReservedPlayer(p1indx - 18, p2);
        } else {
            // Both places are in the lineup. With two players, their array slots and no numbers
            // are swapped in place without a rebuild, so the positions set by generateLineup stay
            // unchanged. If either place is empty, the lineup is regenerated instead.
            if (p1 != null && p2 != null) {
                int temp = p1.no;
                Player tmparr[] = orderedPlayers;
                tmparr[p1indx] = p2;
                tmparr[p2indx] = p1;
                p1.no = p2.no;
                p2.no = temp;
            } else {
                generateLineup();
            }
            // subs is a separate copy of slots 11–17, so it must be refreshed whenever a bench
            // slot took part in the swap.
            if (p1indx > 10 || p2indx > 10) {
                subs = new Player[7];
                System.arraycopy(orderedPlayers, 11, subs, 0, 7);
            }
                
        }
       
        // Runs after every branch, so observers are notified again even when a branch already did
        // so through generateLineup.
        team.updateChemistry();
        team.updateOverall();
        notifyPlayerListObservers();
    }
    
    /**
     * Writes straight into the lineup with no subs refresh, recomputation or notification.
     */
    public void setPlayer(int index, Player player) {
        orderedPlayers[index] = player;
    }
    
    /**
     * Builds an 18-slot array from scratch. Each player goes to the slot its position maps to in
     * the team formation. Players with no position, an unknown one or a slot already taken become
     * spares, which fill the empty slots from the front in squad order; spares beyond the free
     * slots are left out.
     */
    private void generateLineup() {
        Log.i(LABEL, "Generating lineup...");
        Player[] players = new Player[18]; // 11 + 7 rezerwowych
        LinkedList<Player> spare = new LinkedList<Player>();
        for (Player player : team.getSquad()) {
            if (player.getPo() == null) {
                Log.w(LABEL, "Null player position: " + player.id);
                spare.add(player);
                continue;
            }
            // po.getIndex() is used directly as the array index, so formation slot indexes must
            // lie within 0–17.
            PositionData po = team.getFormation().getSlot(player.getPo());
            if (po == null) {
                Log.w(LABEL, "Invalid player position: " + player.getPo());
                spare.add(player);
                continue;
            }
            if (players[po.getIndex()] != null) {
                Log.w(LABEL, "Slot occupied or po not found: " + player.getPo());
                spare.add(player);
                continue;
            }
            players[po.getIndex()] = player;
        }
        if (spare.size() > 0) {
            for (int i = 0; i != players.length; ++i) {
                if (players[i] != null)
                    continue;
                // Example: A maps to slot 0, B has no position and C also maps to slot 0; slot 0
                // then holds A, and the spares B and C fill slots 1 and 2.
                players[i] = spare.pop();
                if (spare.size() == 0)
                    break;
            }
        }
        // no numbers run 0, 1, 2… over occupied slots in slot order, skipping empty ones.
        int num = 0;
        for (Player pl : players) {
            if(pl == null)
                continue;
            pl.no = num++;
        }
        // Each placed player takes the id of the slot it now occupies, so a spare keeps that slot
        // on the next rebuild. getSlots() needs an entry for every occupied index.
        for (int i = 0; i != 18; ++i) {
            if (players[i] == null) continue;
            players[i].setPosition(team.getFormation().getSlots()[i].getId());
        }
        // A new array replaces the old one, so arrays returned by getLineup before this call do
        // not reflect the rebuild.
        orderedPlayers = players;
        subs = new Player[7];
        System.arraycopy(orderedPlayers, 11, subs, 0, 7);
        team.updateOverall();
        team.updateChemistry();        
        notifyPlayerListObservers();
        
    }
    
    /**
     * Builds the lineup lazily, although the constructor has already built it.
     */
    public Player[] getLineup() {
        if (orderedPlayers == null)
            generateLineup();
        return orderedPlayers;
    }
    
    public Player[] getSubstitutes() {
        if (subs == null)
            generateLineup();
        return subs;
    }
    
    /**
     * f is only compared by id with the team's formation; a mismatch triggers a rebuild that still
     * uses the team's own formation, not f.
     */
    public Player[] getLineup(Formation f) {
        if (orderedPlayers == null || !team.getFormation().getId().equals(f.getId())) 
            generateLineup();
        return orderedPlayers;
    }
    
    /**
     * Packs occupied lineup slots in slot order into an array as long as the squad. When more
     * players exist than were placed, the tail stays null; e.g. 20 players with all 18 slots
     * filled leave two trailing nulls.
     */
    public Player[] getOrderedPlayers() {
        Player arr[] = new Player[team.getSquad().length];
        int ndx = 0;
        for (Player p : orderedPlayers) {
            if (p != null)
                arr[ndx++] = p;
        }
        return arr;
    }
    
    public String[] getOrderedPositions() {
        Player squ[] = getLineup();
        // Sized like getOrderedPlayers and filled in the same slot order, so each position name
        // lines up index for index with that array.
        String arr[] = new String[getOrderedPlayers().length];
        int ndx = 0;
        for (int i = 0; i < squ.length; i++) {
            if (squ[i] != null) {
                arr[ndx++] = getFormation().getSlots()[i].getName();
            }
        }
        
        return arr;
    }
    
    /**
     * Energy is capped at 100 but has no lower bound, so a negative x can push it below zero.
     */
    public void addEnergy(int x) {
        for (Player player : team.getSquad()) {
            player.energy += x;
            player.energy = Math.min(100, player.energy);
        }
    }

    /**
     * Same capping rule as addEnergy, applied to morale.
     */
    public void addMorale(int x) {
        for (Player player : team.getSquad()) {
            player.morale += x;
            player.morale = Math.min(100, player.morale);
        }
    }

    public Player[] getReserved() {
        return reserved;
    }
    
    public void setReserved(Player rez[]) {
        // Normalises rez so its last element is null: null or empty becomes {null}, a full array
        // is copied with one extra null slot, and an array that already ends in null is stored as
        // given, not copied.
        if (rez == null || rez.length == 0)
            reserved = new Player[] {null};
        else if (rez[rez.length - 1] != null) {
            reserved = new Player[rez.length + 1];
            System.arraycopy(rez, 0, reserved, 0, rez.length);
        } else
            reserved = rez;
        // After the reserve list is replaced, the club trainer's player is looked up again by id
        // through Globals and set back on the trainer.
        if (Globals.data.club.trainer.playerId != null) {
            Player trainer = Globals.findPlayer (Globals.data.club.trainer.playerId);
            Globals.data.club.trainer.setPlayer(trainer);
        }
            
    }
    
    /**
     * Rejestruje obserwatora managera.
     * 
     * @param observer obserwator do zarejestrowania.
     */
    public void registerForManager(IManagerObserver observer) {
        if (observer == null)
            return;
        // An observer equal to a live registered one is not added twice. Entries whose referent
        // was collected stay in the list, since nothing here prunes them.
        synchronized (MUTEX) {
            boolean canWeAdd = true;
            for (WeakReference<IManagerObserver> o : managerObservers) {
                IManagerObserver obs = o.get();
                if (obs != null && obs.equals(observer)) {
                    canWeAdd = false;
                    break;
                }
            }
            if (canWeAdd) {
                WeakReference<IManagerObserver> ref = new WeakReference<IManagerObserver>(observer);
                managerObservers.add(ref);
            }
        }
    }
    /**
     * Wyrejestrowuje obserwatora managera.
     * 
     * @param observer obserwator do wyrejestrowania.
     */
    public void unregisterFromManager(IManagerObserver observer) {
        synchronized (MUTEX) {
            for (WeakReference<IManagerObserver> o : managerObservers) {
                IManagerObserver obs = o.get();
                if (obs != null && obs.equals(observer)) {
                    // Leaving the loop right after remove avoids a ConcurrentModificationException
                    // from the for-each iterator.
                    managerObservers.remove(o);
                    break;
                }
            }
        }
    }

    /**
     * Same null check, duplicate check and weak holding as registerForManager.
     */
    @Override
    public void registerForFormation(IFormationObserver observer) {
        if (observer == null)
            return;
        synchronized (MUTEX) {
            boolean canWeAdd = true;
            for (WeakReference<IFormationObserver> o : formationObservers) {
                IFormationObserver obs = o.get();
                if (obs != null && obs.equals(observer)) {
                    canWeAdd = false;
                    break;
                }
            }
            if (canWeAdd) {
                WeakReference<IFormationObserver> ref = new WeakReference<IFormationObserver>(observer);
                formationObservers.add(ref);
            }
        }
    }

    @Override
    public void unregisterFromFormation(IFormationObserver observer) {
        synchronized (MUTEX) {
            for (WeakReference<IFormationObserver> o : formationObservers) {
                IFormationObserver obs = o.get();
                if (obs != null && obs.equals(observer)) {
                    formationObservers.remove(o);
                    break;
                }
            }
        }
    }
    /**
     * Rejestruje obserwatora listy zawodników (broadcast o zmianie w liście zawodników).
     * 
     * @param observer obserwator.
     */
    @Override
    public void registerForPlayerList(IPlayerListObserver observer) {
        if (observer == null)
            return;
        synchronized (MUTEX) {
            boolean canWeAdd = true;
            for (WeakReference<IPlayerListObserver> o : playerListObservers) {
                IPlayerListObserver obs = o.get();
                if (obs != null && obs.equals(observer)) {
                    canWeAdd = false;
                    break;
                }
            }
            if (canWeAdd) {
                WeakReference<IPlayerListObserver> ref = new WeakReference<IPlayerListObserver>(observer);
                playerListObservers.add(ref);
            }
        }
    }
    /**
     * Wyrejestrowuje obserwatora listy zawodników (broadcast o zmianie w liście zawodników).
     * 
     * @param observer obserwator.
     */
    @Override
    public void unregisterFromPlayerList(IPlayerListObserver observer) {
        synchronized (MUTEX) {
            for (WeakReference<IPlayerListObserver> o : playerListObservers) {
                IPlayerListObserver obs = o.get();
                if (obs != null && obs.equals(observer)) {
                    playerListObservers.remove(o);
                    break;
                }
            }
        }
    }

    public void notifyManagerObservers() {
        List<WeakReference<IManagerObserver>> copyManagerList;
        synchronized (MUTEX) {
            // The list is copied under the lock and the callbacks run outside it, so an observer
            // can register or unregister during updateManager without disturbing this loop or
            // waiting on MUTEX.
            copyManagerList = new ArrayList<WeakReference<IManagerObserver>>(managerObservers);
        }
        for (WeakReference<IManagerObserver> o : copyManagerList) {
            if (o.get() != null) {
                o.get().updateManager();
            }
        }
    }

    @Override
    public void notifyFormationObservers() {
        List<WeakReference<IFormationObserver>> copyFormationList;
        synchronized (MUTEX) {
            // Same copy-then-call pattern as notifyManagerObservers.
            copyFormationList = new ArrayList<WeakReference<IFormationObserver>>(formationObservers);
        }
        for (WeakReference<IFormationObserver> o : copyFormationList) {
            if (o.get() != null) {
                o.get().updateFormation();
            }
        }
    }

    @Override
    public void notifyPlayerListObservers() {
        List<WeakReference<IPlayerListObserver>> copyPlayerList;
        synchronized (MUTEX) {
            // Same copy-then-call pattern as notifyManagerObservers.
            copyPlayerList = new ArrayList<WeakReference<IPlayerListObserver>>(playerListObservers);
        }
        for (WeakReference<IPlayerListObserver> o : copyPlayerList) {
            if (o.get() != null) {
                o.get().updatePlayerList();
            }
        }
    }

    /**
     * Moves player from the reserve into the lineup. Its reserve place is found by id and defaults
     * to index 18 (reserve slot 0) when absent. The target is the first empty lineup slot, or slot
     * 17 when all 18 are full; in that case the occupant goes to player's reserve place and takes
     * player's old position.
     */
    public void addToSquad(Player player) {
        AtomicReference<Player> p = new AtomicReference<Player>(player);
        int p2indx = 18;
        for (int i = 0; i < reserved.length; i++) {
            if (reserved[i] != null && reserved[i].id.equals(player.id)) {
                p2indx = 18 + i;
                break;
            }           
        }
        
        // pierwsze wolne miejsce w składzie, a gdy go brak - ostatnie miejsce
        int indx = 0;
        Player p2 = null;
        while (indx < orderedPlayers.length && orderedPlayers[indx] != null)
            indx++;
        if (indx == orderedPlayers.length) { 
            p2 = orderedPlayers[--indx]; 
        } 
        // Positions are set before swapPlayers so that any rebuild it triggers already sees them.
        String prevPos = player.getPo();
        String curPos = getFormation().getSlots()[indx].getName();
        p.get().setPosition(curPos);
        if (p2 != null) 
            p2.setPosition(prevPos);
        // Example: reserved {X,Y,null}, player Y and an empty slot 14 give
        // swapPlayers(19,Y,14,null), which removes Y from the reserve, leaving {X,null}, and adds
        // Y to the squad, rebuilding the lineup.
        swapPlayers(p2indx, p.get(), indx, p2);
    }

    /**
     * Ustawia managera, aktualizuje drużynę i powiadamia obserwatorów.
     * @param manager
     */
    public void setManager(Manager manager) {
        getTeam().setManager(manager);
        team.updateChemistry();
        team.updateOverall();
        notifyManagerObservers();
    }

    /**
     * Usuwa managera, aktualizuje drużynę i powiadamia obserwatorów.
     * @param manager
     */
    public void discardManager(Manager manager) {
        // Acts only when manager has the same id as the current one. The team is expected to have
        // a manager, since its id is read first.
        if (getTeam().getManager().id.equals (manager.id)) {
            getTeam().setManager(null);
            team.updateChemistry();
            team.updateOverall();
            notifyManagerObservers();
            notifyPlayerListObservers(); // form is not affected
        }
    }
}
