/*
 * Callback that receives the integer id of a bought jersey.
 */
package kickoff.util.Interfaces;

public interface ShopBuyJerseyObserver {
    public void boughtJersey(int iD);
}
