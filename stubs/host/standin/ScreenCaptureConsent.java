/*
 * Stand-in for the system's screen-capture consent screen, which the host doesn't have: the
 * result data that the system hands back when the user agrees, carrying a projection token whose
 * service calls all answer with defaults.
 */
package standin;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

public final class ScreenCaptureConsent {

    private ScreenCaptureConsent() {
    }

    public static Intent granted() {
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    Class<?> type = method.getReturnType();
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
        Binder token = new Binder();
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }
}
