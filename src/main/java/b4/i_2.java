package b4;

import org.bouncycastle.jcajce.util.DefaultJcaJceHelper;

/** The JCA helper of the X.509 role (AppActionHandler kind 5). */
public final class i_2 extends DefaultJcaJceHelper {
}
