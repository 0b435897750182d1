/*
 * Holds one attribute value as a mutable pair of a name and a float.
 */
package kickoff.model.player;

public class Attribute {
	
	public String attName;
	
	public float val;
	
	public Attribute(String attName, float val) {
		this.attName = attName;
		this.val = val;
	}
	
}
