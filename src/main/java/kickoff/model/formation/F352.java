/*
 * Id "352" puts the keeper at level 0.05 and the strikers at 4.95 rather than 0 and 5, with
 * wing-backs beside a CDM and two central mids ahead.
 */
package kickoff.model.formation;

public class F352 extends Formation {
	public F352() {
		super("352", new PositionData[] {
				PositionData.GK(0.05, 2), 
				PositionData.CLB(1.25, 0.75), PositionData.CB(1.25, 2), PositionData.CRB(1.25,3.25),
				PositionData.LWB(2.5, 0.25), PositionData.CDM(2.5, 2), PositionData.RWB(2.5, 3.75),
				PositionData.CLM(3.75, 1), PositionData.CRM(3.75,3),
				PositionData.STL(4.95,1.25), PositionData.STR(4.95, 2.75)
				} );
	}
	
}
