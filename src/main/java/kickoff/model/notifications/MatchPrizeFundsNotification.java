/*
 * Equality here compares the payload's c value and the cash and coin of its inc, so data, c and
 * inc must all be non-null on the left-hand object and on the compared one.
 */
package kickoff.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchPrizeFundsNotification extends MatchNotification {
	
	@Override
	public boolean equals(Object o){
		if(o == this)
			return true;
		if(! (o instanceof MatchPrizeFundsNotification))
			return false;
		MatchPrizeFundsNotification msg = (MatchPrizeFundsNotification) o;
		return data.c.equals(msg.data.c) && data.inc.cm == msg.data.inc.cm && data.inc.cc == msg.data.inc.cc;
	}
}
