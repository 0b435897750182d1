/*
 * Handles GCM intents passed on by GcmBroadcastReceiver, each on the IntentService worker thread.
 * Extras become a PushNotification. For types "w" and "p", a message whose localNtfId equals the
 * stored "nextMatch_" id is dropped. Local notifications need a stored clubId that differs from
 * the message's club, and remote ones are posted only for the regular message type.
 * sendNotification records the id, skips posting while the app is in front and the screen is on,
 * honours the "ntf" preference, and prunes "ntfIdList". Every path after the null check releases
 * the receiver's wake lock.
 */
package kickoff.util.receivers;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kickoff.model.notifications.PushNotification;
import kickoff.ui.R;
import kickoff.ui.SplashActivity;
import kickoff.util.Globals;

public class GcmIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GcmIntentService";


    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent, and there is nothing to handle then.
        if (intent == null)
            return;

        Bundle b = intent.getExtras();
        // An empty bundle still releases the wake lock before returning.
        if (b.isEmpty()) {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        PushNotification pn = new PushNotification(b);

        int logId = System.identityHashCode(pn);
        Log.i(TAG, "---- Push Notification Infos ObjId = " + logId + " ----");
        Log.i(TAG, logId + " => Type = " + pn.type);
        Log.i(TAG, logId + " => Clubs = " + pn.clubsId);
        Log.i(TAG, logId + " => ClubName = " + pn.clubName);
        Log.i(TAG, logId + " => localNtfId = " + pn.localNtfId);
        Log.i(TAG, logId + " => islocalNtf = " + pn.isLocalNtf);

        SharedPreferences preferences = getSharedPreferences(Globals.SHARED_PREF, MODE_PRIVATE);

        if (pn.type != null && (pn.type.equals("w") || pn.type.equals("p"))) {
            int id = preferences.getInt("nextMatch_" + pn.type, 0);
            Log.i(TAG, logId + " => localId = " + id);
            // 0 is the default for a missing id, so it never matches. A stored 42 with an incoming
            // 42 is a repeat and is dropped.
            if (id != 0 && id == pn.localNtfId) {
                Log.i(TAG, logId + " => Same ntf with id = " + pn.localNtfId);
                GcmBroadcastReceiver.completeWakefulIntent(intent);
                return;
            }
        }

        if (pn.isLocalNtf) {
            String clubId = preferences.getString("clubId", null);
            // Without a saved clubId, a local notification is not shown.
            if (clubId != null && !clubId.equals(pn.clubId)) {
                sendNotification(pn);
                Log.i(TAG, logId + " => Local Ntf");
            }
        } else {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // The getMessageType() intent parameter must be the intent you received
            // in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // Send errors are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // Deleted messages are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(TAG, logId + " => Remote Ntf");
                sendNotification(pn);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(PushNotification pn) {
        // Storing the id here is what lets onHandleIntent drop a later "w" or "p" with the same
        // id; posting "w" with id 42 stores 42 under "nextMatch_w".
        if (pn.type != null && (pn.type.equals("w") || pn.type.equals("p"))) {
            SharedPreferences.Editor editor = getSharedPreferences(Globals.SHARED_PREF, MODE_PRIVATE).edit();
            editor.putInt("nextMatch_" + pn.type, pn.localNtfId);
            editor.apply();

            if (pn.msg == null)
                pn.getMatchNextMsg(getApplicationContext());
        }

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        boolean sendNotification = true;

        // Only the top task is needed to tell whether this app is in front.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // The top activity's package is compared with "kickoff.ui", ignoring case.
        if (!taskInfo.isEmpty() && taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase("kickoff.ui")) {
            Log.i(TAG, "App Opened");
            PowerManager pM = (PowerManager) getSystemService(POWER_SERVICE);
            // With the app in front, the notification is posted only when the screen is off.
            sendNotification = !pM.isScreenOn();
        }

        Context context = getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(Globals.SHARED_PREF, MODE_PRIVATE);
        // The "ntf" preference defaults to true, so notifications are on until it is switched off.
        if (sendNotification && preferences.getBoolean("ntf", true)) {

            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, SplashActivity.class);
            PendingIntent resultPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                    : PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            // The title and big text style show the full message when expanded; the content text
            // is the collapsed line.
            NotificationCompat.Builder p = mBuilder.setContentTitle("Kick Off Challenge");
            NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
            NotificationCompat.BigTextStyle bv = bts.bigText(pn.msg);
            NotificationCompat.Builder v = p.setStyle(bv);
            NotificationCompat.Builder mBuilder2 = v.setContentText(pn.msg);


            // The small icon set on the builder is replaced by one chosen by API level:
            // ballsilhouette from Lollipop, ic_launcher before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop
                mBuilder2.setSmallIcon(R.drawable.ballsilhouette);
            } else {
                mBuilder2.setSmallIcon(R.drawable.ic_launcher);
            }
            mBuilder2.setContentIntent(resultPendingIntent);
            // The millisecond clock cut to int, plus a random 0 to 99999, gives each notification
            // its own id, so new ones stack instead of replacing earlier ones.
            mNotificationManager.notify((int) System.currentTimeMillis() + (int) (Math.random() * 100000), mBuilder2.build());
        }

        // The local id is removed even when posting was skipped because the app was in front or
        // notifications were off.
        if (pn.isLocalNtf) {
            removeFromNtfList(pn.localNtfId);
        }
    }

    /**
     * Removes a local notification id from the "ntfIdList" string set in shared preferences.
     */
    private void removeFromNtfList(int ntfId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            Context context = getApplicationContext();
            SharedPreferences preferences = context.getSharedPreferences(Globals.SHARED_PREF, MODE_PRIVATE);
            // Copies the set because the instance returned by getStringSet must not be modified;
            // ids are stored as decimal strings, such as "7" for 7.
            Set<String> ntfIsList = new HashSet<>(preferences.getStringSet("ntfIdList", new HashSet<String>()));
            if (ntfIsList.contains(ntfId + "")) {
                ntfIsList.remove(ntfId + "");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putStringSet("ntfIdList", ntfIsList);
                editor.apply();
            }
        }
    }
}
