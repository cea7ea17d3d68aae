package app.inject;

/** What ServiceBundle is: the bundle of services a scheduler runs with. */
public interface b_2 {
}
