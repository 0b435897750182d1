/*
 * Plays back a simulated match as timed commentary. play appends a batch of MatchAction items to a
 * queue. playNextAction pops them one at a time, has playAction route each to a handler chosen by
 * its id, and shows the returned MatchText array through insertMultiple. Handlers fill localized
 * templates, move the ball marker between PlayerInMatch views, and attach finish listeners that
 * apply goals, cards, injuries and lineup changes on the MatchView. The PlayNext and Inserter
 * tasks drive the loop on Globals.scheduler, each step scheduling the next, and nothing runs until
 * play is first called.
 */
package kickoff.ui.match;

import android.util.Log;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import kickoff.model.match.ActionFinishListener;
import kickoff.model.match.ActionResult;
import kickoff.model.match.MatchAction;
import kickoff.model.match.PlayerData;
import kickoff.model.match.PlayerPosChange;
import kickoff.model.match.SimulationData;
import kickoff.model.match.xml.CornerNode;
import kickoff.model.match.xml.FoulNode;
import kickoff.model.match.xml.GoalNode;
import kickoff.model.match.xml.MatchTextNode;
import kickoff.model.match.xml.MatchTexts;
import kickoff.model.match.xml.Node;
import kickoff.model.match.xml.PassNode;
import kickoff.model.player.Injury;
import kickoff.ui.R;
import kickoff.util.Globals;
import kickoff.util.Settings;

/**
 *	MATCH SIMULATION (ANIMATION) CLASS
 *
 */
public class Simulation {

	/**
	 * Indexed by the half number an "ht" action carries, so slot 0 is empty. Each entry holds the
	 * clock in seconds at that break and the key of its text node: index 2 sets 5400 seconds
	 * (minute 90) and uses the "et1" texts.
	 */
	public final static Half[] HALVES = {null, new Half(45 * 60, "ht"), new Half(90 * 60, "et1"), new Half(105 * 60, "et2"), new Half(120 * 60, "et3")};

	/**
	 * Milliseconds of playback per unit of an action's real duration. play rescales it between 700
	 * and 2500, and playNextAction waits realDuration times this value after an action that yields
	 * no text.
	 */
	public final static float DEFAULT_TEXT_DURATION = 1750;
	
	private static final String TAG = "Simulation";
	
	/**
	 * startTime stays -1 until the first call to play, which records the start and launches the
	 * playback loop; later calls only add actions.
	 */
	private int matchTime, startTime = -1; // match time in seconds
	/**
	 * stop halts the loop at its next step. finished is set by the end action and stops the
	 * one-second polling of an empty queue. possessMode is set by a possession action and makes
	 * Inserter show the possession bars once its texts are done.
	 */
	private boolean stop, finished, possessMode;
	
	private float textDuration = DEFAULT_TEXT_DURATION;
	/**
	 * Running total of the real durations of played actions, compared in play with a batch's own
	 * real time to speed up or slow down the texts.
	 */
	private float realTime;

	private Object[] noarg;

	private TeamMatchData team1, team2;

	/**
	 * Number of home entries among the last 100 possession samples, so it reads as the home share
	 * in percent; 50 matches the alternating window built in the constructor.
	 */
	private int possession;
	/**
	 * Sliding window of exactly 100 samples, 0 for a home holder and 1 for an away holder;
	 * updatePossession removes one and adds one, so the size never changes.
	 */
	private LinkedList<Integer> possessions;

	
	/**
	 * Actions waiting to be played, added at the tail by play and taken from the head by
	 * playNextAction.
	 */
	private LinkedList<MatchAction> actionQueue;
	/**
	 * View of the player currently marked as holding the ball, or null after a break or the end of
	 * the match.
	 */
	private PlayerInMatch possessor;
	/**
	 * Every player of both teams keyed by id, including substitutes and players already taken off,
	 * so ids in action arguments resolve at any point of the match.
	 */
	private SparseArray<PlayerData> players;

	private MatchView matchView;
	private MatchTexts texts;
	
	/**
	 * Indexes all players and seeds the possession window with 100 alternating 0 and 1 values,
	 * giving 50 of each and a starting share of 50.
	 */
	public Simulation(MatchView matchView, TeamMatchData team1, TeamMatchData team2, int matchTime, float realTime) {
		noarg = new Object[0];
		this.matchView = matchView;
		this.team1 = team1;
		this.team2 = team2;
		this.matchTime = matchTime;
		this.realTime = realTime;
		
		players = new SparseArray<PlayerData>(18);
		for(PlayerData pd : team1.matchSquad)
			players.put(pd.id, pd);
		for(PlayerData pd : team1.substitutes)
			players.put(pd.id, pd);
		for(PlayerData pd : team1.playersOut)
			players.put(pd.id, pd);
		
		for(PlayerData pd : team2.matchSquad)
			players.put(pd.id, pd);
		for(PlayerData pd : team2.substitutes)
			players.put(pd.id, pd);
		for(PlayerData pd : team2.playersOut)
			players.put(pd.id, pd);
		
		possessions = new LinkedList<Integer>();
		for(int i = 0; i != 100; i++)
			possessions.addLast(i % 2);
		possession = 50;
		actionQueue = new LinkedList<MatchAction>();

		texts = Settings.matchLocalization.getTexts();
	}
	
	/**
	 * call to play given simulation data
	 * @param data {@link SimulationData}
	 */
	public void play(final SimulationData data) {
		// Queues the batch and, if it has actions, hooks its last action so that player and team
		// stats are pushed once that action has been played. On later batches whose time differs
		// from the current clock, text pacing is scaled by how far playback lags. With a batch
		// real duration of 10, a batch real time of 100 and 95 already played, diff is 11 / 15 =
		// 0.73, and textDuration becomes 1.73 * 1750 / 2, about 1517 ms.
		MatchAction lastAction = null;
		if(data.getActions() != null && data.getActions().size() > 0)
			lastAction = data.getActions().get(data.getActions().size() - 1);
		
		actionQueue.addAll(data.getActions());
		
		if(lastAction != null) {
			lastAction.onFinish(new ActionFinishListener() {

				@Override
				public void onFinish() {
					updateEnergies(data);
					updateStats(data);
				}
				
			});
		}
		
		if(startTime == -1) {
			startTime = Globals.time.getSeconds();
			playNextAction();
		} else if(matchTime != data.getTime()){
			float diff = (data.getRealDuration() + 1) / (data.getRealTime() + data.getRealDuration() - realTime);
			textDuration = ((1f + diff) * DEFAULT_TEXT_DURATION / 2f);
			// The clamp keeps pacing between 700 and 2500 ms, including the very large or negative
			// ratios that a small or negative denominator yields.
			if(textDuration < 700f) textDuration = 700f;
			else if(textDuration > DEFAULT_TEXT_DURATION + 750f) textDuration = DEFAULT_TEXT_DURATION + 750f;
		}
	}

	/**
	 * Only sets the flag, which playNextAction checks before popping the next action. A text
	 * sequence already being inserted still runs to its end.
	 */
	public void stop() {
		stop = true;
	}
	
	/**
	 * Picks one template at random, fills {0}, {1}, ... from repl using toString, then fills {t1}
	 * with the given team's name and {t2} with the other team's. An empty template list yields an
	 * empty string, and with a null team the team placeholders stay as they are. Example: "{0}
	 * scores for {t1}" with repl {"Ali"} and team1 gives "Ali scores for " followed by team1.cn.
	 */
	private MatchText pickText(int minute, int resDrawable, ArrayList<String> text, Object[] repl, TeamMatchData team) {	
		String s;
		if(text.size() > 0)
			s = text.get((int) (Math.random() * text.size()));
		else
			s = "";

		for(int i=0;i!=repl.length;++i)
			s = s.replace("{" + i + "}", repl[i].toString());
		if(team != null)
			s = s.replace("{t1}", team.cn).replace("{t2}", (team == team1 ? team2 : team1).cn);
		
		return new MatchText(minute, resDrawable, s, team);
	}

	/**
	 * Builds the injury line at the action's end time. Its finish listener logs an event keyed by
	 * player id and action time, flags the player injured, and shows the injury icon and injury on
	 * the view.
	 */
	private MatchText injury(final MatchAction action, final PlayerData player) {
		final MatchText mt = pickText(action.getEndTime(), R.drawable.injuryicon, ((MatchTextNode)texts.inj).t, new Object[] {player.getName()}, player.team);

		mt.setOnFinish(new ActionFinishListener() {

			@Override
			public void onFinish() {
				matchView.addEvent(new MatchEvent("inj" + player.id + "-" + action.getTime(), action.getEndTime(), mt.getIconRes(), player.getName(), player.team));
				player.injured = true;
				
				matchView.iconPlayer(player.id, R.drawable.injuryicon);
				matchView.injurePlayer(player, new Injury());
			}

		});

		return mt;
	}

	/**
	 * These overloads default the text list to fno.t and the offset to 0, which returns exactly as
	 * many slots as there are texts.
	 */
	private MatchText[] faultTexts(final MatchAction action, final FoulNode fno, int card, Object[] repl, final PlayerData committer) {
		return faultTexts(action, fno, fno.t, card, repl, committer, 0);
	}
	
	private MatchText[] faultTexts(final MatchAction action, final FoulNode fno, ArrayList<String> overwrite, int card, Object[] repl, final PlayerData committer) {
		return faultTexts(action, fno, overwrite, card, repl, committer, 0);
	}
	
	private MatchText[] faultTexts(final MatchAction action, final FoulNode fno, int card, Object[] repl, final PlayerData committer, int offset) {
		return faultTexts(action, fno, fno.t, card, repl, committer, offset);
	}
	
	/**
	 * Returns the foul line, whose listener hands the ball to the committer, then a card line.
	 * Card 2 sets one yellow, 3 sets red and 4 sets both; any other value adds no second line. A
	 * non-negative offset appends that many empty slots for the caller to fill: offset 1 with card
	 * 2 gives [foul, card, null], and callers put the injury line in the last slot.
	 */
	private MatchText[] faultTexts(final MatchAction action, final FoulNode fno, ArrayList<String> overwrite, int card, Object[] repl, final PlayerData committer, int offset) {
		
		MatchText mt1 = pickText(action.getEndTime(), 0, overwrite, repl, committer.team);
		mt1.setOnFinish(new ActionFinishListener() {

			@Override
			public void onFinish() {
				ballToPlayer(committer.id);
			}
				
		});

		MatchText mt2 = null;
		if(card == 2) {			
			mt2 = pickText(action.getEndTime(), R.drawable.kart_sari, fno.y, repl, committer.team);
			mt2.setOnFinish(new ActionFinishListener() {
	
				@Override
				public void onFinish() {
					committer.yellows = 1;
					matchView.addEvent(new MatchEvent("y" + committer.id + "-" + action.getTime(), action.getEndTime(), R.drawable.kart_sari, committer.getName(), committer.team));
	
					matchView.iconPlayer(committer.id, R.drawable.kart_sari);
					matchView.cardPlayer(committer, 1);
				}
					
			});
		} else if(card == 3) {
			mt2 = pickText(action.getEndTime(), R.drawable.kart_kirmizi, fno.r, repl, committer.team);
			mt2.setOnFinish(new ActionFinishListener() {
	
				@Override
				public void onFinish() {
					committer.red = true;
					matchView.addEvent(new MatchEvent("r" + committer.id + "-" + action.getTime(), action.getEndTime(), R.drawable.kart_kirmizi, committer.getName(), committer.team));
	
					matchView.iconPlayer(committer.id, R.drawable.kart_kirmizi);
					matchView.cardPlayer(committer, 2);
				}
					
			});
		} else if(card == 4) {
			mt2 = pickText(action.getEndTime(), R.drawable.kart_sari_kirmizi, fno.yr, repl, committer.team);
			mt2.setOnFinish(new ActionFinishListener() {
	
				@Override
				public void onFinish() {
					committer.yellows = 1;
					committer.red = true;
					matchView.addEvent(new MatchEvent("yr" + committer.id + "-" + action.getTime(), action.getEndTime(), R.drawable.kart_sari_kirmizi, committer.getName(), committer.team));
	
					matchView.iconPlayer(committer.id, R.drawable.kart_sari_kirmizi);
					matchView.cardPlayer(committer, 3);
				}
					
			});
		}
		
		// A negative offset gives a compact array with no spare slots.
		if(offset < 0) {
			return mt2 == null ? new MatchText[] {mt1} : new MatchText[] {mt1, mt2};
		} else {
			MatchText[] mta = mt2 == null ? new MatchText[offset + 1] : new MatchText[offset + 2];
			mta[0] = mt1;
			if(mt2 != null) mta[1] = mt2;
			return mta;
		}
	}
	
	/**
	 * Clears the ball and substitute markers of the current holder before looking up the new one.
	 * On an unknown id no player is shown with the ball, and the field still refers to the cleared
	 * view.
	 */
	private void ballToPlayer(int id) {
		PlayerInMatch pim = matchView.findPlayer(id);
		if(possessor != null) {
			possessor.possess(false);
			possessor.hideSub(false);
		}
		if(pim == null) {
			Log.w(TAG, "Player " + id + " not found.");
			return;
		}
		pim.possess(true);
		possessor = pim;
	}
	
	/**
	 * Pushes the new holder's side into the window and drops the oldest sample; the share moves
	 * only when the two differ. Example: if the dropped sample is 1 (away) and a home player now
	 * holds the ball, 0 goes in and the share rises from 50 to 51. The view is updated only on
	 * such a change.
	 */
	private void updatePossession(PlayerData player) {
		int rem = possessions.removeFirst();
		int add = player.team.isHomeTeam() ? 0 : 1;
		possessions.addLast(add);
		if(rem != add) {
			if(add == 0) possession++;
			else possession--;
			matchView.updatePossession(possession);
		}
	}
	
	
	
	/**
	 * Handles a possession action. The receiver's argument index depends on whether the result is
	 * "f" and whether args[1] is "pas". A result "s" with an integer first argument adds foul
	 * texts for the player named by the last action argument, plus an injury line for args[0] when
	 * the result has more arguments. The ball and possession move to the receiver even when no
	 * texts are returned.
	 */
	private MatchText[] possess(final MatchAction action) {
		
		possessMode = true;
		
		ActionResult ar = action.getResult();
		int pid = 0;
		
		if(ar.id.equals("f"))
			pid = (Integer)(action.getArgs()[1].equals("pas") ? action.getArgs()[3] : action.getArgs()[2]);
		else
			pid = (Integer)(action.getArgs()[1].equals("pas") ? action.getArgs()[2] : action.getArgs()[0]);
		
		PlayerData pd = players.get(pid);
		MatchText[] mta = new MatchText[0];
		
		if(ar.id.equals("s") && ar.args.length > 0 && ar.args[0] instanceof Integer) {
			PlayerData committer = players.get((Integer)action.getArgs()[action.getArgs().length - 1]);
			if(ar.args.length > 1) {
				// Offset 1 leaves the last slot empty for the injury line.
				mta = faultTexts(action, texts.po.fo, (Integer)ar.args[0], new Object[] {committer.getName()}, committer, 1);
				mta[mta.length - 1] = injury(action, players.get((Integer)action.getArgs()[0]));
			} else {
				mta = faultTexts(action, texts.po.fo, (Integer)ar.args[0], new Object[] {committer.getName()}, committer);
			}
		}
		
		ballToPlayer(pid);
		updatePossession(pd);
		
		return mta;
	}
		
	/**
	 * Concatenates two text arrays into a new one, the second after the first, without changing
	 * either input.
	 */
	private MatchText[] push(MatchText[] mta1, MatchText... mta2) {
		MatchText[] result = new MatchText[mta1.length + mta2.length];
		System.arraycopy(mta1, 0, result, 0, mta1.length);
		System.arraycopy(mta2, 0, result, mta1.length, mta2.length);
		return result;
	}
	
	/**
	 * Copies mt1 into the tail of mt2, which must be at least as long. pickMultipleTexts is called
	 * with offset mt1.length, so the lead-in texts keep the front and the outcome texts fill the
	 * reserved slots. Example: 2 lead-in texts and 3 goal texts give a 5-slot array with slots 2
	 * to 4 filled here.
	 */
	private void fillEnd(MatchText[] mt1, MatchText[] mt2) {
		System.arraycopy(mt1, 0, mt2, mt2.length - mt1.length, mt1.length);
	}
	
	/**
	 * When the view has a tm() value, only a formation change for a team other than that club is
	 * applied, and it goes to team2. Otherwise the team id chooses between team1 and team2.
	 */
	private void formationChange(MatchAction action) {
		String teamId = (String)action.getArgs()[0];
		if(matchView.tm() != null) {
			if(!teamId.equals(matchView.tm().getClub().id))
				matchView.getTeam2().updateFormation((String)action.getArgs()[1]);
		} else if(teamId.equals(matchView.getTeam1().getData().id)) {
			matchView.getTeam1().updateFormation((String)action.getArgs()[1]);
		} else {
			matchView.getTeam2().updateFormation((String)action.getArgs()[1]);
		}
	}
	
	/**
	 * Resolves every change to its player and uses the team of the last one for the whole list,
	 * then refreshes the positions of whichever view team has that id. An empty list changes
	 * nothing.
	 */
	private void positionChanges(MatchAction action) {
		ArrayList<PlayerPosChange> posChanges = posChanges((ArrayList<ArrayList>)action.getArgs()[0]);
		PlayerData player = null;
		for(PlayerPosChange ppc: posChanges)
			player = ppc.player = players.get(ppc.id);
		if(player != null) {
			player.team.posChanges(posChanges);
			if(matchView.getTeam1() != null && player.team.id.equals(matchView.getTeam1().getData().id))
				matchView.getTeam1().updatePositions();
			else if(matchView.getTeam2() != null && player.team.id.equals(matchView.getTeam2().getData().id))
				matchView.getTeam2().updatePositions();
		}
	}
	
	/**
	 * Each entry is a two-element list of player id (Integer) and position (String); any other
	 * shape fails the casts.
	 */
	private ArrayList<PlayerPosChange> posChanges(ArrayList<ArrayList> entries) {
		ArrayList<PlayerPosChange> list = new ArrayList<PlayerPosChange>(entries.size());
		for(ArrayList al: entries) {
			list.add(new PlayerPosChange((Integer)al.get(0), (String)al.get(1)));
		}
		return list;
	}
	
	/**
	 * Needs non-empty in and out lists of equal size; otherwise it logs and shows nothing. The
	 * team's substitute call swaps the lineup and returns the incoming players. The event, built
	 * from original names as "ins (outs)", is added right away at the action time. The commentary
	 * line uses display names joined with "and", and its listener refreshes the view's positions.
	 */
	private MatchText[] substitution(final MatchAction action) {
		ArrayList<PlayerPosChange> inArr = posChanges((ArrayList<ArrayList>)action.getArgs()[0]);
		ArrayList<PlayerPosChange> outArr = posChanges((ArrayList<ArrayList>)action.getArgs()[1]);
		
		if(inArr.size() == 0 || outArr.size() == 0 || outArr.size() != inArr.size()) {
			Log.wtf(TAG, "Invalid substitution! INS:" + inArr.size() + " OUTS:" + outArr.size());
			return new MatchText[0];
		}
		
		final TeamMatchData team;
		final ArrayList<PlayerData> ins;

		// Only the first incoming player decides the side; the other incoming players are not
		// checked.
		if(players.get(inArr.get(0).id).org.clubId.equals(team1.id)) {
			team = team1;
			ins = team1.substitute(inArr, outArr);
		} else {
			team = team2;
			ins = team2.substitute(inArr, outArr);
		}
		
		ArrayList<PlayerData> outs = new ArrayList<PlayerData>(3);
		for(PlayerPosChange ppc: outArr)
			outs.add(players.get(ppc.id));

		String outsOrgString = playerString(outs, false, true);
		String insOrgString = playerString(ins, false, true);
		matchView.addEvent(new MatchEvent(eventKeyFromAction(action), action.getTime(), R.drawable.substitution, insOrgString + " (" + outsOrgString + ")", team));
		
		String outsString = playerString(outs, true, false);
		String insString = playerString(ins, true, false);

		
		MatchText mt = pickText(action.getTime(), R.drawable.substitution, texts.sub, new Object[] {outsString, insString}, team);
		
		mt.setOnFinish(new ActionFinishListener() {

			@Override
			public void onFinish() {
				if(matchView.getTeam1() != null && team.id.equals(matchView.getTeam1().getData().id)) 
					matchView.getTeam1().updatePositions();
				else if(matchView.getTeam2() != null && team.id.equals(matchView.getTeam2().getData().id))
					matchView.getTeam2().updatePositions();
			}
			
		});
		
		
		return new MatchText[] {mt};
	}
	
	/**
	 * Builds a key from the action id, the player id from args[1], a dash and the time, e.g.
	 * "fk7-2310". "hm" keys use only the time, and "sub" keys put args[0] in place of the player
	 * id. An unknown player in args[1] gives an empty key.
	 */
	private String eventKeyFromAction(MatchAction action) {
		
		if(action.id.equals("hm"))
			return action.id + "-" + action.getTime();
		else if(action.id.equals("sub"))
			return action.id + action.getArgs()[0] + "-" + action.getTime();
		
		PlayerData player = players.get((Integer)action.getArgs()[1]);
		if(player == null) {
			Log.wtf(TAG, "Player " + action.getArgs()[1] + " not found!");
			return "";
		}
		
		return action.id + player.id + "-" + action.getTime();
	}
	
	/**
	 * Joins names with ", ". When and is set, the last two are instead joined by the localized
	 * "and" entry, so [A, B, C] gives "A, B", then that word, then "C". orgName picks the org name
	 * over the display name.
	 */
	public static String playerString(ArrayList<PlayerData> in, boolean and, boolean orgName) {
		StringBuilder sb = new StringBuilder();
		String sep = "";
		for(int i = 0; i != in.size(); i++) {
			sb.append(sep).append(orgName ? in.get(i).org.getName() : in.get(i).getName());
			// The separator is chosen after each name, so the and-form only falls between the
			// second-to-last and the last name.
			sep = and && (i == in.size() - 2) ? " " + Settings.localization.get("and") + " " : ", ";
		}
		return sb.toString();
	}
	
	/**
	 * The taker named in args[0] gets the ball. A result of "cr" shows only the taking line; any
	 * other result adds a failure line from the corner texts.
	 */
	private MatchText[] corner(MatchAction action) {
		PlayerData player = players.get((Integer)action.getArgs()[0]);
		
		ballToPlayer((Integer)action.getArgs()[0]);
		MatchText[] mta;
		
		if(action.getResult().id.equals("cr"))
			mta = new MatchText[] { pickText(action.getTime(), 0, ((CornerNode)texts.co).t, new Object[] {player.getName()}, player.team)};
		else
			mta = new MatchText[] { pickText(action.getTime(), 0, ((CornerNode)texts.co).t, new Object[] {player.getName()}, player.team), failureEvent(action, texts.co)};
		
		updatePossession(player);
		return mta;
	}
	
	/**
	 * A "gop" result builds the goal texts with the penalty flag, so the event reads "name (P)",
	 * and fillEnd places the lead-in texts before them. Any other result reserves one slot after
	 * the lead-in for the failure line, whose listener logs a missed-penalty event.
	 */
	private MatchText[] penalty(final MatchAction action) {
		final PlayerData player = players.get((Integer)action.getArgs()[0]);
				
		MatchText[] mta;
		
		if(action.getResult().id.equals("gop")) {
			mta = pickGoalTexts(action, player, null, texts.pe.s, new Object[] {player.getName()}, player.team, "g", true); 
			MatchText[] mtAll = pickMultipleTexts(action.getTime(), texts.pe.t, "a", new Object[] {player.getName()}, player.team, 0, mta.length);
			fillEnd(mta, mtAll);
			mta = mtAll;
		} else {
			mta = pickMultipleTexts(action.getTime(), texts.pe.t, "a", new Object[] {player.getName()}, player.team, 0, 1);
			mta[mta.length - 1] = failureEvent(action, texts.pe);
			mta[mta.length - 1].setOnFinish(new ActionFinishListener() {

				@Override
				public void onFinish() {
					matchView.addEvent(new MatchEvent("pef" + player.id + "-" + action.getEndTime(), matchTime, R.drawable.penaltymiss, player.org.getName(), player.team));
				}
				
			});
		}
		
		
		ballToPlayer((Integer)action.getArgs()[0]);
		updatePossession(player);
		
		return mta;
	}
	
	/**
	 * args[1] selects the lead-in set: null or empty uses fk.t, anything else fk.tw. Result "go"
	 * builds goal texts, and "cr" adds no outcome line. Otherwise the failure text comes from
	 * fk.gkf when the optional keeper in args[2] plays as "GK" and the result is neither "gkh" nor
	 * "gkp", and from fk in every other case.
	 */
	private MatchText[] freekick(MatchAction action) {
		final PlayerData player = players.get((Integer)action.getArgs()[0]);
		final String kt = (String)action.getArgs()[1];
		
		final PlayerData gk = action.getArgs().length > 2 ? players.get((Integer)action.getArgs()[2]) : null;
		
		
		MatchText[] mta = new MatchText[0];
		
		if(action.getResult().id.equals("go"))
			mta = pickGoalTexts(action, player, null, texts.fk.s, new Object[] {player.getName()}, player.team); 
		else {
			if(action.getResult().id.equals("cr")) {
				// nothing to do				
			} else if(!action.getResult().id.equals("gkh") && !action.getResult().id.equals("gkp") && gk != null && gk.position.equals("GK"))
				mta = new MatchText[] {failureEvent(action, texts.fk.gkf)}; 
			else
				mta = new MatchText[] {failureEvent(action, texts.fk)}; 
		}

		MatchText[] mtAll;
		if(kt == null || kt.isEmpty())
			mtAll = pickMultipleTexts(action.getTime(), texts.fk.t, "a", new Object[] {player.getName()}, player.team, 0, mta.length);
		else
			mtAll = pickMultipleTexts(action.getTime(), texts.fk.tw, "a", new Object[] {player.getName()}, player.team, 0, mta.length);
		fillEnd(mta, mtAll);
		mta = mtAll;

		
		ballToPlayer((Integer)action.getArgs()[0]);
		updatePossession(player);
		
		return mta;
	}

	/**
	 * Builds the lead-in: several texts from a group, or one "c" text when args[1] is positive. It
	 * then appends the outcome: goal texts with the assistant from result args[1], foul texts
	 * naming args[3], or a failure line. The ball and possession go to args[0] in each branch.
	 */
	private MatchText[] finishAction(MatchAction action) {
		PlayerData player = players.get((Integer)action.getArgs()[0]);
		int ft = (Integer)action.getArgs()[1];
		
		MatchText[] mta;
		
		// When ft is below 1, args[2] is a 1-based text group, as getTexts takes it. When ft is
		// positive, the goal texts use the "c" entries.
		if(ft < 1) {
			int probIndex = (Integer)action.getArgs()[2];
			mta = pickMultipleTexts(action.getTime(), texts.fi.getTexts(probIndex), "a", new Object[] {player.getName()}, player.team);
		} else {
			mta = new MatchText[] {pickText(action.getTime(), 0, texts.fi.c, new Object[] {player.getName()}, player.team)};
		} 
		
		if(action.getResult().id.equals("go")) {
			mta = push(mta, pickGoalTexts(action, player, action.getResult().args.length > 1 ? players.get((Integer)action.getResult().args[1]) : null,
					texts.fi.s, new Object[] {player.getName()}, player.team, ft > 0 ? "c" : "g"));
		} else if(action.getResult().id.equals("pe")) {
			PlayerData p2 = players.get((Integer)action.getArgs()[3]);
			// A result with more than one argument also carries an injury for the finishing
			// player.
			mta = push(mta, faultTexts(action, texts.fi.pe, (Integer)action.getResult().args[0], new Object[] {p2.getName()}, p2));
			if(action.getResult().args.length > 1)
				mta = push(mta, injury(action, player));
		} else 
			mta = push(mta, failureEvent(action, texts.fi));
				
		ballToPlayer((Integer)action.getArgs()[0]);
		updatePossession(player);
		
		return mta;
	}
	
	/**
	 * Reads the action type from args[1]. The pass types "pa", "lpa", "p12" and "cr" take a
	 * receiver at args[2] and an optional defender at args[3]; "dr" and "sh" take an optional
	 * defender at args[2]. A counter attack puts a counter-attack line before the type's line. The
	 * result then picks one branch: success (the result id equals the type, or is "go"), a foul
	 * result starting with "fk", offside "of", or a failure line.
	 */
	private MatchText[] attack(final MatchAction action) {
		final PlayerData player = players.get((Integer)action.getArgs()[0]);		
		final String actionType = (String)action.getArgs()[1];
		
		PlayerData pad = null;
		PlayerData pdd = null;
		
		// Set to 1 only for the pass types, marking that a receiver was read.
		int flag = 0;
		
		if(actionType.equals("pa") || actionType.equals("lpa") || actionType.equals("p12") || actionType.equals("cr")) {
			pad = players.get((Integer)action.getArgs()[2]);
			flag = 1;
			if(action.getArgs().length > 3)
				pdd = players.get((Integer)action.getArgs()[3]);
		} else if(actionType.equals("dr") || actionType.equals("sh")) {
			if(action.getArgs().length > 2) {
				pdd = players.get((Integer)action.getArgs()[2]);
			}
		}
		final PlayerData p3 = pdd;
				
		final Object[] repl = pad == null 
				? new Object[] {player.getName()}
				: new Object[] {player.getName(), pad.getName()};

		MatchText[] mta;
		if(action.isCounterAttack()) {
			mta = new MatchText[2];
			mta[0] = pickText(action.getTime(), 0, ((MatchTextNode)texts.ca).t, new Object[] {player.team.cn, player.getName()}, player.team);
			mta[1] = pickText(action.getTime(), 0, ((MatchTextNode)texts.get(actionType)).t, repl, player.team);
		} else {
			mta = new MatchText[1];
			mta[0] = pickText(action.getTime(), 0, ((MatchTextNode)texts.get(actionType)).t, repl, player.team);
		}
		
		
		ballToPlayer((Integer)action.getArgs()[0]);
		
		
		// Only this success branch updates the possession window. A "cr" success adds no text, and
		// "pa" and "lpa" successes hand the ball to the receiver when their line finishes.
		if(action.getResult().id.equals(action.getArgs()[1]) || action.getResult().id.equals("go")) {
			if(actionType.equals("cr"))
				;
			else if(flag != 0) {
				Object[] repl2 = pad == null 
						? new Object[] {player.getName()}
						: new Object[] {player.getName(), pad.getName()};
				
				ArrayList<String> success = (((PassNode)texts.get(actionType)).s); 
				
				MatchText mt = pickText(action.getEndTime(), 0, success, repl2, player.team);
				if(actionType.equals("pa") || actionType.equals("lpa")) {
					mt.setOnFinish(new ActionFinishListener() {
					
						@Override
						public void onFinish() {
							ballToPlayer((Integer)action.getArgs()[2]);						
						}
						
					});
				}
				mta = push(mta, mt);
			} else if(actionType.equals("dr")) {
				Object[] repl2 = p3 == null
						? new Object[] {player.getName()}
						: new Object[] {player.getName(), p3.getName()};
				
				// With no defender the s0 texts are used, which get only the dribbler's name.
				ArrayList<String> success = p3 == null ? texts.dr.s0 : texts.dr.s; 
				
				MatchText mt = pickText(action.getEndTime(), 0, success, repl2, player.team);
				mta = push(mta, mt);
			} else if(actionType.equals("sh")) {
				Object[] repl2 = new Object[] {player.getName()}; 
				mta = push(mta, pickGoalTexts(action, player, action.getResult().args.length > 1 ? players.get((Integer)action.getResult().args[1]) : null, texts.sh.s, repl2, player.team));
			}
			updatePossession(player);
		} else if(action.getResult().id.startsWith("fk")) {
			ArrayList<String> text = null;
			if(action.getResult().id.length() < 3) {
				text = texts.foul.t;
			} else {
				char c = action.getResult().id.charAt(2);
				text = ((MatchTextNode)(c == 'l' ? texts.foul.wl : texts.foul.wr)).t;
			}
				
			// More than one result argument means the attacker was also injured, so one slot is
			// reserved for the injury line.
			if(action.getResult().args.length > 1) {
				MatchText[] mta2 = faultTexts(action, texts.foul, text, (Integer)action.getResult().args[0],
						new Object[] {p3.getName(), player.getName(), player.team.cn}, p3, 1);
				
				mta2[mta2.length - 1] = injury(action, player);
				
				mta = push(mta, mta2);
			} else {
				mta = push(mta, faultTexts(action, texts.foul, text, (Integer)action.getResult().args[0], new Object[] {p3.getName(), player.getName(), player.team.cn}, p3));
			}
		} else if(action.getResult().id.equals("of")) {
			final Integer pid = (Integer)action.getResult().args[0];
			MatchText mt = pickText(action.getEndTime(), R.drawable.offside, ((PassNode)texts.get(actionType)).of, new Object[] {players.get(pid).getName()}, player.team);
			mt.setOnFinish(new ActionFinishListener() {

				@Override
				public void onFinish() {
					ballToPlayer(pid);
				}
				
			});
			mta = push(mta, mt);
		} else {
			// A shot stopped by a player whose position is "GK" uses the keeper texts; every other
			// failure uses the type's own node keyed by the result id.
			PlayerData p4 = action.getResult().args.length > 0 ? players.get((Integer)action.getResult().args[0]) : null;

			if(action.getArgs()[1].equals("sh") && (p4 != null && p4.position.equals("GK"))) 
				mta = push(mta, failureEvent(action, texts.sh.gkf));
			else
				mta = push(mta, failureEvent(action, texts.get(actionType)));
		}	
		
		return mta;
	}
	
	/**
	 * Fills the failure text for the result id from nodeText, replacing {0}, {1}, ... with the
	 * names of the players in the result args. The team used for {t1} is the opponent of args[0]'s
	 * player, except for "gk", "apde", "pde", "ade", "co" and "fa", which keep that player's team.
	 * When the result names a player, that player gets the ball when the line finishes.
	 */
	private MatchText failureEvent(MatchAction ma, Node nodeText) {
		PlayerData player = players.get((Integer)ma.getArgs()[0]);
		PlayerData player2 = ma.getResult().args.length > 0 ? players.get((Integer)ma.getResult().args[0]) : null;
		
		TeamMatchData team = player.team.isHomeTeam() ? team2 : team1;
		
		int offs = 0;
		
		Object[] argsList;
		// For "gk" the acting player's name is shifted in as {0}, so result args [7] give the
		// names of the actor and of player 7.
		if(ma.getResult().id.equals("gk")) {
			argsList = new Object[ma.getResult().args.length + 1];
			argsList[0] = player.getName();
			team = player.team;
			offs = 1;
		} else if(ma.getResult().id.equals("apde") || ma.getResult().id.equals("pde") || ma.getResult().id.equals("ade") || ma.getResult().id.equals("co") || ma.getResult().id.equals("fa")) {
			team = player.team;
			argsList = new Object[ma.getResult().args.length];			
		} else
			argsList = new Object[ma.getResult().args.length];
		
		for(Object o: ma.getResult().args) {
			argsList[offs++] = players.get((Integer)o).getName();
		}
		
		MatchText mt = pickText(ma.getEndTime(), 0, nodeText.get(ma.getResult().id), argsList, team);
		if(player2 != null) {
			final PlayerData op = player2;
			mt.setOnFinish(new ActionFinishListener() {

				@Override
				public void onFinish() {
					ballToPlayer(op.id);
				}
				
			});
		}
		
		return mt;
	}
		
	/**
	 * The shorter overloads default the text key to "g" and the penalty flag to false.
	 */
	private MatchText[] pickGoalTexts(final MatchAction action, final PlayerData scorer, final PlayerData assistant, ArrayList<GoalNode> goalNodes, Object[] replacements, TeamMatchData scoringTeam) {
		return pickGoalTexts(action, scorer, assistant, goalNodes, replacements, scoringTeam, "g");
	}
	
	private MatchText[] pickGoalTexts(final MatchAction action, final PlayerData scorer, final PlayerData assistant, ArrayList<GoalNode> goalNodes, Object[] replacements, TeamMatchData scoringTeam, String index) {
		return pickGoalTexts(action, scorer, assistant, goalNodes, replacements, scoringTeam, index, false);
	}
	
	/**
	 * Picks one goal node and builds its texts at the action end time, with the ball icon on the
	 * first. Only the first text carries the listener that calls goal.
	 */
	private MatchText[] pickGoalTexts(final MatchAction action, final PlayerData scorer, final PlayerData assistant, ArrayList<GoalNode> goalNodes, Object[] replacements, TeamMatchData scoringTeam, String index, final boolean penalty) {
		MatchText[] mts = pickMultipleTexts(action.getEndTime(), goalNodes, index, replacements, scoringTeam, R.drawable.ball);
		mts[0].setOnFinish(new ActionFinishListener() {

			@Override
			public void onFinish() {
				goal(action, scorer, assistant, penalty);
			}
			
		});
		return mts;
	}
	
	/**
	 * A home scorer adds to team1, any other scorer to team2, before the view score is set. The
	 * event text is the scorer's org name, followed by "(P)" for a penalty or by the assistant's
	 * org name in parentheses.
	 */
	private void goal(MatchAction action, final PlayerData scorer, final PlayerData assistant, boolean penalty) {
				
		if(scorer.team.isHomeTeam())
			team1.score++;
		else
			team2.score++;
		
		matchView.setScore(team1.score, team2.score);
		
		matchView.goal();
		String goalString = penalty ? scorer.org.getName() + " (" + "P" + ")" : assistant == null ? scorer.org.getName() : scorer.org.getName() + " (" + assistant.org.getName() + ")";
		matchView.addEvent(new MatchEvent("go" + scorer.id + "-" + action.getEndTime(), action.getEndTime(), R.drawable.ball, goalString , scorer.team));
	}
	
	/**
	 * args[0] names a player of the kicking team and is used only for the team name, while args[1]
	 * gets the ball. The text node is looked up by the full action id, so each "ko" variant needs
	 * its own entry.
	 */
	private MatchText[] kickoff(MatchAction action) {
		PlayerData player = players.get((Integer)action.getArgs()[0]);
		
		ballToPlayer((Integer)action.getArgs()[1]);
		
		return new MatchText[] { pickText(action.getTime(), 0, ((MatchTextNode)texts.get(action.id)).t, new Object[] {player.team.cn}, player.team)};
	}
	
	/**
	 * Marks the match finished, which stops playNextAction from polling an empty queue, and clears
	 * the ball marker. The closing line's listener calls matchView.finish.
	 */
	public MatchText[] endMatch(MatchAction action) {
		Log.i(TAG, "MATCH ENDED");
		finished = true;
		
		if(possessor != null) {
			possessor.possess(false);
			possessor.hideSub(false);
			possessor = null;
		}

		int times = (Integer)action.getArgs()[0];
		// The clock is set to 7200 seconds when times is 2 or above (an end after extra time), and
		// 5400 otherwise. The clock only ever moves forward here.
		final int matchEnd = times >= 2 ? 7200 : 5400;
		
		if(matchTime < matchEnd) {
			matchTime = matchEnd;
			matchView.setTime(matchEnd / 60);
		}
		
		MatchText mt = pickText(matchTime, R.drawable.icon_fitness, ((MatchTextNode)texts.end).t, new Object[0], null);
		
		mt.setOnFinish(new ActionFinishListener() {

			@Override
			public void onFinish() {
				matchView.finish();
			}
			
		});
		
		return new MatchText[] {mt};
	}
	
	/**
	 * Takes the score from args[0] as a two-element list and overwrites both team scores with it.
	 * It then logs an event keyed "hm-" plus the time that also carries the score pair.
	 */
	public MatchText[] hm(MatchAction action) {
		Log.i(TAG, "HM!");
		
		ArrayList<Integer> score = (ArrayList<Integer>)action.getArgs()[0];
		int[] scores = {score.get(0), score.get(1)};
		team1.score = scores[0];
		team2.score = scores[1];
		matchView.setScore(scores[0], scores[1]);
		
		MatchText mt = pickText(matchTime, R.drawable.icon_fitness, ((MatchTextNode)texts.hm).t, new Object[] {team1.score + "-" + team2.score}, null);
		
		MatchEvent me = new MatchEvent(eventKeyFromAction(action), action.getTime(), 0, Settings.localization.get("hm", team1.score + "-" + team2.score), null);
		me.score = new int[] {team1.score, team2.score};
		matchView.addEvent(me);
		
		return new MatchText[] {mt};
	}
	
	/**
	 * Fallback break: sets the clock to 2700 seconds but shows minute 45 only when the clock was
	 * earlier. It then drops the ball marker, leaving the substitute marker as it is.
	 */
	public MatchText[] halfTime() {
		Log.i(TAG, "HALF TIME");
		
		if(matchTime < 45 * 60)
			matchView.setTime(45);
		matchTime = 45 * 60;
		 
		if(possessor != null) {
			possessor.possess(false);
			possessor = null;
		}
		
		return new MatchText[] {pickText(matchTime, R.drawable.icon_fitness, ((MatchTextNode)texts.ht).t, new Object[0], null)};
	}
	
	/**
	 * Half numbers 1 to 4 index HALVES; anything else, including 0, falls back to the plain half
	 * time. Number 4, the 120-minute break, resets both scores to 0 and starts the shootout on the
	 * view, so penalty goals then count from zero. Unlike the fallback, this sets the clock and
	 * view even if the time moves backwards.
	 */
	public MatchText[] halfTime(MatchAction action) {
		Log.i(TAG, "HALF TIME");
		
		int half = (Integer)action.getArgs()[0];
		Half h = half > 0 && half < HALVES.length ? HALVES[half] : null;
		
		if(h == null)
			return halfTime();

		matchView.setTime(h.duration / 60);
		matchTime = h.duration;
		 
		if(half == 4) {
			team1.score = team2.score = 0;
			matchView.setScore(0, 0);
			matchView.penaltyStart();
		}
		
		if(possessor != null) {
			possessor.possess(false);
			possessor = null;
		}
		
		return new MatchText[] {pickText(matchTime, R.drawable.icon_fitness, ((MatchTextNode)texts.get(h.key)).t, new Object[0], null)};
	}

	/**
	 * Shows the shootout result with the winner's name and the scores in winning-first order.
	 * team1 is named only when goals1 is greater; otherwise team2 is named with goals2 as the
	 * winning score.
	 */
	public MatchText[] endPenalties(MatchAction action) {
		Log.i(TAG, "PENALTIES ENDED");

		int goals1 = (Integer)action.getArgs()[0];
		int goals2 = (Integer)action.getArgs()[1];
		matchView.penaltyEnd(goals1, goals2);
		
		
		TeamMatchData winningTeam = goals1 > goals2 ? team1 : team2;
		int winningScore = goals2;
		int losingScore = goals1;
		
		if(goals1 > goals2) {
			winningScore = goals1;
			losingScore = goals2;			
		}
		
		return new MatchText[] {pickText(matchTime, 0, ((MatchTextNode)texts.pes).t, new Object[] {winningTeam.cn, winningScore, losingScore}, null)};
	}
	
	/**
	 * The shorter overloads default the icon to none and the offset to 0.
	 */
	private <T extends Node> MatchText[] pickMultipleTexts(int matchTime, ArrayList<T> texts, String property, Object[] repl, TeamMatchData team) {
		return pickMultipleTexts(matchTime, texts, property, repl, team, 0);
	}
	
	private <T extends Node> MatchText[] pickMultipleTexts(int matchTime, ArrayList<T> texts, String property, Object[] repl, TeamMatchData team, int resDrawable) {
		return pickMultipleTexts(matchTime, texts, property, repl, team, resDrawable, 0);
	}
	
	/**
	 * Picks one node at random and turns every text under property into a MatchText, followed by
	 * offset empty slots for the caller. Replacements are cast to String, so unlike pickText every
	 * repl value must already be a string. Example: a node with 2 "a" texts and offset 1 gives
	 * [text, text, null].
	 */
	private <T extends Node> MatchText[] pickMultipleTexts(int matchTime, ArrayList<T> texts, String property, Object[] repl, TeamMatchData team, int resDrawable, int offset) {
		T mtn = texts.get((int) (Math.random() * texts.size()));
		ArrayList<String> a = mtn.get(property);	
		MatchText[] mta = new MatchText[a.size() + offset];
		int index = 0;
		for(String s : a) {
			String s2 = s;
			for(int k=0;k!=repl.length;++k) {
				s2 = s2.replace("{" + k + "}", (String) repl[k]);
			}
			// only the first text carries the icon
			mta[index++] = new MatchText(matchTime, resDrawable, s2, team);
			resDrawable = 0;
		}
		return mta;
	}

	/**
	 * Advances the clock and the real-time total to this action, shows the minute, clears
	 * possessMode, then picks a handler by id. An exception in a handler is printed and yields no
	 * texts, so playNextAction waits out the action's duration and moves on.
	 */
	private MatchText[] playAction(MatchAction action) {
		Log.i(TAG, action.id + " " + (Arrays.toString(action.getArgs())) + (action.getResult() != null ? (" r:" + action.getResult().id + " " + Arrays.toString(action.getResult().args)) : "") + " rd:" + action.getRealDuration());
		
		MatchText[] mt = new MatchText[0];
		
		this.matchTime = action.getTime();
		realTime += action.getRealDuration();
		
		// matchTime / 60 is integer division and already truncates, so 2759 seconds shows minute
		// 45.
		matchView.setTime(Math.round(matchTime / 60));
		
		possessMode = false;
		
		try {
			// Exact ids are tested before the "ko" prefix; an unknown id is only logged and gives
			// no text.
			if(action.getId().equals("po"))
				mt = possess(action);
			else if(action.getId().equals("at"))
				mt = attack(action);
			else if(action.getId().equals("fi"))
				mt = finishAction(action);
			else if(action.getId().equals("fk"))
				mt = freekick(action);
			else if(action.getId().equals("pe"))
				mt = penalty(action);
			else if(action.getId().equals("co"))
				mt = corner(action);
			else if(action.getId().equals("sub"))
				mt = substitution(action);
			else if(action.getId().equals("poc")) {
				positionChanges(action);
				mt = new MatchText[0];
			} else if(action.getId().equals("foc")) {
				formationChange(action);
				mt = new MatchText[0];
			} else if(action.getId().startsWith("ko"))
				mt = kickoff(action);
			else if(action.getId().equals("ht"))
				mt = halfTime(action);
			else if(action.getId().equals("hm"))
				mt = hm(action);
			else if(action.getId().equals("end"))
				mt = endMatch(action);
			else if(action.getId().equals("pes"))
				mt = endPenalties(action);
			else {
				Log.wtf(TAG, "ACTION NOT MAPPED : " + action.id);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}

		return mt;
	}

	/**
	 * Shows one text and schedules an Inserter for the same index 1.5 s later, which either moves
	 * to the next index or, once past the end, fires the listener. A sequence of n texts shows one
	 * text every 1.5 s. The index equal to the length waits one more delay, so the listener fires
	 * (n + 1) * 1.5 s after the first text, e.g. 4.5 s for two texts.
	 */
	private void insertMultiple(final MatchText[] mts, final int currentIndex, final ActionFinishListener finishListener) {
		// insert and finish the current element 
		if(currentIndex < mts.length) {
			matchView.insertText(mts[currentIndex]);
			mts[currentIndex].finish();
		}
		
		Globals.scheduler.schedule(new Inserter(this, finishListener, currentIndex, mts), 1500, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * synchronizes & plays next action in Action queue
	 */
	private void playNextAction() {
		// if stopped, dont do anything
		try {
			if(stop) {
				Log.i(TAG, "STOPPED!");
				return;
			}
			
			// An action with texts runs its sequence, whose listener finishes the action and then
			// plays the next one. An action with no text is finished at once, and the next one
			// waits realDuration * textDuration ms, e.g. 2 * 1750 = 3500 ms. An empty queue is
			// rechecked every second until the match is finished.
			if(actionQueue.size() > 0) {
				final MatchAction action = actionQueue.removeFirst();
				final MatchText[] mta = playAction(action);
				if(mta.length == 0) {
					PlayNext r = new PlayNext(this);
					Globals.scheduler.schedule(r, (long)(action.getRealDuration() * textDuration), TimeUnit.MILLISECONDS);
					action.finish();
				} else
					insertMultiple(mta, 0, new ActionFinishListener() {
						@Override
						public void onFinish() {
							action.finish();
							playNextAction();
						}
					});
			} else if(!finished){
				PlayNext r = new PlayNext(this);
				Globals.scheduler.schedule(r, 1000, TimeUnit.MILLISECONDS);
			}
		} catch(Exception e) {
			Log.wtf(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Pushes the batch's team stats to the view, if there are any.
	 */
	private void updateStats(SimulationData data) {		
		if(data.getStats() != null)
			matchView.updateStats(data.getStats());
	}
	
	/**
	 * Pushes the batch's per-player stats to the view, if there are any.
	 */
	private void updateEnergies(SimulationData data) {
		if(data.getPlayerStats() != null)
			matchView.updatePlayerStats(data.getPlayerStats());
	}
	
	/**
	 * Looks up any player of either side, including substitutes and players taken off; an unknown
	 * id gives null.
	 */
	public PlayerData getPlayer(int id) {
		return players.get(id);
	}
	
	// schedules the next action without keeping the simulation alive
	private static final class PlayNext implements Runnable {
		
		private final WeakReference<Simulation> ref;
		
		PlayNext(Simulation sim) {
			this.ref = new WeakReference<Simulation>(sim);
		}

		@Override
		public void run() {
			// Once the simulation has been collected, the task only logs and returns, which ends
			// the playback loop.
			Simulation sim = ref.get();
			if(sim == null) {
				Log.w("PlayNext", "Simulation ref is NULL!");
				return;
			}
			sim.playNextAction();
		}
		
	}
	
	/**
	 * One delayed step of insertMultiple. With currentIndex equal to the array length it fires the
	 * listener and, after a possession action, shows the possession bars with the current share;
	 * otherwise it inserts the next text. Like PlayNext, it holds the simulation only weakly.
	 */
	private static final class Inserter implements Runnable {

		private final int currentIndex;
		
		private final WeakReference<Simulation> sref;
		private final ActionFinishListener listener;
		
		private MatchText[] mts;
		
		private Inserter(Simulation sim, ActionFinishListener listener, int currentIndex, MatchText[] mts) {
			this.currentIndex = currentIndex;
			this.sref = new WeakReference<Simulation>(sim);
			this.listener = listener;
			this.mts = mts;
		}
		
		@Override
		public void run() {
			
			Simulation sim = sref.get();
			if(sim == null) {
				Log.w("Inserter", "Simulation ref is NULL!");
				return;
			}
			
			Log.i("Inserter", "currentIndex : " + currentIndex + " mts.length : " + mts.length);
			
			try {
				if(currentIndex == mts.length) {
					if(listener != null)
						listener.onFinish();
					if(sim.possessMode) {
						sim.matchView.displayBars(3);
						sim.matchView.updatePossession(sim.possession);
					}
				} else {
					sim.insertMultiple(mts, currentIndex + 1, listener);
				}
				
			} catch(Exception e) {
				Log.wtf("Inserter", e.getMessage());
				e.printStackTrace();
			}
			
			// Drops the array reference after the step; the next step holds its own reference.
			mts = null;
		}
		
	}
	
	/**
	 * A break point: duration is the clock in seconds at that break, and key names its text node.
	 */
	public static final class Half {
		int duration;
		String key;
		
		public Half(int duration, String key) {
			super();
			this.duration = duration;
			this.key = key;
		}
	}
	
}
