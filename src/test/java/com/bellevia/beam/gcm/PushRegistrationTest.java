/*
 * Checks that the app uploads this device's token to the local backend after launch and again
 * after a token refresh, and that a failed upload leaves the sent flag false. Each test starts the
 * registration service either by launching the app or through the instance-ID listener.
 * runRegistration then runs that service by hand and waits for its completion broadcast. The test
 * reads the server's token map and the app's shared preferences. The server URL is reset after
 * each test because one test points it at a host that cannot resolve.
 */
package com.bellevia.beam.gcm;

import android.content.Intent;

import com.bellevia.beam.APIConstants;
import com.bellevia.beam.AppDriver;
import com.bellevia.beam.PwCApplication;
import com.valdator.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;

import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private BackendServer server;
    private PwCApplication app;
    private String uuid;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.prepare();
        app = PwCApplication.getApplication();
        uuid = DeviceUtil.getDeviceUDID(app);
        // With no entry left from earlier tests, the later non-null check proves the upload
        // happened in this test.
        server.getData().getDeviceTokens().remove(uuid);
    }

    @After
    public void restoreServer() {
        // The URL is static app state shared by later tests, so it is restored even when a test
        // changed it.
        APIConstants.setServerUrl(server.getUrl());
    }

    /** Runs the registration service the app started, as the system would, until it has broadcast. */
    private void runRegistration() {
        // Robolectric only records that the service was started, so the recorded intent is checked
        // and then run through a built service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PwCRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Earlier broadcasts are cleared so a stale REGISTRATION_COMPLETE cannot end the wait
        // below.
        shadowOf(app).clearBroadcastIntents();
        Robolectric.buildService(PwCRegistrationIntentService.class, started).create().startCommand(0, 1);
        runUntil("registration complete", 8000, () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> QuickstartPreferences.REGISTRATION_COMPLETE.equals(sent.getAction())));
    }

    @Test
    public void theSplashAndATokenRefreshUploadTheDeviceToken() {
        app.getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false).commit();
        AppDriver.launch();
        runRegistration();
        Map<String, String> tokens = server.getData().getDeviceTokens();
        String token = tokens.get(uuid);
        assertNotNull(token);
        assertTrue(app.getSharedPrefs().getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));

        // The token is removed before the refresh, so the equality check below can only pass if
        // the refresh uploaded the same token again.
        tokens.remove(uuid);
        Robolectric.buildService(PwCInstanceIDListenerService.class).create().startCommand(0, 1);
        runRegistration();
        assertEquals(token, tokens.get(uuid));
        AppDriver.run(500);
    }

    @Test
    public void anUnreachableBackendIsRecordedAsNotSent() {
        // The flag starts as true, so the false read at the end shows the failed upload wrote
        // false rather than leaving it unset.
        app.getSharedPrefs().edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).commit();
        // Names under the .invalid top-level domain never resolve, so the upload fails on its name
        // lookup.
        APIConstants.setServerUrl("http://nohost.invalid");
        Robolectric.buildService(PwCInstanceIDListenerService.class).create().startCommand(0, 1);
        runRegistration();
        assertFalse(app.getSharedPrefs().getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true));
    }
}
