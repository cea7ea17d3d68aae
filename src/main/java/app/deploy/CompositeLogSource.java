/*
 * Gathers entries from every LogSource in its list, in list order, into one new list. A source
 * that throws is logged and skipped, so the other sources still contribute.
 */
package app.deploy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

public final class CompositeLogSource implements LogSource {

    public static final Logger LOG = LoggerFactory.getLogger(CompositeLogSource.class);

    public final ArrayList sources;

    public CompositeLogSource() {
        this.sources = new ArrayList();
    }

    @Override
    public final ArrayList collectLogs() {
        ArrayList logs = new ArrayList();
        for(Object source : this.sources) {
            try {
                // Elements must be LogSource; any other element throws ClassCastException, which
                // is caught and logged like a failing source.
                logs.addAll(((LogSource) source).collectLogs());
            }
            catch(Exception e) {
                LOG.warn("Failed to collect logs - {}", e.getMessage());
            }
        }

        return logs;
    }
}
