/*
 * Id "4321": a back four, a midfield three with CM deepest at 2.25, LAM and RAM on level 3.875,
 * and one striker on the centre column.
 */
package kickoff.model.formation;

public class F4321 extends Formation {
	public F4321() {
		super("4321", new PositionData[] {
				PositionData.GK(0,2),
				PositionData.LB(1.25,0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25,3.875),
				PositionData.CLM(2.625,0.75), PositionData.CM(2.25,2), PositionData.CRM(2.625,3.25), 
				PositionData.LAM(3.875,1.25), PositionData.RAM(3.875,2.75),
				PositionData.ST(5, 2)
				} );
	}
}
