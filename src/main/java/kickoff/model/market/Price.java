/*
 * Holds a cost in money and tokens, both defaulting to zero.
 */
package kickoff.model.market;

public class Price {
    public int money = 0;
    public int tokens = 0;

    public Price() {

    }

    public Price(int money, int tokens) {
        this.money = money;
        this.tokens = tokens;
    }
}
