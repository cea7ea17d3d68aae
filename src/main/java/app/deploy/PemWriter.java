/*
 * Abstract base that gives each subclass a shared logger, an empty byte buffer and the final label
 * "PUBLIC KEY"; it declares no methods.
 */
package app.deploy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;

public abstract class PemWriter {

    public static final Logger LOG = LoggerFactory.getLogger(PemWriter.class);
    public final String label;
    public final ByteArrayOutputStream buffer;

    public PemWriter() {
        this.buffer = new ByteArrayOutputStream();
        this.label = "PUBLIC KEY";
    }
}
