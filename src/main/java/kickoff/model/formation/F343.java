/*
 * Registers id "343": three widely spread centre-backs, a CDM, a midfield trio with CM highest at
 * 3.375, LAM and RAM at 4.5, and a lone ST.
 */
package kickoff.model.formation;

public class F343 extends Formation{
	public F343() {
		super("343", new PositionData[] {
				PositionData.GK(0, 2), 
				PositionData.CLB(1.125, 0.5), PositionData.CB(1.125, 2), PositionData.CRB(1.125, 3.5),
				PositionData.CDM(2.25, 2), 
				PositionData.CLM(2.8125, 0.5), PositionData.CM(3.375, 2), PositionData.CRM(2.8125, 3.5), 
				PositionData.LAM(4.5, 0.75), PositionData.RAM(4.5, 3.25), 
				PositionData.ST(5, 2)
				} );
	}
}
