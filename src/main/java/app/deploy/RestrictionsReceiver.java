/*
 * Reads the app's managed-configuration restrictions and forwards them to the main view model as a
 * task. This happens once when the receiver is registered and again on each restrictions-changed
 * broadcast. setOnAppRestrictionCallback must be called first, because forwarding and the extra
 * callback both go through the listener it creates. register and unregister pair the broadcast
 * registration with the context.
 */
package app.deploy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.os.Bundle;

import app.callback.LogoCallback;
import app.task.TaskRunner;

import com.galsario.foxpass.installer.MainActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RestrictionsReceiver extends BroadcastReceiver {

    public static final Logger LOG = LoggerFactory.getLogger(RestrictionsReceiver.class);
    public LogoCallback listener;
    public final Context context;
    public final RestrictionsManager restrictions;

    public RestrictionsReceiver(Context context, RestrictionsManager restrictions) {
        LOG.trace("");
        this.context = context;
        this.restrictions = restrictions;
    }

    public final void applyRestrictions() {
        LOG.trace("");
        // Without a RestrictionsManager nothing is forwarded; the call only logs a warning.
        if(this.restrictions == null) {
            LOG.warn("No restriction manager");
            return;
        }

        Bundle appRestrictions = this.restrictions.getApplicationRestrictions();
        if(appRestrictions == null) {
            LOG.warn("No application restrictions");
        }
        else if(this.listener != null) {
            // The listener's owner must be a MainActivity, or this cast throws.
            MainViewModel manager = ((MainActivity) this.listener.owner).viewModel;
            MainViewModel.logger.trace("config:<{}>", appRestrictions);
            manager.execute(new TaskRunner(manager, 20, appRestrictions));
        }
    }

    /** The callback runs when the restrictions change while the receiver is registered. */
    public final void setOnAppRestrictionCallback(Runnable callback) {
        // Each call replaces the previous listener and its callback.
        this.listener = new LogoCallback(0, context);
        this.listener.callback = callback;
    }

    /** Applies the current restrictions and listens for changes. */
    public final void register() {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        applyRestrictions();
    }

    public final void unregister() {
        // Must follow register; Android throws IllegalArgumentException when unregistering a
        // receiver that is not registered.
        context.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or a null action is ignored.
        if(intent == null) {
            return;
        }

        if(intent.getAction() == null) {
            return;
        }

        // This is the same action that register filters on; the callback runs after the
        // restrictions have been forwarded.
        if(intent.getAction().equals("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED")) {
            this.applyRestrictions();
            if(this.listener != null) {
                this.listener.callback.run();
            }
        }
    }
}
