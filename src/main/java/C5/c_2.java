package C5;

import org.bouncycastle.util.Encodable;

/** Something with an encoded form. */
public interface c_2 extends Encodable {
}
