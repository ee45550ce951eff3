/*
 * Final BaseData subtype with no fields, usable as T when the payload carries nothing to read.
 */
package app.net.response;

public final class EmptyData extends BaseData {
}
