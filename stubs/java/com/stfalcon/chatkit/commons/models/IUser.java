// Stand-in for chatkit's IUser (com.stfalcon.chatkit), written from its callers in kickoff.
package com.stfalcon.chatkit.commons.models;

/**
 * A chat author: ClubInfo implements it.
 */
public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
