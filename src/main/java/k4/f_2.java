package k4;

/** Something that can be written as ASN.1: i() gives its primitive form. */
public interface f_2 {
    v_2 i();
}
