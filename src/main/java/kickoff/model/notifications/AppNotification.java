/*
 * Base of the notifications decoded with Jackson: the "ty" property picks which subclass to build
 * from the name table below, and unknown properties are ignored. Subclasses that carry a payload
 * read it from the "d" key, each into its own data type or setter. The result code defaults to 1,
 * and any error text arrives under "msg".
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property="ty")
@JsonSubTypes({
	// A new subclass needs a name entry here before a "ty" value can select it.
	@JsonSubTypes.Type(name="time", value=TimeNotification.class),
	@JsonSubTypes.Type(name="dis", value=DisconnectNotification.class),
	@JsonSubTypes.Type(name="lenew", value=NewLeagueNotification.class),
	@JsonSubTypes.Type(name="left", value=LeftNotification.class),
	@JsonSubTypes.Type(name="join", value=JoinNotification.class),
	@JsonSubTypes.Type(name="pend", value=PendingNotification.class),
	@JsonSubTypes.Type(name="flend", value=FlEndNotification.class),
	@JsonSubTypes.Type(name="floend", value=FloEndNotification.class),
	@JsonSubTypes.Type(name="msg", value=MessageNotification.class),
	@JsonSubTypes.Type(name="bid", value=BidNotification.class),
	@JsonSubTypes.Type(name="pay", value=PayFinishNotification.class),
	@JsonSubTypes.Type(name="m.st", value=MatchStartNotification.class),
	@JsonSubTypes.Type(name="m.sc", value=MatchScoreNotification.class),
	@JsonSubTypes.Type(name="m.end", value=MatchEndNotification.class),
	@JsonSubTypes.Type(name="m.pr", value=MatchPrizeNotification.class),
	@JsonSubTypes.Type(name="m.pri", value=MatchPrizeFundsNotification.class),
	@JsonSubTypes.Type(name="cupu", value=CupUpdateNotification.class),
	@JsonSubTypes.Type(name="chu", value=ChampsUpdateNotification.class),
	@JsonSubTypes.Type(name="ccu", value=ChampsCupUpdateNotification.class),
	@JsonSubTypes.Type(name="cunew", value=NewCupNotification.class),
	@JsonSubTypes.Type(name="chat", value=ChatNotification.class),
	@JsonSubTypes.Type(name="dummy", value=DummyNotification.class),
})
public abstract class AppNotification {
	@JsonProperty("ty") public String type;
	// Keeps 1 when the payload has no "r" property.
	@JsonProperty("r") public int result = 1;
	// Error text, bound to the "msg" key.
	@JsonProperty("msg") public String err;
}
