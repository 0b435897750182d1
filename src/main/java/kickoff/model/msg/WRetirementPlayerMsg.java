/*
 * Retirement player message that differs only by its type key "wret".
 */
package kickoff.model.msg;

public class WRetirementPlayerMsg extends RetirementPlayerMsg {
	
	public WRetirementPlayerMsg(){
		type = "wret";
	}
}
