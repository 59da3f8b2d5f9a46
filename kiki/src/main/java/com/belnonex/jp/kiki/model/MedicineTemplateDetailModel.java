/*
 * Reads and writes rows of the local medicineTemplateDetail table, one row per medicine line of a
 * template. An existence check by id and contract number lets a caller choose between the insert
 * and the update method. Both of those build their positional parameters through one shared
 * helper, so the sixteen detail columns are bound in the same order in each. Reads return the rows
 * of one template sorted by display order, with logically deleted rows optionally left out. Every
 * query runs on the application's shared connection, and each failure is logged and then rethrown.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.MedicineTemplateDetailBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class MedicineTemplateDetailModel extends AbstractBaseModel<MedicineTemplateDetailBean> {

    /**
     * テーブル作成時に追加するインデックスの作成用SQL
     */
    private static final String[] INDEXES = {
        "CREATE INDEX medicineTemplateDetail_index_templateId_displayOrder ON medicineTemplateDetail (templateId, displayOrder)",
        "CREATE INDEX medicineTemplateDetail_index_templateId_deleteFlag_displayOrder ON medicineTemplateDetail (templateId, deleteFlag, displayOrder)"
    };

    @Override
    public String[] getCreateTableIndexes(){
        // The static array is returned without copying, so every instance hands out the same array
        // object.
        return INDEXES;
    }

    /**
     * コンストラクタ
     * @param authInfo 認証情報
     */
    public MedicineTemplateDetailModel(AuthInfo authInfo) {
        super(authInfo, new MedicineTemplateDetailBean[]{});
    }

    /**
     * 薬剤テンプレート詳細情報にデータが既に存在するか確認する
     * @param targetContractNo 連携対象診療所ID
     * @param id ID
     * @return true : 既に存在する false : 存在しない
     */
    public boolean isExistDetailInfo(String targetContractNo, String id) throws SQLException {
        int count = 0;
        boolean exist = false;
        // Parameters must follow the placeholder order: id first, then targetContractNo, which is
        // the reverse of the method's argument order.
        ArrayList<Object> params = new ArrayList<>();
        params.add(id);
        params.add(targetContractNo);
        ResultSet res = null;
        try {
            String sql = String.format("SELECT count(*) as count FROM %s WHERE id = ? AND targetContractNo = ?", "medicineTemplateDetail");
            res = CommonDBAccessor.exec(KikiApplication.getConnection(), sql, params);
            // A count(*) query yields a single row, so this branch runs once; if no row came back,
            // count would stay 0 and the method would report false.
            if (res.next()) {
                count = res.getInt("count");
            }
            // Any count above zero means the row exists, so several rows sharing one id and
            // contract number still give true.
            if (count > 0) {
                exist = true;
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.formatMessage("Log_FailDBSelect", "medicalDetail"), e.getMessage(), e);
            // The exception is rethrown after logging, so a caller never goes on to insert or
            // update on the basis of a failed check.
            throw e;
        } finally {
            // The result set is null here when exec threw before returning one, hence the guard
            // before closing.
            if (res != null) {
                res.close();
            }
        }
        return exist;
    }

    /**
     * ＤＢに薬剤テンプレート詳細情報を追加する
     *
     * @param bean 薬剤テンプレート詳細情報データ
     */
    public void registMedicineDetailInfo(MedicineTemplateDetailBean bean) throws SQLException {
        try {
            // パラメータ生成
            ArrayList<Object> mParams = new ArrayList<>();
            // Values are appended in the exact column order of the INSERT below: id, then the
            // sixteen detail columns from createDetailParams, then createdBy, updatedBy,
            // createdAt, updatedAt and targetContractNo, giving 22 values for the 22 placeholders.
            mParams.add(bean.getId());
            createDetailParams(mParams, bean);
            // 共通項目設定
            mParams.add(bean.getCreatedBy());
            mParams.add(bean.getUpdatedBy());
            // The bean's timestamps go through CommonUtil.sqlTimestampConvert before being bound
            // to the createdAt and updatedAt columns.
            mParams.add(CommonUtil.sqlTimestampConvert(bean.getCreatedAt()));
            mParams.add(CommonUtil.sqlTimestampConvert(bean.getUpdatedAt()));
            mParams.add(bean.getTargetContractNo());

            String queryStr = "INSERT INTO medicineTemplateDetail ( "
                    + "id, "                    // ID. UUID
                    + "templateId, "            // テンプレートID. テンプレート情報.ID
                    + "medicineId, "            // 薬剤ID. ユーザID or 薬剤マスタ.ID
                    + "subjectName, "           // 種別名称. 療養所:処方・注射・処置・画像、ユーザ:いつでも（例）
                    + "name, "                  // 名称
                    + "ingredient, "            // 有効成分
                    + "efficacy, "              // 処方用：効能
                    + "dosingTimeMorning, "     // 服用時間(朝). 0:なし、1:あり
                    + "dosingTimeNoon, "        // 服用時間(昼). 0:なし、1:あり
                    + "dosingTimeNight, "       // 服用時間(晩). 0:なし、1:あり
                    + "dosingTimeBeforeSleep, " // 服用時間(寝る前). 0:なし、1:あり
                    + "usage, "                 // 分量
                    + "usageUnit, "             // 分量単位. 処方用：用量単位、それ以外：使用単位
                    + "importantPoint, "        // 特記事項
                    + "note, "                  // 処方用：用法、その他：指示
                    + "displayOrder, "          // 表示順
                    + "deleteFlag, "            // 論理削除フラグ. 0:有効、1:削除済み

                    + "createdBy, "             // 登録者
                    + "updatedBy, "             // 更新者
                    + "createdAt, "             // 登録日時
                    + "updatedAt, "             // 更新日時
                    + "targetContractNo "       // 連携対象診療所ID
                    + ") VALUES ("
                    + "?, " // ID
                    + "?, " // テンプレートID
                    + "?, " // 薬剤ID
                    + "?, " // 種別名称
                    + "?, " // 名称
                    + "?, " // 有効成分
                    + "?, " // 処方用：効能
                    + "?, " // 服用時間(朝)
                    + "?, " // 服用時間(昼)
                    + "?, " // 服用時間(晩)
                    + "?, " // 服用時間(寝る前)
                    + "?, " // 分量
                    + "?, " // 分量単位
                    + "?, " // 特記事項
                    + "?, " // 処方用：用法、その他：指示
                    + "?, " // 表示順
                    + "?, " // 論理削除フラグ
                    + "?, " // 登録者
                    + "?, " // 更新者
                    + "?, " // 登録日時
                    + "?, " // 更新日時
                    + "?"   // 連携対象診療所ID
                    + ")";
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), queryStr, mParams);
        } catch (Exception e) {
            // Catching Exception and rethrowing it still compiles with only SQLException declared,
            // because the try block can throw no other checked exception; unchecked exceptions
            // pass through after being logged.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailRegistMedicineTemplateDetailInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * ＤＢの薬剤テンプレート詳細情報を更新する
     *
     * @param bean 薬剤テンプレート詳細情報データ
     */
    public void updateMedicineDetailInfo(MedicineTemplateDetailBean bean) throws SQLException {
        try {
            // パラメータ生成
            ArrayList<Object> mParams = new ArrayList<>();
            // Order follows the SET list: the sixteen detail columns, then updatedBy and
            // updatedAt, then the WHERE keys. That makes 20 values in total, and createdBy and
            // createdAt are not written.
            createDetailParams(mParams, bean);
            //共通項目設定
            mParams.add(bean.getUpdatedBy());
            mParams.add(CommonUtil.sqlTimestampConvert(bean.getUpdatedAt()));

            // id and targetContractNo are appended last because they bind the two placeholders in
            // the WHERE clause.
            mParams.add(bean.getId());
            mParams.add(bean.getTargetContractNo());

            // 薬剤テンプレート詳細テーブル更新
            String queryStr = "UPDATE medicineTemplateDetail SET "
                    + "templateId=?, "            // テンプレートID. テンプレート情報.ID
                    + "medicineId=?, "            // 薬剤ID. ユーザID or 薬剤マスタ.ID
                    + "subjectName=?, "           // 種別名称. 療養所:処方・注射・処置・画像、ユーザ:いつでも（例）
                    + "name=?, "                  // 名称
                    + "ingredient=?, "            // 有効成分
                    + "efficacy=?, "              // 処方用：効能
                    + "dosingTimeMorning=?, "     // 服用時間(朝). 0:なし、1:あり
                    + "dosingTimeNoon=?, "        // 服用時間(昼). 0:なし、1:あり
                    + "dosingTimeNight=?, "       // 服用時間(晩). 0:なし、1:あり
                    + "dosingTimeBeforeSleep=?, " // 服用時間(寝る前). 0:なし、1:あり
                    + "usage=?, "                 // 分量
                    + "usageUnit=?, "             // 分量単位. 処方用：用量単位、それ以外：使用単位
                    + "importantPoint=?, "        // 特記事項
                    + "note=?, "                  // 処方用：用法、その他：指示
                    + "displayOrder=?, "          // 表示順
                    + "deleteFlag=?, "            // 論理削除フラグ. 0:有効、1:削除済み

                    + "updatedBy=?, "           // 更新者
                    + "updatedAt=? "            // 更新日時
                    + "WHERE id=? AND targetContractNo=? ";

            // When no row has this id and contract number, the statement changes zero rows.
            CommonDBAccessor.execUpdate(KikiApplication.getConnection(), queryStr, mParams);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailUpdateMedicineTemplateDetailInfo"), e.getMessage(), e);
            throw e;
        }
    }

    /**
     * SQLのパラメータを生成する ※薬剤テンプレート詳細情報データのみ
     * @param params 生成したSQLパラメータの格納先
     * @param medicineDetailBean 薬剤テンプレート詳細情報のデータ
     */
    private void createDetailParams(ArrayList<Object> params, MedicineTemplateDetailBean medicineDetailBean) {
        // Insert and update both call this, so their sixteen detail values share one order,
        // templateId through deleteFlag. A new column has to be added here and in both SQL strings
        // at the matching position.
        params.add(medicineDetailBean.getTemplateId());
        params.add(medicineDetailBean.getMedicineId());
        params.add(medicineDetailBean.getSubjectName());
        params.add(medicineDetailBean.getName());
        params.add(medicineDetailBean.getIngredient());
        params.add(medicineDetailBean.getEfficacy());
        params.add(medicineDetailBean.getDosingTimeMorning());
        params.add(medicineDetailBean.getDosingTimeNoon());
        params.add(medicineDetailBean.getDosingTimeNight());
        params.add(medicineDetailBean.getDosingTimeBeforeSleep());
        params.add(medicineDetailBean.getUsage());
        params.add(medicineDetailBean.getUsageUnit());
        params.add(medicineDetailBean.getImportantPoint());
        params.add(medicineDetailBean.getNote());
        params.add(medicineDetailBean.getDisplayOrder());
        params.add(medicineDetailBean.getDeleteFlag());
    }

    /**
     * ＤＢに保存されたテンプレート詳細情報を取得する
     * 削除フラグが"0"のもののみ取得する
     * @param  templateId テンプレートID
     * @return テンプレート詳細情報Bean List
     * @throws Exception
     */
    public ArrayList<MedicineTemplateDetailBean> getTemplateDetailList(String templateId) throws Exception {
        // Passing true filters on deleteFlag, so only rows whose flag is 0 are returned.
        return getTemplateDetailList(templateId, true);
    }

    /**
     * ＤＢに保存されたテンプレート詳細情報を取得する
     * deleteFlagがtrueの場合は削除フラグが"0"のもののみ取得する
     * @param  templateId テンプレートID
     * @param  deleteFlag 削除フラグによる絞り込み（true：未削除のみ、false：削除済みも含む）
     * @return テンプレート詳細情報Bean List
     * @throws Exception
     */
    public ArrayList<MedicineTemplateDetailBean> getTemplateDetailList(String templateId, boolean deleteFlag) throws Exception {
        ArrayList<MedicineTemplateDetailBean> list = new ArrayList<>();

        // The trailing space lets the optional filter and the ordering be appended without further
        // spacing checks.
        String sql = "SELECT * FROM medicineTemplateDetail WHERE templateId = ? ";
        ArrayList<Object> params = new ArrayList<>();
        params.add(templateId);

        // 削除フラグの条件追加
        if(deleteFlag){
            // The flag value is bound as the integer 0, not the string "0".
            sql += " AND deleteFlag = ?";
            params.add(0);  // 未削除のデータのみ
        }
        
        // Ordering is appended after the optional filter so the SQL is valid either way. With
        // true, the query is WHERE templateId = ? AND deleteFlag = ? order by displayOrder, with
        // params [templateId, 0].
        sql += " order by displayOrder";

        // try-with-resources closes the result set on every path, and the log key is passed along
        // to callExecSql.
        try(ResultSet res = CommonDBAccessor.callExecSql(KikiApplication.getConnection(), sql, params, "Log_FailGetTemplateDetailInfo")){
            while (res.next()) {
                MedicineTemplateDetailBean bean = new MedicineTemplateDetailBean();
                // Each bean is filled from the current row's columns before the cursor advances.
                bean.setFromResultSet(res);
                list.add(bean);
            }
        } catch (Exception e){
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTemplateDetailInfo"), e.getMessage(), e);
            throw e;
        }

        // When no rows match, the returned list is empty rather than null.
        return list;
    }
}
