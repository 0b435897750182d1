/*
 * Reply with short keys: r is the result, msg the text, and the arrays p, m, s and c hold Player,
 * Manager, Stadium and MiscCardData. u is a ClubUpdate whose sync applies only the club values
 * that were sent.
 */
package kickoff.model.shop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import kickoff.model.card.MiscCardData;
import kickoff.model.manager.Manager;
import kickoff.model.player.Player;
import kickoff.model.response.ClubUpdate;
import kickoff.model.stadium.Stadium;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PackResponse {
    public int r;
    public String msg;
    public Player[] p;
    public Manager[] m;
    public Stadium[] s;
    public MiscCardData[] c;
    public ClubUpdate u;
}
