/*
 * Lays out id "3421": a keeper, three centre-backs, a midfield four with the wide men slightly
 * higher, LAM and RAM, and one striker.
 */
package kickoff.model.formation;

public class F3421 extends Formation {
	public F3421() {
		super("3421", 
				new PositionData[] { 
						PositionData.GK(0, 2), 
						PositionData.CLB(1.125, 0.75), PositionData.CB(1.125, 2), PositionData.CRB(1.125, 3.25),
						PositionData.LM(2.625, 0.125), PositionData.CLM(2.5, 1.375), PositionData.CRM(2.5, 2.625), PositionData.RM(2.625, 3.875), 
						PositionData.LAM(3.875, 1.25), PositionData.RAM(3.875, 2.75),
						PositionData.ST(5, 2) 
					});
	}
}
