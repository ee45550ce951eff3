/*
 * A single static flag, read by HostSelector.currentHost on each call.
 */
package app.net.response;

public final class Switches {

  // 为true时HostSelector不返回服务器地址
  public static boolean disabled;
}
