package i1;

/** A provider that is also a factory of its value. */
public interface b_2 extends r3.a_2 {
}
