/*
 * Id "5212": three centre-backs, LWB and RWB at 2.25, two central mids, a CF at 3.875, and two
 * strikers at level 5.
 */
package kickoff.model.formation;

public class F5212 extends Formation {
	public F5212() {
		super("5212", new PositionData[] {
				PositionData.GK(0, 2), 
				PositionData.CLB(1.125, 0.875), PositionData.CB(1.125, 2), PositionData.CRB(1.125, 3.125),
				PositionData.LWB(2.25, 0.125), PositionData.RWB(2.25, 3.875),
				PositionData.CLM(2.75, 1.375), PositionData.CRM(2.75, 2.625), 
				PositionData.CF(3.875, 2), 
				PositionData.STL(5, 1.25), PositionData.STR(5, 2.75)
				} );
	}
}
