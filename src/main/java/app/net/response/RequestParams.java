/*
 * String-to-string parameter map that can be merged, copied, and passed through a Parcel. The map
 * is written as a Serializable and read back with a cast. put stores String.valueOf of any value,
 * so a null becomes the text "null". toMap and clone hand out fresh copies, so callers cannot
 * alter the held map.
 */
package app.net.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数集合
 */
public final class RequestParams implements Parcelable, Cloneable {

  protected RequestParams(Parcel in) {
    // The HashMap made by the field initializer is replaced by the deserialized one.
    params = (HashMap<String, String>) in.readSerializable();

  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(params);
  }

  public static final Creator<RequestParams> CREATOR = new Creator<RequestParams>() {
    @Override public RequestParams createFromParcel(Parcel in) {
      return new RequestParams(in);
    }

    @Override public RequestParams[] newArray(int size) {
      return new RequestParams[size];
    }
  };

  private HashMap<String, String> params = new HashMap<String, String>();

  public RequestParams() {
    super();
  }

  public RequestParams(String key, String value) {
    super();
    this.params.put(key, value);
  }
  public RequestParams(@Nullable Map<String,String> map) {
   // The field initializer runs first, so a null map leaves the params empty.
   putAll(map);
  }

  @Override public RequestParams clone() {
    return new RequestParams(toMap());
  }

  public RequestParams merge(@Nullable RequestParams additionalParams) {
    if (additionalParams == null) {
      return this;
    }
    // Keys already present are overwritten by additionalParams' values.
    putAll(additionalParams.toMap());
    return this;
  }
  public RequestParams putAll(@Nullable Map<String,String> map) {
    if (map == null) return this;
    params.putAll(map);
    return this;
  }

  public Object get(String key) {
    return params.get(key);
  }

  public Map<String, String> toMap() {
    Map<String, String> map = new HashMap<String, String>();
    map.putAll(params);
    return map;
  }

  public RequestParams put(String key, Object value) {
    params.put(key, String.valueOf(value));
    return this;
  }

}
