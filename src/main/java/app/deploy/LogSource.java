/*
 * One method that returns a list of collected logs; CompositeLogSource merges such lists, and
 * FileProviderLogSource fills one with content URIs.
 */
package app.deploy;

import java.util.ArrayList;

public interface LogSource {

    ArrayList collectLogs();
}
