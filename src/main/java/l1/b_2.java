package l1;

/** Settings for l1.d_2. */
public interface b_2 {
}
