/*
 * Id "5221": three centre-backs and two wing-backs, a central pair at 2.75, LAM and RAM at 3.875,
 * and a single ST on column 2.
 */
package kickoff.model.formation;

public class F5221 extends Formation {
	public F5221() {
		super("5221", new PositionData[] {
				PositionData.GK(0, 2), 
				PositionData.CLB(1.125, 0.875), PositionData.CB(1.125, 2), PositionData.CRB(1.125, 3.125),
				PositionData.LWB(2.25, 0.125), PositionData.RWB(2.25, 3.875),
				PositionData.CLM(2.75, 1.375), PositionData.CRM(2.75, 2.625), 
				PositionData.LAM(3.875, 1.25), PositionData.RAM(3.875, 2.75),
				PositionData.ST(5, 2) 
				} );
	}
}
