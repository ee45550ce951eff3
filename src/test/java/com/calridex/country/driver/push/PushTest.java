/*
 * Robolectric tests of the app's push handling against the shared test SERVER inherited from
 * AppTest. A registration id from the push SDK is sent once to the updateToken endpoint and stored
 * in AppPrefs. Custom messages are fed in through pushMessage and the main looper is then idled. A
 * type-2 message becomes a notification tagged with its link and numbered 1000 plus the message
 * id. Tapping that notification reaches WebActivity through FinalClickDispatcher, LoginActivity or
 * PanelHostActivity, depending on whether the app is open and whether a driver had logged in,
 * while each arrival and click is checked in the server's push logs.
 */
package com.calridex.country.driver.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.user.LoginActivity;
import com.calridex.country.driver.module.web.WebActivity;
import com.calridex.country.driver.module.web.WebNavigator;
import com.calridex.country.driver.module.web.WebPageTest;
import com.calridex.country.driver.nav.PushDispatcher;
import com.calridex.country.driver.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import dev.calnotia.chelaile.push.api.PushMessageIntents;

public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts updateToken requests whose raw query carries exactly this token. Wrapping the query
     * in '&' lets "&token=X&" match only a whole parameter: query "a=1&token=r1" becomes
     * "&a=1&token=r1&", which matches "r1" but neither "r" nor "r12".
     */
    private static int tokenRequests(String token) {
        return (int) SERVER.requests().stream().filter(r -> r.contains("/bus/reminder!updateToken.action?")
                && ("&" + r.substring(r.indexOf('?') + 1) + "&").contains("&token=" + token + "&")).count();
    }

    /**
     * Imitates the SDK's registration broadcast, limited to this app's package by category and
     * setPackage. It does not idle the looper, so callers wait for the stored token.
     */
    private void register(String id) {
        Intent intent = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, id);
        app.sendBroadcast(intent);
    }

    /** The push SDK hands on a custom message, as its MESSAGE_RECEIVED broadcast does. */
    private void receive(String payload) {
        // Runs the work the message handling posted to the main looper, so assertions right after
        // receive see the notification.
        pushMessage(payload);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a payload with a fixed title and content and open_type 0. In these tests type 2 is
     * shown as a notification and type 1 is not.
     */
    private static String message(int type, int id, String key, String link) throws Exception {
        return new JSONObject().put("type", type).put("id", id).put("title", "新线路上线").put("content", "点开查看详情")
                .put("push_key", key).put("link", link).put("open_type", 0).toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A log line counts only if it starts with the anchor, for example "<PUSH_ARRIVE>", and
     * carries the push_key. Callers pass the key in its escaped form, so "arrive:7" is checked as
     * "arrive@3a7".
     */
    private boolean logged(String anchor, String key) {
        return SERVER.pushLogs().stream().anyMatch(l -> l.startsWith(anchor) && l.contains("push_key:" + key));
    }

    @Test
    public void openPlatformStartSendsTheNewRegistrationIdOnceAndStoresIt() {
        // the open platform's start registers with the push SDK, which broadcasts its first registration id
        startOpenPlatform();
        String id = JPushInterface.getRegistrationID(app);
        // The SDK's first registration id must be 19 characters long here.
        assertEquals(19, id.length());
        waitFor(() -> id.equals(AppPrefs.getInstance(app).getPushToken()));
        assertEquals(1, tokenRequests(id));

        // the same id again sends nothing; a new one is sent and stored
        register(id);
        register("regid-" + id);
        waitFor(() -> ("regid-" + id).equals(AppPrefs.getInstance(app).getPushToken()));
        assertEquals(1, tokenRequests(id));
        assertEquals(1, tokenRequests("regid-" + id));
    }

    @Test
    public void linkMessageIsLoggedAndShownAsNotification() throws Exception {
        String link = "https://www.busline.example/news/7.html";
        receive(message(2, 7, "arrive:7", link));

        // The tag is the link and the id is 1000 plus the message id, so message 7 is found under
        // 1007.
        Notification shown = shadowOf(notifications()).getNotification(link, 1007);
        assertNotNull(shown);
        assertEquals("新线路上线", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("点开查看详情", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1", shown.getChannelId());
        assertNotNull(notifications().getNotificationChannel("1"));
        // Both the tap and the dismiss PendingIntents must be immutable.
        assertTrue(shadowOf(shown.contentIntent).isImmutable());
        assertTrue(shadowOf(shown.deleteIntent).isImmutable());
        // the log line escapes ':' in values as @3a
        waitFor(() -> logged("<PUSH_ARRIVE>", "arrive@3a7"));
        assertTrue(SERVER.pushLogs().stream().anyMatch(l -> l.contains("arrive@3a7") && l.contains("msg_show_type:2")
                && l.contains("valid:" + app.getPackageName()) && l.contains(" |# wifi_open:") && l.contains(" |# nw:")));
    }

    @Test
    public void messageWithImageIsShownOnceTheImageLoads() throws Exception {
        // The image URL points at the test server. The notification appears only after the image
        // loads, so the test waits rather than checking at once.
        receive(new JSONObject(message(2, 10, "image-10", "https://www.busline.example/news/10.html"))
                .put("image", SERVER.url() + "/img/push-10.png").toString());
        waitFor(() -> shadowOf(notifications()).size() == 1);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("1", shown.getChannelId());
        // The expanded view is set only when the message carries an image.
        assertNotNull(shown.bigContentView);
        assertTrue(count("/img/push-10.png") > 0);
    }

    @Test
    public void otherTypesAndBrokenPayloadsShowNothing() throws Exception {
        // A type-1 message, a payload without a type and text that is not JSON each produce no
        // notification.
        receive(message(1, 8, "other-8", "https://www.busline.example/8.html"));
        receive("{\"title\":\"没有类型\"}");
        receive("不是JSON");
        assertEquals(0, shadowOf(notifications()).size());
        // a link message without a link still shows, untagged
        receive(new JSONObject().put("type", 2).put("id", 9).put("title", "无链接").toString());
        // With no link the notification tag is null, and the id is still 1000 + 9.
        assertNotNull(shadowOf(notifications()).getNotification(null, 1009));
    }

    @Test
    public void tapWhileAppIsOpenShowsThePageAndLogsTheClick() throws Exception {
        // the open platform is open at its login screen
        startOpenPlatform();
        // Starting the platform launches LoginActivity. Building it makes the app count as open
        // when the tap arrives.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        String link = "https://www.busline.example/news/11.html";
        receive(message(2, 11, "click-11", link));
        Notification shown = shadowOf(notifications()).getNotification(link, 1011);

        // Sending the content intent stands for the user's tap.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent click = shadowOf(app).getNextStartedActivity();
        assertEquals(FinalClickDispatcher.class.getName(), click.getComponent().getClassName());
        FinalClickDispatcher dispatcher = Robolectric.buildActivity(FinalClickDispatcher.class, click).setup().get();
        // The dispatcher forwards the click and finishes in the same pass.
        assertTrue(dispatcher.isFinishing());
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web page opens the link with a query string appended to it.
        assertTrue(WebNavigator.getBundle(web).getUrl().startsWith(link + "?"));
        waitFor(() -> logged("<PUSH_CLICK>", "click-11"));
    }

    @Test
    public void tapWhileAppIsClosedOpensLoginWhichShowsThePage() throws Exception {
        String link = "https://www.busline.example/news/12.html";
        receive(message(2, 12, "click-12", link));
        Notification shown = shadowOf(notifications()).getNotification(link, 1012);

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // When the app is closed, LoginActivity receives dispatch type 13 and the whole message
        // inside the intent.
        assertEquals(13, PushDispatcher.getDispatchType(login));
        assertEquals(link, ((dev.calnotia.chelaile.app.push.normal.NormalPushMsg) PushMessageIntents.getMessageFromIntent(login)).getLink());

        // Setting up LoginActivity reads that message and forwards it to WebActivity.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(WebNavigator.getBundle(web).getUrl().startsWith(link + "?"));
    }

    @Test
    public void tapAfterTheDriverLoggedInAndClosedTheAppOpensThePanelWhichShowsThePage() throws Exception {
        // the driver logged in earlier, then closed the app
        List<ActivityController<?>> screens = new ArrayList<>();
        // logIn fills screens with every controller it built. Destroying them all leaves the
        // driver logged in with no screen open.
        WebPageTest.logIn(WebPageTest.newPhone(), screens);
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }

        String link = "https://www.busline.example/news/14.html";
        receive(message(2, 14, "click-14", link));
        shadowOf(notifications()).getNotification(link, 1014).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent panel = shadowOf(app).getNextStartedActivity();
        // A driver who logged in earlier lands on the panel instead of the login screen.
        assertEquals(PanelHostActivity.class.getName(), panel.getComponent().getClassName());

        Robolectric.buildActivity(PanelHostActivity.class, panel).setup();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(WebNavigator.getBundle(web).getUrl().startsWith(link + "?"));
    }

    @Test
    public void dismissOpensNothing() throws Exception {
        String link = "https://www.busline.example/news/13.html";
        receive(message(2, 13, "dismiss-13", link));
        // The delete intent stands for swiping the notification away.
        shadowOf(notifications()).getNotification(link, 1013).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
