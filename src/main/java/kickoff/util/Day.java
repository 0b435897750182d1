/*
 * Days of the week starting from Sunday, so SUNDAY has ordinal 0.
 */
package kickoff.util;

public enum Day {
	SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY;
}
