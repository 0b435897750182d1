/*
 * Id "4411": a back four, a midfield four with the wide men slightly higher, and a CF at 3.875
 * directly below a lone ST.
 */
package kickoff.model.formation;

public class F4411 extends Formation {
	public F4411() {
		super("4411", new PositionData[] {
				PositionData.GK(0, 2), 
				PositionData.LB(1.25, 0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25,3.875),
				PositionData.LM(2.875,0.125), PositionData.CLM(2.75,1.375), PositionData.CRM(2.75,2.625), PositionData.RM(2.875,3.875),
				PositionData.CF(3.875, 2), 
				PositionData.ST(5, 2)
		} );			
	}
}
