/*
 * A StaffData named scout whose club entry is read from the club's global scout field.
 */
package kickoff.model.staff;

import kickoff.util.Globals;

public class Scout extends StaffData {

    public Scout() {
        super("scout");
    }

    public Scout(StaffData data) {
        super(data);
    }

    public StaffData getClubStaff() {
        return Globals.data.club.scout;
    }
}
