/*
 * Schedules local notifications as exact wake-up alarms that fire a broadcast to
 * GcmBroadcastReceiver, with the notification's text and club data as extras. Each alarm is keyed
 * by its PendingIntent request code, the notification's localNtfId, and the request-id helpers
 * derive such codes for matches, staff, players and the stadium. The ids of scheduled alarms are
 * mirrored in the "ntfIdList" string set in shared preferences, so cancelAllLocalNotification can
 * cancel them later.
 */
package kickoff.util.receivers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import kickoff.model.notifications.PushNotification;
import kickoff.util.Globals;

public class LocalNotificationManager {


    public static final int MATCH = 1010;
    public static final int STAFF_UPGRADE = 1030;
    public static final int PLAYER_UPGRADE = 1040;
    public static final int STADIUM_UPGRADE = 1050;

    public static int getRequestIdForStadium() {
        return STADIUM_UPGRADE;
    }

    // Request id is "1030" + index + "1" for scouts, "0" otherwise
    public static int getRequestIdForStaff(int idx, String type) {
        // For example, idx 2 with "scout" gives "103021", which parses to 103021. An idx of six or
        // more digits, or a negative one, makes the string unparsable as an int and throws
        // NumberFormatException.
        return Integer.parseInt(STAFF_UPGRADE + "" + idx + (type.equals("scout") ? "1" : "0"));
    }

    public static int getRequestIdForPlayer(String playerId) {
        // The hash can be any int, including a negative one.
        return (PLAYER_UPGRADE + playerId).hashCode();
    }


    public static void setUpLocalNotification(Activity activity, int instantsLeftInSeconds, PushNotification notification) {
        if (activity == null) return;
        // Clears any earlier alarm with the same request code and drops its id from the stored
        // set, which is re-added below.
        cancelLocalNotification(activity, notification.localNtfId);
        Calendar cal = Calendar.getInstance();
        // The trigger time is relative to now, so 90 gives now plus 90 seconds in wall-clock
        // milliseconds.
        cal.add(Calendar.SECOND, instantsLeftInSeconds);
        long alt = cal.getTimeInMillis();
        Intent snt = new Intent(activity, GcmBroadcastReceiver.class);
        snt.putExtra("localNtf", true);
        snt.putExtra("title", "Kick Off Challenge");
        snt.putExtra("message", notification.msg);
        if (notification.clubsId != null) {
            snt.putExtra("id", notification.clubsId);
        }
        if (notification.clubName != null) {
            snt.putExtra("cn", notification.clubName);
        }

        if (notification.type != null) {
            snt.putExtra("ty", notification.type);
        }

        // A value of -1 leaves out the "localId" extra, but it is still used as the request code
        // below.
        if (notification.localNtfId != -1) {
            snt.putExtra("localId", notification.localNtfId);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // keeping the old ones.
        PendingIntent snp = PendingIntent.getBroadcast(activity, notification.localNtfId, snt, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mg = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // From KitKat on, set() may be deferred or batched, so setExact keeps the requested time.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mg.setExact(AlarmManager.RTC_WAKEUP, alt, snp);
        } else {
            mg.set(AlarmManager.RTC_WAKEUP, alt, snp);
        }

        // Remember scheduled ids so they can all be cancelled later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences pref = activity.getSharedPreferences(Globals.SHARED_PREF, Context.MODE_PRIVATE);
            // The set is copied because the instance returned by getStringSet must not be
            // modified.
            Set<String> ids = new HashSet<>(pref.getStringSet("ntfIdList", new HashSet<String>()));
            if (!ids.contains(notification.localNtfId + "")) {
                ids.add(notification.localNtfId + "");
                SharedPreferences.Editor editor = pref.edit();
                editor.putStringSet("ntfIdList", ids);
                editor.apply();
            }
        }
    }

    public static void cancelLocalNotification(Activity activity, int localNtfId) {

        if (activity == null) return;
        Intent snt = new Intent(activity, GcmBroadcastReceiver.class);
        // Extras play no part in PendingIntent matching, so a bare intent with the same receiver
        // and request code finds the scheduled alarm.
        PendingIntent snp = PendingIntent.getBroadcast(activity, localNtfId, snt, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mg = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        mg.cancel(snp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences pref = activity.getSharedPreferences(Globals.SHARED_PREF, Context.MODE_PRIVATE);
            Set<String> ids = new HashSet<>(pref.getStringSet("ntfIdList", new HashSet<String>()));
            if (ids.contains(localNtfId + "")) {
                ids.remove(localNtfId + "");
                SharedPreferences.Editor editor = pref.edit();
                editor.putStringSet("ntfIdList", ids);
                editor.apply();
            }
        }

    }

    public static void cancelAllLocalNotification(Activity activity) {

        if (activity == null) return;
        // Below Honeycomb nothing is stored, so nothing is cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences pref = activity.getSharedPreferences(Globals.SHARED_PREF, Context.MODE_PRIVATE);
            Set<String> ids = pref.getStringSet("ntfIdList", new HashSet<String>());
            AlarmManager mg = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            for (String id : ids) {
                Intent snt = new Intent(activity, GcmBroadcastReceiver.class);
                // Each stored string was written from an int id, so it parses back to the original
                // request code.
                PendingIntent snp = PendingIntent.getBroadcast(activity, Integer.parseInt(id), snt, PendingIntent.FLAG_UPDATE_CURRENT);
                mg.cancel(snp);
            }

            SharedPreferences.Editor editor = pref.edit();
            // Putting null removes the key, which empties the id list.
            editor.putStringSet("ntfIdList", null);
            editor.apply();
        }

    }

}
