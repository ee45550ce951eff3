/*
 * Gson mapping of the reply: status, the typed data payload, and errmsg into errorMessage.
 */
package app.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * 如何解析数据
 */
public final class ApiResponse<T extends BaseData> {

  @SerializedName("status")
  public String status;

  @SerializedName("data")
  public T data;

  @SerializedName("errmsg")
  public String errorMessage;
}
