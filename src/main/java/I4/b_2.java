package I4;

import java.security.cert.CertificateParsingException;

/** A certificate parsing failure whose cause is e. */
public final class b_2 extends CertificateParsingException {
    public Throwable e;

    public b_2(String message) {
        super(message);
    }

    @Override
    public Throwable getCause() {
        return e;
    }
}
