/*
 * Stand-in for the system's part of binding the app's RecoredService, which the host doesn't do
 * on its own: it creates the service and hands its binder to whoever binds it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

import latest.hdscreenrecordernew.RecoredService;

public final class ServiceHost {

    private ServiceHost() {
    }

    public static RecoredService bindRecoredService(Application app) {
        RecoredService service = Robolectric.setupService(RecoredService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecoredService.class), service.onBind(new Intent()));
        return service;
    }
}
