/*
 * Response with st and end integers, the same names OverallLevel maps to its start and end times.
 */
package kickoff.model.staff;

import kickoff.model.response.GenericResponse;

public class UpgradeResponse extends GenericResponse {
	public int st, end;
}
