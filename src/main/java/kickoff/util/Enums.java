/*
 * Holds four nested enums: kicker roles, player list item view types, layout variants and team
 * management tabs.
 */
package kickoff.util;

public class Enums {
	public static enum Kickers {
		CORNER, PENALTY, FREEKICK, CAPTAIN;
	}

	public static enum PlayerListItemViewType {
		POFL, FOCO, ENMO, TR, POFLFO, COENMO, POTR, ALL;
	}

	public static enum Layouts {
		DEFAULT, SMALL, NORMALH, NORMALXH, LARGEH, LARGEXH, XLARGE;
	}

	public static enum TeamManagementTabs {
		NONE, LINEUP, FORMATION, TACTICS, KICKERS, CARDS;
	}
}
