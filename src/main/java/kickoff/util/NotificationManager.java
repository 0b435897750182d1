/*
 * Holds one long-lived GET request to the service's /appnotify endpoint and turns each parsed
 * AppNotification into updates of shared state in Globals and of the main activity's UI. connect()
 * closes any earlier client before opening a new one, and disconnect() closes and clears it.
 * onSuccess narrows the notification by its concrete type: time, bids, messages, chat, match
 * start, score, end and prizes, tournament membership, league endings, payments and cup updates.
 * The activity is held weakly, so both callbacks first check that it still exists. onFinish treats
 * an end of the connection that was not requested as a reason to call Globals.duplicateConnection
 * with false.
 */
package kickoff.util;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;

import kickoff.model.club.ClubInfo;
import kickoff.model.msg.FormationUpgradeMsg;
import kickoff.model.msg.FriendJoinedMsg;
import kickoff.model.msg.InvitationMsg;
import kickoff.model.msg.LeaderboardMsg;
import kickoff.model.msg.LeftMsg;
import kickoff.model.msg.Msg;
import kickoff.model.msg.NewClubMsg;
import kickoff.model.msg.PlayerUpgradeMsg;
import kickoff.model.msg.PositionUpgradeMsg;
import kickoff.model.msg.RankMsg;
import kickoff.model.msg.ScoutUpgradeMsg;
import kickoff.model.msg.StadiumUpgradeMsg;
import kickoff.model.msg.TournamentMsg;
import kickoff.model.msg.TrainerUpgradeMsg;
import kickoff.model.notifications.AppNotification;
import kickoff.model.notifications.BidNotification;
import kickoff.model.notifications.ChampsCupUpdateNotification;
import kickoff.model.notifications.ChampsUpdateNotification;
import kickoff.model.notifications.ChatNotification;
import kickoff.model.notifications.CupUpdateNotification;
import kickoff.model.notifications.DisconnectNotification;
import kickoff.model.notifications.FlEndNotification;
import kickoff.model.notifications.FloEndNotification;
import kickoff.model.notifications.JoinNotification;
import kickoff.model.notifications.LeftNotification;
import kickoff.model.notifications.MatchEndNotification;
import kickoff.model.notifications.MatchNotification;
import kickoff.model.notifications.MatchPrizeFundsNotification;
import kickoff.model.notifications.MatchPrizeNotification;
import kickoff.model.notifications.MatchScoreNotification;
import kickoff.model.notifications.MatchStartNotification;
import kickoff.model.notifications.MessageNotification;
import kickoff.model.notifications.NewLeagueNotification;
import kickoff.model.notifications.PayFinishNotification;
import kickoff.model.notifications.PendingNotification;
import kickoff.model.notifications.TimeNotification;
import kickoff.model.stadium.StadUpgrade;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.KoDialog;
import kickoff.ui.MainActivity;
import kickoff.ui.Tournaments;
import kickoff.ui.match.MatchView;
import kickoff.ui.views.MatchStartDialog;
import kickoff.util.client.RestClient;

import org.apache.http.Header;

/**
 * Manages notifications from server
 */
public class NotificationManager extends JsonResponseHandler<AppNotification> {
	/**
	 * Tag for every log line written by this class.
	 */
	private static final String NAME = "NotificationManager";
	/**
	 * The open connection, or null when disconnected; onFinish relies on this being null after a
	 * deliberate disconnect.
	 */
	private RestClient client;
	/**
	 * Weak, so a pending request does not keep a destroyed activity alive; callbacks return early
	 * once it has been collected.
	 */
	private WeakReference<Activity> context;

	public NotificationManager(Activity context) {
		// The base handler parses each response body as AppNotification, and onSuccess then
		// narrows it with instanceof.
		super(AppNotification.class);

		this.context = new WeakReference<>(context);
	}

	public void connect() {
		// Closing the previous client first keeps at most one connection per manager, so connect
		// can be called repeatedly.
		disconnect();

		client = new RestClient();
		// This manager is passed as the response handler, so onSuccess and onFinish run for this
		// request.
		client.get(Settings.serviceUrl + "/appnotify", this, false);

		Log.i(NAME, "Notification manager connected.");
	}

	public void disconnect() {
		if (client != null) {
			client.disconnect();

			Log.i(NAME, "Notification manager disconnected.");

			// Clearing the field makes a second disconnect do nothing and makes onFinish skip its
			// reset path.
			client = null;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, AppNotification data) {
		Activity activity = context.get();
		if (activity == null)
			return;

		// The cast assumes the manager was built with a MainActivity; any other Activity throws
		// ClassCastException here.
		MainActivity mainActivity = (MainActivity) activity;
		// The header may be null, so each use below checks it first.
		kickoff.ui.views.Header header = mainActivity.getHeader();

		if (data instanceof TimeNotification) {
			Globals.time.updateTime(((TimeNotification) data).time);
		} else if (data instanceof BidNotification) {
			BidNotification bidNtf = (BidNotification) data;

			Log.i(NAME, "Bid notification : " + bidNtf.auction.toString());

			// The bid connection is checked before the new auction state is applied.
			Globals.myBids.checkConnection();

			Globals.placeBid(activity, bidNtf.auction);

			// The club is refreshed only when the auction carries an update.
			if (bidNtf.auction.update != null)
				Globals.refreshClub(activity, bidNtf.auction.update);

			Globals.checkStatusInBidView();
		} else if (data instanceof MessageNotification) {
			Msg msg = ((MessageNotification) data).msg;

			Log.i(NAME, "Message notification messageType : " + msg.type);

			if (msg instanceof TournamentMsg) {
				TournamentMsg tnm = (TournamentMsg) msg;

				// For a RankMsg only the first two characters of its type are used as the league
				// type, so a type of length 5 is cut to length 2; other tournament messages pass
				// the type whole.
				if (!(msg instanceof RankMsg))
					Globals.reloadLeague(activity, tnm.type, tnm.tid, true);
				else
					Globals.reloadLeague(activity, tnm.type.substring(0, 2), tnm.tid, true);
			} else if (msg instanceof InvitationMsg || msg instanceof LeftMsg) {
				if (context.get() != null)
					Globals.updateOwnTournament(context.get(), msg);
			} else if (msg instanceof NewClubMsg) {

			} else if (msg instanceof FriendJoinedMsg) {
				FriendJoinedMsg fr = (FriendJoinedMsg) msg;
				// Tokens are granted only when fake, notFirst and lim are all below 1.
				if (fr.fake < 1 && fr.notFirst < 1 && fr.lim < 1)
					Globals.addTokens(activity, fr.cc);
			} else if (msg instanceof StadiumUpgradeMsg) {
				// The stadium upgrade holder is created on first use so updateNtf has a target.
				if (Globals.data.club.stu == null)
					Globals.data.club.stu = new StadUpgrade();

				Globals.data.club.stu.updateNtf(((StadiumUpgradeMsg) msg).att, ((StadiumUpgradeMsg) msg).to);
			} else if (msg instanceof ScoutUpgradeMsg) {
				Globals.data.club.scout.finishUpgrade();
			} else if (msg instanceof TrainerUpgradeMsg) {
				Globals.data.club.trainer.finishUpgrade();
			} else if (msg instanceof FormationUpgradeMsg) {
				Globals.data.club.trainer.finishFormationUpgrade();
			} else if (msg instanceof PositionUpgradeMsg) {
				Globals.data.club.trainer.finishPositionUpgrade();
			} else if (msg instanceof PlayerUpgradeMsg) {
				Globals.data.club.trainer.finishPlayerUpgrade();
			} else if (msg instanceof LeaderboardMsg) {
				if (context.get() != null)
					Globals.addMoneyAndTokens(context.get(), 0L, ((LeaderboardMsg) msg).cci);
			}

			// Every message, whichever branch handled it, is stored.
			Globals.addMessage(msg, activity);
		} else if (data instanceof ChatNotification) {
			Globals.addChatMsg(activity, ((ChatNotification) data).getMessage());
		} else if (data instanceof MatchNotification) {
			if (data instanceof MatchStartNotification) {
				Log.i(NAME, "Match start notified");

				MatchStartNotification ntf = (MatchStartNotification) data;
				Globals.updateMatch(activity, ntf.data);

				String oppId;
				boolean home;
				ClubInfo oppInfo = null;

				// Our club as c1 means we are home and the opponent is c2; as c2 we are away. If
				// we are neither, oppId stays null and only the match data is updated.
				if (ntf.data.c1.equals(Globals.data.club.id)) {
					oppId = ntf.data.c2;
					oppInfo = ntf.data.club2;
					home = true;
				} else if (ntf.data.c2.equals(Globals.data.club.id)) {
					oppId = ntf.data.c1;
					oppInfo = ntf.data.club1;
					home = false;
				} else {
					oppId = null;
					home = false;
				}

				if (oppId != null) {
					// The club info from the notification is preferred; the cached lookup is the
					// fallback.
					if (oppInfo == null)
						oppInfo = Globals.findClubInfo(oppId);

					// With a match view open, the header goes live only if that view shows this
					// match, and no popup opens; with no view, the header goes live and the start
					// popup opens.
					MatchView matcher = mainActivity.getMatcher();
					if (matcher != null) {
						if (matcher.isMatch(ntf.data.c1, ntf.data.c2)) {
							if (header != null) {
								header.makeLive(ntf.data.id, oppId, oppInfo, true, home, true);
							}
						}
					} else {
						if (header != null) {
							header.makeLive(ntf.data.id, oppId, oppInfo, false, home, true);
						}

						Globals.openMatchStartPopup(context.get(), ntf.data.id, oppId, oppInfo, home);
					}
				}
			} else if (data instanceof MatchScoreNotification) {
				Log.i(NAME, "Score notified");
				Globals.updateMatch(activity, ((MatchScoreNotification) data).data);
			} else if (data instanceof MatchEndNotification) {
				Log.i(NAME, "Match end notified");

				MatchEndNotification ntf = (MatchEndNotification) data;

				// Only matches of our own club touch the header, funds and dialogs; every match
				// still reaches updateMatch.
				if (ntf.data.c1.equals(Globals.data.club.id) || ntf.data.c2.equals(Globals.data.club.id)) {
					MatchView matcher = mainActivity.getMatcher();

					// The uid set drops repeated end notifications; a repeat returns before
					// updateMatch too.
					if (Globals.matchEndNotifications.contains(ntf.data.uid)) {
						Log.w(NAME, "MATCH END ALREADY NOTIFIED!");
						return;
					} else if (matcher != null && matcher.isMatch(ntf.data.c1, ntf.data.c2)) {
						// While this match is on screen, the cmi income is handed to the view's
						// finish listener with 0 tokens; otherwise the live header ends and funds
						// are added at once.
						matcher.addMatchIncomeOnFinishListener(ntf.data.cmi, 0, 1);
					} else {
						Log.i(NAME, "Finish live header: " + ntf.data.c1 + "/" + ntf.data.c2);

						if (header != null) {
							header.finishLive(true);
						}
						Globals.addFunds(activity, ntf.data.cmi);
					}

					// Recorded only after the funds path ran, so the next copy is rejected.
					Globals.matchEndNotifications.add(ntf.data.uid);

					// dismiss any open MatchStart dialog
					if (context.get() != null) {
						// Closes the first MatchStartDialog found, so a start popup does not
						// outlive the match.
						List<Fragment> frags = ((MainActivity) context.get()).getSupportFragmentManager().getFragments();
						if (frags != null)
							for (Fragment frag : frags) {
								if (frag instanceof MatchStartDialog) {
									((KoDialog) frag).dismiss();
									break;
								}
							}
					}
				}

				Globals.updateMatch(activity, ntf.data);
			} else if (data instanceof MatchPrizeNotification) {
				Log.i(NAME, "Prize notified");

				MatchPrizeNotification prNtf = (MatchPrizeNotification) data;

				MatchView matcher = mainActivity.getMatcher();
				if (matcher != null)
					if (matcher.isMatch(prNtf.data.c1, prNtf.data.c2))
						matcher.setPrizes(prNtf.data.prizes1, prNtf.data.prizes2, prNtf.data.ll, prNtf.data.lv1,
								prNtf.data.lv2);

				// Marked ended before updateMatch so the stored match reflects the prize stage.
				prNtf.data.ended = 1;
				Globals.updateMatch(activity, prNtf.data);
			} else if (data instanceof MatchPrizeFundsNotification) {
				Log.i(NAME, "Prize increase notified");
				MatchPrizeFundsNotification mpfn = (MatchPrizeFundsNotification) data;
				// Uid-based deduplication, as for match end, so prize income is applied once.
				if (Globals.matchPrizeNotifications.contains(mpfn.data.uid)) {
					Log.w(NAME, "MATCH PRIZE ALREADY NOTIFIED!");
					return;
				}

				MatchView matcher = mainActivity.getMatcher();
				// Same rule as match end: inside the matching view, income waits for its finish
				// listener; elsewhere only positive money and token amounts are added.
				if (matcher != null && matcher.isMatchOf(mpfn.data.c)) {
					matcher.addMatchIncomeOnFinishListener(mpfn.data.inc.cm, mpfn.data.inc.cc, 2);
				} else {
					if (mpfn.data.inc.cm > 0) {
						Globals.addFunds(activity, mpfn.data.inc.cm);
					}
					if (mpfn.data.inc.cc > 0) {
						Globals.addTokens(activity, mpfn.data.inc.cc);
					}
				}

				Globals.matchPrizeNotifications.add(mpfn.data.uid);
			}
		} else if (data instanceof JoinNotification) {
			Log.i(NAME, "JoinNotification notified");
			if (context.get() != null)
				Globals.joinTournament(context.get(), ((JoinNotification) data).data);
		} else if (data instanceof PendingNotification) {
			Log.i(NAME, "PendingNotification notified");

			if (context.get() != null)
				Globals.addPandingTournament(context.get(), ((PendingNotification) data).data);
		} else if (data instanceof LeftNotification) {
			Log.i(NAME, "LeftNotification notified");

			if (context.get() != null)
				Globals.leftTournament(context.get(), ((LeftNotification) data).data);
		} else if (data instanceof DisconnectNotification) {
			Log.i(NAME, "Duplicate Connection Notified");
			Globals.duplicateConnection(activity, true);
		} else if(data instanceof FloEndNotification){
			Log.i(NAME, "FloEndNotification notified");
			// The ended league becomes the previous one only if none is stored or the stored id
			// differs from floData's id. floData must be read here before it is copied to
			// prevFLData and cleared.
			if(Globals.data.club.getPrevFL()==null||
					(Globals.floData!=null&&!Globals.data.club.getPrevFL().id.equals(Globals.floData.getId())))
				Globals.data.club.setPrevFLeague(((FloEndNotification) data).getData());
			Globals.prevFLData=Globals.floData;
			Globals.data.club.setOwnLeague(null);
			Globals.floData = null;

			// The tournament screen is redrawn only if it is the active fragment.
			if (mainActivity.getActiveFragment() instanceof Tournaments)
				((Tournaments) mainActivity.getActiveFragment()).refreshUI();
		} else if(data instanceof kickoff.model.notifications.FlEndNotification){
			Log.i(NAME, "FlEndNotification notified");
			// Same steps as the branch above, applied to flData and the joined league.
			if(Globals.data.club.getPrevFL()==null||
					(Globals.flData!=null&&!Globals.data.club.getPrevFL().id.equals(Globals.flData.getId())))
				Globals.data.club.setPrevFLeague(((kickoff.model.notifications.FlEndNotification) data).getData());
			Globals.prevFLData=Globals.flData;
			Globals.data.club.setJoinedLeague(null);
			Globals.flData = null;

			if (mainActivity.getActiveFragment() instanceof Tournaments)
				((Tournaments) mainActivity.getActiveFragment()).refreshUI();

		}else if(data instanceof NewLeagueNotification){
			Log.i(NAME, "New League notified");
			NewLeagueNotification ln = (NewLeagueNotification) data;
			// Ignored when there is no data or current league, or when the new league has the
			// current tournament id.
			if(Globals.data==null||Globals.data.club.getLeague()==null||
					Globals.data.club.getLeague().getTournamentId().equals(ln.getData().getTournamentId()))
				return;

			Globals.data.club.setNewLeague(ln.getData());

			// Looked up after setNewLeague, so the id is the new league's; a league not in the
			// cache needs no stat invalidation.
			LeagueInfo info = Globals.findLeagueInCache(Globals.data.club.getLeague().id);

			if(info==null)
				return;

			// Flags the cached top scorer and assister lists for reload.
			info.topAssisterDirty=true;
			info.topScorerDirty=true;

			if (mainActivity.getActiveFragment() instanceof Tournaments)
				((Tournaments) mainActivity.getActiveFragment()).refreshUI();

		}else if (data instanceof PayFinishNotification){
			// A completed payment adds its token count.
			Globals.addTokens(activity, ((PayFinishNotification) data).data.cc);
		} else if(data instanceof CupUpdateNotification){
			Globals.reloadLeague(activity, "cu");
		} else if(data instanceof ChampsUpdateNotification){
			Globals.resetChampsUI(activity);
			// The champions UI is reset before its tournament data reloads.
			Globals.reloadClubTournament( "ch");
		} else if(data instanceof ChampsCupUpdateNotification){
			// The group id is appended to "cc" to name the cup league; the reload is delayed.
			Globals.delayedReloadLeague(activity, "ch", "cc"+((ChampsCupUpdateNotification) data).getGroupId());
		}
	}

	@Override
	public void onFinish() {
		Activity activity = context.get();
		// A reset happens only when the connection ends while a client is still set, it was not
		// closed on purpose, and the activity still exists.
		if (client != null && !client.closedIntentionally() && activity != null) {
			Log.w(NAME, "Notification connection finished. Reset App");

			Globals.duplicateConnection(activity, false);
		}
	}
}
