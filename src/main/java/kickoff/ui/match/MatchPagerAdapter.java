/*
 * Drives the pages of the match screen. Stats, events, commentary and watchers are always present,
 * and when setClub receives a non-null sm the squad list, formation, tactics and kickers pages are
 * added. Page views are inflated lazily in instantiateItem and cached in items by page index. Data
 * that arrives before a page exists (stats, attendance, prizes, events, watchers) is kept in
 * fields and applied when the page is built, and later data is forwarded directly to any live
 * page. One ChangeListener is shared by the save button, the editing views and the unsaved-changes
 * prompt, and the substitution lists are shared by reference with the squad-list drag listener and
 * the pitch listener.
 */
package kickoff.ui.match;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import kickoff.model.club.Club;
import kickoff.model.match.MatchStatsData;
import kickoff.model.match.PlayerData;
import kickoff.model.match.Watcher;
import kickoff.model.player.Player;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.ui.team.FormationView;
import kickoff.ui.team.LineupMenu;
import kickoff.ui.team.PlayerListItem;
import kickoff.ui.team.PlayerOnPitchListener;
import kickoff.ui.team.SquadManager;
import kickoff.ui.team.StrategyView;
import kickoff.ui.team.TeamManagementTakers;
import kickoff.util.Enums;
import kickoff.util.Globals;
import kickoff.util.Settings;
import kickoff.util.ViewHelper;
import kickoff.util.adapter.TeamManagementPlayerListAdapter;
import kickoff.util.dragger.DragSortListView;
import kickoff.util.listeners.InnerMenuListAdapterClickListener;
import kickoff.util.listeners.InnerMenuListener;

public class MatchPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, InnerMenuListener {

  /**
   * Owning screen; the adapter reads and writes its save button, pager, header buttons, active
   * page and padding containers directly.
   */
  private final MatchView matchView;

  /**
   * Starts as the full eight-entry table and is replaced by a four-entry table in setClub when
   * there is no sm; getCount is derived from its length.
   */
  private int[] activeLayouts = layouts;

  /**
   * Per-index cache of inflated pages; a slot is null until instantiateItem inflates it and again
   * after destroyItem.
   */
  private View[] items;

  private MatchCommentaryListAdapter commentaryAdapter;

  /**
   * Every accepted match event, kept so a freshly inflated events page can be filled at once.
   */
  private ArrayList<MatchEvent> eventList;

  /**
   * Watcher entries, deduplicated by id in addWatcher and sorted by time in setWatchers.
   */
  private ArrayList<MatchEvent> watchers;

  /**
   * Ids already accepted by addEvent, so a repeated event is dropped in constant time.
   */
  private HashSet<String> events;

  private MatchStatsData data;

  /**
   * Zero means no attendance has been set; instantiateItem only passes values above zero to the
   * stats page.
   */
  private int attendance;

  private int[] prizes1, prizes2;

  private int leagueLevel, prizeLevel1, prizeLevel2;

  private LineupMenu lineupMenu;

  private SquadManager sm;

  private String clubId1;

  private String clubId2;

  private TeamManagementPlayerListAdapter adapter;

  private PlayerListInMatchDragListener listener;

  /**
   * Both substitution lists are handed by reference to the drag and pitch listeners, so they all
   * see the same pairs.
   */
  private final ArrayList<Player[]> unsavedSubstitutions = new ArrayList<Player[]>(3);

  private final ArrayList<Player[]> substitutions = new ArrayList<Player[]>(3);

  private final ChangeListener changeListener;

  /**
   * OWATCHERS and SQUAD share index 3: that slot holds the squad list when sm is present and the
   * watchers list otherwise, while WATCHERS (7) is the watchers slot in the full layout.
   */
  public static final int STATS = 0, EVENTS = 1, COMMENTARY = 2, OWATCHERS = 3, SQUAD = 3, FORMATION = 4, TACTICS = 5, KICKERS = 6, WATCHERS = 7;

  /**
   * Indexed by the page constants above and filled once in the static block.
   */
  private static final int[] layouts = new int[8];

  /**
   * Created in setClub only when the user's club is one of the two clubs; it stays null otherwise.
   */
  MatchTeamUpdater updater;

  static {
    layouts[STATS] = R.layout.match_stats;
    layouts[EVENTS] = R.layout.match_events;
    layouts[COMMENTARY] = R.layout.match_commentary;
    // Slot 3 defaults to the squad list layout; setClub puts the watchers layout there when there
    // is no squad.
    layouts[OWATCHERS] = R.layout.teammanagement_playerlist_dslv;
    layouts[FORMATION] = R.layout.teammanagement_formation;
    layouts[TACTICS] = R.layout.teammanagement_strategy;
    layouts[KICKERS] = R.layout.teammanagement_takers;
    layouts[WATCHERS] = R.layout.match_events;
  }

  /**
   * items is sized from getCount before setClub can shrink activeLayouts, so it always has eight
   * slots even when only four pages show.
   */
  public MatchPagerAdapter(MatchView matchView) {
    this.matchView = matchView;
    this.changeListener = new ChangeListener(this);
    this.items = new View[this.getCount()];
    this.eventList = new ArrayList<MatchEvent>();
    this.watchers = new ArrayList<MatchEvent>();
    this.events = new HashSet<String>();
    this.commentaryAdapter = new MatchCommentaryListAdapter(matchView.getActivity());
  }

  public PlayerListInMatchDragListener getPlayerListInMatchDragListener() {
    return this.listener;
  }

  /**
   * Returns null until the formation page has been inflated.
   */
  public PlayerOnPitchListener getPlayerOnPitchListener() {
    return this.items[FORMATION] == null ? null : ((FormationView) this.items[FORMATION]).getPlayerOnPitchListener();
  }

  /**
   * Re-enables saving after a failed update, unless the match has already finished.
   */
  public void onTeamUpdateFail() {
    this.matchView.saveButton.setEnabled(!this.matchView.isFinished());
  }

  /**
   * As a Runnable it re-checks whether the save button should be enabled, and as a click listener
   * it submits the pending changes; the weak reference turns both into no-ops once the adapter is
   * gone.
   */
  private static final class ChangeListener implements Runnable, View.OnClickListener {

    private final WeakReference<MatchPagerAdapter> ref;

    private ChangeListener(MatchPagerAdapter adapter) {
      this.ref = new WeakReference<MatchPagerAdapter>(adapter);
    }

    public void run() {
      MatchPagerAdapter adapter = this.ref.get();
      if (adapter == null) {
        return;
      }
      // The button is enabled only while the match is running and the updater reports at least one
      // change.
      adapter.matchView.saveButton.setEnabled(!adapter.matchView.isFinished() && adapter.updater.detectChanges().getTotalChanges() > 0);
    }

    public void onClick(View v) {
      MatchPagerAdapter adapter = this.ref.get();
      if (adapter == null) {
        return;
      }
      // The button stays disabled after submitting; onTeamUpdateFail is what turns it back on.
      adapter.matchView.saveButton.setEnabled(false);
      adapter.updater.updateChanges();
    }

  }

  /**
   * Must run before the editing pages are used, since it sets the ids, sm and updater the other
   * methods depend on.
   */
  public void setClub(Club club, String clubId1, String clubId2, String domain, SquadManager sm) {
    this.clubId1 = clubId1;
    this.clubId2 = clubId2;
    this.sm = sm;

    // Picks the other club's id. With the user's club as clubId1 = "A" and clubId2 = "B", clubId
    // becomes "B"; if the user's club is neither, it stays null and no updater is made.
    String clubId = null;
    if (Globals.data.club.id.equals(clubId1)) {
      clubId = clubId2;
    } else if (Globals.data.club.id.equals(clubId2)) {
      clubId = clubId1;
    }

    if (clubId != null) {
      this.updater = new MatchTeamUpdater(this.matchView, club, this.sm, clubId, domain);
      this.matchView.saveButton.setOnClickListener(this.changeListener);
    }

    // The init methods only act on pages already inflated, so pages built later are wired from
    // instantiateItem instead.
    if (this.sm != null) {
      this.adapter = new TeamManagementPlayerListAdapter(this.matchView.getActivity(), this.sm);
      this.initSquad();
      this.initFormationView();
      this.initTactics();
      this.initKickers();
      // The page on screen already has its selection, so its inner menu is set here rather than
      // waiting for onPageSelected.
      if (this.matchView.matchPager != null) {
        switch (this.matchView.matchPager.getCurrentItem()) {
        case FORMATION:
          this.setFormationMenu();
          break;
        case OWATCHERS:
          this.setLineupMenu();
          break;
        default:
          // no-op
        }
      }
    } else {
      // without a squad only stats, events, commentary and watchers are shown
      this.activeLayouts = new int[4];
      // The watchers layout goes into slot 3 here; notifyDataSetChanged makes the pager read the
      // new count of four.
      this.activeLayouts[COMMENTARY] = layouts[COMMENTARY];
      this.activeLayouts[EVENTS] = layouts[EVENTS];
      this.activeLayouts[STATS] = layouts[STATS];
      this.activeLayouts[OWATCHERS] = layouts[WATCHERS];
      this.notifyDataSetChanged();
    }
  }

  public int getCount() {
    return this.activeLayouts.length;
  }

  public boolean isViewFromObject(View v, Object obj) {
    return v == obj;
  }

  /**
   * Pairs playerIn and playerOut by index, so playerOut must have at least as many entries as
   * playerIn. A pair is logged and skipped if either player is not found in the squad's team.
   */
  public void initSubstitutes(ArrayList<PlayerData> playerIn, ArrayList<PlayerData> playerOut) {
    if (this.sm == null) {
      Log.wtf("MatchPagerAdapter", "squadManager : NULL");
    } else {
      for (int i = 0; i != playerIn.size(); i++) {
        Player pin = this.sm.getTeam().findPlayer(playerIn.get(i).org.id);
        Player pout = this.sm.getTeam().findPlayer(playerOut.get(i).org.id);
        if (pin == null) {
          Log.wtf("MatchPagerAdapter", "pin : NULL ");
        } else if (pout == null) {
          Log.wtf("MatchPagerAdapter", "pout : NULL ");
        } else {
          this.substitutions.add(new Player[] { pin, pout });
          pin.subbedIn = true;
          pin.subbedOut = false;
          pout.subbedIn = false;
          pout.subbedOut = true;
        }
      }
    }
  }

  /**
   * Cached views are reused, and doInit is true only after a fresh inflation, so one-time wiring
   * runs once per inflation while the stats page is refreshed on every call.
   */
  public Object instantiateItem(ViewGroup container, int position) {
    boolean doInit = false;
    if (this.items[position] == null) {
      // Each layout root must be the view type its case casts to (MatchStatsView, MatchEvents,
      // ListView and so on).
      this.items[position] = ViewGroup.inflate(this.matchView.getActivity(), this.activeLayouts[position], null);
      doInit = true;
    }
    switch (position) {
    // Stats, attendance and prizes set before the page existed are applied here.
    case STATS:
      ((MatchStatsView) this.items[STATS]).setClubs(this.clubId1, this.clubId2);
      if (this.data != null) {
        ((MatchStatsView) this.items[STATS]).setStats(this.data);
      }
      if (this.attendance > 0) {
        ((MatchStatsView) this.items[STATS]).setAttendance(this.attendance);
      }
      if (this.prizes1 != null || this.prizes2 != null) {
        ((MatchStatsView) this.items[STATS]).setPrizes(this.prizes1, this.prizes2, this.leagueLevel, this.prizeLevel1, this.prizeLevel2);
      }
      break;
    case EVENTS:
      if (doInit) {
        ((MatchEvents) this.items[position]).setEvents(this.eventList, this.clubId1, this.clubId2);
      }
      break;

    case COMMENTARY:
      if (doInit) {
        ((MatchCommentary) this.items[position]).setAdapter(this.commentaryAdapter);
      }
      break;

    // Without a squad this slot shows watchers and is refilled on every call; with a squad the
    // list is wired only after inflation.
    case OWATCHERS:
      if (this.sm == null) {
        if (this.items[position] instanceof MatchEvents) {
          ((MatchEvents) this.items[position]).setEvents(this.watchers, this.clubId1, this.clubId2);
        }
      } else if (doInit) {
        this.initSquad();
      }
      break;

    case FORMATION:
      if (doInit) {
        this.initFormationView();
      }
      break;
    case TACTICS:
      if (doInit) {
        this.initTactics();
      }
      break;

    case KICKERS:
      if (doInit) {
        this.initKickers();
      }
      break;

    // Reached only for slot 7, the watchers page of the full layout.
    default:
      ((MatchEvents) this.items[position]).setEvents(this.watchers, this.clubId1, this.clubId2);
      break;
    }

    container.addView(this.items[position], 0);

    return this.items[position];
  }

  /**
   * The field height is the screen height minus 65dp and two header heights; with heightPixels
   * 1920, density 3, headerHeight 150 and teamManagementHeaderHeight 120 it is 1920 - 195 - 150 -
   * 120 = 1455.
   */
  public void initTactics() {
    if (this.items[TACTICS] != null && this.sm != null) {
      DisplayMetrics dm = this.matchView.getActivity().getResources().getDisplayMetrics();
      int fieldHeight = Math.round(dm.heightPixels - (65 * dm.density) - this.matchView.getActivity().getResources().getDimension(R.dimen.headerHeight)
          - this.matchView.getActivity().getResources().getDimension(R.dimen.teamManagementHeaderHeight));

      ((StrategyView) this.items[TACTICS]).setStrategy(this.sm, dm.widthPixels, fieldHeight);
      ((StrategyView) this.items[TACTICS]).onChangeListener = this.changeListener;
    }

  }

  /**
   * Wires row clicks, the list adapter and drag-and-drop on the squad list; it does nothing until
   * that page and sm both exist.
   */
  public void initSquad() {
    final ListView listView;
    if (this.items[OWATCHERS] != null && this.sm != null) {
      listView = (ListView) this.items[OWATCHERS];
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Converts the adapter position to a child index. With first visible position 5 and one
          // header, pos is 4, so tapped position 7 maps to child 3.
          int pos = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
          PlayerListItem view1 = (PlayerListItem) listView.getChildAt(position - pos);

          if (view1 != null && view1.getPlayer() != null) {
            View icon = view1.findViewById(R.id.icon);
            // A tap that lands on a visible icon clicks the icon; any other tap opens the player
            // card.
            if (!(icon != null && icon.getVisibility() == View.VISIBLE && MatchPagerAdapter.this.performClickOnItem(icon))) {
              ((MainActivity) MatchPagerAdapter.this.matchView.getActivity()).openPlayerCard(MatchPagerAdapter.this.sm, view1);
            }
          }
        }
      });
      listView.setAdapter(this.adapter);
      // A new drag listener is built on every call, but it always receives the same two
      // substitution lists.
      this.listener = new PlayerListInMatchDragListener(this.matchView, (ListView) this.items[OWATCHERS], this.sm, this.unsavedSubstitutions, this.substitutions);
      ((DragSortListView) listView).setDragListener(this.listener);
      ((DragSortListView) listView).setDropListener(this.listener);
    }
  }

  /**
   * Returns true and clicks the button only when the last touch on the list falls inside the
   * button's bounds. The button's X and Y are made relative to the list before the comparison.
   */
  private boolean performClickOnItem(View button) {
    DragSortListView listView = (DragSortListView) this.items[OWATCHERS];

    int[] buttonOnScreenCoordinate = new int[2];
    button.getLocationOnScreen(buttonOnScreenCoordinate);

    int[] listOnscreenCoordinate = new int[2];
    listView.getLocationOnScreen(listOnscreenCoordinate);

    // With the button at screen (300, 500) and the list at (0, 200), the button's top left becomes
    // (300, 300); a 48x48 button then accepts a touch at (320, 310).
    int buttonXTopLeft = buttonOnScreenCoordinate[0] - listOnscreenCoordinate[0];
    int buttonYTopLeft = buttonOnScreenCoordinate[1] - listOnscreenCoordinate[1];

    if (listView.getTouchX() >= buttonXTopLeft && listView.getTouchX() <= buttonXTopLeft + button.getWidth() && listView.getTouchY() >= buttonYTopLeft
        && listView.getTouchY() <= buttonYTopLeft + button.getHeight()) {
      button.performClick();
      return true;
    }

    return false;
  }

  /**
   * Uses the same field height formula as initTactics; selections on the kickers page trigger the
   * shared change check.
   */
  public void initKickers() {
    if (this.items[KICKERS] != null && this.sm != null) {
      DisplayMetrics dm = this.matchView.getActivity().getResources().getDisplayMetrics();
      int fieldHeight = Math.round(dm.heightPixels - (65 * dm.density) - this.matchView.getActivity().getResources().getDimension(R.dimen.headerHeight)
          - this.matchView.getActivity().getResources().getDimension(R.dimen.teamManagementHeaderHeight));

      ((TeamManagementTakers) this.items[KICKERS]).updateKickers((MainActivity) this.matchView.getActivity(), this.sm, dm.widthPixels, fieldHeight);
      ((TeamManagementTakers) this.items[KICKERS]).onSelect = this.changeListener;
    }
  }

  public void initFormationView() {
    if (this.items[FORMATION] != null && this.sm != null) {
      FormationView fvL = (FormationView) this.items[FORMATION];
      DisplayMetrics dm = this.matchView.getActivity().getResources().getDisplayMetrics();
      fvL.formationChangeListener = this.changeListener;
      // Below Honeycomb the pitch gets no PlayerOnPitchMatchListener, so substitutions made on the
      // pitch only come through the other initialize call.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        fvL.initialize(this.sm, dm.widthPixels, Math.round(dm.heightPixels - (65 * dm.density) - this.matchView.getActivity().getResources().getDimension(R.dimen.headerHeight)
            - this.matchView.getActivity().getResources().getDimension(R.dimen.teamManagementHeaderHeight)), true, Globals.data.club);
      } else {
        fvL.initialize(this.sm, dm.widthPixels, Math.round(dm.heightPixels - (65 * dm.density) - this.matchView.getActivity().getResources().getDimension(R.dimen.headerHeight)
            - this.matchView.getActivity().getResources().getDimension(R.dimen.teamManagementHeaderHeight)), true, true,
            new PlayerOnPitchMatchListener(this.matchView, fvL, this.unsavedSubstitutions, this.substitutions), Globals.data.club);
      }
    }
  }

  /**
   * Slot 7 in the full layout and slot 3 in the reduced one; returns null when that page is not
   * inflated.
   */
  private MatchEvents getWatchersPage() {
    return (MatchEvents) (this.sm != null ? this.items[WATCHERS] : this.items[OWATCHERS]);
  }

  /**
   * Duplicate ids are found by a linear scan. A new entry is stored even when no page exists, and
   * instantiateItem hands over the stored list later.
   */
  private void addWatcher(MatchEvent me) {
    for (MatchEvent m : this.watchers) {
      if (m.id.equals(me.id)) {
        return;
      }
    }
    this.watchers.add(me);
    MatchEvents watchers = this.getWatchersPage();
    if (watchers == null) {
      return;
    }
    watchers.addEvent(me);
  }

  /**
   * Ids come only from position ("w0", "w1", ...), so a later call adds only entries at indexes
   * beyond those already stored.
   */
  public void setWatchers(ArrayList<Watcher> watchers) {
    if (watchers == null) {
      return;
    }
    int i = 0;
    while (i != watchers.size()) {
      String k = "w" + i;
      Watcher w = watchers.get(i);
      MatchEvent me = new MatchEvent(k, w.t, R.drawable.eye, w.cn, null);
      me.userData = w.clubId;
      this.addWatcher(me);
      i++;
    }
    // Sorted in ascending order of getTime after all additions; entries already passed to a live
    // page were added in arrival order.
    Collections.sort(this.watchers, new Comparator<MatchEvent>() {

      @Override
      public int compare(MatchEvent lhs, MatchEvent rhs) {
        return (int) (lhs.getTime() - rhs.getTime());
      }
    });
  }

  /**
   * Replaces the stored list but not the id set, and a live events page is not refreshed; the list
   * reaches the page only on its next inflation.
   */
  public void setEvents(ArrayList<MatchEvent> eventList) {
    this.eventList = eventList;
  }

  /**
   * The commentary adapter exists from construction, so text is kept even before its page is
   * inflated.
   */
  public void insertText(MatchText text) {
    this.commentaryAdapter.add(text);
  }

  /**
   * Ignored while the events page is not inflated.
   */
  public void penaltyStart() {
    if (this.items[EVENTS] == null) {
      return;
    }
    ((MatchEvents) this.items[EVENTS]).penaltyStart();
  }

  public void penaltyEnd(int homeScore, int awayScore) {
    if (this.items[EVENTS] == null) {
      return;
    }
    ((MatchEvents) this.items[EVENTS]).penaltyEnd(homeScore, awayScore);
  }

  /**
   * Stored even when the events page is absent, so it shows up when the page is built later.
   */
  public void addEvent(MatchEvent me) {
    if (this.events.contains(me.id)) {
      return;
    }
    this.events.add(me.id);
    this.eventList.add(me);
    if (this.items[EVENTS] == null) {
      return;
    }
    ((MatchEvents) this.items[EVENTS]).addEvent(me);
  }

  /**
   * Clearing the slot makes the next instantiateItem inflate a fresh view and run its one-time
   * wiring again.
   */
  public void destroyItem(ViewGroup container, int position, Object object) {
    this.items[position] = null;
    container.removeView((View) object);
  }

  public void updateStats(MatchStatsData matchStatsData) {
    this.data = matchStatsData;
    if (this.items[STATS] == null) {
      return;
    }
    ((MatchStatsView) this.items[STATS]).setStats(this.data);
  }

  public void setAttendance(int attendance) {
    this.attendance = attendance;
    if (this.items[STATS] == null) {
      return;
    }
    ((MatchStatsView) this.items[STATS]).setAttendance(this.attendance);
  }

  /**
   * Null arrays keep the earlier prizes, but the three levels are always overwritten.
   */
  public void setPrizes(int[] prizes1, int[] prizes2, int leagueLevel, int prizeLevel1, int prizeLevel2) {
    if (prizes1 != null) {
      this.prizes1 = prizes1;
    }
    if (prizes2 != null) {
      this.prizes2 = prizes2;
    }
    this.leagueLevel = leagueLevel;
    this.prizeLevel1 = prizeLevel1;
    this.prizeLevel2 = prizeLevel2;
    if (this.items[STATS] == null) {
      return;
    }
    // While the stats page exists, a negative leagueLevel means each loaded club's own ll is used
    // instead of the given level.
    if (this.matchView != null) {
      if (this.matchView.getTeam1() != null) {
        // With leagueLevel -1 each prize level comes from the club's ll; with leagueLevel 2 both
        // become 2.
        this.prizeLevel1 = leagueLevel < 0 ? this.matchView.getClub1().ll : leagueLevel;
      }
      if (this.matchView.getTeam2() != null) {
        this.prizeLevel2 = leagueLevel < 0 ? this.matchView.getClub2().ll : leagueLevel;
      }
    }
    ((MatchStatsView) this.items[STATS]).setPrizes(this.prizes1, this.prizes2, leagueLevel, this.prizeLevel1, this.prizeLevel2);
  }

  public void onPageScrollStateChanged(int state) {
  }

  /**
   * Position equals COMMENTARY while swiping between page 2 and page 3, so the team panels slide
   * with the pager only on that step and only when a squad exists.
   */
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (position == COMMENTARY && this.sm != null) {
      TeamInMatch team1 = this.matchView.getTeam1();
      if (team1 == null) {
        return;
      }
      TeamInMatch team2 = this.matchView.getTeam2();
      this.adjustMargins(positionOffset);

      team1.requestLayout();
      team2.requestLayout();
      this.matchView.shadows.requestLayout();
    }
  }

  /**
   * With width 200 and offset 0.25, the team panels get margins of -50 and the shadows get side
   * margins of 150. At 1 the panels are moved out by their full width and the shadows margins drop
   * to 0.
   */
  private void adjustMargins(float positionOffset) {
    TeamInMatch team1 = this.matchView.getTeam1();
    if (team1 == null) {
      return;
    }
    TeamInMatch team2 = this.matchView.getTeam2();

    float width = this.matchView.getResources().getDimension(R.dimen.teamInMatchWidth);
    int offset = Math.round(width * positionOffset);
    int offset2 = Math.round(width * (1 - positionOffset));
    RelativeLayout.LayoutParams team1Params = (RelativeLayout.LayoutParams) team1.getLayoutParams();
    RelativeLayout.LayoutParams team2Params = (RelativeLayout.LayoutParams) team2.getLayoutParams();
    RelativeLayout.LayoutParams shadowsParams = (RelativeLayout.LayoutParams) this.matchView.shadows.getLayoutParams();

    team1Params.setMargins(-offset, team1Params.topMargin, team1Params.rightMargin, team1Params.bottomMargin);
    team2Params.setMargins(team2Params.leftMargin, team2Params.topMargin, -offset, team2Params.bottomMargin);
    shadowsParams.setMargins(offset2, shadowsParams.topMargin, offset2, shadowsParams.bottomMargin);
  }

  /**
   * The previous header button gets its background back by the parity of its page: page 2 gets
   * light and page 3 gets dark.
   */
  public void onPageSelected(int position) {
    if (this.matchView.activeButton != null) {
      ViewHelper.setBackground(this.matchView.activeButton,
          this.matchView.getResources().getDrawable(
              this.matchView.activePage % 2 == 0 ? R.drawable.teammanagement_header_light : R.drawable.teammanagement_header_dark));
    }
    this.matchView.activeButton = this.matchView.buttons[position];
    this.matchView.activePage = position;
    ViewHelper.setBackground(this.matchView.activeButton, this.matchView.getResources().getDrawable(R.drawable.teammanagement_header_selected));

    // Editing pages hide the team panels and show the saver; the watchers page (7) keeps the
    // current layout.
    if (position > COMMENTARY) {
      if (position != WATCHERS && this.sm != null) {
        this.adjustMargins(1);
        if (this.matchView.barContainer != null) {
          this.matchView.barContainer.setPadding(0, 0, 0, 0);
          DisplayMetrics dm = this.matchView.getActivity().getResources().getDisplayMetrics();
          this.matchView.matchPager.setPadding(0, Math.round(30 * dm.density), 0, this.matchView.getActivity().getResources().getDimensionPixelOffset(R.dimen.teamManagementHeaderHeight));
          this.matchView.saver.setVisibility(View.VISIBLE);
        }
      }
    } else {
      this.adjustMargins(0);
      if (this.matchView.barContainer != null) {
        // Leaving an editing page for commentary with unsaved changes asks first. Applying hands
        // over the shared change listener, and cancelling leaves the edits pending.
        if (position == COMMENTARY && this.matchView.saver.getVisibility() == View.VISIBLE && !this.matchView.isFinished() && this.updater != null
            && this.updater.detectChanges().getTotalChanges() > 0) {
          ((MainActivity) this.matchView.getActivity()).confirm(Settings.localization.get("title.match.promptChanges"), Settings.localization.get("match.promptChanges"),
              Settings.localization.get("applyChanges"), this.changeListener, Settings.localization.get("cancel"), new View.OnClickListener() {

                public void onClick(View v) {

                }
              });
        }
        this.matchView.saver.setVisibility(View.GONE);
        int padding = Math.round(this.matchView.getResources().getDimension(R.dimen.teamInMatchWidth));
        this.matchView.barContainer.setPadding(padding, 0, padding, 0);
        DisplayMetrics dm = this.matchView.getActivity().getResources().getDisplayMetrics();
        this.matchView.matchPager.setPadding(0, Math.round(30 * dm.density), 0, 0);
      }
    }
    // Slot 3 and the formation page install their own inner menus; every other page clears it.
    if (position == OWATCHERS) {
      this.setLineupMenu();
    } else if (position == FORMATION) {
      this.setFormationMenu();
    } else {
      ((MainActivity) this.matchView.getActivity()).setInnerMenu(0, null, null, null);
    }
  }

  /**
   * The lineup menu is shared with the squad page. onFormationChange is wired when the menu is
   * first built, on either page.
   */
  private void setFormationMenu() {
    // Its two entries become positions 0 and 1 in innerMenuSelected, which show energy and morale
    // on the pitch.
    if (this.sm == null) {
      return;
    }
    if (this.lineupMenu == null) {
      this.lineupMenu = (LineupMenu) LayoutInflater.from(this.matchView.getActivity()).inflate(R.layout.teammanagement_menu_lineup, null);
      this.lineupMenu.onFormationChange = this.changeListener;
    }
    // 180dp in pixels; at density 2 this gives 360.
    int leftPadding = (int) (this.matchView.getResources().getDisplayMetrics().density * 180);
    this.lineupMenu.init(this.sm);
    ((MainActivity) this.matchView.getActivity()).setInnerMenu(leftPadding, this.lineupMenu, new String[] { Settings.localization.get("energy"), Settings.localization.get("morale") },
        new InnerMenuListAdapterClickListener(this));
  }

  /**
   * The entries depend on layout type, and their order fixes the position mapping in
   * innerMenuSelected; XLARGE gets no entries.
   */
  private void setLineupMenu() {
    if (this.sm == null) {
      return;
    }

    int leftPadding = (int) (this.matchView.getResources().getDisplayMetrics().density * 180);
    if (this.lineupMenu == null) {
      this.lineupMenu = (LineupMenu) LayoutInflater.from(this.matchView.getActivity()).inflate(R.layout.teammanagement_menu_lineup, null);
      this.lineupMenu.onFormationChange = this.changeListener;
    }
    this.lineupMenu.init(this.sm);
    String pofl = Settings.localization.get("tm.menu1");
    String foco = Settings.localization.get("tm.menu2");
    String enmo = Settings.localization.get("tm.menu3");
    String tr = Settings.localization.get("tm.menu4");
    switch (Globals.getLayoutType(this.matchView.getActivity())) {
    case NORMALXH:
    case LARGEXH:
      ((MainActivity) this.matchView.getActivity()).setInnerMenu(leftPadding, this.lineupMenu, new String[] { tr, pofl, enmo }, new InnerMenuListAdapterClickListener(this));
      break;
    case XLARGE:
      ((MainActivity) this.matchView.getActivity()).setInnerMenu(leftPadding, this.lineupMenu, null, null);
      break;
    case SMALL:
    case NORMALH:
    case LARGEH:
    case DEFAULT:
      ((MainActivity) this.matchView.getActivity()).setInnerMenu(leftPadding, this.lineupMenu, new String[] { tr, pofl, foco, enmo }, new InnerMenuListAdapterClickListener(this));
      break;
    default:
      break;
    }

  }

  /**
   * Positions are read against the current page and layout type, matching the entry order given by
   * setLineupMenu or setFormationMenu. On the formation page, positions other than 0 and 1 are
   * ignored.
   */
  public void innerMenuSelected(int position) {
    Log.i("MatchPagerAdapter", "innerMenuSelected :" + position);
    switch (this.matchView.matchPager.getCurrentItem()) {
    case OWATCHERS:
      switch (Globals.getLayoutType(this.matchView.getActivity())) {
      case NORMALXH:
      case LARGEXH:
        if (position == 0) {
          this.adapter.showList(Enums.PlayerListItemViewType.POTR);
        } else if (position == 1) {
          this.adapter.showList(Enums.PlayerListItemViewType.POFLFO);
        } else {
          this.adapter.showList(Enums.PlayerListItemViewType.COENMO);
        }
        break;
      case XLARGE:
        this.adapter.showList(Enums.PlayerListItemViewType.ALL);
        break;
      default:
        if (position == 0) {
          this.adapter.showList(Enums.PlayerListItemViewType.TR);
        } else if (position == 1) {
          this.adapter.showList(Enums.PlayerListItemViewType.POFL);
        } else if (position == 2) {
          this.adapter.showList(Enums.PlayerListItemViewType.FOCO);
        } else {
          this.adapter.showList(Enums.PlayerListItemViewType.ENMO);
        }
      }
      break;
    case FORMATION:
      if (position == 0) {
        ((FormationView) this.items[FORMATION]).showEnergy();
      } else if (position == 1) {
        ((FormationView) this.items[FORMATION]).showMorale();
      }
      break;
    default:
      // no-op
    }

  }

  private void syncPlayerStatus(Player src, Player dest) {
    dest.inj = src.inj;
    dest.cards = src.cards;
    dest.subbedIn = src.subbedIn;
    dest.subbedOut = src.subbedOut;
  }

  /**
   * Does nothing without a squad or when the id is not in the squad's team.
   */
  public void updatePlayerStatus(Player player) {
    if (this.sm == null) {
      return;
    }
    Player src = sm.getTeam().findPlayer(player.id);
    if (src != null) {
      // The incoming player is the source here, and the squad's own instance is the one updated.
      syncPlayerStatus(player, src);
      if (this.matchView.getActivity() != null) {
        this.matchView.getActivity().runOnUiThread(new StatusUpdater(this, src));
      }
    }
  }

  /**
   * Refreshes the views of one player on the UI thread; it does nothing if the adapter has been
   * collected.
   */
  private static final class StatusUpdater implements Runnable {

    private final WeakReference<MatchPagerAdapter> ref;

    private final Player player;

    private StatusUpdater(MatchPagerAdapter adapter, Player player) {
      this.ref = new WeakReference<MatchPagerAdapter>(adapter);
      this.player = player;
    }

    public void run() {
      MatchPagerAdapter adapter = this.ref.get();
      if (adapter == null) {
        return;
      }
      ListView list = (ListView) adapter.items[OWATCHERS];
      if (list != null) {
        // Only visible rows exist as children, so only those are checked.
        int size = list.getLastVisiblePosition() - list.getFirstVisiblePosition() + 1;
        PlayerListItem item;
        for (int i = 0; i < size; i++) {
          item = (PlayerListItem) list.getChildAt(i);
          // Matches by reference, which works because updatePlayerStatus passes the squad's own
          // instance.
          if (item != null && item.getPlayer() == this.player) {
            item.updateStatus();
          }
        }
      }
      // The pitch is refreshed too, when the formation page is inflated.
      if (adapter.items[FORMATION] != null) {
        ((FormationView) adapter.items[FORMATION]).updatePlayerStatus(this.player);
      }

    }

  }

}
