/*
 * Broadcast receiver that turns media button presses and the notification's play action into a
 * stop of the current recording, then redraws the recording notification in its finished state.
 * Each broadcast builds a fresh RemoteViews from the notification layout and binds its click
 * intents again. It then publishes the views through RecordingNotification's static notification
 * and manager under RecoredService.notificationId.
 */
package latest.hdscreenrecordernew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

public class NotificationBroadcast extends BroadcastReceiver {
    Context context;
    Handler handler;
    RemoteViews remoteViews;

    /**
     * Returns the runtime class name. MainActivity builds the ComponentName that its media button
     * PendingIntent targets from this name.
     */
    public String getReceiverClassName() {
        return getClass().getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.handler = new Handler();
        // A new layout is built on each broadcast, so nothing from earlier broadcasts carries
        // over. Click intents are bound again because the new views start without them.
        this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        RecordingNotification.bindClickIntents(context, this.remoteViews);
        if (intent.getAction().equals("android.intent.action.MEDIA_BUTTON")) {
            KeyEvent event = (KeyEvent) intent.getExtras().get("android.intent.extra.KEY_EVENT");
            // Only key-down events act, so the matching key-up event of the same press is ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    // The unknown and play key codes both stop recording and hide both the play
                    // button and the label. Other keys are ignored.
                    case KeyEvent.KEYCODE_UNKNOWN:
                        RecordingStopper.stopRecording();
                        this.remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
                        this.remoteViews.setViewVisibility(R.id.textSongName, View.GONE);
                        this.remoteViews.setTextViewText(R.id.textSongName, "View");
                        RecordingNotification.notification.contentView = this.remoteViews;
                        RecordingNotification.notificationManager.notify(RecoredService.notificationId, RecordingNotification.notification);
                        return;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        RecordingStopper.stopRecording();
                        this.remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
                        this.remoteViews.setViewVisibility(R.id.textSongName, View.GONE);
                        this.remoteViews.setTextViewText(R.id.textSongName, "View");
                        RecordingNotification.notification.contentView = this.remoteViews;
                        RecordingNotification.notificationManager.notify(RecoredService.notificationId, RecordingNotification.notification);
                        return;
                    default:
                        return;
                }
            }
        } else if (intent.getAction().equals("com.screenrecorder.play")) {
            // The notification's own play action also stops recording, but here the label stays
            // visible and reads View.
            RecordingStopper.stopRecording();
            this.remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
            this.remoteViews.setTextViewText(R.id.textSongName, "View");
            RecordingNotification.notification.contentView = this.remoteViews;
            RecordingNotification.notificationManager.notify(RecoredService.notificationId, RecordingNotification.notification);
        }
    }
}
