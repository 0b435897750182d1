/*
 * Plain holder of money and token amounts for rank, scorer, assister and gk rewards.
 */
package kickoff.model.tournament;

public class PriceInfo{
    public int rankMoney;
    public int rankTokens;
    public int scorerTokens;
    public int scorerMoney;
    public int assisterMoney;
    public int assisterTokens;
    public int gkMoney;
    public int gkTokens;
}
