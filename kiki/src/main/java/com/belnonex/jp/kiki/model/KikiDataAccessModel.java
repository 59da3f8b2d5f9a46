package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.bean.MetaBean;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
* 共有符号のマスタデータアクセスに関するクラスを示すインタフェース
 */
public interface KikiDataAccessModel {
  
  /**
   * ＵＲＬに使用されるキー
   * @return　キー
   */
  public String getKeyName();

  /**
   * 整合性確認を行う
   * @param json PCS
   * @throws Exception
   */
  public void update(JSONObject json) throws Exception;


  /**
   * beanをjsonにセットする。
   * @param bean 対象Bean
   * @return JSONObject JSON
   */
  public JSONObject joinToJson(MetaBean bean) throws Exception;

  /**
   * PCSより整合性チェックのため一覧を取得する
   * @param targetContractNo 契約番号
   * @param skip 取得開始位置
   * @param top 取得件数
   * @param version 取得履歴
   * @return JSONArray JSONデータ一覧
   * @throws Exception
   */
  public JSONArray getPcsData(String targetContractNo, int skip, int top,
      long version) throws Exception;

}
