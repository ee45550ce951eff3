/*
 * Volley retry policy with a fixed 20-second timeout and no retries. The first retry call raises
 * retryCount to 1, which exceeds maxRetries 0, so the error is rethrown and the request ends after
 * one attempt.
 */
package app.net.response;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public class DefaultRetryPolicy implements RetryPolicy {

  /** The current timeout in milliseconds. */
  private int           timeoutMs = 20000;

  /** The current retry count. */
  private int           retryCount;

  /** The maximum number of retries. */
  private final int     maxRetries = 0;

  @Override
  public void retry(VolleyError error) throws VolleyError {
    retryCount++;
    if (!hasAttemptsLeft()) {
      throw error;
    }
  }

  @Override
  public int getCurrentTimeout() {
    return timeoutMs;
  }

  @Override
  public int getCurrentRetryCount() {
    return retryCount;
  }

  protected boolean hasAttemptsLeft() {
    return retryCount <= maxRetries;
  }

}
