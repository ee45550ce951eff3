package app.net.response;

/**
 * Json->BaseData时所接收的value
 */
public abstract class BaseData {
}
