/*
 * Takes the app-wide services from the application object and runs background work on a
 * single-threaded scheduler. ProfileTask jobs go in through execute, and their results reach the
 * screens through the MutableLiveData fields that observers watch. Log export and the help page
 * are started directly as intents. onCleared stops the scheduler, so later calls to execute are
 * rejected.
 */
package app.deploy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.FoxpassInstallerApp;
import com.galsario.foxpass.installer.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The one view model of the app, shared by the activity and its fragments. Background tasks run
 * on scheduler and post their results to the live data below.
 */
public final class MainViewModel extends AndroidViewModel {
    public static final Logger logger = LoggerFactory.getLogger(MainViewModel.class);

    public final ProfileManager profileManager;
    public final LoginUrlBuilder loginUrlBuilder;
    public final BitmapCache logoLoader;
    public final WifiConnector wifiConnector;
    /**
     * There is one thread, so queued tasks run one at a time in the order they were handed to
     * execute.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public long verifyStartTime;

    public final MutableLiveData<DeployProfileInfo> profileInfo = new MutableLiveData<>();
    public final MutableLiveData<ProfileLoadResult> signInState = new MutableLiveData<>();
    public final MutableLiveData<WifiCredentials> signInEvent = new MutableLiveData<>();
    public final MutableLiveData<DeployRequest> wifiState = new MutableLiveData<>();
    public final MutableLiveData<List<DeployProfileInfo>> searchResult = new MutableLiveData<>();
    /**
     * Only searchState starts with a value, INIT, so its observers get it at once; the other live
     * data stay unset until a task posts to them.
     */
    public final MutableLiveData<ScanState> searchState = new MutableLiveData<>(ScanState.INIT);

    public MainViewModel(Application application) {
        super(application);
        logger.trace("");
        // The cast requires the application class to be FoxpassInstallerApp; any other Application
        // throws ClassCastException while the view model is being built.
        FoxpassInstallerApp app = (FoxpassInstallerApp) application;
        this.profileManager = app.repository;
        this.loginUrlBuilder = app.apiConfig;
        this.logoLoader = app.httpClient;
        this.wifiConnector = app.appPreferences;
    }

    public final void execute(Runnable task) {
        scheduler.execute(task);
    }

    /** Loads the profile's logo (ProfileTask kind 2), then runs callback when it is in. */
    public final void resolveProfile(DeployProfileInfo info, Runnable callback) {
        // Kind 2 selects the logo-loading branch of ProfileTask, which runs on the scheduler
        // thread rather than the caller's.
        execute(new ProfileTask(this, info, callback, 2));
    }

    /** Sends the app's log files through a share chooser. */
    public final void exportLog(Activity activity) {
        logger.trace("");
        CompositeLogSource logSource = new CompositeLogSource();
        logSource.sources.add(new FileProviderLogSource(activity, new File(activity.getFilesDir(), "log")));
        ArrayList uris = logSource.collectLogs();
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The read grant lets the receiving app open the content URIs collected above; without it
        // the shared log files could not be read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /** Opens the help page in the browser. */
    public final void openHelpPage() {
        Application app = getApplication();
        String url = app.getString(R.string.help_page_url);
        logger.trace("url:<{}>", url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required because the intent is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    @Override
    protected void onCleared() {
        // shutdownNow drops the tasks still queued and interrupts the one running.
        scheduler.shutdownNow();
    }
}
