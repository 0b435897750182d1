/*
 * Id "541": a back five, a midfield four with LM and RM raised to level 3.5, and a single striker
 * on the centre column.
 */
package kickoff.model.formation;

public class F541 extends Formation {
	public F541() {
		super("541", new PositionData[] {
				PositionData.GK(0, 2), 
				PositionData.CLB(1.125, 0.875), PositionData.CB(1.125, 2), PositionData.CRB(1.125, 3.125),
				PositionData.LWB(2.25, 0.125), PositionData.RWB(2.25, 3.875),
				PositionData.LM(3.5, 0.125), PositionData.CLM(3.125,1.375), PositionData.CRM(3.125, 2.625), PositionData.RM(3.5, 3.875), 
				PositionData.ST(5, 2) 
				} );
	}
}
