/*
 * Id "532": a back five of three centre-backs and two wing-backs, a midfield three with CM deeper
 * than its flanks, and two strikers.
 */
package kickoff.model.formation;

public class F532 extends Formation {
	public F532() {
		super("532", new PositionData[] {
				PositionData.GK(0, 2), 
				PositionData.CLB(1.125, 0.875), PositionData.CB(1.125, 2), PositionData.CRB(1.125, 3.125),
				PositionData.LWB(2.25, 0.125), PositionData.RWB(2.25, 3.875),
				PositionData.CLM(3.25, 0.75), PositionData.CM(2.875,2), PositionData.CRM(3.25, 3.25), 
				PositionData.STL(5, 1.25), PositionData.STR(5, 2.75)
				} );
	}
}
