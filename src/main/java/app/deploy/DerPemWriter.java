/*
 * A PemWriter that adds only its own logger and inherits the buffer and the "PUBLIC KEY" label.
 */
package app.deploy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DerPemWriter extends PemWriter {

    public static final Logger LOG2 = LoggerFactory.getLogger(DerPemWriter.class);
}
