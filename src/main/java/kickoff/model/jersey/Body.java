/*
 * Empty Jersey subclass that adds no fields or behavior of its own.
 */
package kickoff.model.jersey;

public class Body extends Jersey {
}
