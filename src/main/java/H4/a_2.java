package H4;

import org.bouncycastle.asn1.x509.Certificate;

/** Holds a certificate's ASN.1 structure. */
public final class a_2 {
    public Certificate e;
}
