/*
 * Id "4132": a back four, a single CDM at 2.25, a flat midfield three at level 3.375, and two
 * strikers on the top level 5.
 */
package kickoff.model.formation;

public class F4132 extends Formation {
	public F4132() {
		super("4132", new PositionData[] {
				PositionData.GK(0,2), 
				PositionData.LB(1.25, 0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25, 3.875),
				PositionData.CDM(2.25,2),
				PositionData.CLM(3.375,0.75), PositionData.CM(3.375,2), PositionData.CRM(3.375,3.25),
				PositionData.STL(5, 1.25), PositionData.STR(5, 2.75)
				} );
	}
}
