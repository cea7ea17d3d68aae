package app.callback;

import android.graphics.Bitmap;

import app.deploy.ProfileTask;

import com.galsario.foxpass.installer.DeployProfileInfo;

/**
 * Kind 28 takes a logo downloaded for ProfileTask kind 2: the bitmap goes on the task's profile
 * and the task's callback runs. For RestrictionsReceiver it holds the activity and the callback
 * that runs once a new restrictions bundle has been handed on.
 */
public final class LogoCallback {
    public final int kind;
    public final Object owner;
    public Runnable callback;

    public LogoCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void accept(Bitmap bitmap) {
        ProfileTask task = (ProfileTask) owner;
        ((DeployProfileInfo) task.data).companyLogoBitmap = bitmap;
        Runnable taskCallback = (Runnable) task.payload;
        if (bitmap != null && taskCallback != null) {
            taskCallback.run();
        }
    }
}
