/*
 * One-method callback that receives the index of the chosen inner menu row.
 */
package kickoff.util.listeners;

public interface InnerMenuListener {
    void innerMenuSelected(int position);
}
