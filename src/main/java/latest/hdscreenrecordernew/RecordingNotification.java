/*
 * Builds and posts one ongoing notification with a custom layout whose button sends a broadcast
 * and whose label opens RecordVideoActivity. The constructor does all the work: it builds the
 * notification, keeps it and the manager in static fields, binds the click intents and posts it
 * under RecoredService.notificationId, while cancel removes it. The layout reflects
 * RecordingStopper.active only when posted, and since updateNotification is private, only a new
 * instance refreshes it.
 */
package latest.hdscreenrecordernew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RecordingNotification {
    private Context context;
    private RemoteViews remoteViews;
    public static Notification notification;
    public static NotificationManager notificationManager;

    @SuppressLint("NewApi")
    public RecordingNotification(Context con) {
        this.context = con;
        notification = new Notification.Builder(context).setSmallIcon(R.mipmap.logo).setAutoCancel(true).setContentTitle("Screen Recorder").build();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        bindClickIntents(context, remoteViews);
        // The custom views must be attached before updateNotification posts, because notify sends
        // the notification as it stands.
        notification.contentView = remoteViews;
        updateNotification();
    }

    private void updateNotification() {
        if (RecordingStopper.active) {
            remoteViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            remoteViews.setTextViewText(R.id.textSongName, "recording");
        } else {
            remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
            remoteViews.setTextViewText(R.id.textSongName, "View");
        }
        // OR-ing keeps the builder's flags, such as auto-cancel, while the ongoing flag stops the
        // user from swiping it away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(RecoredService.notificationId, notification);
    }

    public void cancel() {
        notificationManager.cancel(RecoredService.notificationId);
        // cancelAll also clears any other notification this app has posted, not only the one under
        // notificationId.
        notificationManager.cancelAll();
    }

    public static void bindClickIntents(Context context, RemoteViews remoteViews) {
        // Any receiver registered for this action gets the tap on the button.
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context, 100, new Intent("com.screenrecorder.play"), 0);
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlay);

        Intent openIntent = new Intent(context, RecordVideoActivity.class);
        openIntent.putExtra("Tab", 0);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP reuses the activity if it is already on top, and FLAG_UPDATE_CURRENT makes an
        // existing PendingIntent with request code 0 carry the current Tab extra.
        PendingIntent pendingIntentView = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.textSongName, pendingIntentView);
    }
}
