/*
 * Posts a foreground notification tagged with the work's UUID and reports the outcome through
 * future: a null result on success, or the thrown error.
 */
package runners;

import android.app.NotificationManager;
import android.content.Context;

import java.util.UUID;

import futures.ResultSetter;
import workapi.ForegroundInfo;
import workutils.ForegroundNotifier;

/** Shows the work's foreground notification, then completes future. */
public final class NotifierTask implements Runnable {
    public final ForegroundNotifier notifier;
    public final ResultSetter future;
    public final UUID id;
    public final ForegroundInfo info;
    public final Context context;
    public final int kind;

    public NotifierTask(ForegroundNotifier notifier, ResultSetter future, UUID id, ForegroundInfo info, Context context, int kind) {
        this.notifier = notifier;
        this.future = future;
        this.id = id;
        this.info = info;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag and notificationId together identify the notification, so posting again with
            // the same pair replaces it instead of adding another.
            manager.notify(id.toString(), info.notificationId, info.notification);
            future.setResult(null);
        } catch (Throwable t) {
            future.setException(t);
        }
    }
}
