/*
 * Id "451": a back four and a CDM, central mids at 2.875 while LM and RM sit much higher at level
 * 4, and one striker.
 */
package kickoff.model.formation;

public class F451 extends Formation {
	public F451() {
		super("451", new PositionData[] {
				PositionData.GK(0, 2),
				PositionData.LB(1.25, 0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25,3.875),
				PositionData.CDM(2.25, 2), 
				PositionData.LM(4,0.125), PositionData.CLM(2.875,0.75), PositionData.CRM(2.875,3.25), PositionData.RM(4,3.875),
				PositionData.ST(5, 2)
				} );				
	}
}
