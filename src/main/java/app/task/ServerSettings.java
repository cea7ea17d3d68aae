package app.task;

import android.view.View;

import menu.Session;

/**
 * Holds what TaskRunner kind 0 needs to open the overflow popup: the menu session, the anchor view,
 * the popup shown last and the open task that is still pending.
 */
public final class ServerSettings {
    public Session session;
    public View view;
    public KeyStoreManager dialog;
    public Runnable pendingTask;
}
