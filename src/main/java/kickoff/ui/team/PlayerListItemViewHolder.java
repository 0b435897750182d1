/*
 * An empty class with no fields or methods.
 */
package kickoff.ui.team;

public class PlayerListItemViewHolder {
	
}
