package app.net.response;

import d.b.a.p;
import d.b.a.s;

public class DefaultRetryPolicy implements p {

  /** The current timeout in milliseconds. */
  private int           timeoutMs = 20000;

  /** The current retry count. */
  private int           retryCount;

  /** The maximum number of retries. */
  private final int     maxRetries = 0;

  @Override
  public void a(s error) throws s {
    // With maxRetries 0 the first error makes retryCount 1, and 1 <= 0 fails, so the error is
    // rethrown and nothing is retried.
    retryCount++;
    if (!hasAttemptsLeft()) {
      throw error;
    }
  }

  @Override
  public int b() {
    return timeoutMs;
  }

  @Override
  public int c() {
    return retryCount;
  }

  protected boolean hasAttemptsLeft() {
    return retryCount <= maxRetries;
  }

}
