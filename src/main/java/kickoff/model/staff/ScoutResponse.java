/*
 * Response carrying an array of Scout entries under the s key.
 */
package kickoff.model.staff;

import kickoff.model.response.GenericResponse;

public class ScoutResponse extends GenericResponse {
    public Scout[] s;
}
