/*
 * Card kinds; injuries come in four kinds, and NONE marks an unmatched category.
 */
package kickoff.model.card;

public enum CardType {
    FITNESS,
    MORALE,
    INJURY_LEG,
    INJURY_ARM,
    INJURY_ANKLE,
    INJURY_HEAD,
    STADIUM,
    TRAINING_PASSING,
    TRAINING_DRIBBLING,
    TRAINING_SHOOTING,
    MANAGERS,
    PLAYERS,
    MISC,
    NONE
}
