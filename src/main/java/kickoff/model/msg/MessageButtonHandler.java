/*
 * Base for actions run when a message's button is pressed; each subclass supplies execute.
 */
package kickoff.model.msg;

public abstract class MessageButtonHandler {
	public abstract void execute();
}
