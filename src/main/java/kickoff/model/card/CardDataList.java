/*
 * Holds a user's cards in one array per kind: players, stadiums, managers, and four misc kinds
 * (fitness, morale, injury, training). The arrays are filled by Jackson-annotated setters or by
 * merge, and changed by add, remove and update calls. Adds and removals replace an array with a
 * new one, and the setters re-sort: players by descending ov, managers by ascending overall, misc
 * arrays in natural order. After each misc change the four misc arrays are joined into one
 * combined array and weakly held observers get updateList. Stadiums are also indexed by level in a
 * map kept in step with their array.
 */
package kickoff.model.card;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kickoff.model.manager.Manager;
import kickoff.model.player.Player;
import kickoff.model.stadium.Stadium;
import kickoff.util.Globals;
import kickoff.util.Interfaces.IMiscCardObserver;

/**
 * Card arrays stay null until a setter or merge fills them. The player, stadium and manager add
 * and remove methods return early while their array is null. The misc adds start from an empty
 * array instead, but only once miscLoaded is true.
 */
public class CardDataList {
    private Player[] playerCards;
    private Stadium[] stadiumCards;
    private Manager[] managerCards;
    private FitnessCardData[] fitnessCards;
    private MoraleCardData[] moraleCards;
    private InjuryCardData[] injuryCards;
    private TrainingCardData[] trainingCards;
    /**
     * Fitness, morale, injury and training entries joined in that order. It holds the same element
     * objects, so amount changes made in place show up here without a rebuild, but added or
     * removed entries need populateMiscCards.
     */
    private MiscCardData[] miscCards;
    /**
     * While false, every addXxxCards method for misc kinds returns without changing anything.
     */
    private boolean miscLoaded;
    public boolean playerDirty;
    public boolean stadiumDirty;
    public boolean managerDirty;
    public boolean miscDirty;

    /**
     * Level to stadium. When two stadiums share a level, the one put last replaces the earlier
     * entry.
     */
    private HashMap<String, Stadium> stadiumHashMap = new HashMap<>();

    /**
     * Weak references mean registration alone does not keep an observer reachable; references
     * already cleared are skipped when notifying.
     */
    private List<WeakReference<IMiscCardObserver>> miscCardObservers = new ArrayList<>();
    /**
     * Guards only miscCardObservers; the card arrays are read and written without it.
     */
    private final Object MUTEX = new Object();


    /**
     * Adds c only if no live registered observer equals it, so registering twice still gives one
     * updateList call per notify. Null is ignored.
     */
    public void registerForMiscCards(IMiscCardObserver c) {
        if (c == null) return;
        synchronized(MUTEX) {
            boolean bFound = false;
            for(WeakReference<IMiscCardObserver> obs : miscCardObservers) {
                IMiscCardObserver ob = obs.get();
                // A cleared reference returns null and can never match.
                if (ob != null && ob.equals(c)) {
                    bFound = true;
                    break;
                }
            }
            if (!bFound)  {
                WeakReference<IMiscCardObserver> refOb = new WeakReference<>(c);
                miscCardObservers.add(refOb);
            }
        }
    }

    /**
     * Removes only the first live entry equal to c; does nothing if c is not registered.
     */
    public void unregisterFromMiscCards(IMiscCardObserver c) {
        synchronized(MUTEX) {
            for (WeakReference<IMiscCardObserver> obs : miscCardObservers) {
                IMiscCardObserver ob = obs.get();
                if (ob != null && ob.equals(c)) {
                    // Removing from the list inside the for-each works only because the loop
                    // breaks right away, before the iterator is advanced again.
                    miscCardObservers.remove(obs);
                    break;
                }
            }
        }
    }

    /**
     * Takes a snapshot under the lock and calls observers outside it, so an observer's updateList
     * can register or unregister without a ConcurrentModificationException on the list and without
     * holding MUTEX.
     */
    public void notifyMiscCardObservers() {
        List<WeakReference<IMiscCardObserver>> copy;
        synchronized(MUTEX) {
            copy = new ArrayList<>(miscCardObservers);
        }
        for(WeakReference<IMiscCardObserver> obs : copy) {
            if (obs.get() != null) {
                obs.get().updateList();
            }
        }
    }


    /**
     * Sorts the given array in place and stores that same array, not a copy. The comparator
     * returns p2.ov - p1.ov, so for ov 80 and 75 it gives 75 - 80 = -5 and 80 comes first. Every
     * player's position is then cleared to null.
     */
    @JsonProperty("p")
    public void setPlayerCards(Player[] playerCards) {
        Arrays.sort(playerCards, new Comparator<Player>() {
            @Override
            public int compare(Player p1, Player p2) {
                return p2.ov - p1.ov;
            }
        });
        this.playerCards = playerCards;
        for (Player p : playerCards) {
            p.setPosition(null);
        }
    }

    /**
     * Linear scan by id. A null or empty list gives false.
     */
    public boolean containsPlayerCard(String templateId) {
        if (playerCards == null || playerCards.length == 0) return false;
        for(Player p : playerCards) {
            if (p.id.equals(templateId)) {
                return true;
            }
        }
        return false;
    }

    public void addPlayerCards(HashSet<Player> players) {
        if (players.size() == 0 || playerCards == null)
           return;
        // add cards to list of user's cards
        Player[] newAllPlayerCards = new Player[playerCards.length + players.size()];
        // Collection.toArray fills slots 0 to size-1 and nulls the next slot; the arraycopy then
        // overwrites that slot. With 3 old cards and 2 new ones, the new cards land in 0-1 and the
        // old ones in 2-4.
        players.toArray(newAllPlayerCards);
        System.arraycopy(playerCards, 0, newAllPlayerCards, players.size(), playerCards.length);
        // The setter re-sorts, so the insertion order above does not survive; positions of all
        // cards are reset too.
        setPlayerCards(newAllPlayerCards);
        Globals.notifyCardListDialogs();
    }

    /**
     * The card is appended, then setPlayerCards re-sorts by ov, so its final index depends on its
     * ov. A null player or a null list is ignored.
     */
    public void addPlayerCard(Player player) {
        if (playerCards == null)
            return;
        if (player == null) return;
        // add card to list of user's cards
        Player[] newAllPlayerCards = new Player[playerCards.length + 1];
        System.arraycopy(playerCards, 0, newAllPlayerCards, 0, playerCards.length);
        newAllPlayerCards[playerCards.length] = player;
        setPlayerCards(newAllPlayerCards);
        Globals.notifyCardListDialogs();
    }

    public void addStadiumCard(Stadium stadium) {
        if (stadiumCards == null)
            return;
        if (stadium == null) return;
        // add card to list of user's cards
        Stadium[] newStadiumCards = new Stadium[stadiumCards.length + 1];
        System.arraycopy(stadiumCards, 0, newStadiumCards, 0, stadiumCards.length);
        newStadiumCards[stadiumCards.length] = stadium;
        // setStadiumCards below rebuilds the whole map from the new array, so this entry is put
        // again there.
        stadiumHashMap.put(stadium.getLvl(), stadium);
        setStadiumCards(newStadiumCards);
    }

    /**
     * After the append, setManagerCards sorts ascending by overall, so the new manager takes its
     * place by that value.
     */
    public void addManagerCard(Manager manager) {
        if (managerCards == null)
            return;
        if (manager == null) return;
        // add card to list of user's cards
        Manager[] newAllManagerCards = new Manager[managerCards.length + 1];
        System.arraycopy(managerCards, 0, newAllManagerCards, 0, managerCards.length);
        newAllManagerCards[managerCards.length] = manager;
        setManagerCards(newAllManagerCards);
        Globals.notifyCardListDialogs();
    }

    /**
     * Same layout as addPlayerCards: new managers first, old ones after, then the setter re-sorts.
     */
    public void addManagerCards(HashSet<Manager> managers) {
        if (managers.size() == 0 || managerCards == null)
            return;
        // add cards to list of user's cards
        Manager[] newAllManagerCards = new Manager[managerCards.length + managers.size()];
        managers.toArray(newAllManagerCards);
        System.arraycopy(managerCards, 0, newAllManagerCards, managers.size(), managerCards.length);
        setManagerCards(newAllManagerCards);
        Globals.notifyCardListDialogs();
    }

    /**
     * Builds a fresh map, so levels of stadiums no longer in the array disappear. Unlike the other
     * setters it does not sort, so the given order is kept.
     */
    @JsonProperty("st")
    public void setStadiumCards(Stadium[] stadiumCards) {
        stadiumHashMap = new HashMap<>();
        this.stadiumCards = stadiumCards;
        for (Stadium s : stadiumCards) {
            stadiumHashMap.put(s.getLvl(), s);
        }
    }

    /**
     * Ascending by overall: for 60 and 70 the comparator gives 60 - 70 = -10, so 60 comes first.
     * The array is sorted in place and stored.
     */
    @JsonProperty("ma")
    public void setManagerCards(Manager[] managerCards) {
        Arrays.sort(managerCards, new Comparator<Manager>() {
            @Override
            public int compare(Manager m1, Manager m2) {
                return m1.getOverall() - m2.getOverall();
            }
        });
        this.managerCards = managerCards;
    }

    /**
     * Bypasses the setter: new stadiums go first and existing ones after, with no sort. Only the
     * new stadiums' levels are put into the map, replacing any earlier entry of the same level.
     */
    public void addStadiumCards(HashSet<Stadium> stadiums) {
        if (stadiums.size() == 0 || stadiumCards == null)
            return;
        // add cards to list of user's cards
        Stadium[] newAllStadiumCards = new Stadium[stadiumCards.length + stadiums.size()];
        stadiums.toArray(newAllStadiumCards);
        System.arraycopy(stadiumCards, 0, newAllStadiumCards, stadiums.size(), stadiumCards.length);
        stadiumCards = newAllStadiumCards;
        for (Stadium s : stadiums) {
            stadiumHashMap.put(s.getLvl(), s);
        }
    }

    /**
     * Merges incoming cards into existing ones by category and value, summing amounts. Matched
     * items are removed from the caller's set, so the set is changed by this call. Example: an
     * existing card with amount 2 and an incoming match with amount 3 become one card with amount
     * 5.
     */
    public void addFitnessCards(HashSet<FitnessCardData> fitness) {
        if (fitness.size() == 0 || !miscLoaded)
            return;
        if (fitnessCards == null) {
            fitnessCards = new FitnessCardData[0];
        }
        for (FitnessCardData fc : fitnessCards) {
            for (FitnessCardData fc2: fitness) { // get rid of all elements already in user's misc card list
                if (fc.category.equals(fc2.category) && fc.value == fc2.value) { // add new cards to existing ones
                    fc.amount += fc2.amount;
                    // The break right after remove leaves the set's iterator before it is advanced
                    // again, avoiding a ConcurrentModificationException. Each existing card
                    // absorbs at most one incoming card.
                    fitness.remove(fc2);
                    break;
                }
            }
        }
        // Unmatched cards are prepended, then the setter sorts the merged array into natural
        // order.
        if (fitness.size() > 0) {
            FitnessCardData[] newAllFitCards = new FitnessCardData[fitnessCards.length + fitness.size()];
            fitness.toArray(newAllFitCards);
            System.arraycopy(fitnessCards, 0, newAllFitCards, fitness.size(), fitnessCards.length);
            setFitnessCards(newAllFitCards);
        }
        // The combined misc array is rebuilt and observers are notified even when every incoming
        // card was merged into an existing one.
        populateMiscCards();
        Globals.notifyCardListDialogs();
    }

    /**
     * Same merge as fitness: a match on category and value adds amounts, and the rest are
     * appended. The caller's set loses its matched items.
     */
    public void addInjuryCards(HashSet<InjuryCardData> injuries) {
        if (injuries.size() == 0 || !miscLoaded)
            return;
        if (injuryCards == null) {
            injuryCards = new InjuryCardData[0];
        }
        for (InjuryCardData fc : injuryCards) {
            for (InjuryCardData fc2: injuries) { // get rid of all elements already in user's misc card list
                if (fc.category.equals(fc2.category) && fc.value == fc2.value) { // add new cards to existing ones
                    fc.amount += fc2.amount;
                    injuries.remove(fc2);
                    break;
                }
            }
        }
        if (injuries.size() > 0) {
            InjuryCardData[] newAllInjCards = new InjuryCardData[injuryCards.length + injuries.size()];
            injuries.toArray(newAllInjCards);
            System.arraycopy(injuryCards, 0, newAllInjCards, injuries.size(), injuryCards.length);
            setInjuryCards(newAllInjCards);
        }
        populateMiscCards();
        Globals.notifyCardListDialogs();
    }

    /**
     * Same merge as fitness, over morale cards. If amounts are equal ints, summing can overflow
     * int without any check.
     */
    public void addMoraleCards(HashSet<MoraleCardData> morale) {
        if (morale.size() == 0 || !miscLoaded)
            return;
        if (moraleCards == null) {
            moraleCards = new MoraleCardData[0];
        }
        for (MoraleCardData fc : moraleCards) {
            for (MoraleCardData fc2: morale) { // get rid of all elements already in user's misc card list
                if (fc.category.equals(fc2.category) && fc.value == fc2.value) { // add new cards to existing ones
                    fc.amount += fc2.amount;
                    morale.remove(fc2);
                    break;
                }
            }
        }
        if (morale.size() > 0) {
            MoraleCardData[] newAllCards = new MoraleCardData[moraleCards.length + morale.size()];
            morale.toArray(newAllCards);
            System.arraycopy(moraleCards, 0, newAllCards, morale.size(), moraleCards.length);
            setMoraleCards(newAllCards);
        }
        populateMiscCards();
        Globals.notifyCardListDialogs();
    }

    /**
     * Same merge as fitness, over training cards. The set passed in ends up holding only the cards
     * that were appended as new entries.
     */
    public void addTrainingCards(HashSet<TrainingCardData> training) {
        if (training.size() == 0 || !miscLoaded)
            return;
        if (trainingCards == null) {
            trainingCards = new TrainingCardData[0];
        }
        for (TrainingCardData fc : trainingCards) {
            for (TrainingCardData fc2: training) { // get rid of all elements already in user's misc card list
                if (fc.category.equals(fc2.category) && fc.value == fc2.value) { // add new cards to existing ones
                    fc.amount += fc2.amount;
                    training.remove(fc2);
                    break;
                }
            }
        }
        if (training.size() > 0) {
            TrainingCardData[] newAll = new TrainingCardData[trainingCards.length + training.size()];
            training.toArray(newAll);
            System.arraycopy(trainingCards, 0, newAll, training.size(), trainingCards.length);
            setTrainingCards(newAll);
        }
        populateMiscCards();
        Globals.notifyCardListDialogs();
    }

    /**
     * Removes the first card that is the same object or has the same id. Example: with length 5
     * and a match at idx 2, slots 0-1 are copied, then 2 elements from index 3 go to slots 2-3.
     * Order is kept, so no re-sort is needed.
     */
    public void removePlayerCard(Player player) {
        if (playerCards == null)
            return;
        if (player == null) {
            return;
        }
        int idx = 0;
        for (Player p : playerCards) { // get rid of card from user player list
            if (player == p || player.id.equals(p.id)) {
                Player[] newAllPlayerCards = new Player[playerCards.length - 1];
                System.arraycopy(playerCards, 0, newAllPlayerCards, 0, idx);
                System.arraycopy(playerCards, idx + 1, newAllPlayerCards, idx, newAllPlayerCards.length - idx);
                this.playerCards = newAllPlayerCards;
                break;
            }
            idx++;
        }
        // Dialogs are notified even when no card matched.
        Globals.notifyCardListDialogs();
    }

    /**
     * Same first-match removal as players. The remaining array stays in ascending overall order.
     */
    public void removeManagerCard(Manager manager) {
        if (managerCards == null)
            return;
        if (manager == null) {
            return;
        }
        int idx = 0;
        for (Manager p : managerCards) { // get rid of card from user manager list
            if (manager == p || manager.id.equals(p.id)) {
                Manager[] newAllCards = new Manager[managerCards.length - 1];
                System.arraycopy(managerCards, 0, newAllCards, 0, idx);
                System.arraycopy(managerCards, idx + 1, newAllCards, idx, newAllCards.length - idx);
                this.managerCards = newAllCards;
                break;
            }
            idx++;
        }
        Globals.notifyCardListDialogs();
    }

    /**
     * Same removal as players, and it also drops the map entry for the removed stadium's level. It
     * returns right after the first match.
     */
    public void removeStadiumCard(Stadium stadium) {
        if (stadiumCards == null)
            return;
        if (stadium == null) {
            return;
        }
        int idx = 0;
        for (Stadium p : stadiumCards) { // get rid of card from user stadium list
            if (stadium == p || stadium.id.equals(p.id)) {
                Stadium[] newAllCards = new Stadium[stadiumCards.length - 1];
                System.arraycopy(stadiumCards, 0, newAllCards, 0, idx);
                System.arraycopy(stadiumCards, idx + 1, newAllCards, idx, newAllCards.length - idx);
                stadiumHashMap.remove(p.getLvl());
                this.stadiumCards = newAllCards;
                return;
            }
            idx++;
        }
    }

    /**
     * Uses HashSet.contains, which relies on Player's equals and hashCode, unlike
     * removePlayerCard, which matches by reference or id. Remaining cards keep their order.
     */
    public void removePlayerCards(HashSet<Player> playersUsed) {
        if (playerCards == null || playersUsed.size() == 0)
            return;
        ArrayList<Player> rest = new ArrayList<Player>(playerCards.length);
        for (Player p : playerCards)
        {
            if (!playersUsed.contains(p)) {
                rest.add(p);
            }
        }
        playerCards = rest.toArray(new Player[rest.size()]);
        Globals.notifyCardListDialogs();
    }

    /**
     * Returns the stored array itself, so changes made by the caller change this list.
     */
    public Stadium[] getStadiumCards() {
        return stadiumCards;
    }

    /**
     * Returns null when no stadium has that level.
     */
    public Stadium getStadiumForLevel(String level) {
        return stadiumHashMap.get(level);
    }

    public Manager[] getManagerCards() {
        return managerCards;
    }

    public Player[] getPlayerCards() {
        return playerCards;
    }

    public FitnessCardData[] getFitnessCards() {
        return fitnessCards;
    }

    /**
     * Natural-order sort, in place. Elements must implement Comparable, or Arrays.sort throws
     * ClassCastException.
     */
    @JsonProperty("fi")
    public void setFitnessCards(FitnessCardData[] fitnessCards) {
        Arrays.sort(fitnessCards);
        this.fitnessCards = fitnessCards;
    }

    public MoraleCardData[] getMoraleCards() {
        return moraleCards;
    }

    @JsonProperty("mo")
    public void setMoraleCards(MoraleCardData[] moraleCards) {
        Arrays.sort(moraleCards);
        this.moraleCards = moraleCards;
    }

    public InjuryCardData[] getInjuryCards() {
        return injuryCards;
    }

    @JsonProperty("in")
    public void setInjuryCards(InjuryCardData[] injuryCards) {
        Arrays.sort(injuryCards);
        this.injuryCards = injuryCards;
    }

    public TrainingCardData[] getTrainingCards() {
        return trainingCards;
    }

    @JsonProperty("tr")
    public void setTrainingCards(TrainingCardData[] trainingCards) {
        Arrays.sort(trainingCards);
        this.trainingCards = trainingCards;
    }

    public boolean miscLoaded() {
        return miscLoaded;
    }

    /**
     * Must be set to true before the misc add methods have any effect.
     */
    public void setMiscLoaded(boolean loaded) {
        miscLoaded = loaded;
    }

    /**
     * Counts array entries, not summed amounts: two fitness entries with amounts 3 and 4 count as
     * 2.
     */
    public int countMisc() {
        return (fitnessCards == null ? 0 : fitnessCards.length) +
                (moraleCards == null ? 0 : moraleCards.length) +
                (injuryCards == null ? 0 : injuryCards.length) +
                (trainingCards == null ? 0 : trainingCards.length);
    }

    /**
     * Total number of entries across all seven arrays; null arrays count as zero.
     */
    public int countAll() {
        return countMisc() +
                (playerCards == null ? 0 : playerCards.length) +
                (stadiumCards == null ? 0 : stadiumCards.length) +
                (managerCards == null ? 0 : managerCards.length);
    }

    public void merge(CardDataList cards) {
        // Only lists present in the incoming object replace the current ones. Null lists leave the
        // current ones in place. The arrays are shared, not copied, and only stadiums go through
        // their setter, which does not sort, so they keep the incoming order.
        if (cards.managerCards != null) {
            this.managerCards = cards.managerCards;
        }
        if (cards.stadiumCards != null) {
            setStadiumCards(cards.stadiumCards);
        }
        if (cards.playerCards != null) {
            this.playerCards = cards.playerCards;
        }
        if (cards.fitnessCards != null) {
            this.fitnessCards = cards.fitnessCards;
        }
        if (cards.moraleCards != null) {
            this.moraleCards = cards.moraleCards;
        }
        if (cards.injuryCards != null) {
            this.injuryCards = cards.injuryCards;
        }
        if (cards.trainingCards != null) {
            this.trainingCards = cards.trainingCards;
        }
        // The combined array is rebuilt, and observers notified, only if at least one misc list
        // came in.
        if (cards.fitnessCards != null || cards.moraleCards != null
                || cards.injuryCards != null || cards.trainingCards != null) {
            populateMiscCards();
        }
    }

    /**
     * Built lazily on first use. That first build also notifies observers.
     */
    public MiscCardData[] getMiscCards() {
        if (miscCards == null) {
            populateMiscCards();
        }
        return miscCards;
    }

    /**
     * Returns a new array on each call, built from the per-kind arrays rather than from miscCards.
     * FITNESS and MORALE return the whole array; the injury and training types keep only entries
     * whose category equals a fixed code. Any other type gives an empty array.
     */
    public MiscCardData[] getMiscCards(CardType cardType) {
        List<MiscCardData> list = new ArrayList<>();
        if (miscCards == null) {
            populateMiscCards();
        }
        if (cardType == CardType.FITNESS) {
            if (fitnessCards != null) {
                for (MiscCardData c : fitnessCards) {
                    list.add(c);
                }
            }
        }else if (cardType == CardType.MORALE) {
            if (moraleCards != null) {
                for (MiscCardData c : moraleCards) {
                    list.add(c);
                }
            }
        } else if (cardType == CardType.INJURY_ANKLE) {
            if (injuryCards != null) {
                for (MiscCardData c : injuryCards) {
                    if (c.category.equals("wai")) {
                        list.add(c);
                    }
                }
            }
        } else if (cardType == CardType.INJURY_ARM) {
            if (injuryCards != null) {
                for (MiscCardData c : injuryCards) {
                    if (c.category.equals("arm")) {
                        list.add(c);
                    }
                }
            }
        } else if (cardType == CardType.INJURY_HEAD) {
            if (injuryCards != null) {
                for (MiscCardData c : injuryCards) {
                    if (c.category.equals("hea")) {
                        list.add(c);
                    }
                }
            }
        } else if (cardType == CardType.INJURY_LEG) {
            if (injuryCards != null) {
                for (MiscCardData c : injuryCards) {
                    if (c.category.equals("leg")) {
                        list.add(c);
                    }
                }
            }
        } else if (cardType == CardType.TRAINING_DRIBBLING) {
            if (trainingCards != null) {
                for (MiscCardData c : trainingCards) {
                    if (c.category.equals("dri")) {
                        list.add(c);
                    }
                }
            }
        } else if (cardType == CardType.TRAINING_PASSING) {
            if (trainingCards != null) {
                for (MiscCardData c : trainingCards) {
                    if (c.category.equals("pas")) {
                        list.add(c);
                    }
                }
            }
        } else if (cardType == CardType.TRAINING_SHOOTING) {
            if (trainingCards != null) {
                for (MiscCardData c : trainingCards) {
                    if (c.category.equals("sho")) {
                        list.add(c);
                    }
                }
            }
        }
        return list.toArray(new MiscCardData[list.size()]);
    }

    /**
     * Sizes the array from countMisc and copies each non-null array at a running offset. Example:
     * 2 fitness, 3 morale, null injury and 1 training give length 6, with fitness at 0-1, morale
     * at 2-4 and training at 5.
     */
    private void populateMiscCards() {
        miscCards = new MiscCardData[countMisc()];
        int i = 0;
        if (fitnessCards != null) {
            System.arraycopy(fitnessCards, 0, miscCards, 0, fitnessCards.length);
            i += fitnessCards.length;
        }
        if (moraleCards != null) {
            System.arraycopy(moraleCards, 0, miscCards, i, moraleCards.length);
            i += moraleCards.length;
        }
        if (injuryCards != null) {
            System.arraycopy(injuryCards, 0, miscCards, i, injuryCards.length);
            i += injuryCards.length;
        }
        if (trainingCards != null) {
            System.arraycopy(trainingCards, 0, miscCards, i, trainingCards.length);
        }
        // Every rebuild ends by notifying observers, including rebuilds from merge, adds and
        // updates.
        notifyMiscCardObservers();
    }

    /**
     * Dispatches on getCardType. Each cast assumes the object's runtime class matches its card
     * type; otherwise a ClassCastException is thrown.
     */
    public void updateMiscCardData(MiscCardData data) {
        if (data.getCardType() == CardType.FITNESS) {
            updateFitnessCard((FitnessCardData) data);
        }
        if (data.getCardType() == CardType.MORALE) {
            updateMoraleCard((MoraleCardData) data);
        }
        if (data.getCardType() == CardType.INJURY_LEG ||
                data.getCardType() == CardType.INJURY_ARM ||
                data.getCardType() == CardType.INJURY_HEAD ||
                data.getCardType() == CardType.INJURY_ANKLE) {
            updateInjuryCard((InjuryCardData) data);
        }
        if (data.getCardType() == CardType.TRAINING_PASSING ||
                data.getCardType() == CardType.TRAINING_SHOOTING ||
                data.getCardType() == CardType.TRAINING_DRIBBLING) {
            updateTrainingCard((TrainingCardData) data);
        }
    }

    private void updateMiscCard(MiscCardData[] list, MiscCardData newData) {
        if (newData == null || list == null) return;
        for (int i=0; i<list.length; i++) {
            if (list[i].category.equals(newData.category) && list[i].value == newData.value) {
                if (newData.amount == 0) {
                    MiscCardData[] copy = new MiscCardData[list.length - 1];
                    System.arraycopy(list, 0, copy, 0, i);
                    System.arraycopy(list, i+1, copy, i, list.length - copy.length - 1);
                } else {
                    list[i].amount = newData.amount;
                }
                populateMiscCards();
                break;
            }
        }
    }

    /**
     * Finds the first entry with the same category and value. An amount of 0 removes it; any other
     * amount overwrites, not adds, so an existing 4 with new data of 1 becomes 1. If nothing
     * matches, there is no rebuild and no notify.
     */
    private void updateFitnessCard(FitnessCardData newData) {
        if (newData == null || fitnessCards == null) return;
        for (int i=0; i<fitnessCards.length; i++) {
            if (fitnessCards[i].category.equals(newData.category) && fitnessCards[i].value == newData.value) {
                if (newData.amount == 0) {
                    FitnessCardData[] copy = new FitnessCardData[fitnessCards.length - 1];
                    System.arraycopy(fitnessCards, 0, copy, 0, i);
                    // Example: with length 4 and a match at i = 1, copy has length 3; slot 0 is
                    // kept, then 2 elements from index 2 go to slots 1-2.
                    System.arraycopy(fitnessCards, i+1, copy, i, copy.length - i);
                    fitnessCards = copy;
                } else {
                    fitnessCards[i].amount = newData.amount;
                }
                populateMiscCards();
                break;
            }
        }
    }

    /**
     * Same as updateFitnessCard over the injury array. The four injury card types all route here
     * and match on category and value.
     */
    private void updateInjuryCard(InjuryCardData newData) {
        if (newData == null || injuryCards == null) return;
        for (int i=0; i<injuryCards.length; i++) {
            if (injuryCards[i].category.equals(newData.category) && injuryCards[i].value == newData.value) {
                if (newData.amount == 0) {
                    InjuryCardData[] copy = new InjuryCardData[injuryCards.length - 1];
                    System.arraycopy(injuryCards, 0, copy, 0, i);
                    System.arraycopy(injuryCards, i+1, copy, i, copy.length - i);
                    injuryCards = copy;
                } else {
                    injuryCards[i].amount = newData.amount;
                }
                populateMiscCards();
                break;
            }
        }
    }

    /**
     * Same as updateFitnessCard over the morale array: 0 removes the entry, any other amount
     * replaces it.
     */
    private void updateMoraleCard(MoraleCardData newData) {
        if (newData == null || moraleCards == null) return;
        for (int i=0; i<moraleCards.length; i++) {
            if (moraleCards[i].category.equals(newData.category) && moraleCards[i].value == newData.value) {
                if (newData.amount == 0) {
                    MoraleCardData[] copy = new MoraleCardData[moraleCards.length - 1];
                    System.arraycopy(moraleCards, 0, copy, 0, i);
                    System.arraycopy(moraleCards, i+1, copy, i, copy.length - i);
                    moraleCards = copy;
                } else {
                    moraleCards[i].amount = newData.amount;
                }
                populateMiscCards();
                break;
            }
        }
    }

    /**
     * Same as updateFitnessCard over the training array. Because the amount is stored as given, a
     * negative amount is kept as is.
     */
    private void updateTrainingCard(TrainingCardData newData) {
        if (newData == null || trainingCards == null) return;
        for (int i=0; i<trainingCards.length; i++) {
            if (trainingCards[i].category.equals(newData.category) && trainingCards[i].value == newData.value) {
                if (newData.amount == 0) {
                    TrainingCardData[] copy = new TrainingCardData[trainingCards.length - 1];
                    System.arraycopy(trainingCards, 0, copy, 0, i);
                    System.arraycopy(trainingCards, i+1, copy, i, copy.length - i);
                    trainingCards = copy;
                } else {
                    trainingCards[i].amount = newData.amount;
                }
                populateMiscCards();
                break;
            }
        }
    }
}
