// Stand-in for chatkit's IMessage (com.stfalcon.chatkit), written from its callers in kickoff.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/**
 * A chat message: ChatMsg implements it.
 */
public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
