package kickoff.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import kickoff.model.tournament.LeagueInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessages {
    private ChatMsg[] messages;

    public ChatMsg[] getMessages() {
        return messages;
    }

    @JsonProperty("q")
    public void setMessages(ChatMsg[] messages) {
        this.messages = messages;
    }

    /**
     * Resolves each message's club from the league by club id. Does nothing when no messages were
     * parsed. If a lookup returns null, setClub keeps the club id parsed for that message.
     */
    public void setTournament(LeagueInfo league) {
        if (messages == null) return;
        for(ChatMsg m : messages) {
            m.setClub(league.getClubById(m.getClubId()));
        }
    }
}
