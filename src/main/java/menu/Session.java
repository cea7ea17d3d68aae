package menu;

/** A menu session; its callback is told when the menu opens. */
public final class Session {
    public Callback callback;
}
