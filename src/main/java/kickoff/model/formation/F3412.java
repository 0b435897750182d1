/*
 * Builds the 3-4-1-2 shape: a keeper, three centre-backs, a midfield four, one CF behind two
 * strikers, each placed by level and column.
 */
package kickoff.model.formation;

public class F3412 extends Formation {
	public F3412() {
		super("3412", 
				new PositionData[] { 
						PositionData.GK(0, 2), 
						PositionData.CLB(1.125, 0.75), PositionData.CB(1.125, 2), PositionData.CRB(1.125, 3.25),
						PositionData.LM(2.625, 0.125), PositionData.CLM(2.5, 1.375), PositionData.CRM(2.5, 2.625), PositionData.RM(2.625, 3.875), 
						PositionData.CF(3.875, 2), 
						PositionData.STL(5, 1.25), PositionData.STR(5, 2.75) 
					});
	}
}
