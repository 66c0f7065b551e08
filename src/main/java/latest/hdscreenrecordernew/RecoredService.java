/*
 * A bound service that hands its own instance to clients through LocalBinder, which onBind
 * returns. On creation it cancels the notification with notificationId. START_STICKY asks the
 * system to recreate it after it is killed.
 */
package latest.hdscreenrecordernew;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RecoredService extends Service {
    
    public class LocalBinder extends Binder {

        /**
         * Callers in the same process read this field to call the service directly.
         */
        public final RecoredService service;

        public LocalBinder(RecoredService service) {
            this.service = service;
        }
    }


    public static int notificationId = 111;
    private final IBinder binder = new LocalBinder(this);
    private NotificationManager notificationManager;

    public RecoredService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
