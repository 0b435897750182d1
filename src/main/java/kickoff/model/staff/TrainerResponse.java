/*
 * Response carrying an array of Trainer entries under the s key.
 */
package kickoff.model.staff;

import kickoff.model.response.GenericResponse;

public class TrainerResponse extends GenericResponse {
    public Trainer[] s;
}
