package g1;

/** The service runtime whose logger ServiceBundle uses. */
public final class s_2 {
}
