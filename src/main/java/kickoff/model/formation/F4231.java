/*
 * Id "4231": a back four, two defensive mids, then LM, RM and a central CF all on level 3.875, and
 * one ST at level 5.
 */
package kickoff.model.formation;

public class F4231 extends Formation {
	public F4231() {
		super("4231", new PositionData[] {
				PositionData.GK(0,2), 				
				PositionData.LB(1.25, 0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25, 3.875),
				PositionData.CLDM(2.25,1.25), PositionData.CRDM(2.25,2.75),
				PositionData.LM(3.875,0.5), PositionData.RM(3.875,3.5), PositionData.CF(3.875,2),
				PositionData.ST(5, 2)
				} );		
	}
}
