/*
 * Accepts exactly the names ending in ".log", case-sensitive, whatever the folder;
 * FileProviderLogSource uses it to pick log files.
 */
package app.deploy;

import java.io.File;
import java.io.FilenameFilter;

public final class LogFileFilter implements FilenameFilter {
    public LogFileFilter() {
    }

    @Override  // java.io.FilenameFilter
    public final boolean accept(File dir, String name) {
        return !name.endsWith(".log") ? false : true;
    }
}
