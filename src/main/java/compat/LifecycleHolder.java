package compat;

import android.app.Application;

/** Activity lifecycle callbacks that remember the activity they were registered for. */
public abstract class LifecycleHolder implements Application.ActivityLifecycleCallbacks {
    public Object activity;
}
