/*
 * Lists the .log files in a folder and turns each one into a content URI under the
 * "<package>.provider" authority, building it the way FileProvider does. providerRoots reads the
 * named roots from the provider's paths XML. collectLogs matches each file's canonical path to the
 * longest containing root and uses that root's name plus the remaining path. A missing provider, a
 * missing root or an unresolvable path fails the whole call with IllegalArgumentException.
 */
package app.deploy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FileProviderLogSource implements LogSource {

    public static final Logger LOG = LoggerFactory.getLogger(FileProviderLogSource.class);
    public final Context context;
    public final String authority;
    public final File logDir;

    public FileProviderLogSource(Context context, File logDir) {
        // Because the authority comes from the package name, the manifest must declare a provider
        // named "<package>.provider" for providerRoots to find it.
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
        // A null folder, or a listing that returns null, gives an empty list instead of an error.
        if(this.logDir != null) {
            File[] files = this.logDir.listFiles(new LogFileFilter());
            if(files != null) {
                for(File file : files) {
                    // The paths XML is read again for every file.
                    HashMap roots = providerRoots(this.context, this.authority);
                    String path;
                    try {
                        path = file.getCanonicalPath();
                    }
                    catch(IOException e) {
                        // One unresolvable file aborts the whole collection, and URIs built so far
                        // are lost with the exception.
                        throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
                    }

                    // Pick the longest configured root that contains the file.
                    Map.Entry root = null;
                    for(Map.Entry candidate : (Set<Map.Entry>) roots.entrySet()) {
                        String candidatePath = ((File) candidate.getValue()).getPath();
                        // Matching is on whole path segments: root /data/files matches
                        // /data/files/a.log but not /data/files2/a.log.
                        if(!path.equals(candidatePath) && !path.startsWith(candidatePath + "/")) {
                            continue;
                        }

                        // Only a strictly longer root replaces the current one, so a file under
                        // both /data/files and /data/files/logs is named from the logs root.
                        if(root == null || candidatePath.length() > ((File) root.getValue()).getPath().length()) {
                            root = candidate;
                        }
                    }

                    if(root == null) {
                        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
                    }

                    String rootPath = ((File) root.getValue()).getPath();
                    // Skips the separator after the root, e.g. root /data/files and path
                    // /data/files/logs/a.log leave logs/a.log; a root ending in "/" needs no extra
                    // skip.
                    int start = (rootPath.endsWith("/") ? 0 : 1) + rootPath.length();
                    path = path.substring(start);

                    // The root name is fully encoded while "/" is kept in the rest, e.g. name
                    // "logs" and "sub dir/a.log" give "logs/sub%20dir/a.log".
                    String encodedPath = Uri.encode((String) root.getKey()) + "/" + Uri.encode(path, "/");
                    Uri.Builder uriBuilder = new Uri.Builder();
                    uriBuilder.scheme("content").authority(this.authority).encodedPath(encodedPath);
                    uris.add(uriBuilder.build());
                }
            }
        }

        return uris;
    }

    /**
     * The roots named in the provider's paths file (its FILE_PROVIDER_PATHS meta-data), as
     * FileProvider reads them: each files-path or cache-path entry by name, as a canonical folder.
     */
    static HashMap<String, File> providerRoots(Context context, String authority) {
        HashMap<String, File> roots = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();
        // GET_META_DATA is needed for loadXmlMetaData to see the paths entry; null means no
        // installed provider has this authority.
        ProviderInfo info = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if(info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        try(XmlResourceParser parser = info.loadXmlMetaData(packageManager, "android.support.FILE_PROVIDER_PATHS")) {
            for(int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                File base = null;
                // Only files-path and cache-path are recognised, so files under any other kind of
                // root find no match in collectLogs.
                if(type == XmlPullParser.START_TAG && "files-path".equals(parser.getName())) {
                    base = context.getFilesDir();
                } else if(type == XmlPullParser.START_TAG && "cache-path".equals(parser.getName())) {
                    base = context.getCacheDir();
                }
                if(base != null) {
                    String path = parser.getAttributeValue(null, "path");
                    // Without a path attribute the name maps to the base folder itself. Canonical
                    // form lets collectLogs compare like with like, and a repeated name keeps the
                    // later entry.
                    roots.put(parser.getAttributeValue(null, "name"), (path != null ? new File(base, path) : base).getCanonicalFile());
                }
            }
        } catch(IOException | XmlPullParserException e) {
            // Read and parse errors are rethrown as IllegalArgumentException with the cause
            // attached.
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return roots;
    }
}
