/*
 * Holds one team's match state as a Club subclass filled by Jackson: short-named setters write
 * plain values into the inner Team, while setSc, setOut and setSubs collect the starting squad,
 * the players out and the substitutes. Whichever of these completes the set builds the team squad
 * and the sorted allSquad, then calls checkRedsInSquad, so the three may arrive in any order.
 * During play, posChanges and substitute change positions, move players between matchSquad and
 * substitutes and resort. Colors and the jersey drawable are computed on first use and cached.
 */
package kickoff.ui.match;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import kickoff.model.club.Club;
import kickoff.model.club.Team;
import kickoff.model.manager.Manager;
import kickoff.model.match.PlayerData;
import kickoff.model.match.PlayerPosChange;
import kickoff.model.player.Player;
import kickoff.ui.R;
import kickoff.util.ColorUtil;
import kickoff.util.DrawableCacher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamMatchData extends Club {
    @JsonProperty("s")
    public int score;
    @JsonProperty("att")
    public int attendance;
    @JsonIgnore
    public PlayerData[] matchSquad;
    @JsonIgnore
    public PlayerData[] playersOut;
    @JsonIgnore
    public PlayerData[] substitutes;
    @JsonIgnore
    public Player[] allSquad;
    /**
     * Set from the integer h: any value above 0 means home, so 1 gives true and 0 gives false.
     */
    private boolean home;
    /**
     * Makes checkRedsInSquad do its merge at most once.
     */
    private boolean redsInSquadChecked;
    /**
     * Players gathered by setSc and setSubs until both have arrived; then they are handed to the
     * team and the list is set to null.
     */
    @JsonIgnore
    private ArrayList<Player> teamSquad = new ArrayList<>(18);
    /**
     * Every player with an org from all three setters, used to build allSquad.
     */
    private ArrayList<Player> all = new ArrayList<>(18);
    private int[] bestColors;
    @JsonIgnore
    private Drawable jersey;


    public TeamMatchData() {
        _team = new Team();
    }

    /**
     * Jackson binds these setters by their short names, such as c for this club's id; most of the
     * ones that follow write into the inner Team instead.
     */
    public void setC(String id) {
        this.id = id;
    }

    public void setMe(int me) {
        this._team.me = me;
    }

    public void setPr(int pr) {
        this._team.pr = pr;
    }

    public void setPa(int pa) {
        this._team.pa = pa;
    }

    public void setDe(int de) {
        this._team.de = de;
    }

    public void setF(String formation) {
        this._team.setFormation(formation);
    }

    public void setCo(String[] co) {
        _team.co = co;
    }

    public void setFk(String[] fk) {
        _team.fk = fk;
    }

    public void setH(int home) {
        this.home = home > 0;
    }

    public boolean isHomeTeam() {
        return home;
    }

    @Override
    @JsonProperty("nat")
    public void setNation(String nation) {
        // Lowercased with Locale.US so the result does not depend on the device locale, for
        // example a Turkish one; null stays null.
        if (nation != null) {
            this.nation = nation.toLowerCase(Locale.US);
        } else {
            this.nation = null;
        }
    }

    public void setPe(String[] pe) {
        _team.pe = pe;
    }

    public void setCa(String[] ca) {
        this._team.ca = ca;
    }

    @Override
    @JsonProperty("ma")
    public void setManager(Manager manager) {
        super.setManager(manager);
        //mark the manager as being in a match
        if (manager != null) {
            manager.inMatch = true;
        }
    }

    /**
     * Orders players by org.no in ascending order, with players that have no org last. Example: an
     * entry with a null org against one with an org gives 1 - 0 = 1, so the null one comes after;
     * two nulls compare equal.
     */
    private void sortMatchSquad() {
        Arrays.sort(matchSquad, new Comparator<PlayerData>() {
            @Override
            public int compare(final PlayerData lhs, final PlayerData rhs) {
                if (lhs.org == null || rhs.org == null) {
                    return (lhs.org == null ? 1 : 0) - (rhs.org == null ? 1 : 0);
                }
                return lhs.org.no - rhs.org.no;
            }
        });
    }

    public void setSc(PlayerData[] players) {
        matchSquad = players;
        sortMatchSquad();
        for (PlayerData player : players) {
            //set the team of every player
            player.team = this;
            if (player.org != null) { //may not be available
                player.org.inMatch = true;
                // Only players that have an org go into the squad lists; every player still gets
                // its team set and stays in matchSquad.
                teamSquad.add(player.org);
                all.add(player.org);
            }
        }
        // The team squad is handed over only when the substitutes are also present; otherwise
        // setSubs does it later.
        if (substitutes != null) {
            //hand the collected squad to the team
            _team.setSquad(teamSquad.toArray(new Player[teamSquad.size()]));
            teamSquad = null;
            //all holds every player of the match
            if (playersOut != null) {
                allSquad = Team.sort(all.toArray(new Player[all.size()]));
                // Needs matchSquad, playersOut and the team squad, which this branch guarantees.
                checkRedsInSquad();
            }
        }
    }

    public void setOut(PlayerData[] players) {
        playersOut = players;
        // Players out are added to all but not to teamSquad; checkRedsInSquad later appends them
        // to the team squad.
        for (PlayerData player : players) {
            player.team = this;
            if (player.org != null) { //may not be available
                player.org.inMatch = true;
                all.add(player.org);
            }
        }
        // With both other arrays present, the team squad has already been handed over, which
        // checkRedsInSquad reads.
        if (matchSquad != null) {
            if (substitutes != null) {
                allSquad = Team.sort(all.toArray(new Player[all.size()]));
                checkRedsInSquad();
            }
        }
    }

    public void setSubs(Player[] players) {
        // Substitutes arrive as Player objects and are wrapped in new PlayerData, unlike the input
        // of the other two setters.
        substitutes = new PlayerData[players.length];
        int i = 0;
        for (Player player : players) {
            PlayerData p = new PlayerData(player);
            p.team = this;
            player.inMatch = true;
            teamSquad.add(player);
            all.add(player);
            substitutes[i++] = p;
        }
        if (matchSquad != null) {
            _team.setSquad(teamSquad.toArray(new Player[teamSquad.size()]));
            teamSquad = null;
            if (playersOut != null) {
                allSquad = Team.sort(all.toArray(new Player[all.size()]));
                checkRedsInSquad();
            }
        }
    }

    public void checkRedsInSquad() {
        if (!redsInSquadChecked) {
            redsInSquadChecked = true;
            // An empty playersOut still sets the flag, so no later call merges anything.
            if (playersOut.length == 0) {
                return;
            }
            //copy data into new arrays from matchSquad and squad
            PlayerData[] matchSquad = new PlayerData[this.matchSquad.length + playersOut.length];
            System.arraycopy(this.matchSquad, 0, matchSquad, 0, this.matchSquad.length);
            Player[] teamSquad = _team.getSquad();
            Player[] squad = new Player[teamSquad.length + playersOut.length];
            System.arraycopy(teamSquad, 0, squad, 0, teamSquad.length);
            int i = 0;
            for (PlayerData p : playersOut) {
                matchSquad[this.matchSquad.length + i] = p;
                squad[teamSquad.length + i] = p.org;
                i++;
            }
            _team.setSquad(squad);
            this.matchSquad = matchSquad;
            sortMatchSquad();
        }
    }

    /**
     * Gives each player's org its new position, then resorts the team squad, matchSquad and
     * allSquad so their order follows the new positions.
     */
    public void posChanges(ArrayList<PlayerPosChange> sub) {
        for (PlayerPosChange p : sub) {
            p.player.org.setPosition(p.newPos);
        }
        _team.sort();
        sortMatchSquad();
        allSquad = Team.sort(allSquad);
    }

    /**
     * Moves players whose ids appear in out from matchSquad into substitutes, and those in in from
     * substitutes into matchSquad, each taking its newPos. Ids are compared with ==, and a player
     * in neither list keeps its side.
     */
    public ArrayList<PlayerData> substitute(ArrayList<PlayerPosChange> in, ArrayList<PlayerPosChange> out) {
        ArrayList<PlayerData> newPlaying = new ArrayList<>(18);
        ArrayList<Player> playing = new ArrayList<>(18);
        ArrayList<PlayerData> newSubstitutes = new ArrayList<>(7);
        for (PlayerData p : matchSquad) {
            boolean isOut = false;
            for (PlayerPosChange po : out) {
                if (p.id == po.id) {
                    isOut = true;
                    newSubstitutes.add(p);
                    p.org.setPosition(po.newPos);
                    break;
                }
            }
            // Every player from both arrays goes into playing, which becomes the team squad
            // whoever moved.
            playing.add(p.org);
            if (!isOut) {
                newPlaying.add(p);
            }
        }
        ArrayList<PlayerData> subs = new ArrayList<>(3);
        for (PlayerData s : substitutes) {
            boolean isIn = false;
            for (PlayerPosChange pi : in) {
                if (s.id == pi.id) {
                    isIn = true;
                    newPlaying.add(s);
                    subs.add(s);
                    s.org.setPosition(pi.newPos);
                    break;
                }
            }
            playing.add(s.org);
            if (!isIn) {
                newSubstitutes.add(s);
            }
        }
        matchSquad = newPlaying.toArray(new PlayerData[newPlaying.size()]);
        substitutes = newSubstitutes.toArray(new PlayerData[newSubstitutes.size()]);
        _team.setSquad(playing.toArray(new Player[playing.size()]));
        sortMatchSquad();
        allSquad = Team.sort(allSquad);

        // Returns only the substitutes that came on, in the order they had in substitutes.
        return subs;
    }

    public Player findPlayer(String pid) {
        return _team.findPlayer(pid);
    }

    @Override
    public int[] getBestColors() {
        // Computed on the first call and kept in bestColors for later calls.
        if (bestColors == null) {
            int c1;
            int c2;
            int c3;
            // A j above 100 takes the club colors c1 to c3; otherwise the jersey colors j1 to j3
            // are used.
            if (j > 100) {
                c1 = this.c1;
                c2 = this.c2;
                c3 = this.c3;
            } else {
                c1 = j1;
                c2 = j2;
                c3 = j3;
            }
            bestColors = ColorUtil.getBestColors(c1, c2, c3);
        }
        return bestColors;
    }

    public Drawable getJersey(Context context) {
        // Built once at the commentary jersey size and then reused; the first caller's context
        // supplies the resources.
        if (jersey == null) {
            int size = (int) context.getResources().getDimension(R.dimen.jerseySizeInCommentary);
            jersey = DrawableCacher.getJersey(context, j, j1, j2, j3, size, size);
        }
        return jersey;
    }
}
