/*
 * Five manager ratings bound from JSON. validate scales them against an overall, and
 * getBoostAttributes turns them into additions on a player Attributes object, each scaled by
 * effect.
 */
package kickoff.model.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.player.Attributes;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ManagerAttributes
{
    @JsonProperty("of")
    public float offense = 0;
    @JsonProperty("de")
    public float defense = 0;
    @JsonProperty("mo")
    public float morale = 0;
    @JsonProperty("ag")
    public float aggression = 0;
    @JsonProperty("tw")
    public float teamwork = 0;
    public float effect = 1f;

    /**
     * Scales all five by ov / total / 4 so that they sum to a quarter of ov; for example, a total
     * of 40 and ov 80 give coef 0.5 and a new sum of 20. A total of 0 or less sets coef to 0 and
     * zeroes them all.
     */
    public void validate( float ov )
    {
        float total = offense + defense + aggression + morale + teamwork;

        float coef = ( total > 0 ) ? ( ov / total ) : 0;
        coef /= 4f;

        offense *= coef;
        defense *= coef;
        aggression *= coef;
        morale *= coef;
        teamwork *= coef;
    }

    public Attributes getBoostAttributes()
    {
        Attributes attributes = new Attributes();

        // offense gives 0.7 × effect to addDri, addCro, addSho and addFin, and half that to addHea
        // and addFk; offense 10 with effect 1 gives 7 and 3.5.
        float attackBoost = offense * effect * 0.7f;
        attributes.addDri( attackBoost );
        attributes.addCro( attackBoost );
        attributes.addSho( attackBoost );
        attributes.addFin( attackBoost );
        attributes.addHea( attackBoost / 2f );
        attributes.addFk( attackBoost / 2f );

        float defenceBoost = defense * effect * 0.7f;
        attributes.addTac( defenceBoost );
        attributes.addMar( defenceBoost );
        attributes.addPos( defenceBoost );

        // This second defense share is at half the rate, so addHea receives both an attack part
        // and a defense part.
        defenceBoost = defense * effect * 0.35f;
        attributes.addHea( defenceBoost );
        attributes.addGkp( defenceBoost );
        attributes.addGkk( defenceBoost);
        attributes.addGks( defenceBoost );
        attributes.addGkh( defenceBoost );

        float fitnessBoost = aggression * effect * 0.7f;
        attributes.addAgg( fitnessBoost );
        attributes.addSpe( fitnessBoost );
        attributes.addSta( fitnessBoost );
        attributes.addStr( fitnessBoost );
        attributes.addJum( fitnessBoost );

        // morale is added directly, without the effect factor.
        attributes.mo += morale;

        // teamwork is scaled by effect only, with no rate factor.
        float explBoost = teamwork * effect;
        attributes.addTw( explBoost );
        attributes.addPas( explBoost );

        return attributes;
    }
}
