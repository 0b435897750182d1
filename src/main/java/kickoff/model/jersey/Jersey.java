/*
 * Empty base type with no members; Body extends it without adding any.
 */
package kickoff.model.jersey;

public class Jersey {
}
