/*
 * Holds the nine string fields of a JSON object, each bound to its JSON key by Gson's
 * SerializedName, and each starting as null. Every field can be written either by a fluent method
 * that returns this, so calls chain as new Body().title("x").userId("y"), or by a plain setter,
 * and read back by a getter. equals, hashCode and toString all cover the same nine fields, so a
 * new field must be added to all three. Nothing here chooses between a value and its template;
 * both are stored as given.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

public class Body {
  /**
   * Gson reads and writes this field under the key named in SerializedName, so renaming the Java
   * field leaves the JSON key unchanged, while changing the annotation value changes the wire
   * format.
   */
  @SerializedName("senderName")
  private String senderName = null;

  @SerializedName("title")
  private String title = null;

  @SerializedName("titleTemplate")
  private String titleTemplate = null;

  @SerializedName("message")
  private String message = null;

  @SerializedName("messageTemplate")
  private String messageTemplate = null;

  @SerializedName("contents")
  private String contents = null;

  @SerializedName("contentsTemplate")
  private String contentsTemplate = null;

  @SerializedName("contractNoHash")
  private String contractNoHash = null;

  @SerializedName("userId")
  private String userId = null;

  /**
   * Same effect as setSenderName, but it returns this so further fluent calls can follow on the
   * same object.
   */
  public Body senderName(String senderName) {
    this.senderName = senderName;
    return this;
  }

   /**
   * 送信者名
   * @return senderName
  **/
  @Schema(example = "あいうえお動物病院", description = "送信者名")
  public String getSenderName() {
    return senderName;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  /**
   * Title and titleTemplate are stored independently with no check; both may be set at once, and
   * this class does not apply the precedence that the getter describes.
   */
  public Body title(String title) {
    this.title = title;
    return this;
  }

   /**
   * 通知タイトル。titleとtitleTemplateが両方存在した場合はtitleを優先する。
   * @return title
  **/
  @Schema(example = "検診のお知らせ", description = "通知タイトル。titleとtitleTemplateが両方存在した場合はtitleを優先する。")
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Body titleTemplate(String titleTemplate) {
    this.titleTemplate = titleTemplate;
    return this;
  }

   /**
   * 通知タイトルのテンプレート。titleとtitleTemplateが両方存在した場合はtitleを優先する。
   * @return titleTemplate
  **/
  @Schema(example = "検診のお知らせ", description = "通知タイトルのテンプレート。titleとtitleTemplateが両方存在した場合はtitleを優先する。")
  public String getTitleTemplate() {
    return titleTemplate;
  }

  public void setTitleTemplate(String titleTemplate) {
    this.titleTemplate = titleTemplate;
  }

  /**
   * As with title, message and messageTemplate can both be non-null here; any choice between them
   * is made by whatever consumes this object.
   */
  public Body message(String message) {
    this.message = message;
    return this;
  }

   /**
   * 通知メッセージ。messageとmessageTemplateが両方存在した場合はmessageを優先する。
   * @return message
  **/
  @Schema(example = "こんにちは…", description = "通知メッセージ。messageとmessageTemplateが両方存在した場合はmessageを優先する。")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Body messageTemplate(String messageTemplate) {
    this.messageTemplate = messageTemplate;
    return this;
  }

   /**
   * 通知メッセージのテンプレート。messageとmessageTemplateが両方存在した場合はmessageを優先する。
   * @return messageTemplate
  **/
  @Schema(example = "こんにちは…", description = "通知メッセージのテンプレート。messageとmessageTemplateが両方存在した場合はmessageを優先する。")
  public String getMessageTemplate() {
    return messageTemplate;
  }

  public void setMessageTemplate(String messageTemplate) {
    this.messageTemplate = messageTemplate;
  }

  /**
   * Contents is kept as a raw string; no HTML parsing, escaping or validation happens in this
   * class.
   */
  public Body contents(String contents) {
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

  public Body contentsTemplate(String contentsTemplate) {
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
   * The value is stored unchanged; this class computes no hash of its own.
   */
  public Body contractNoHash(String contractNoHash) {
    this.contractNoHash = contractNoHash;
    return this;
  }

   /**
   * 登録者の所属する病院の契約コードハッシュ値
   * @return contractNoHash
  **/
  @Schema(example = "b32b1aaa35fc5ebfbb31452722531b5c", description = "登録者の所属する病院の契約コードハッシュ値")
  public String getContractNoHash() {
    return contractNoHash;
  }

  public void setContractNoHash(String contractNoHash) {
    this.contractNoHash = contractNoHash;
  }

  public Body userId(String userId) {
    this.userId = userId;
    return this;
  }

   /**
   * 登録者のユーザID
   * @return userId
  **/
  @Schema(example = "prodtest", description = "登録者のユーザID")
  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }


  /**
   * Two bodies are equal only when they are of exactly the same class and all nine fields match
   * under Objects.equals, where two nulls count as equal; because of the getClass check, a
   * subclass instance never equals a plain Body.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Body body = (Body) o;
    return Objects.equals(this.senderName, body.senderName) &&
        Objects.equals(this.title, body.title) &&
        Objects.equals(this.titleTemplate, body.titleTemplate) &&
        Objects.equals(this.message, body.message) &&
        Objects.equals(this.messageTemplate, body.messageTemplate) &&
        Objects.equals(this.contents, body.contents) &&
        Objects.equals(this.contentsTemplate, body.contentsTemplate) &&
        Objects.equals(this.contractNoHash, body.contractNoHash) &&
        Objects.equals(this.userId, body.userId);
  }

  /**
   * Hashes the same nine fields that equals compares, so equal objects give equal hash codes; if a
   * field is added to one method and not the other, HashMap and HashSet lookups stop finding
   * matching entries.
   */
  @Override
  public int hashCode() {
    return Objects.hash(senderName, title, titleTemplate, message, messageTemplate, contents, contentsTemplate, contractNoHash, userId);
  }


  /**
   * Builds a multi-line debug view with one field per line, each indented four spaces inside the
   * class block.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Body {\n");
    
    sb.append("    senderName: ").append(toIndentedString(senderName)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    titleTemplate: ").append(toIndentedString(titleTemplate)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    messageTemplate: ").append(toIndentedString(messageTemplate)).append("\n");
    sb.append("    contents: ").append(toIndentedString(contents)).append("\n");
    sb.append("    contentsTemplate: ").append(toIndentedString(contentsTemplate)).append("\n");
    sb.append("    contractNoHash: ").append(toIndentedString(contractNoHash)).append("\n");
    sb.append("    userId: ").append(toIndentedString(userId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field prints as the text null instead of causing a NullPointerException on toString.
    if (o == null) {
      return "null";
    }
    // Indents every line after the first so that a multi-line value stays inside the block; for
    // example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
