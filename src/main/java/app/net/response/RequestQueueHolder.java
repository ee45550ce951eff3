package app.net.response;

import android.content.Context;

import d.b.a.m;
import d.b.a.v.i;

public final class RequestQueueHolder {

  static m queue;

  /**
   * Double-checked lazy creation. The application context is used so the queue does not hold on to
   * an Activity.
   */
  public static m getQueue(Context context) {
    if(queue == null) {
      synchronized (RequestQueueHolder.class) {
        if(queue == null)
          queue = i.a(context.getApplicationContext());
      }
    }
    return queue;
  }

  /**
   * The next getQueue call after release builds a fresh queue.
   */
  public static void release() {
    if(queue!=null){
      queue.e();
      queue = null;
    }
  }

}
