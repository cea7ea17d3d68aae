package k4;

import java.io.IOException;

import app.deploy.DerEncoder;

/** An ASN.1 primitive: p writes its encoding, with its tag when withTag is set. */
public interface v_2 {
    void p(DerEncoder out, boolean withTag) throws IOException;
}
