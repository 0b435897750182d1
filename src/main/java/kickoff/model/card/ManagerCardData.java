/*
 * Manager subtype that adds no members of its own.
 */
package kickoff.model.card;

import kickoff.model.manager.Manager;

public class ManagerCardData extends Manager {
}
