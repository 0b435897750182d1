/*
 * Turns Firebase data messages into system notifications. The data map becomes a PushNotification.
 * Types "w" and "p" get a generated message and are dropped when their localNtfId equals the id
 * stored under "nextMatch_" plus the type. Local notifications are shown only when a stored clubId
 * exists and differs from the message's club; remote ones are always shown. After posting, a local
 * id is taken out of the "ntfIdList" preference set. Token refreshes go to
 * Globals.sendRegistrationIdToBackend.
 */
package kickoff.util.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kickoff.model.notifications.PushNotification;
import kickoff.ui.MainActivity;
import kickoff.ui.R;
import kickoff.util.Globals;

public class FcmListenerService extends FirebaseMessagingService {

    public static final String TAG = "FcmListenerService";

    /**
     * Called when message is received.
     *
     * @param message Remote message that has been received.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Map<String, String> bs = message.getData();
        // Messages with no data payload are ignored.
        if (bs.isEmpty())
            return;

        PushNotification pn = new PushNotification(bs);

        // The identity hash tags every log line of one message, so interleaved messages can be
        // told apart.
        int logId = System.identityHashCode(pn);
        Log.i(TAG, "---- Push Notification Infos ObjId = " + logId + " ----");
        Log.i(TAG, logId + " => Type = " + pn.type);
        Log.i(TAG, logId + " => Clubs = " + pn.clubsId);
        Log.i(TAG, logId + " => ClubName = " + pn.clubName);
        Log.i(TAG, logId + " => localNtfId = " + pn.localNtfId);
        Log.i(TAG, logId + " => islocalNtf = " + pn.isLocalNtf);

        SharedPreferences preferences = getSharedPreferences(Globals.SHARED_PREF, MODE_PRIVATE);

        if (pn.type != null && (pn.type.equals("w") || pn.type.equals("p"))) {
            pn.msg = pn.getMatchNextMsg(getApplicationContext());

            // A default of 0 means no id is stored, so it never counts as a match. If 42 is stored
            // and the message carries 42, it is dropped.
            int id = preferences.getInt("nextMatch_" + pn.type, 0);
            Log.i(TAG, logId + " => localId = " + id);
            if (id != 0 && id == pn.localNtfId) {
                Log.i(TAG, logId + " => Same ntf with id = " + pn.localNtfId);
                return;
            }
        }

        if (pn.isLocalNtf) {
            String clubId = preferences.getString("clubId", null);
            // With no clubId saved, a local notification is not shown.
            if (clubId != null && !clubId.equals(pn.clubId)) {
                sendNotification(pn);
                Log.i(TAG, logId + " => Local Ntf");
            }
        } else {
            Log.i(TAG, logId + " => Remote Ntf");
            sendNotification(pn);
        }
    }

    private void sendNotification(PushNotification pn) {
        Resources res = getResources();
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(res, R.drawable.kickoffapplogo);

        Intent notification = new Intent(this, MainActivity.class);
        notification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE exists from API 23, so older releases use FLAG_ONE_SHOT alone; either way
        // the intent can be sent only once.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.getActivity(this, 0, notification, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getActivity(this, 0, notification, PendingIntent.FLAG_ONE_SHOT);

        // This channel id must match the one created below for Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle("Kick Off Challenge")
                .setContentText(pn.msg)
                .setAutoCancel(false)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo("Kick Off Challenge")
                .setLargeIcon(largeIconBitmap)
                .setColor(Color.argb(255, 249, 159, 59))
                .setLights(0xffff0000, 1000, 300)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ballsilhouette);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android O on, a notification is only shown on an existing channel, so the channel
        // is created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel_id";
            String CHANNEL_NAME = "channel_name";
            String Description = "channel description";

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(Description);
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(0xffff0000);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            nm.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one.
        nm.notify(0, builder.build());

        if (pn.isLocalNtf) {
            removeFromNtfList(pn.localNtfId);
        }
    }

    /**
     * Called if the FCM registration token is updated.
     */
    @Override
    public void onNewToken(String token) {
        Log.w(TAG, "Token changed.");
        Globals.sendRegistrationIdToBackend(token, getApplicationContext());
    }

    /**
     * Removes a local notification id from the "ntfIdList" string set in shared preferences.
     */
    private void removeFromNtfList(int ntfId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            SharedPreferences preferences = getApplicationContext().getSharedPreferences(Globals.SHARED_PREF, MODE_PRIVATE);
            // The set is copied because the instance returned by getStringSet must not be
            // modified; writing back the copy makes the change stick.
            Set<String> ntfIsList = new HashSet<>(preferences.getStringSet("ntfIdList", new HashSet<String>()));
            // Ids are stored as decimal strings, so id 7 is matched as "7".
            if (ntfIsList.contains(ntfId + "")) {
                ntfIsList.remove(ntfId + "");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putStringSet("ntfIdList", ntfIsList);
                editor.apply();
            }
        }
    }
}
