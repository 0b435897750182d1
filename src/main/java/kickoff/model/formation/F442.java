/*
 * Id "442": a back four and a midfield four, each with its wide players set one eighth of a level
 * higher, plus two strikers.
 */
package kickoff.model.formation;

public class F442 extends Formation {
	public F442() {
		super("442", new PositionData[] {
				PositionData.GK(0, 2),
				PositionData.LB(1.25, 0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25,3.875),
				PositionData.LM(3,0.125), PositionData.CLM(2.875,1.375), PositionData.CRM(2.875,2.625), PositionData.RM(3,3.875),
				PositionData.STL(5, 1.25), PositionData.STR(5, 2.75)
				} );				
	}
}
