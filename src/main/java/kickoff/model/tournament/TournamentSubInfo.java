/*
 * Pairs a name with an int image resource; the no-argument constructor leaves both at their
 * defaults.
 */
package kickoff.model.tournament;

public class TournamentSubInfo {
    public String name;
    public int imageResource;

    public TournamentSubInfo(){

    }

    public TournamentSubInfo(String name, int imageResource) {
        this.name = name;
        this.imageResource = imageResource;
    }
}
