/*
 * Renders a tournament's prize table as a list of rows in one of two modes, fixed at construction
 * by matchPrizes: per-match prizes or season prizes. Row 0 is always a header whose tab button,
 * through changeTabListener, asks the notifier to switch to the other mode. In match mode every
 * later row is a match-prize row built from the club's records in Globals.data. In season mode row
 * 1 is an information view chosen by tournament type, and rows from 2 on are season prize rows. A
 * recycled view is reused only when it already has the class the row needs; otherwise the row
 * layout is inflated anew.
 */
package kickoff.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import kickoff.model.club.ClubLeagueInfo;
import kickoff.model.club.ClubRecords;
import kickoff.model.tournament.ChampsLeagueInfo;
import kickoff.model.tournament.CupInfo;
import kickoff.model.tournament.FLeagueInfo;
import kickoff.model.tournament.LeagueInfo;
import kickoff.ui.R;
import kickoff.ui.tournaments.ChampsInformation;
import kickoff.ui.tournaments.CupInformation;
import kickoff.ui.tournaments.LeagueInformationHeader;
import kickoff.ui.tournaments.LeagueInformationMatchPrice;
import kickoff.ui.tournaments.LeagueInformationPrice;
import kickoff.ui.tournaments.LeagueInformationSubHeader;
import kickoff.util.Globals;
import kickoff.util.PrizeCalculator;

public class LeaguePriceAdapter extends ArrayAdapter<Object> {
	private LeagueInfo leagueInfo;
	private boolean matchPrizes;
	private ChangeTabNotifier notifier;

	public LeaguePriceAdapter(Context context, Object[] objects, LeagueInfo leagueInfo, boolean matchPrizes, ChangeTabNotifier notifier) {
		super(context, 0, objects);
		this.leagueInfo = leagueInfo;
		this.matchPrizes = matchPrizes;
		this.notifier = notifier;
	}

	/**
	 * Returning false for every position means no row can be selected or clicked as a list item.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (matchPrizes) {
			if (position != 0) {
				if (view == null || !(view instanceof LeagueInformationMatchPrice)) {
					view = View.inflate(getContext(), R.layout.tournaments_leagueinfo_match_price, null);
				}

				// The header takes position 0, so the match-prize index starts at 0 for position
				// 1; for example, position 3 configures the row for index 2.
				position--;
				LeagueInformationMatchPrice item = (LeagueInformationMatchPrice) view;

				if (leagueInfo instanceof FLeagueInfo) {
					ClubLeagueInfo info = Globals.data.club.getLeagueById(leagueInfo.getId());

					// If the club has no entry for this league, or the entry has no records, an
					// empty ClubRecords is used so getStreakStr gets an object rather than null.
					ClubRecords records = info == null ? null : info.records;
					if (records == null) {
						records = new ClubRecords();
					}

					item.config(position, PrizeCalculator.getFlPrizeLevel(leagueInfo), PrizeCalculator.getStreakStr(position, records, leagueInfo.getTournamentType()), leagueInfo.getTournamentType());
				} else if (leagueInfo instanceof ChampsLeagueInfo) {
					// The club's ch entry is used when its chid matches this tournament's id;
					// otherwise the pch entry is used instead.
					ClubLeagueInfo info = Globals.data.club.getCh();
					if (!info.chid.equals(leagueInfo.getId())) {
						info = Globals.data.club.getPch();
					}

					ClubRecords records = info == null ? null : info.records;
					if (records == null) {
						records = new ClubRecords();
					}

					// The level is fixed at -3 and the type at "ch" rather than taken from
					// leagueInfo.
					item.config(position, -3, PrizeCalculator.getStreakStr(position, records, "ch"), "ch");
				} else if (leagueInfo instanceof CupInfo) {
					ClubLeagueInfo info = Globals.data.club.getLeagueById(leagueInfo.getId());

					ClubRecords records = info == null ? null : info.records;
					if (records == null) {
						records = new ClubRecords();
					}

					// Cups take their level from the club's ll field instead of from the
					// tournament.
					item.config(position, Globals.data.club.ll, PrizeCalculator.getStreakStr(position, records, leagueInfo.getTournamentType()), leagueInfo.getTournamentType());
				} else {
					ClubLeagueInfo info = Globals.data.club.getLeagueById(leagueInfo.getId());

					ClubRecords records = info == null ? null : info.records;
					if (records == null) {
						records = new ClubRecords();
					}

					item.config(position, leagueInfo.getLevel(), PrizeCalculator.getStreakStr(position, records, leagueInfo.getTournamentType()), leagueInfo.getTournamentType());
				}
			} else {
				// A freshly inflated header gets its level, the tab state and the click listener.
				// A recycled header only has its first button switched off, which matches the
				// !matchPrizes value given at inflation in this mode.
				if (view == null || !(view instanceof LeagueInformationHeader)) {
					view = View.inflate(getContext(), R.layout.tournaments_leagueinfo_header, null);

					((LeagueInformationHeader) view).setResId(leagueInfo.getLevel(), !matchPrizes, changeTabListener);
				} else {
					((LeagueInformationHeader) view).setFirstButtonActive(false);
				}
			}
		} else {
			if (position != 0) {
				if (position != 1) {
					if (view == null || !(view instanceof LeagueInformationPrice)) {
						view = View.inflate(getContext(), R.layout.tournaments_leagueinfo_season_price, null);
					}
					
					// Position 1 holds the information view, so position 2 gives season index 1
					// and position 5 gives index 4. The same index is passed to all four placing
					// arguments of the calculator.
					position--;
					LeagueInformationPrice price = (LeagueInformationPrice) view;
					price.setIndex(position);
					
					if (leagueInfo instanceof FLeagueInfo) {
						price.setPriceInfo(PrizeCalculator.getFLPrize(leagueInfo, leagueInfo.getClubs().length, position, position, position, position));
					} else if (!(leagueInfo instanceof CupInfo)) {
						price.setPriceInfo(PrizeCalculator.getLeaguePrize(leagueInfo.getLevel(), position, position, position, position));
					}
				} else {
					// A cup view gets the CupInfo on every bind. The champs and sub-header views
					// are only inflated and get no data from this adapter.
					if (leagueInfo instanceof CupInfo) {
						if (view == null || !(view instanceof CupInformation)) {
							view = View.inflate(getContext(), R.layout.tournaments_cupinfo, null);

						}
						
						((CupInformation) view).setLeagueInfo((CupInfo) leagueInfo);
					} else if (leagueInfo instanceof ChampsLeagueInfo) {
						if (view == null || !(view instanceof ChampsInformation)) {
							view = View.inflate(getContext(), R.layout.tournaments_champsinfo, null);
						}
					} else {
						if (view == null || !(view instanceof LeagueInformationSubHeader)) {
							view = View.inflate(getContext(), R.layout.tournaments_leagueinfo_sub_header, null);
						}
					}
				}
			} else {
				// In season mode a recycled header has its first button switched on, matching
				// !matchPrizes being true here.
				if (view == null || !(view instanceof LeagueInformationHeader)) {
					view = View.inflate(getContext(), R.layout.tournaments_leagueinfo_header, null);
					((LeagueInformationHeader) view).setResId(leagueInfo.getLevel(), !matchPrizes, changeTabListener);
				} else {
					((LeagueInformationHeader) view).setFirstButtonActive(true);
				}
			}
		}

		return view;
	}

	/**
	 * Passes the mode opposite to the current one. This adapter's matchPrizes stays as it is,
	 * because it is only assigned in the constructor.
	 */
	private View.OnClickListener changeTabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (notifier != null) {
				notifier.changedTab(!matchPrizes);
			}
		}
	};

	/**
	 * Implemented by the owner; newShowMatch is true when the match-prize table is requested.
	 */
	public interface ChangeTabNotifier {
		public void changedTab(boolean newShowMatch);
	}
}
