/*
 * Validates drag-and-drop swaps in a match's team list and tracks substitutions as in/out player
 * pairs. Pending pairs live in unsavedSubstitutions until saveSubs moves them into substitutions;
 * both lists are the caller's own objects, stored as given. validateSwap treats a swap between a
 * bench slot and a starting slot as a substitution, folds it into the pending pairs with reduce,
 * enforces the limit of three across both lists and refreshes the icons and subbedIn/subbedOut
 * flags. The list view and MatchView are held weakly, and the steps that need them are skipped
 * once those are gone.
 */
package kickoff.ui.match;

import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.WarningDialog;
import kickoff.ui.team.PlayerInTeam;
import kickoff.ui.team.PlayerListItem;
import kickoff.ui.team.TMChanges;
import kickoff.util.Settings;
import kickoff.util.adapter.TeamManagementPlayerListAdapter;

public class MatchListDragValidator 
{
    /**
     * Each pair is {player in, player out}.
     */
    protected final ArrayList<Player[]> substitutions; //as committed
    protected final ArrayList<Player[]> unsavedSubstitutions;
    private WeakReference<ListView> plref;
    protected WeakReference<MatchView> ref;
    
    public MatchListDragValidator(MatchView mview, ListView playerList, 
                final ArrayList<Player[]> unsubs, final ArrayList<Player[]> subs)
    {
        // Without a list, plref stays null and setSubIcons returns at once.
        if (playerList != null)
            plref = new WeakReference<ListView>(playerList);
        ref = new WeakReference<MatchView>(mview);
        this.unsavedSubstitutions = unsubs;
        this.substitutions = subs;
    }
    
    public void saveSubs()
    {
        for (Player[] subp : unsavedSubstitutions)
            substitutions.add(subp);
        unsavedSubstitutions.clear();
    }
    
    /**
     * Answers whether the player already left the pitch in a committed pair, that is, appears in
     * the out slot.
     */
    protected boolean findSavedSubstitution(Player sub)
    {
        for (Player[] subs : substitutions)
            if (subs[1] == sub)
                return true;
        return false;
    }
    
    //we use this to remove 'a -> b' and 'b -> c' and replace it with 'a -> c'
    protected void reduce(ArrayList<Player[]> subs)
    {
        // Walks the pairs in order: a player coming in who had gone out earlier cancels that exit,
        // and a player going out who had come in earlier cancels that entry. {A in, B out} then {C
        // in, A out} ends with in={C}, out={B}, the single pair {C, B}; {A in, B out} then {B in,
        // A out} cancels to an empty list.
        HashSet<Player> in = new HashSet<Player>(3);
        HashSet<Player> out = new HashSet<Player>(3);                
        
        for (int i = 0; i < subs.size(); i++)
        {
            Player[] subpair = subs.get(i);
            Player subin = subpair[0];
            Player subout = subpair[1];
            
            if (out.contains(subin))
                out.remove(subin);
            else
                in.add(subin);
            
            if (in.contains(subout))
                in.remove(subout);
            else
                out.add(subout);
        }
        subs.clear();
        // Rebuilt pairs first get only their in player; HashSet order decides which in is matched
        // with which out, and only the first min(in, out) pairs receive an out player while the
        // rest keep null.
        Iterator<Player> inIt = in.iterator();
        while (inIt.hasNext())
            subs.add(new Player[] {inIt.next(), null});
        
        Iterator<Player> outIt = out.iterator();
        int min = Math.min(in.size(), out.size());
        for (int i = 0; i < min; i++)
        {
            Player[] subpair = subs.get(i);
            subpair[1] = outIt.next();
        }        
    }

    
    /**
     * text is a localization key, looked up before the warning dialog opens; with the MatchView
     * gone nothing is shown.
     */
    protected void message(String text)
    {
        MatchView mv = ref.get();
        if (mv == null)
            return;
        ((MainActivity)mv.getActivity()).openDialog(
                WarningDialog.newInstance(Settings.localization.get(text)));
    }
    
    private PlayerListItem findItem(ListView lv, Player toFind)
    {
        int children = lv.getLastVisiblePosition() - lv.getFirstVisiblePosition() + 1;
        for (int i = 0; i != children; i++)
        {
            PlayerListItem item = (PlayerListItem)lv.getChildAt(i);
            if ((item == null) || (item.getPlayer() != toFind))
                continue;
            return item;
        }
        return null;
    }
    
    /**
     * Gives a row the sub-in or sub-out icon from the first pair naming its player; returns false
     * when no pair does, so the caller can try another list or clear the icon.
     */
    public boolean checkSubIcon(PlayerInTeam playerItem, ArrayList<Player[]> subs)
    {
        for (Player[] subpair : subs)
        {
            if (subpair[0] == playerItem.getPlayer())
            {
                playerItem.setSubIcon(R.drawable.subin);
                return true;
            }
            else if (subpair[1] == playerItem.getPlayer())
            {
                playerItem.setSubIcon(R.drawable.subout);
                return true;
            }
        }
        return false;
    }
    
    protected boolean isDraggable(PlayerInTeam pl, PlayerInTeam plTarget)
    {
        //an empty slot only accepts a player from the same group (starters or subs)
        return plTarget.getPlayer() == null ? 
                pl.getPositionData().isSub() ==
                plTarget.getPositionData().isSub() : true;
    }
    
    protected void onSwapSuccessful()
    {
        //enable 'Save' button of MatchView if anything changed
        MatchView mv = ref.get();
        if (mv == null)
            return;
        TMChanges changes = mv.adapter.updater.detectChanges();
        mv.saveButton.setEnabled(changes.getTotalChanges() > 0);
    }
    
    /**
     * Returns whether the swap may go ahead; a bench-to-pitch swap passes only as a valid
     * substitution, and a refusal shows a warning for a red card, a player already out or no subs
     * left.
     */
    protected boolean validateSwap(Player pl1, Player pl2, 
            String newPos1, String newPos2)
    {
        // True means the slot is a sub slot. newPos1 is pl1's current slot, which pl2 takes.
        boolean isSub1 = Player.isSub(newPos1); 
        boolean isSub2 = Player.isSub(newPos2);
        //a swap between a sub position and a starting position is a substitution
        if (((isSub1 && !isSub2) || (!isSub1 && isSub2)))
        {
            // Moving a player into an empty slot across the two groups is not a substitution and
            // is refused without a message.
            if ((pl1 == null) || (pl2 == null))
                return false;
            
                // When pl1 sits in a bench slot it is the one coming on, and pl2 the one going
                // off; otherwise the roles flip.
                Player subin = isSub1 ? pl1 : pl2;
                Player subout = isSub1 ? pl2 : pl1;
                
                //red carded players cannot be substituted
                boolean canSub = ((pl1.cards & 2) == 0) && ((pl2.cards & 2) == 0);

                if (canSub)
                {
                    //to avoid (A->B; B->C; C->D) cases, check for duplicate
                    if (findSavedSubstitution(subin))
                    {
                        message("m.isOut");
                        return false;
                    }
                    else
                    {
                        // A copy of the pending pairs is kept so a refused substitution can be
                        // rolled back exactly, even after reduce has rewritten the list.
                        ArrayList<Player[]> before = new ArrayList<Player[]>(unsavedSubstitutions);
                        unsavedSubstitutions.add(new Player[] {subin, subout});    
                        reduce(unsavedSubstitutions);
                        
                        //max of 3 substitutions
                        int totalSubs = substitutions.size()+unsavedSubstitutions.size();
                        // The count is taken after reduce, so a swap that undoes a pending one
                        // lowers it: 2 committed plus 1 pending gives 3/3, and a further new pair
                        // would make 4 and be refused.
                        if (totalSubs > 3)
                        {
                            // The refused pair is taken back out, so it is neither counted nor saved.
                            unsavedSubstitutions.clear();
                            unsavedSubstitutions.addAll(before);
                            message("m.noSubsLeft");
                            return false;
                        }
                        else
                        {
                            MatchView f = ref.get();
                            if ((f != null) && (f.subsCount != null))
                                f.subsCount.setText(totalSubs+"/3");
                        }
                        //set sub icons and subbed flags respectively
                        setSubIcons();
     
                        // setSubIcons clears every adapter player's flags, so they are set again
                        // here from both lists; committed pairs go first and pending pairs after,
                        // so a pending pair wins for a player named in both.
                        for (Player[] subp : substitutions)
                        {
                            subp[0].subbedIn = true;
                            subp[0].subbedOut = false;
                            subp[1].subbedOut = true;
                            subp[1].subbedIn = false;
                        }
     
                        for (Player[] subp : unsavedSubstitutions)
                        {
                            subp[0].subbedIn = true;
                            subp[0].subbedOut = false;
                            subp[1].subbedOut = true;
                            subp[1].subbedIn = false;
                        }
     
                        return true;
                    }
                }
                else
                    message("m.redCarded");
                
                return false;
            }
        // Swaps that stay within the bench or within the starters always pass.
        return true;
    }
    
    protected void setSubIcons()
    {
        ListView lv = (plref == null) ? null : plref.get();
        if (lv == null)
            return;
        TeamManagementPlayerListAdapter adapter = (TeamManagementPlayerListAdapter)lv.getAdapter();
        //first clear
        int size = adapter.getCount();
        // Flags are cleared for every player the adapter holds, not only for the rows on screen.
        for (int i = 0; i != size; i++)
        {
            Player pl = adapter.getItem(i);
            if (pl == null)
                continue;
            pl.subbedIn = false;
            pl.subbedOut = false;
        }
        
        // Only visible rows exist as child views; their count comes from the first and last
        // visible positions, so players off screen get no icon change here.
        int children = lv.getLastVisiblePosition() - lv.getFirstVisiblePosition() + 1;
        for (int i = 0; i != children; i++)
        {
            PlayerListItem item = (PlayerListItem)lv.getChildAt(i);
            if (item == null)
                continue;
            // A row named in neither list has its icon cleared with 0.
            if (!checkSubIcon(item, substitutions) && !checkSubIcon(item, unsavedSubstitutions))
                item.setSubIcon(0);
        }
    }
}
