/*
 * Jackson-bound manager profile whose overall and attributes are kept consistent with each other.
 * setOverall and setAttributes each call ManagerAttributes.validate once both an overall and
 * attributes are present, so the scaling happens whichever JSON property arrives later. Display
 * names are built from fn and ln on first request and then cached. Image names are derived from
 * img, and marketValue turns the scaled attributes back into an overall to price the manager.
 */
package kickoff.model.manager;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.club.Club;
import kickoff.model.player.Player;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Manager
{
    @JsonProperty("_id")
    public String id = "";
    @JsonProperty("c")
    public String clubId;
    private String name;
    private String shortName;

    public String fn = "Fahri";
    public String ln = "Kerim";
    public Object img = "1.png";
    public String sn;
    public String nat = "tr";
    public int matchId;
    public int co = 12;
    /**
     * -1 marks that no overall is set yet; setAttributes scales only when ov is 0 or more.
     */
    private int ov = -1;
    public String f;
    private ManagerAttributes att;
    public Club club;
    @JsonIgnore
    public boolean inMatch;
    public float effect = 1f;

    public Manager()
    {
    }

    @JsonProperty("ov")
    public void setOverall( int overall )
    {
        ov = overall;
        if ( att != null )
        {
            att.validate( ov );
        }
    }

    @JsonProperty("ov")
    public int getOverall()
    {
        return ov;
    }

    @JsonProperty("att")
    public void setAttributes( ManagerAttributes attributes )
    {
        att = attributes;
        if ( ov > -1 )
        {
            attributes.validate( ov );
        }
    }

    @JsonProperty("att")
    public ManagerAttributes getAttributes()
    {
        return att;
    }

    @JsonIgnore
    public String getName()
    {
        // Cached on first call, so later changes to fn or ln are not reflected here or in
        // getShortName.
        if ( name == null )
        {
            name = fn + " " + ln;
        }
        return name;
    }

    @JsonIgnore
    public String getShortName()
    {
        if ( shortName == null )
        {
            shortName = fn.charAt( 0 ) + ". " + ln;
        }
        return shortName;
    }

    /**
     * A String img is used as-is, and a number becomes its integer part plus ".png" (7.0 gives
     * "7.png"); only other types get the suffix that differs between getImage1, getImage2 and
     * getImage3.
     */
    public String getImage1()
    {
        if ( img instanceof String )
        {
            return (String) img;
        }
        if ( img instanceof Number )
        {
            return ((Number) img).intValue() + ".png";
        }
        return img + ".png";
    }

    public String getImage2()
    {
        if ( img instanceof String )
        {
            return (String) img;
        }
        if ( img instanceof Number )
        {
            return ((Number) img).intValue() + ".png";
        }
        return img + ".1.png";
    }

    public String getImage3()
    {
        if ( img instanceof String )
        {
            return (String) img;
        }
        if ( img instanceof Number )
        {
            return ((Number) img).intValue() + ".png";
        }
        return img + ".2.png";
    }

    public int marketValue()
    {
        // validate left the five attributes summing to ov / 4, so multiplying by 4 recovers the
        // overall; for example, a sum of 20 gives 80.
        float gen = (att.defense + att.offense + att.morale + att.aggression + att.teamwork) * 4f;
        // Takes half of what Player.marketValueByOverall returns, and anything under 1000 is
        // raised to 1000.
        float mValue = Player.marketValueByOverall( gen ) / 2f;
        if ( mValue < 1000 )
        {
            return 1000;
        }
        return (int) mValue;
    }
}
