/*
 * Computes money and token rewards for league finishes, player rankings and single matches, and
 * shortens large amounts with B, M or K suffixes. League and FL prizes start from a money base
 * (champPrize) and a token base (champTokenPrize, read from tokenPrizes) that depend on the level.
 * getPrizeInfo then scales both bases by finishing place and by scorer, assister and keeper ranks
 * into a PriceInfo. Per-match rewards come from four ten-entry Prize tables, picked by a
 * competition code and indexed by round, and getStreakStr reads the thresholds in those same
 * tables to show progress. Every method is static, and the only shared object is numberFormat,
 * used when formatting.
 */
package kickoff.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import kickoff.model.club.ClubRecords;
import kickoff.model.tournament.LeagueInfo;
import kickoff.model.tournament.PriceInfo;

public class PrizeCalculator {
    public static final int LEVELS = 6;
    /**
     * Token base for each level, indexed by level; a level past the last index reuses the final
     * entry (see champTokenPrize), so level 0 gives 5 and level 1 gives 30.
     */
    public static final int[] tokenPrizes = {5, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41,
            42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62,
            63, 64,65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,80};

    /**
     * Default per-round match prizes, used for any competition code other than fl, cu or ch. Each
     * table has ten entries indexed by round 0 to 9, so a round outside that range throws
     * ArrayIndexOutOfBoundsException; the getMatch methods multiply the money by level + 5 and
     * scale the tokens by champTokenPrize.
     */
    final static Prize[] PRIZES = new Prize[]{
            new Prize(300, 0, 0), new Prize(700, 0, 0),
            new Prize(300, 0, 0), new Prize(300, 0, 0),
            new Prize(0, 1, 2), new Prize(0, 2.5f, 4),
            new Prize(5000, 1, 5), new Prize(20000, 5, 10),
            new Prize(5000, 1f, 10), new Prize(15000, 3, 20)
    };

    /**
     * Prizes for competition code fl; every token factor here is zero, so getMatchTokenPrize
     * yields 0 for each fl round.
     */
    final static Prize[] FLPRIZES = new Prize[]{
            new Prize(180, 0, 0), new Prize(420, 0, 0),
            new Prize(180, 0, 0), new Prize(180, 0, 0),
            new Prize(200, 0, 2), new Prize(500, 0, 4),
            new Prize(3000, 0, 5), new Prize(12000, 0, 10),
            new Prize(3000, 0f, 10), new Prize(9000, 0, 20)
    };

    /**
     * Prizes for competition code cu, read the same way as PRIZES.
     */
    final static Prize[] CUPPRIZES = new Prize[]{
            new Prize(500, 0, 0), new Prize(1000, 0, 0),
            new Prize(500, 0, 0), new Prize(500, 0, 0),
            new Prize(0, 1.5f, 2), new Prize(0, 3.5f, 4),
            new Prize(8000, 1.5f, 5), new Prize(30000, 7.5f, 10),
            new Prize(8000, 1.5f, 10), new Prize(25000, 4.5f, 20)
    };


    /**
     * Prizes for competition code ch; unlike the other tables, its money and tokens are returned
     * as they stand rather than scaled by level, so round 5 gives 10 tokens at any level.
     */
    final static Prize[] CHPRIZES = new Prize[]{
            new Prize(0, 0, 0), new Prize(0, 0, 0),
            new Prize(0, 0, 0), new Prize(0, 0, 0),
            new Prize(0, 5f, 2), new Prize(0, 10f, 4),
            new Prize(0, 0, 5), new Prize(0, 0, 10),
            new Prize(0, 0, 10), new Prize(0, 0, 20)
    };

    /**
     * One row of a prize table: base money, a token factor, and the threshold that getStreakStr
     * shows as the target for rounds 4 to 9.
     */
    public static class Prize {
        int money;
        float tokens;
        int threshold;

        private Prize(int money, float tokens, int threshold) {
            this.money = money;
            this.tokens = tokens;
            this.threshold = threshold;
        }
    }

    /**
     * Default-locale parser that formatOrder uses to read back the strings DecimalFormat produced,
     * so the decimal separator matches.
     */
    static public NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    /**
     * Splits a money base and a token base into place rewards and player-ranking rewards. Place
     * money falls by a tenth of the base per place: rank 1 gets the full base, rank 2 gets 0.9 of
     * it, and rank 11 gets 0, the value getLeaguePrize relies on for no reward. Scorer, assister
     * and keeper money follow the same curve on a tenth of the base, so with base 130000 a
     * second-ranked scorer gets 0.9 × 13000 = 11700.
     */
    private static PriceInfo getPrizeInfo(int moneyBase, int tokensBase, int rank, int scorerRank, int assisterRank, int gkRank) {
        int moneyPartBase = moneyBase / 10;

        PriceInfo priceInfo = new PriceInfo();

        //rank
        priceInfo.rankMoney = (int) ((1.1 - rank * 0.1) * moneyBase);
        //scorerRank
        priceInfo.scorerMoney = (int) ((1.1 - scorerRank * 0.1) * moneyPartBase);
        //assisterRank
        priceInfo.assisterMoney = (int) ((1.1 - assisterRank * 0.1) * moneyPartBase);
        //gkRank
        priceInfo.gkMoney = (int) ((1.1 - gkRank * 0.1) * moneyPartBase);

        // Place tokens fall by a fifth of the base per place, with a step of at least 1. Base 30
        // gives a step of 6, so rank 1 gets 30, rank 2 gets 24 and rank 6 reaches 0; negative
        // results are clamped to 0.
        double tokenStep = tokensBase / 5.;
        int rankTokens = (int) Math.round(tokensBase - (rank - 1) * (tokenStep < 1 ? 1 : tokenStep));
        if (rankTokens < 0) {
            rankTokens = 0;
        }
        priceInfo.rankTokens = rankTokens;

        // Ranking tokens start at a tenth of the token base, at least 1, and drop by one per rank:
        // base 30 gives 3, 2, 1 and then 0 for ranks 1 to 4 and beyond.
        int tokenPartBase = (int) Math.round(tokensBase / 10.);
        if (tokenPartBase < 1) {
            tokenPartBase = 1;
        }

        int scorerRankTokens = Math.round((tokenPartBase - (scorerRank - 1)));
        if (scorerRankTokens < 0) {
            scorerRankTokens = 0;
        }
        priceInfo.scorerTokens = scorerRankTokens;

        int assisterRankTokens = Math.round(tokenPartBase - (assisterRank - 1));
        if (assisterRankTokens < 0) {
            assisterRankTokens = 0;
        }
        priceInfo.assisterTokens = assisterRankTokens;

        int gkRankTokens = Math.round(tokenPartBase - (gkRank - 1));
        if (gkRankTokens < 0) {
            gkRankTokens = 0;
        }
        priceInfo.gkTokens = gkRankTokens;

        return priceInfo;
    }

    /**
     * Uses the player's club level in this league when the club is listed there, otherwise
     * Globals.data.club.ll; leagueInfo must not be null.
     */
    public static int getFlPrizeLevel(LeagueInfo leagueInfo) {
        int level;
        if (leagueInfo.getClubById(Globals.data.club.id) != null) {
            level = leagueInfo.getClubById(Globals.data.club.id).level;
        } else {
            level = Globals.data.club.ll;
        }
        return level;
    }


    /**
     * Prize for an FL table of the given size. Money and tokens start from the same level bases as
     * the league prize, are scaled by a size factor and cut to 60 percent, then split by
     * getPrizeInfo with all per-player tokens removed.
     */
    public static PriceInfo getFLPrize(LeagueInfo leagueInfo, int size, int rank, int scorerRank, int assisterRank, int gkRank) {
        int level=getFlPrizeLevel(leagueInfo);
        int moneyEventBase = level == 0 ? 50000 : ((level + 1) * 5 * (level + 2) + 100) * 1000;
        int tokensEventBase = level > tokenPrizes.length - 1 ? tokenPrizes[tokenPrizes.length - 1] : tokenPrizes[level];

        // The size factor grows faster than linearly: size 4 gives 0.4, size 8 gives 0.96 and size
        // 10 gives 1.3.
        double levelFactor = size * 0.1 * (1 + (size - 4) * 0.05);

        // The 1.3 divisor cancels the size-10 factor, so at level 1 with ten clubs the money is
        // 130000 × 5 / 8 = 81250 before the FL cut.
        int moneyBase = (int) Math.round(moneyEventBase * 5. / 8 / 1.3 * levelFactor);

        int tokensBase = (int) Math.round(levelFactor * (tokensEventBase / 1.3));
        if (tokensBase < 1) {
            tokensBase = 1;
        }

        //fl factor
        moneyBase *= 0.6;
        // Like the money line above, this compound assignment truncates back to int: 30 tokens
        // become 18, 81250 money becomes 48750, and a token base of 1 becomes 0.
        tokensBase *= 0.6;

        PriceInfo priceInfo = getPrizeInfo(moneyBase, tokensBase, rank, scorerRank, assisterRank, gkRank);
        priceInfo.gkTokens = 0;
        priceInfo.assisterTokens = 0;
        priceInfo.scorerTokens = 0;
        // Place tokens are kept only for the winner in tables under 6 clubs and for the top two in
        // tables under 10; in tables of 10 or more, every rank keeps the place tokens from
        // getPrizeInfo.
        if ((size < 6 && rank > 1) || (size < 10 && rank > 2)) {
            priceInfo.rankTokens = 0;
        }
        return priceInfo;
    }

    /**
     * League prize for a level. Level 0 leagues have 4 clubs and reward places 1 and 2; other
     * levels have 16 clubs and reward places 1 to 7. Any other finish is mapped to place 11, which
     * getPrizeInfo turns into zero place money and zero place tokens, while player-ranking prizes
     * are still paid from the level bases.
     */
    public static PriceInfo getLeaguePrize(int level, int rank, int scorerRank, int assisterRank, int gkRank) {
        int size = getLeagueSize(level);
        int place = 0;
        if (level == 0 ? rank <= 2 : rank < size / 2) {
            place = rank;
        } else {
            place = 11;
        }

        int moneyBase = level == 0 ? 50000 : ((level + 1) * 5 * (level + 2) + 100) * 1000;
        int tokensBase = level > tokenPrizes.length - 1 ? tokenPrizes[tokenPrizes.length - 1] : tokenPrizes[level];

        return getPrizeInfo(moneyBase, tokensBase, place, scorerRank, assisterRank, gkRank);
    }

    /**
     * Token base for a level, the same lookup that getLeaguePrize and getFLPrize use.
     */
    public static int champTokenPrize(int level) {
        return level > tokenPrizes.length - 1 ? tokenPrizes[tokenPrizes.length - 1] : tokenPrizes[level];
    }

    /**
     * Equals the tenth-of-base, at-least-1 value that getPrizeInfo gives a first-ranked scorer,
     * assister or keeper.
     */
    public static int kingTokenPrize(int level) {
        int tokenPartBase = (int) Math.round(champTokenPrize(level) / 10.);
        if (tokenPartBase < 1) {
            tokenPartBase = 1;
        }
        return tokenPartBase;
    }

    /**
     * A tenth of champPrize, which is the money getPrizeInfo gives a first-ranked player in a
     * league of that level: level 1 gives 13000.
     */
    public static int statPrize(int level) {
        return champPrize(level) / 10;
    }

    //float tokens of a match
    public static int getMatchTokenPrize(int round, int level, String competition) {
        // Scaled tokens are the table factor times a tenth of the level's token base, rounded: the
        // default table at round 5 and level 1 gives 2.5 × 30 × 0.1 = 7.5, rounded to 8. A null
        // competition throws NullPointerException from the string switch.
        Prize prize;
        switch (competition) {
            case "fl":
                prize = FLPRIZES[round];
                return (int) Math.round((prize.tokens * champTokenPrize(level)) * 0.1);
            case "cu":
                prize = CUPPRIZES[round];
                return (int) Math.round((prize.tokens * champTokenPrize(level)) * 0.1);
            case "ch":
                prize = CHPRIZES[round];
                return (int) prize.tokens;
            default:
                prize = PRIZES[round];
                return (int) Math.round((prize.tokens * champTokenPrize(level)) * 0.1);
        }

    }

    /**
     * Money for a round is the table amount times level + 5, except ch, which returns the amount
     * unscaled: the default table at round 1 and level 1 gives 700 × 6 = 4200.
     */
    public static int getMatchMoneyPrize(int round, int level, String competition) {
        Prize prize;
        switch (competition) {
            case "fl":
                prize = FLPRIZES[round];
                return prize.money * (level + 5);
            case "cu":
                prize = CUPPRIZES[round];
                return prize.money * (level + 5);
            case "ch":
                prize = CHPRIZES[round];
                return prize.money;
            default:
                prize = PRIZES[round];
                return prize.money * (level + 5);
        }
    }

    /**
     * Level 0 is fixed at 50000; above it the amount grows quadratically, with level 1 giving (2 ×
     * 5 × 3 + 100) × 1000 = 130000 and level 2 giving 160000.
     */
    public static int champPrize(int level) {
        return level == 0 ? 50000 : ((level + 1) * 5 * (level + 2) + 100) * 1000;
    }

    /**
     * Club count for a league level, used by getLeaguePrize to decide which places are rewarded.
     */
    public static int getLeagueSize(int level) {
        return level == 0 ? 4 : 16;
    }

    /**
     * Builds the progress label for a round's streak or win target, or returns null when the round
     * has none. The streak adds watchStreak and prevWatchStreak, and a null record counts as 0.
     */
    public static String getStreakStr(int round, ClubRecords record, String competition) {
        int streak = record == null ? 0 : record.watchStreak + record.prevWatchStreak;
        // ch skips the table and the parentheses: round 0 shows the streak against 2 and later
        // rounds against 4, so a streak of 3 in round 0 reads 2/2.
        if ("ch".equals(competition)) {
            if (round == 0) {
                return (streak <= 2 ? streak + "" : 2) + "/" + 2;
            } else {
                return (streak <= 4 ? streak + "" : 4) + "/" + 4;
            }
        }
        // Only rounds 4 to 9 carry a threshold, so other rounds get no label.
        if (round < 4 || round > 9) {
            return null;
        }
        Prize prize = null;

        switch (competition) {
            case "fl":
                prize = FLPRIZES[round];
                break;
            case "cu":
                prize = CUPPRIZES[round];
                break;
            case "ch":
                prize = CHPRIZES[round];
                break;
            default:
                prize = PRIZES[round];
                break;
        }
        int value = 0;
        if (record != null) {
            // Rounds 4 and 5 track the combined streak, rounds 6 and 7 the win streak, and rounds
            // 8 and 9 total wins.
            switch (round) {
                case 4:
                    value = streak;
                    break;
                case 5:
                    value = streak;
                    break;
                case 6:
                    value = record.winStreak;
                    break;
                case 7:
                    value = record.winStreak;
                    break;
                case 8:
                    value = record.wins;
                    break;
                case 9:
                    value = record.wins;
                    break;

            }
        }
        // The shown value is capped at the threshold: the default table at round 7 with a win
        // streak of 3 gives (3/10), and with 12 gives (10/10).
        return value > prize.threshold ? "(" + prize.threshold + "/" + prize.threshold + ")" : "(" + value + "/" + prize.threshold + ")";
    }

    /**
     * Shortens a value with the first of B, M or K that formatOrder accepts, largest first, and
     * otherwise falls back to the plain digits. A negative value keeps its sign but loses the
     * postfix. For example, 1_500_000 skips billions and gives 1.5M, 250_000 gives 250K, and 500
     * stays 500.
     */
    public static String format(int value, String postfix, boolean keepZeros) {
        String s = "";
        boolean isNeg = value < 0;
        if (isNeg) {
            value = -value;
            s = "-";
            postfix = "";
        }
        //billions
        String formatted = formatOrder(value, 1_000_000_000, postfix + "B", keepZeros);
        if (formatted != null) {
            return s + formatted;
        }
        //millions
        formatted = formatOrder(value, 1_000_000, postfix + "M", keepZeros);
        if (formatted != null) {
            return s + formatted;
        }
        //thousands
        formatted = formatOrder(value, 1000, postfix + "K", keepZeros);
        if (formatted != null) {
            return s + formatted;
        }

        return s + value;
    }

    /**
     * Returns the value in units of order with the postfix, or null when it is under 1 unit so the
     * caller tries a smaller order. From 100 units up it uses the rounded integer, from 10 one
     * decimal, and from 1 two decimals. Without keepZeros, trailing zeros and a bare separator are
     * cut, so 12_000 in thousands gives 12K, and 999 rounds to 1.00 and gives 1K.
     */
    private static String formatOrder(int value, int order, String postfix, Boolean keepZeros) {
        double divValue = value / (double) order;
        if (Math.round(divValue) >= 100) {
            return Math.round(divValue) + postfix;
        }
        String s = new DecimalFormat("0.0").format(divValue);

        // Removes two characters, the trailing zero and the one-character decimal separator,
        // turning 12.0 into 12.
        if (!keepZeros && s.charAt(s.length() - 1) == '0') {
            s = s.substring(0, s.length() - 2);
        }
        try {
            // Reads the string back so the comparison uses the rounded figure that will be shown;
            // a parse failure returns null, and the caller moves on to the next order.
            double l = numberFormat.parse(s).doubleValue();
            if (l >= 10) {
                return s + postfix;
            }
        } catch (ParseException e) {
            return null;
        }
        s = new DecimalFormat("0.00").format(divValue);
        // With two decimals, a double zero removes three characters (1.00 becomes 1) and a single
        // trailing zero removes one (1.50 becomes 1.5).
        if (!keepZeros && s.charAt(s.length() - 1) == '0') {
            if (s.charAt(s.length() - 2) == '0') {
                s = s.substring(0, s.length() - 3);
            } else {
                s = s.substring(0, s.length() - 1);
            }
        }
        try {
            double l = numberFormat.parse(s).doubleValue();
            if (l >= 1.0) {
                return s + postfix;
            }
        } catch (ParseException e) {
            return null;
        }
        return null;
    }


}
