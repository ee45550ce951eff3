package app.net.response;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;

public final class RequestQueueHolder {

  static RequestQueue queue;

  /**
   * Double-checked lazy creation. The application context is used so the queue does not hold on to
   * an Activity.
   */
  public static RequestQueue getQueue(Context context) {
    if(queue == null) {
      synchronized (RequestQueueHolder.class) {
        if(queue == null)
          queue = Volley.newRequestQueue(context.getApplicationContext(), httpStack());
      }
    }
    return queue;
  }

  /**
   * The one host setting: with the system property api.host set (e.g. http://127.0.0.1:8080), the
   * scheme and host (and port) of the URL are replaced by it; unset, the URL is returned as it is.
   */
  public static String rewriteUrl(String url) {
    String host = System.getProperty("api.host");
    if (host == null || host.isEmpty()) return url;
    return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(host.replaceAll("/+$", "")));
  }

  /**
   * The stack of the app's queues (this one and KpiAgent's): a HurlStack (Volley's own default
   * stack) applying rewriteUrl to each request, so a queue made before api.host is set (KpiAgent's,
   * at the application's start) follows it too.
   */
  public static HttpStack httpStack() {
    return new HurlStack(new HurlStack.UrlRewriter() {
      @Override public String rewriteUrl(String url) {
        return RequestQueueHolder.rewriteUrl(url);
      }
    });
  }

  /**
   * The next getQueue call after release builds a fresh queue.
   */
  public static void release() {
    if(queue!=null){
      queue.stop();
      queue = null;
    }
  }

}
