/*
 * A HashMap of FriendData values by string key, adding no behavior.
 */
package kickoff.model.club;

import java.util.HashMap;

public class Friends extends HashMap<String, FriendData> {
}
