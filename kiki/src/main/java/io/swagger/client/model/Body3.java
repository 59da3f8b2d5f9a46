package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Payload of the per-animal text replacement: a map from insert-tag name to the value that
 * replaces it in that animal's copy of the notification.
 */
public class Body3 {
  @SerializedName("parameter")
  private Map<String, String> parameter = null;

  public Body3 parameter(Map<String, String> parameter) {
    this.parameter = parameter;
    return this;
  }

  /**
   * Adds one tag/value pair, creating the map on first use.
   */
  public Body3 putParameterItem(String key, String parameterItem) {
    if (this.parameter == null) {
      this.parameter = new HashMap<String, String>();
    }
    this.parameter.put(key, parameterItem);
    return this;
  }

   /**
   * 置換パラメータ（置換タグ名：置換値）
   * @return parameter
  **/
  @Schema(description = "置換パラメータ（置換タグ名：置換値）")
  public Map<String, String> getParameter() {
    return parameter;
  }

  public void setParameter(Map<String, String> parameter) {
    this.parameter = parameter;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Body3 body3 = (Body3) o;
    return Objects.equals(this.parameter, body3.parameter);
  }

  @Override
  public int hashCode() {
    return Objects.hash(parameter);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Body3 {\n");
    
    sb.append("    parameter: ").append(toIndentedString(parameter)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
