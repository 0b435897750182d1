/*
 * Id "4312": a back four, a midfield three with CM slightly deeper than its flanks, a CF at 3.875,
 * and two strikers.
 */
package kickoff.model.formation;

public class F4312 extends Formation {
	public F4312() {
		super("4312", new PositionData[] {
				PositionData.GK(0,2), 
				PositionData.LB(1.25,0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25,3.875),
				PositionData.CLM(2.625,0.75), PositionData.CM(2.5,2), PositionData.CRM(2.625,3.25),
				PositionData.CF(3.875,2),
				PositionData.STL(5, 1.25), PositionData.STR(5, 2.75)
				} );
	}
}
