/*
 * Drives the in-app web page and its launcher through Robolectric. Each test opens a page from a
 * real entry point or from WebLauncher, takes the started intent from the shadow application and
 * builds WebActivity from it. It then plays the web engine's part by calling the page's
 * WebViewClient and script interfaces by hand. Starts are read one at a time from the shadow
 * application's queue, so each test reads every start it causes in order. newPhone and logIn are
 * public and static so that tests needing a login can make a fresh driver and reach the home
 * panel.
 */
package com.calridex.country.driver.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.SplashActivity;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.user.CashRecordActivity;
import com.calridex.country.driver.module.user.LoginActivity;
import com.calridex.country.driver.module.user.WithdrawalsActivity;
import com.calridex.country.driver.responsiveBus.splash.PrivacyDialogFragment;
import com.calridex.country.driver.responsiveBus.splash.ResponsiveBusSplashActivity;
import com.calridex.driver.standard.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import dev.calnotia.android.toolbox.jsbridge.b;

public class WebPageTest extends AppTest {

    /**
     * Shared application whose shadow queues every activity start made through it; nextStarted
     * removes and returns the oldest one, or null when none is queued.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens a page the way the open platform's screens do (mode 0). */
    private WebActivity page(String url) {
        // Mode 0 is set explicitly so that the page opens in WebActivity whatever the host, as
        // launcherOpensOwnHostsInsideAndOtherHostsInTheBrowser shows; show then needs a non-null
        // intent.
        new WebLauncher().setUrl(url).setOpenType(0).open(app);
        return show(nextStarted());
    }

    private static WebActivity show(Intent intent) {
        // Fails early with a clear mismatch if the intent leads elsewhere, for example to the
        // browser; setup() then runs create, start and resume, so the web view and toolbar exist.
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The page loads as the web engine reports it, and its script hands the page's title back. */
    private static void load(WebActivity web, String title) {
        // The URL the activity asked the web view to load is fed back into the callbacks, so the
        // client sees the page it requested.
        String url = shadowOf(web.webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // Robolectric's web view loads nothing, so the started and finished callbacks are invoked
        // by hand, in the order the engine would call them.
        client.onPageStarted(web.webView, url, null);
        client.onPageFinished(web.webView, url);
        ((WebContentLoader) shadowOf(web.webView).getJavascriptInterface("CompatJava")).resolveHtmlContent(true, title, "");
        // Runs whatever the callbacks and the interface posted to the main thread, so the title
        // and toolbar are updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toolbarShown(WebActivity web) {
        // Both the toolbar background and the title must be visible; either one hidden counts as
        // not shown.
        return web.container.toolbarBg.getVisibility() == View.VISIBLE
                && web.container.titleView.getVisibility() == View.VISIBLE;
    }

    @Test
    public void privacyLinkOpensThePageWithItsTitle() {
        // Building the splash with setup() shows its privacy dialog, which is found by the tag it
        // was added under; clicking its policy link starts the page.
        ResponsiveBusSplashActivity splash = Robolectric.buildActivity(ResponsiveBusSplashActivity.class).setup().get();
        PrivacyDialogFragment dialog = (PrivacyDialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(PrivacyDialogFragment.class.getSimpleName());
        dialog.getView().findViewById(R.id.cll_privacy_policy).performClick();

        WebActivity web = show(nextStarted());
        assertEquals("https://maas.busapp.example/intercity-carpooling/privacyPolicy.html",
                shadowOf(web.webView).getLastLoadedUrl());
        load(web, "隐私政策");
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.cll_web_title)).getText().toString());
        assertTrue(toolbarShown(web));

        // back closes the page
        web.findViewById(R.id.cll_web_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void urlParametersHideTheTitleBar() {
        // With only wtb=1 in the query, the toolbar background, the title and the divider under
        // them are all hidden once the page has loaded.
        WebActivity hidden = page("https://www.busline.example/a.html?wtb=1");
        load(hidden, "A");
        assertFalse(toolbarShown(hidden));
        assertEquals(View.GONE, hidden.container.toolbarDivider.getVisibility());

        // the long name wins over the short one
        WebActivity shown = page("https://www.busline.example/b.html?hideTitleBarBg=0&wtb=1");
        load(shown, "B");
        assertTrue(toolbarShown(shown));
    }

    @Test
    public void withoutNetworkThePageSaysSoAndLoadsNothing() {
        // Clearing the active network info makes the connectivity manager report no connection
        // when the page checks before loading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebActivity web = page("https://www.busline.example/n.html");
        assertEquals("网络貌似不给力～\n请检查您的网络后重试", lastTip());
        // No URL was ever handed to the web view: the page stops before loading.
        assertNull(shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void pageClosesItsWindowThroughTheBridge() {
        WebActivity web = page("https://www.busline.example/c.html");
        // The interface registered under the name bridge is fetched from the shadow web view and
        // called as the page's script would call it.
        b bridge = (b) shadowOf(web.webView).getJavascriptInterface("bridge");
        // An unknown call name returns false and leaves the page open, even after the main looper
        // has run whatever was posted.
        assertFalse(bridge.invoke("noSuchCall", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(web.isFinishing());

        // closeWindow returns true; the looper is idled before the check because the finish may be
        // posted rather than run inside the call.
        assertTrue(bridge.invoke("closeWindow", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void nonHttpLinksGoToTheSystemAndHttpLinksStay() {
        WebActivity web = page("https://www.busline.example/d.html");
        WebViewClient client = shadowOf(web.webView).getWebViewClient();

        // no app takes the link: the page keeps it
        assertFalse(client.shouldOverrideUrlLoading(web.webView, "tel:10086"));
        // The false answer starts nothing either: the queue stays empty.
        assertNull(nextStarted());

        // The package manager is taught that exactly this VIEW intent for tel:10086 resolves to a
        // dialer, so from here on the link has somewhere to go.
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        // Now the client claims the link by returning true and hands it to the system as a VIEW
        // intent carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "tel:10086"));
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("tel:10086", sent.getDataString());

        // a page opened in mode 0 follows http links itself
        assertFalse(client.shouldOverrideUrlLoading(web.webView, "https://www.other.example/e.html"));
        assertNull(nextStarted());
    }

    @Test
    public void launcherOpensOwnHostsInsideAndOtherHostsInTheBrowser() {
        // Without setOpenType the launcher decides by host: m.busline.example stays inside
        // WebActivity.
        new WebLauncher().setUrl("https://m.busline.example/f.html").open(app);
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Another host is handed to the browser as a VIEW intent; the data only starts with the
        // given URL followed by "?", so the launcher appends query parameters before sending it.
        new WebLauncher().setUrl("https://www.other.example/g.html").open(app);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://www.other.example/g.html?"));

        // mode 0 keeps any host inside
        new WebLauncher().setUrl("https://www.other.example/h.html").setOpenType(0).open(app);
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Seeded from the clock's last three digits times 1000, so the starting number depends on when
     * the class loads: a clock ending in 437 starts at 437000. The counter is incremented before
     * each use.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);

    /** A phone the stand-in server does not know yet: its login makes a driver of the test's own. */
    public static String newPhone() {
        // Zero-padded to seven digits after the 1396 prefix: 437001 becomes 13960437001, an
        // 11-digit number. OpenPlatformTest's counter uses 1395, so numbers from the two never
        // coincide.
        return String.format("1396%07d", PHONES.incrementAndGet());
    }

    /**
     * Logs in to the open platform from its start; answers the intent of the home panel it opens.
     * The screens passed through are added to screens.
     */
    public static Intent logIn(String phone, List<ActivityController<?>> screens) {
        Application app = RuntimeEnvironment.getApplication();
        screens.add(Robolectric.buildActivity(SplashActivity.class).setup());
        allow((Activity) screens.get(screens.size() - 1).get());
        // The splash's queued start is taken as the login screen's intent, so nothing else may
        // have taken it first.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screens.add(controller);
        LoginActivity login = controller.get();
        ((TextView) login.findViewById(R.id.cll_user_phone_num_edt)).setText(phone);
        login.findViewById(R.id.cll_user_confirm_btn).performClick();
        // The code is read from SERVER only after the app's confirmation tip appears, by which
        // point the request has reached the server.
        waitFor(() -> "验证码已发送".equals(lastTip()));
        ((TextView) login.findViewById(R.id.cll_user_confirm_num_edt)).setText(SERVER.lastSmsCode(phone));
        login.findViewById(R.id.cll_login_in).performClick();
        // A one-element array lets the lambda store the intent it polls for, since a captured
        // local must be effectively final; the first non-null start ends the wait.
        Intent[] panel = new Intent[1];
        waitFor(() -> (panel[0] = shadowOf(app).getNextStartedActivity()) != null);
        return panel[0];
    }

    @Test
    public void withdrawalRuleOpensTheRulePage() {
        // logIn answers the home panel's intent, but the panel is built only after the direct
        // application below, so it loads an approved driver.
        Intent panel = logIn(newPhone(), new ArrayList<>());
        // the application the submit page sends, approved by an invitation code
        DriverUser me = AccountManager.getInstance(app).getAccount();
        // The call goes straight to the server with the saved user's id and secret and invite code
        // LI1001, as the submit page would send it. An IOException is rethrown as AssertionError,
        // so the test fails without declaring checked exceptions.
        try {
            HttpURLConnection apply = (HttpURLConnection) new URL(SERVER.url() + "/openPlatform/user/apply?inviteCode=LI1001&userId="
                    + me.getUserId() + "&secret=" + me.getSecret()).openConnection();
            assertEquals(200, apply.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        PanelHostActivity host = Robolectric.buildActivity(PanelHostActivity.class, panel).setup().get();
        // The host's own reload is awaited until the account reports the driver authenticated,
        // before the cash button is used.
        waitFor(() -> AccountManager.getInstance(app).getAccount().isAuthenticated());
        // Each click queues one start, which is taken at once to build the next screen:
        // withdrawals, then its records, then the rule page.
        host.findViewById(R.id.cll_get_cash).performClick();
        Activity withdrawals = Robolectric.buildActivity(WithdrawalsActivity.class, nextStarted()).setup().get();
        withdrawals.findViewById(R.id.cll_withdrawals_record).performClick();
        Activity records = Robolectric.buildActivity(CashRecordActivity.class, nextStarted()).setup().get();
        records.findViewById(R.id.cll_rule).performClick();
        WebActivity web = show(nextStarted());
        // Only the prefix is checked, because the rule page's URL carries query parameters after
        // "?".
        assertTrue(shadowOf(web.webView).getLastLoadedUrl()
                .startsWith("https://www.busapp.example/web_active/open-platform-set/invitation-rule.html?"));
    }
}
