/*
 * Id "433": a back four, a flat midfield three at level 2.75, LAM and RAM pushed wide at 4.25, and
 * a central striker.
 */
package kickoff.model.formation;

public class F433 extends Formation {
	public F433() {
		super("433", new PositionData[] {
				PositionData.GK(0, 2), 
				PositionData.LB(1.25, 0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25,3.875),
				PositionData.CLM(2.75,0.5), PositionData.CM(2.75,2), PositionData.CRM(2.75,3.5),
				PositionData.LAM(4.25, 0.75), PositionData.RAM(4.25, 3.25),
				PositionData.ST(5, 2)
				} );
	}
}
