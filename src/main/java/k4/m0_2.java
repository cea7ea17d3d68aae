package k4;

import java.io.OutputStream;

import app.deploy.DerEncoder;

/** The definite-length writer over a stream. */
public final class m0_2 extends DerEncoder {
    public m0_2(OutputStream out) {
        super(out);
    }
}
