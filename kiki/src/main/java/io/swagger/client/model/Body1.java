/*
 * Holds a JSON object with an HTML contents string, its template and a deleteImage flag, each
 * bound to its JSON key by SerializedName. Fields are written through chaining methods that return
 * this or through plain setters. equals, hashCode and toString all cover the same three fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

public class Body1 {
  @SerializedName("contents")
  private String contents = null;

  @SerializedName("contentsTemplate")
  private String contentsTemplate = null;

  /**
   * Starts as false rather than null, unlike the strings, but the setters accept null, so the flag
   * can still end up null.
   */
  @SerializedName("deleteImage")
  private Boolean deleteImage = false;

  public Body1 contents(String contents) {
    this.contents = contents;
    return this;
  }

   /**
   * お知らせページ内容（html）。contentsとcontentsTemplateが両方存在した場合はcontentsを優先する。
   * @return contents
  **/
  @Schema(example = "<html>...</html>", description = "お知らせページ内容（html）。contentsとcontentsTemplateが両方存在した場合はcontentsを優先する。")
  public String getContents() {
    return contents;
  }

  public void setContents(String contents) {
    this.contents = contents;
  }

  public Body1 contentsTemplate(String contentsTemplate) {
    this.contentsTemplate = contentsTemplate;
    return this;
  }

   /**
   * お知らせページ内容（html）のテンプレート。contentsとcontentsTemplateが両方存在した場合はcontentsを優先する。
   * @return contentsTemplate
  **/
  @Schema(example = "<html>...</html>", description = "お知らせページ内容（html）のテンプレート。contentsとcontentsTemplateが両方存在した場合はcontentsを優先する。")
  public String getContentsTemplate() {
    return contentsTemplate;
  }

  public void setContentsTemplate(String contentsTemplate) {
    this.contentsTemplate = contentsTemplate;
  }

  /**
   * Takes a boxed Boolean, so passing null is allowed and replaces the false default.
   */
  public Body1 deleteImage(Boolean deleteImage) {
    this.deleteImage = deleteImage;
    return this;
  }

   /**
   * 登録されてる画像を全て削除するかどうか。
   * @return deleteImage
  **/
  @Schema(example = "true", description = "登録されてる画像を全て削除するかどうか。")
  public Boolean isDeleteImage() {
    // Returns the boxed value, which may be null after setDeleteImage(null); unboxing it straight
    // into a boolean would then throw a NullPointerException.
    return deleteImage;
  }

  public void setDeleteImage(Boolean deleteImage) {
    this.deleteImage = deleteImage;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Body1 body1 = (Body1) o;
    // Because Objects.equals compares the flag, Boolean.FALSE and null differ, so a new Body1 does
    // not equal one whose flag was set to null.
    return Objects.equals(this.contents, body1.contents) &&
        Objects.equals(this.contentsTemplate, body1.contentsTemplate) &&
        Objects.equals(this.deleteImage, body1.deleteImage);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so objects that are equal always hash alike.
    return Objects.hash(contents, contentsTemplate, deleteImage);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Body1 {\n");
    
    sb.append("    contents: ").append(toIndentedString(contents)).append("\n");
    sb.append("    contentsTemplate: ").append(toIndentedString(contentsTemplate)).append("\n");
    // deleteImage goes through the same helper and prints as true, false or null.
    sb.append("    deleteImage: ").append(toIndentedString(deleteImage)).append("\n");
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
    // Shifts each line after the first by four spaces, keeping multi-line contents HTML indented
    // under its label.
    return o.toString().replace("\n", "\n    ");
  }

}
