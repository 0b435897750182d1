/*
 * Jackson adds the integer key mv to the shared GenericResponse fields.
 */
package kickoff.model.response;

public class QuickSellResponse extends GenericResponse {
    public int mv;
}
