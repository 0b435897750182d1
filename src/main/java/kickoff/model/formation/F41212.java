/*
 * Id "41212": a back four with the full-backs higher than the centre-backs, a CDM, wide LM and RM,
 * a CAM, then two strikers side by side.
 */
package kickoff.model.formation;

public class F41212 extends Formation{
	public F41212() {
		super("41212", new PositionData[] {
				PositionData.GK(0,2), 
				PositionData.LB(1.25, 0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25, 3.875),
				PositionData.CDM(2.25,2),
				PositionData.LM(3.125,0.5), PositionData.RM(3.125,3.5),
				PositionData.CAM(3.875,2),
				PositionData.STL(5, 1.25), PositionData.STR(5, 2.75)
				} );
	} 
}
