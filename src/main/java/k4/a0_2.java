package k4;

import java.io.OutputStream;

import app.deploy.DerEncoder;

/** The DER writer over a stream. */
public final class a0_2 extends DerEncoder {
    public a0_2(OutputStream out) {
        super(out);
    }
}
