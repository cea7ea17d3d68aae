package app.deploy;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class FileProviderLogSource implements LogSource {

    public static final Logger LOG = LoggerFactory.getLogger(FileProviderLogSource.class);
    public final Context context;
    public final String authority;
    public final File logDir;

    public FileProviderLogSource(Context context, File logDir) {
        // This must equal the authority the FileProvider is declared with, or the lookup below
        // fails.
        String authority = context.getPackageName() + ".provider";
        LOG.trace("authority=<{}>", authority);
        this.context = context;
        LOG.trace("authority=<{}>", authority);
        this.authority = authority;
        LOG.trace("logDir=<{}>", logDir);
        LOG.trace("logDir=<{}>", logDir);
        this.logDir = logDir;
    }

    @Override
    public final ArrayList collectLogs() {
        ArrayList uris = new ArrayList();
        // A null directory, or one that cannot be listed, yields an empty list.
        if(this.logDir != null) {
            File[] files = this.logDir.listFiles(new LogFileFilter());
            if(files != null) {
                for(File file : files) {
                    A.f_2 pathStrategy = FileProvider.c(0, this.context, this.authority);
                    String path;
                    try {
                        path = file.getCanonicalPath();
                    }
                    catch(IOException e) {
                        // One unresolvable file, or one outside every root, aborts the whole call
                        // with no partial list.
                        throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
                    }

                    // Pick the longest configured root that contains the file.
                    Map.Entry root = null;
                    for(Map.Entry candidate : (Set<Map.Entry>) pathStrategy.b.entrySet()) {
                        String candidatePath = ((File) candidate.getValue()).getPath();
                        if(!A.f_2.a(path, candidatePath)) {
                            continue;
                        }

                        // The longest root wins. For example, with roots /data/files and
                        // /data/files/logs, a file in logs maps to the second.
                        if(root == null || candidatePath.length() > ((File) root.getValue()).getPath().length()) {
                            root = candidate;
                        }
                    }

                    if(root == null) {
                        throw new IllegalArgumentException(A0.s_2.l("Failed to find configured root that contains ", path));
                    }

                    String rootPath = ((File) root.getValue()).getPath();
                    // Skips the root and its separator. For example, root "/data/files/logs" and
                    // path "/data/files/logs/a.log" give start 17 and leave "a.log".
                    int start = (rootPath.endsWith("/") ? 0 : 1) + rootPath.length();
                    path = path.substring(start);

                    String encodedPath = Uri.encode((String) root.getKey()) + "/" + Uri.encode(path, "/");
                    Uri.Builder uriBuilder = new Uri.Builder();
                    uriBuilder.scheme("content").authority(pathStrategy.a).encodedPath(encodedPath);
                    uris.add(uriBuilder.build());
                }
            }
        }

        return uris;
    }
}
