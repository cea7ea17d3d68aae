package Z3;

/** The shared runner that pools are timed with. */
public final class f_2 {
    public static final f_2 h = new f_2();
}
