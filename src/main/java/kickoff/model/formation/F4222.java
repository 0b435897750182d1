/*
 * Id "4222": a back four, then CLDM/CRDM and CLAM/CRAM pairs on columns 1.375 and 2.625, so each
 * pair mirrors around the centre column 2.
 */
package kickoff.model.formation;

public class F4222 extends Formation {
	public F4222() {
		super("4222", new PositionData[] {
				PositionData.GK(0,2), 
				PositionData.LB(1.25, 0.125), PositionData.CLB(1.125, 1.375), PositionData.CRB(1.125,2.625), PositionData.RB(1.25, 3.875),
				PositionData.CLDM(2.5,1.375), PositionData.CRDM(2.5,2.625),
				PositionData.CLAM(3.75,1.375), PositionData.CRAM(3.75,2.625),
				PositionData.STL(5, 1.25), PositionData.STR(5, 2.75)
				} );				
	}
}
