/*
 * Enumerates the HTTP status codes the library recognises, and uses StatusGroup to group them into
 * success codes and client error codes, returned as fresh integer lists.
 */
package com.ixverel.code.http;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTPレスポンスステータス
 */
public enum ResStatus {
  Code200(200, "OK。リクエストは成功し、レスポンスとともに要求に応じた情報が返される。"),
  Code201(201, "作成。リクエストは完了し、新たに作成されたリソースのURIが返される。例: PUTメソッドでリソースを作成するリクエストを行ったとき、そのリクエストが完了した場合に返される。"),
  Code202(202, "受理。リクエストは受理されたが、処理は完了していない。例: PUTメソッドでリソースを作成するリクエストを行ったとき、サーバがリクエストを受理したものの、リソースの作成が完了していない場合に返される。バッチ処理向け。"),
  Code204(204, "内容なし。リクエストを受理したが、返すべきレスポンスエンティティが存在しない場合に返される。例: POSTメソッドでフォームの内容を送信したが、ウェブブラウザの画面を更新しない場合に返される。"),
  Code400(400, "リクエストが不正である。定義されていないメソッドを使うなど、クライアントのリクエストがおかしい場合に返される。"),
  Code401(401, "認証が必要である。Basic認証やDigest認証などを行うときに使用される。"),
  Code403(403, "アクセスが禁止されていることを示す"),
  Code404(404, "未検出。リソース・ページが見つからなかった。"),
  ;
  /** ステータスコード */
  public int code;
  /** 用途 */
  public String description;

  ResStatus(int code, String description) {
    this.code = code;
    this.description = description;
  }

  /**
   * ステータスグループ
   */
  public static class StatusGroup {
    /**
     * 正常系リスト
     */
    public List<Integer> getNormal() {
      // Each call builds a new mutable list through an anonymous ArrayList subclass, so a caller
      // may change it without affecting later calls; the result here is [200, 201, 202, 204].
      return new ArrayList<Integer>() {
        {
          add(Code200.code);
          add(Code201.code);
          add(Code202.code);
          add(Code204.code);
        }
      };
    }

    /**
     * 処理エラー
     */
    public List<Integer> getProcessError() {
      // Returns [400, 401, 403, 404]; a code outside both groups, such as 500, matches neither
      // list.
      return new ArrayList<Integer>() {
        {
          add(Code400.code);
          add(Code401.code);
          add(Code403.code);
          add(Code404.code);
        }
      };
    }
  }
}
