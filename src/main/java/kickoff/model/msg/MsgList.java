/*
 * Top-level JSON wrapper whose "m" array is decoded element by element into Msg subtypes.
 */
package kickoff.model.msg;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MsgList {
    @JsonProperty("m")
    public Msg[] messages;
}
