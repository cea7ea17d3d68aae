package o1;

/** The fourth value ServiceFactory kind 0 resolves. */
public interface a_2 {
}
