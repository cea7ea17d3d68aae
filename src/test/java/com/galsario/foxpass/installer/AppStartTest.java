/*
 * Checks the state the Application builds before any screen opens, and then the first screen. It
 * expects a log directory under the files dir, the DeviceIdStore id used as the token in both the
 * API config parameters and the repository's server settings, and an empty key store. Starting
 * without a link must land on the welcome destination, with the app name as toolbar title and an
 * enabled start button.
 */
package com.galsario.foxpass.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import app.deploy.DeviceIdStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApp.class)
public class AppStartTest {
    @Test
    public void startSetsUpTheAppAndShowsWelcome() throws Exception {
        FoxpassInstallerApp app = (FoxpassInstallerApp) RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "log").isDirectory());
        String deviceId = new DeviceIdStore(app).getDeviceId();
        assertEquals(deviceId, app.apiConfig.params.get("token"));
        assertEquals(deviceId, app.repository.serverSettings.token);
        assertNotNull(app.repository.keyStoreManager);
        assertEquals(0, app.repository.keyStoreManager.keyStore.size());

        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            MainActivity activity = controller.get();
            assertEquals(R.id.MainFragmentWelcome, TestScreens.destination(controller));
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
            assertTrue(activity.findViewById(R.id.start_button).isEnabled());
        }
    }
}
