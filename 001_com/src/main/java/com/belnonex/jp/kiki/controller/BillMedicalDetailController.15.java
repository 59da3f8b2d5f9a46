package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.BillMedicalDetailReportDetailBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailTableViewData;
import com.belnonex.jp.kiki.bean.MedicalInsuranceCoverageBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MedicalModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.pcs.KikiDao;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BillMedicalDetailController extends KikiBaseController implements Initializable {
    // 印刷フラグ
    private Boolean mPrintFlag;
    // etag(排他制御)
    private String mEtag;

    /** 医院情報. */
    private HospitalBean mHospitalBean;
    /** 診療情報. */
    private MedicalBean mMedicalBean;
    /** 保険適用情報. */
    protected MedicalInsuranceCoverageBean mMedicalInsuranceCoverageBean;

    private String mReceptInfoEtag;

    /**
     * The names start as empty strings, so their getters return "" until the names are set.
     */
    private String mVaccineName = "";
    private String mFilariaName = "";
    private String mFirstFleaName = "";
    private String mSecondFleaName = "";

    /**
     * 診療情報更新をする(BP).<br>
     *
     * @param medicalBean 更新対象の診療情報
     * @param medicalDetailList 更新対象の診療情報明細リスト
     * @param revision Etag
     * @return [Object]レスポンスデータ
     * @throws ApiException API呼び出し結果エラーの場合
     */
    private JSONObject updateMedicalInfoToBusinessProcess(MedicalBean medicalBean,
            List<MedicalDetailBean> medicalDetailList, String revision) throws ApiException {

        // 削除フラグ
        medicalBean.setDeleteFlag(0);
        // 更新者ID
        medicalBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
        // 最終更新日付
        Timestamp currentTime = new Timestamp(new Date().getTime());
        // One timestamp is shared by the medical record and every detail row, so they all get the
        // same update time in this request.
        medicalBean.setUpdatedMetaData(currentTime);
        // アプリ種別
        medicalBean.setAppKind(CommonDefineConst.AppKind);
        // アプリバージョン
        medicalBean.setAppVersion(KikiApplication.getVersion());
        // DB接続利用者情報.契約番号(集約元契約番号)
        medicalBean.setContractNo(KikiApplication.LoginUser.getHospitalId());


        // -------------------------------------------
        // 診療情報リクエストデータ作成
        // -------------------------------------------
        // [JSON]診療情報
        JSONObject medicalJson = CommonUtil.beanToJson(medicalBean);

        // [JSON]診療情報明細リスト
        JSONArray medicalDetailJsonList = new JSONArray();

        for (MedicalDetailBean bean : medicalDetailList) {
            // UUID生成
            String uuid = bean.getId();
            // An empty id marks a detail row not yet saved: only then is a new UUID assigned and
            // the creator and creation time set. Rows that already have an id keep their original
            // creation data.
            if (uuid.length() == 0) {
                uuid =  UUID.randomUUID().toString();
                bean.setId(uuid);
                // 作成者ID
                bean.setCreatedBy(KikiApplication.LoginUser.getUserId());
                // 作成日付
                bean.setCreatedAt(currentTime);
            }
            // 更新者ID
            bean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
            // 最終更新日付
            bean.setUpdatedMetaData(currentTime);

            // [JSON]診療情報明細
            JSONObject medicalDetailJson = CommonUtil.beanToJson(bean);
            // The id that beanToJson writes under "__id" is moved to the "medicalId" key, so the
            // detail JSON carries no "__id" key.
            Object id = medicalDetailJson.remove("__id");
            medicalDetailJson.put("medicalId", id);
            medicalDetailJsonList.add(medicalDetailJson);
        }

        // [JSON]診療情報に[JSON]診療情報明細リストを設定
        medicalJson.put("medical_detail", medicalDetailJsonList);

        // -------------------------------------------
        // BP共通
        // -------------------------------------------
        // [JSON]BP共通情報
        JSONObject requestCommon = CommonUtil.getBusinessProcessCommon();

        // -------------------------------------------
        // BP呼び出し
        // -------------------------------------------
        // リクエストデータ作成
        JSONObject requestJson = new JSONObject();
        // 診療情報以外を別のJSONオブジェクトに格納
        JSONObject receptInfoJson = new JSONObject();
        JSONObject hospitalJson = new JSONObject();
        JSONObject medicalInsuranceCoverageJson = new JSONObject();
        // targetContractNo is the logged-in user's hospital id, the same value as the bean's
        // contractNo.
        medicalJson.put("targetContractNo", KikiApplication.LoginUser.getHospitalId());

        // This Etag is the revision of the medical record. The reception info sends its own Etag,
        // mReceptInfoEtag, separately.
        requestJson.put("Etag", revision);

        // The print flag is sent as the integer 1 or 0, not as a JSON boolean.
        if (mPrintFlag) {
            requestJson.put("mPrintFlag", 1);
        } else {
            requestJson.put("mPrintFlag", 0);
        }

        hospitalJson.put("ipadFederationFlag", mHospitalBean.getIpadFederationFlag());

        receptInfoJson.put("Etag", mReceptInfoEtag);

        // Without coverage info, an empty object is still sent under "MedicalInsuranceCoverage".
        if (mMedicalInsuranceCoverageBean != null) {
            medicalInsuranceCoverageJson.put("VisitSettlementFlag", mMedicalInsuranceCoverageBean.getVisitSettlementFlag());
            medicalInsuranceCoverageJson.put("StaySettlementFlag", mMedicalInsuranceCoverageBean.getStaySettlementFlag());
            medicalInsuranceCoverageJson.put("OperationSettlementFlag", mMedicalInsuranceCoverageBean.getOperationSettlementFlag());
        }

        requestJson.put("Common", requestCommon);
        requestJson.put("medical", medicalJson);
        requestJson.put("receptInfo", receptInfoJson);
        requestJson.put("hospital", hospitalJson);
        requestJson.put("MedicalInsuranceCoverage", medicalInsuranceCoverageJson);

        // BPの呼出し
        JSONObject result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/medicalcomplete", requestJson);

        return result;
    }

    /**
     * 診療情報の印刷済みフラグを更新する.<br>
     * @throws Exception DB処理（更新系）失敗時の例外
     */
    private void updateMedicalPrintedFlag() throws Exception {

        try {
            // 診療情報モデルクラス生成
            MedicalModel medicalModel = new MedicalModel();
            if (KikiApplication.isOfflineMode()) {
                // データ更新
                medicalModel.updateMedicalInfoPrintedFlag(mMedicalBean.getId(), mMedicalBean.getPrintedFlag());
            } else {
                // データ更新
                mEtag = medicalModel.updatePCSMedicalInfoPrintedFlag(mMedicalBean.getId(), mMedicalBean.getPrintedFlag(), mEtag);
                // Online, the PCS update runs first and returns a new etag. It is kept in mEtag
                // for the next update and copied to the bean. Then the local DB is updated to
                // match.
                mMedicalBean.setEtag(mEtag);
                medicalModel.updateMedicalInfoPrintedFlag(mMedicalBean.getId(), mMedicalBean.getPrintedFlag());
            }

            // コミット
            CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        } catch (Exception e) {
            // ロールバック
            try {
                // Any failure in the update or commit rolls back the local connection. If the
                // rollback itself fails, that is only logged, and the original exception is still
                // rethrown.
                CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
            } catch (SQLException se) {
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"), se.getMessage(), se);
            }
            throw e;
        }
    }

    /**
     * 予防情報をPCSと連携し、DBに更新する
     * @throws Exception DB処理（更新系）失敗時の例外
     */
    private void updatePreventivePcsToDb() throws Exception {
        // 契約番号一覧の作成(自身＋集約元の契約番号)
        List<String> contractNos = new ArrayList<String>();
        // The user's own contract comes first, then each centralized customer's contract. Every
        // one of them syncs preventive info for the same animal.
        contractNos.add(KikiApplication.LoginUser.getHospitalId());

        CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
        centralizedCustomerModel.getCentralizedCustomerInfoList().forEach(bean -> {
                contractNos.add(bean.getContractNo());
        });

        // DB接続先ごとに作業
        for (String contractNo : contractNos) {
            // Each contract gets its own auth info, so the sync runs against that contract's
            // connection target.
            PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.KikiDao.getTargetAuthInfo(contractNo));

            // PCSから最新の予防情報を取得
            preventiveModel.syncPreventiveByAnimalId(mMedicalBean.getAnimalId());
        }

    }

    /**
     * 治療日を返す.<br>
     * @return 診療日時
     */
    public Date getTreatmentInfoDay() {
        // This getter, like getCurrentDoctorId, reads mMedicalBean, which must be set before it is
        // called.
        return mMedicalBean.getMedicalDate();
    }


    /**
     * ワクチン名を返す.<br>
     * @return ワクチン名
     */
    public String getVaccineName() {
        return mVaccineName;
    }

    /**
     * フィラリア名を返す.<br>
     * @return フィラリア名
     */
    public String getFilariaName() {
        return mFilariaName;
    }

    /**
     * 一回目ノミ名を返す.<br>
     * @return 一回目ノミ名
     */
    public String getFirstFleaName() {
        return mFirstFleaName;
    }

    /**
     * 二回目ノミ名を返す.<br>
     * @return 二回目ノミ名
     */
    public String getSecondFleaName() {
        return mSecondFleaName;
    }

    /**
     * 現在の獣医師のIDを返す.<br>
     * @return 獣医師ID
     */
    public String getCurrentDoctorId() {
        return mMedicalBean.getCurrentDoctorId();
    }

    /**
     * 課税欄のチェックボックス表示用TableCellを作る.<br>
     * @param column 該当欄
     * @return セル
     */
    private TableCell createTaxableCell(TableColumn column) {
        TableCell<MedicalDetailTableViewData, IdObjectBean> cell = new TableCell<MedicalDetailTableViewData, IdObjectBean>() {

            @Override
            public void updateItem(IdObjectBean item, boolean empty) {
                // セル内に表示したいものを記述します。
                if (item != null) {
                    CheckBox check = new CheckBox();

                    // The item's value is cast to int, so it must hold an Integer. Only 1 shows as
                    // checked.
                    if ((int) item.getValue() == 1) {
                        check.setSelected(true);
                    } else {
                        check.setSelected(false);
                    }
                    setGraphic(check);
                    // The checkbox is disabled, so it only displays the taxable state and cannot
                    // be changed.
                    check.setDisable(true);
                } else {
                    // A null item removes the graphic, so a reused cell does not keep showing an
                    // old checkbox.
                    setGraphic(null);
                }

            }
        };
        cell.getStyleClass().add("listitem");
        cell.getStyleClass().add("form-s");
        cell.setAlignment(Pos.CENTER);
        return cell;
    }

    /**
     * 小計などの各計算結果を保持する為のクラス.<br>
     */
    private class SubTotalResult {
        /** 小計入りのリスト. */
        ArrayList<BillMedicalDetailReportDetailBean> mSubReportList = new ArrayList<>();

        /** 小計. */
        BigDecimal mSummarySubTotal = new BigDecimal(0);
        /**
         * All totals start at zero, so amounts can be added to them directly.
         */
        BigDecimal mSummaryReflectTotalDiscount = new BigDecimal(0);
        BigDecimal mMedicalServiceDivisionGeneralTotal = new BigDecimal(0);
        BigDecimal mMedicalServiceDivisionRabiesTotal = new BigDecimal(0);
        BigDecimal mMedicalServiceDivisionCommodityTotal = new BigDecimal(0);
        BigDecimal mReductionTaxableAmount = new BigDecimal(0);
        BigDecimal mTaxableReduction = new BigDecimal(0);
        BigDecimal mReductionNotTaxableAmount = new BigDecimal(0);
        BigDecimal mNotTaxableReduction = new BigDecimal(0);
        /** rV支払で用. */
        BigDecimal mRvDeposit = new BigDecimal(0);

        /** インボイス対応帳票用データ. */
        BigDecimal mSummaryTotalForInvoice = new BigDecimal(0);
        BigDecimal mBillAmountForInvoice = new BigDecimal(0);

        /**
         * The guide flags start as false and stay false unless a calculation sets them.
         */
        boolean mInsuranceGuideFlag = false;
        boolean mTaxableGuideFlag = false;
        boolean mRvPaymentGuideFlag = false;
    }

    /**
     * 診療情報計算結果を保持する為のクラス.<br>
     */
    private class MedicalDetailSubjectCalculation {
        /** 最終結果数. */
        BigDecimal mCount = new BigDecimal(0);
        /** 最終結果.合計値. */
        BigDecimal mTotal = new BigDecimal(0);
    }

    /**
     * コンボボックス(スタッフ一覧)のためのBeanラッパー。
     */
    private static class PublisherComboBoxBean {
        /** スタッフBean. */
        private final StaffBean mStaffBean;

        PublisherComboBoxBean(StaffBean selectedStaff) {
            mStaffBean = selectedStaff;
        }

        /**
         * スタッフBeanを取得します。
         * @return スタッフBean
         */
        StaffBean getStaffBean() {
            return mStaffBean;
        }

        @Override
        public String toString() {
            // The combo box shows each entry as the staff member's name.
            return mStaffBean.getName();
        }
    }
}
