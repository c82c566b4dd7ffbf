/*
 * Checks that article details and home lists fetched once are shown again from their stored copies
 * when no host name resolves. It also checks that, with nothing stored, a launch shows the network
 * error dialog and no home screen. The first test opens article 3 from a share link, waits for its
 * comment, goes back home and records the row count. It then drops the in-memory list manager and
 * routes every request through a proxy that cannot resolve. A second start must show the same
 * comment, the network dialog and the same row count. Both the default proxy selector and the
 * server URL are restored after each test.
 */
package com.bellevia.beam.manager;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bellevia.beam.APIConstants;
import com.bellevia.beam.AppDriver;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.activity.MainActivity;
import com.bellevia.beam.adapter.DetailLVAdapter;
import com.bellevia.beam.component.CompFeatureArticleCell;
import com.bellevia.beam.pojo.Comment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static com.bellevia.beam.AppDriver.home;
import static com.bellevia.beam.AppDriver.runUntil;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineCopiesTest {

    private static final String COMMENT = "The rail link saves us a week.";

    private BackendServer server;
    private PwCApplication app;
    /**
     * The default is captured at construction so restoreNetwork can put it back after a test
     * replaces it.
     */
    private final ProxySelector proxySelector = ProxySelector.getDefault();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.prepare();
        app = PwCApplication.getApplication();
        app.getSharedPrefs().edit().putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", false).commit();
    }

    @After
    public void restoreNetwork() {
        ProxySelector.setDefault(proxySelector);
        APIConstants.setServerUrl(server.getUrl());
    }

    /** A cold start from a link to article 3: the app stores the link and starts itself again. */
    private ActivityController<MainActivity> startFromLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Constants.SHARE_URL, 3)));
        Robolectric.buildActivity(MainActivity.class, link).create().destroy();
        // setup() takes the restarted activity through create, start and resume, so its views
        // exist for the polling below.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The detail's list holds the stand-in's comment on article 3 (its rows lie below the screen). */
    private static boolean listsTheComment(MainActivity activity) {
        ListView list = activity.findViewById(R.id.PageDetail_mListView);
        // The list's adapter is a HeaderViewListAdapter, and its rows are read from the
        // DetailLVAdapter it wraps. A missing list or adapter gives an empty loop and false, so
        // this can be polled before the detail page exists.
        Adapter adapter = list == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (Object item : adapter == null ? Collections.emptyList() : ((DetailLVAdapter) adapter).getData()) {
            // A row counts only when it is a Comment whose text matches exactly.
            if (item instanceof Comment && COMMENT.equals(((Comment) item).getComment())) return true;
        }
        return false;
    }

    private static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The app is given 100 ms to act on the key press before the caller polls again.
        AppDriver.run(100);
    }

    private Dialog messageDialog() {
        Dialog dialog = AppDriver.latestDialog();
        // The latest dialog counts only if it shows the network error text, so an unrelated dialog
        // reads as none and polling goes on.
        return dialog != null && AppDriver.text(dialog.getWindow().getDecorView(),
                app.getString(R.string.network_connect_error)) != null ? dialog : null;
    }

    /** Rows of the article list home shows first (All News), and the carousel shows article 10. */
    private static int homeRows(MainActivity activity) {
        // Until the first feature cell shows that title, 0 is returned, so a row count taken
        // before the carousel loaded is never used.
        if (AppDriver.text(AppDriver.find(activity.getWindow().getDecorView(), CompFeatureArticleCell.class).get(0), "Inside a smart factory") == null) return 0;
        for (ListView list : AppDriver.find(activity.getWindow().getDecorView(), ListView.class)) {
            // Only an article list that is currently shown is counted; if none is shown yet the
            // result stays 0.
            if (list.getId() == R.id.PageArticleList_mListView && list.isShown()) return list.getAdapter().getCount();
        }
        return 0;
    }

    @Test
    public void withTheHostUnresolvableASecondStartShowsTheStoredCopiesAndTheNetworkDialog() {
        ActivityController<MainActivity> first = startFromLink();
        runUntil("article 3 and its comments", AppDriver.CLIP_MS + 12000, () -> listsTheComment(first.get()));
        back(first.get());
        runUntil("home's list and carousel", 5000, () -> homeRows(first.get()) > 0);
        // The online row count is kept so the offline start can be compared with it.
        int rows = homeRows(first.get());
        AppDriver.run(500);
        first.pause().stop().destroy();

        // a new process: the lists kept in memory are gone, the stored copies are not
        ReflectionHelpers.setField(app, "mArticleListManager", null);
        // the same server URL (each copy is stored under its URL), but no host name resolves
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // createUnresolved skips the lookup when the proxy is built. Each connection then
                // fails when it tries to reach the proxy, while the request URLs stay the same.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("nohost.invalid", 80)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        MainActivity activity = startFromLink().get();
        runUntil("article 3 and its comments from the stored copies", AppDriver.CLIP_MS + 12000, () -> listsTheComment(activity));
        // The dialog is still expected even though the content came from the stored copies.
        runUntil("network dialog", 3000, () -> messageDialog() != null);
        messageDialog().dismiss();
        back(activity);
        // Equal counts show the whole home list was rebuilt from the stored copies, not only part
        // of it.
        runUntil("home's list and carousel from the stored copies", 5000, () -> homeRows(activity) == rows);
        AppDriver.run(500);
    }

    @Test
    public void withNoStoredCopyTheFailureMessageShowsAndHomeDoesNot() {
        // Changing the URL itself, unlike the proxy above, means no copy stored under the real
        // server URL can match.
        APIConstants.setServerUrl("http://nohost.invalid");
        MainActivity activity = AppDriver.launch().get();
        runUntil("message dialog", AppDriver.CLIP_MS + 6000, () -> messageDialog() != null);
        // A further 3 s passes so that a home screen shown late would still be caught by the null
        // check.
        AppDriver.run(3000);
        assertNull(home(activity));
    }
}
