package I4;

import java.security.cert.CertificateException;

/** A certificate failure (a missing provider) whose cause is e. */
public final class a_2 extends CertificateException {
    public Throwable e;

    public a_2(String message) {
        super(message);
    }

    @Override
    public Throwable getCause() {
        return e;
    }
}
