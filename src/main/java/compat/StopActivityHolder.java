package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The framework's ActivityThread.performStopActivity, with and without the reason argument, found
 * by reflection; null where the platform has no such method.
 */
public final class StopActivityHolder {
    public static final Method stopMethod = find(IBinder.class, boolean.class, String.class);
    public static final Method fallbackStopMethod = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
