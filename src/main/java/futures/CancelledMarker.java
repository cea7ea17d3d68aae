package futures;

/** The value a cancelled future holds: TaskRunner kinds 6 and 11 skip work whose future holds one. */
public final class CancelledMarker {
}
