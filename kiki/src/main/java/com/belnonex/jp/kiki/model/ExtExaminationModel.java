/*
 * Loads, assembles and saves external specimen examinations and their detail rows for the karte
 * report, the display lists and the result-history screens. A report starts from an examination
 * id, or from an action id resolved to one, and reads the examination either from the database or
 * from a preloaded karte history bean. It then collects the detail rows, action, animal, keeper
 * and hospital and copies them into an ExtExaminationReportBean through three setter helpers. The
 * display lists join extExamination rows with a second examination table tagged examKbn '2', and
 * all of them go through one private reader that maps rows and adds hospital names, species
 * labels, formatted dates and a new-arrival flag. The result-history methods apply one shared
 * animal, center, contract and date filter to count examinations, collect distinct item labels and
 * group detail rows per examination.
 */
package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.AuthInfo;
import com.belnonex.jp.kiki.bean.ExtExaminationBean;
import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationListBean;
import com.belnonex.jp.kiki.bean.ExtExaminationReportBean;
import com.belnonex.jp.kiki.bean.ExtExaminationResultHistoryDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationResultHistoryItemBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.StaffBean;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ConfigurationAccess;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Model bound to ExtExaminationBean; every query uses the shared connection from KikiApplication,
 * and each failure is logged under a message key and then rethrown to the caller.
 */
public class ExtExaminationModel extends AbstractBaseModel<ExtExaminationBean> {
    
    /**
     * Maps the kindCode column of a detail row to the qualifier text that
     * getExaminationResultHistoryDetailList appends to each result value.
     */
    public enum KindCodeLabel {
        // 未満
        L("未満"),
        // 以下 
        E("以下"),
        // 以上
        U("以上"),
        // その他
        EMPTY("");
        
        /**
         * Label text appended after a result; EMPTY holds an empty string, so appending it leaves
         * the result unchanged.
         */
        private final String mKindCodeLabel;
        KindCodeLabel(String kindCodeLabel) {
            this.mKindCodeLabel = kindCodeLabel;
        }
        
        /**
         * 種別コードよりenumを返す
         * @param kindCode
         * @return
         */
        public static KindCodeLabel fromKindCode(String kindCode) {
            // Compares the constant name, because the enum does not override toString, so a
            // kindCode of "L" selects L.
            for (KindCodeLabel k : KindCodeLabel.values()) {
                if (k.toString().equals(kindCode)) {
                    return k;
                }
            }
            // A null, empty or unknown kindCode falls through to EMPTY instead of failing, so the
            // result is shown without a qualifier.
            return EMPTY;
        }
        
        public String getKindCodeLabel() {
            return this.mKindCodeLabel;
        }
    }
    
    /**
     * Secondary indexes on actionId and animalId, which are the columns that the action-based and
     * animal-based lookups filter on; handed out through getCreateTableIndexes.
     */
    private static final String[] INDEXES =
            { "CREATE INDEX extExamination_index_s1 ON extExamination (actionId)",
            "CREATE INDEX extExamination_index_s2 ON extExamination (animalId)", };
            
    /**
     * The %s is filled by String.format with a delete-flag clause, so the number of extra bound
     * values must match the ? marks in the clause that is inserted.
     */
    public static final String SELECT_EXT_EXAMINATION_BY_ID =
        "SELECT * FROM extExamination "
        + "WHERE id = ? %s ";
    
    /**
     * Binds the examination id and then deleteFlag; the displayOrder sort sets the order of rows
     * in the printed report.
     */
    public static final String SELECT_EXT_EXAMINATION_DETAIL_LIST =
        "SELECT * FROM extExaminationDetail "
        + "WHERE examId = ? AND deleteFlag = ? "
        + "ORDER BY displayOrder ASC";
    
    /**
     * Same placeholder scheme as SELECT_EXT_EXAMINATION_BY_ID, but keyed by actionId; each action
     * is expected to have at most one examination used for the report.
     */
    public static final String SELECT_EXT_EXAMINATION_ID_BY_ACTION_ID =
            "SELECT * FROM extExamination "
                    + "WHERE actionId = ? %s";
    
    /**
     * First half of the per-animal UNION ALL; its column list and column order must stay in step
     * with SELECT_FUJIFILM_EXAMINATION_DISPLAY_LIST, or the union fails.
     */
    private static final String SELECT_EXT_EXAMINATION_DISPLAY_LIST =
        "SELECT '1' AS examKbn,"                                                
        + "ext.id AS examId,"
        + "ext.reportDate,"
        + "ext.samplingDate,"
        + "ext.animalAge,"        
        + "an.birthYear,"
        + "an.birthMonth,"
        + "an.birthDay,"
        // TODO: リソースからロードができるように     
        + "'検体検査' AS examName,"
        + "an.karteNoFirst,"
        + "an.karteNoSecond,"
        + "k.familyName,"
        + "k.firstName,"
        + "k.id AS keeperId,"
        + "an.name AS animalName,"
        + "an.demiseDate,"
        + "an.stopFlag,"
        + "an.id AS animalId,"
        + "an.species,"
        + "ext.company, "
        + "ext.targetContractNo "
        + "FROM extExamination ext"              
        + " INNER JOIN animal an ON ext.animalId = an.id"
        + " INNER JOIN keeper k ON an.keeperId = k.id "; 
    
    private static final String ORDER_BY_EXT_EXAMINATION_LIST =
        "ORDER BY ext.reportDate DESC,"
        + "ext.samplingDate DESC,"
        + "an.karteNoFirst ASC,"
        + "an.karteNoSecond ASC"
        + " FETCH FIRST ? ROWS ONLY";
        
    /**
     * Four placeholders bound in this order: examination deleteFlag, animalId, animal deleteFlag,
     * keeper deleteFlag.
     */
    private static final String WHERE_ANIMAL_INFO_REFER =
        "WHERE ext.deleteFlag = ? "
        + "AND ext.animalId = ?"
        + " AND an.deleteFlag = ?"
        + " AND k.deleteFlag = ? ";
        
    /**
     * Appended after the whole union, so it sorts the combined result and uses the unqualified
     * output column names instead of table aliases.
     */
    private static final String ORDER_BY_ANIMAL_INFO_REFER =
        "ORDER BY reportDate DESC, samplingDate DESC NULLS FIRST";
        
    /**
     * Second half of the per-animal union, tagged examKbn '2'; its age column is renamed to
     * animalAge so that both halves expose the same column names.
     */
    private static final String SELECT_FUJIFILM_EXAMINATION_DISPLAY_LIST =
            "SELECT '2' AS examKbn, "
            + "fujiFilm.id AS examId, "
            + "fujiFilm.reportDate, "
            + "fujiFilm.samplingDate, "
            + "fujiFilm.age AS animalAge, "
            + "an.birthYear, "
            + "an.birthMonth, "
            + "an.birthDay, "
            // TODO: リソースからロードができるように     
            + "'検体検査' AS examName, "
            + "an.karteNoFirst, "
            + "an.karteNoSecond, "
            + "k.familyName, "
            + "k.firstName, "
            + "k.id AS keeperId, "
            + "an.name AS animalName, "
            + "an.demiseDate, "
            + "an.stopFlag, "
            + "an.id AS animalId, "
            + "an.species, "
            + "fujiFilm.company, "
            + "fujiFilm.targetContractNo "
            + "FROM fujiFilmExamination fujiFilm "
            + "INNER JOIN animal an ON fujiFilm.animalId = an.id "
            + "INNER JOIN keeper k ON an.keeperId = k.id ";
    
    /**
     * Same four-placeholder order as WHERE_ANIMAL_INFO_REFER, applied to the examKbn '2' table.
     */
    private static final String WHERE_ANIMAL_INFO_REFER_FUJIFILM =
            "WHERE fujiFilm.deleteFlag = ? "
            + "AND fujiFilm.animalId = ? "
            + "AND an.deleteFlag = ? "
            + "AND k.deleteFlag = ? ";
    
    /**
     * 検体検査一覧取得Query
     */
    private static final String SELECT_EXT_EXAMINATION_LIST_DISPLAY_LIST_1 =
            "SELECT '1' AS examKbn,"
            + "ext.id AS examId,"
            + "ext.reportDate,"
            + "ext.samplingDate,"
            + "ext.animalAge,"
            // TODO: リソースからロードができるように     
            + "'検体検査' AS examName,"
            + "an.karteNoFirst,"
            + "an.karteNoSecond,"
            + "k.familyName,"
            + "k.firstName,"
            + "k.id AS keeperId,"
            + "an.name AS animalName,"
            + "an.demiseDate,"
            + "an.stopFlag,"
            + "an.id AS animalId,"
            + "an.species,"
            + "ext.company, "
            + "ext.targetContractNo, "
            + "an.targetContractNo AS animalTargetContractNo, "
            + "cast(NULL as char) AS speciesDisplay "
            + "FROM extExamination ext "
            + "INNER JOIN animal an ON ext.animalId = an.id "
            + "INNER JOIN keeper k ON an.keeperId = k.id "
            + "WHERE ext.deleteFlag = ? "
            + "AND an.deleteFlag = ? "
            + "AND k.deleteFlag = ? ";
    /**
     * 検体検査一覧取得Query
     */
    private static final String SELECT_EXT_EXAMINATION_LIST_DISPLAY_LIST_2 =
            "SELECT '2' AS examKbn,"
            + "fujiFilm.id AS examId,"
            + "fujiFilm.reportDate,"
            + "fujiFilm.samplingDate,"
            + "fujiFilm.age AS animalAge,"
            // TODO: リソースからロードができるように     
            + "'検体検査' AS examName,"
            + "an.karteNoFirst,"
            + "an.karteNoSecond,"
            + "k.familyName,"
            + "k.firstName,"
            + "k.id AS keeperId,"
            + "an.name AS animalName,"
            + "an.demiseDate,"
            + "an.stopFlag,"
            + "an.id AS animalId,"
            + "an.species,"
            + "fujiFilm.company,"
            + " fujiFilm.targetContractNo, "
            + "an.targetContractNo AS animalTargetContractNo, "
            + "cast(NULL as char) AS speciesDisplay "
            + "FROM fujiFilmExamination fujiFilm "
            + "INNER JOIN animal an ON fujiFilm.animalId = an.id "
            + "INNER JOIN keeper k ON an.keeperId = k.id "
            + "WHERE fujiFilm.deleteFlag = ? "
            + "AND an.deleteFlag = ? "
            + "AND k.deleteFlag = ? ";
    /**
     * 検体検査一覧取得Query
     */
    private static final String SELECT_EXT_EXAMINATION_LIST_DISPLAY_LIST_3 =
            "SELECT '2' AS examKbn,"
            + "fujiFilm.id AS examId,"
            + "fujiFilm.reportDate,"
            + "fujiFilm.samplingDate,"
            + "fujiFilm.age AS animalAge,"
            // TODO: リソースからロードができるように     
            + "'検体検査' AS examName,"
            + "fujiFilm.karteNo AS karteNoFirst,"
            + "cast(NULL as char) AS karteNoSecond,"
            + "fujiFilm.keeperName AS familyName,"
            + "cast(NULL as char) AS firstName,"
            + "cast(NULL as char) AS keeperId,"
            + "fujiFilm.animalName,"
            + "cast(NULL as char) AS demiseDate,"
            + "0 AS stopFlag,"
            + "fujiFilm.animalId,"
            + "0 AS species,"
            + "fujiFilm.company,"
            + "fujiFilm.targetContractNo,"
            + "cast(NULL as char) AS animalTargetContractNo,"
            + "fujiFilm.species AS speciesDisplay "
            + "FROM fujiFilmExamination fujiFilm "
            + "WHERE fujiFilm.deleteFlag = ? "
            + "AND fujiFilm.animalId = ? ";
    
    // ログ書き込み
    public static final String LOG_FAIL_GET_EXT_EXAMINATION =
            "Log_FailGetExtExamination";  
    /**
     * Message keys, not log texts; they are resolved through KikiApplication.Message when an error
     * is logged.
     */
    public static final String LOG_FAIL_GET_EXT_EXAMINATION_DETAIL =
            "Log_FailGetExtExaminationDetail";  
    public static final String LOG_FAIL_GET_EXT_EXAMINATION_ID =
            "Log_FailGetExtExaminationId";  
            
    /**
     * Message key whose text follows the action's select value in the report title.
     */
    private static final String EXT_EXAMINATION_LABEL_REPORT =
            "ExtExamination_Label_Report";
    
    // 本体設定情報 - 一覧表示件数デフォルト
    private static final int EXT_EXAM_COUNT_DEFAULT = 100;
    // 本体設定情報 - 一覧表示件数最小
    private static final int EXT_EXAM_COUNT_MIN = 1;
    // 本体設定情報 - 一覧表示件数最大
    private static final int EXT_EXAM_COUNT_MAX = 200;

    // 新着表示 - 表示日の何日前までを新着と表示するか
    private static final int NEW_DISP_WITHIN_DAYS = -3;
    
    /**
     * The auth info is kept by the base class; updateToDBFromJSON checks it to decide where a
     * missing detail contract number comes from.
     */
    public ExtExaminationModel(AuthInfo authInfo) {
        super(authInfo, new ExtExaminationBean[0]);
    }
    
    /**
     * Builds the model with null auth info, so updateToDBFromJSON falls back to the logged-in
     * user's hospital id for details that arrive without a contract number.
     */
    public ExtExaminationModel() {
        super(null, new ExtExaminationBean[0]);
    }      
    
    /**
     * The base class saves the examination row first, and only then are the nested detail rows
     * upserted one by one against it.
     */
    @Override
    public void updateToDBFromJSON(JSONObject ExtJson) throws SQLException {
        
        super.updateToDBFromJSON(ExtJson);
            
        // When the JSON has no "extExamination_detail" array, only the examination row is saved
        // and no detail row is touched.
        JSONArray jsonArrayObject = (JSONArray) ExtJson.get("extExamination_detail");
        if (jsonArrayObject == null) {
            return;
        }
        
        // One detail model is reused for every element of the array.
        ExtExaminationDetailModel extDetailModel = new ExtExaminationDetailModel();

        // 検体検査詳細
        for (int i = 0; i < jsonArrayObject.size(); i++) {
            // Each array element must be a JSONObject; any other element type makes the cast
            // throw.
            JSONObject jsonObj = (JSONObject)jsonArrayObject.get(i);
            ExtExaminationDetailBean extExaminationDetailBean = new ExtExaminationDetailBean();
            // setFromJSON fills examId from the JSON, and the two lines below must stay in this
            // order: the detail id copies that examId before examId is overwritten with the
            // parent's "__id".
            extExaminationDetailBean.setFromJSON(jsonObj);

            // JSONのexamIdを詳細のidとし、examIdには本データの__idを設定する
            extExaminationDetailBean.setId(extExaminationDetailBean.getExamId());
            extExaminationDetailBean.setExamId((String) ExtJson.get("__id"));
            // targetContractNo
            if(jsonObj.get("targetContractNo") == null) {
                if (getAuthInfo() == null) {
                    extExaminationDetailBean.setTargetContractNo(KikiApplication.LoginUser.getHospitalId());
                } else {
                    extExaminationDetailBean.setTargetContractNo(mCellHospitalId);
                }
            }

            // Upsert keyed by the contract number and the detail id: an existing row is updated,
            // otherwise a new one is registered.
            if (extDetailModel.isExistInfo(extExaminationDetailBean.getTargetContractNo(), extExaminationDetailBean.getId())) {
                extDetailModel.updateToDB(extExaminationDetailBean, false);
            } else {
                extDetailModel.registToDB(extExaminationDetailBean, false);
            }
        }
    }
    
    /**
     * 検体検査IDより検体検査情報を取得
     * isIncludingDeletedKarte が true なら、削除カルテの情報も参照します
     * @param examinationId
     * @param isIncludingDeletedKarte
     * @return
     * @throws Exception
     */
    ExtExaminationBean getExtExamination(String examinationId, boolean isIncludingDeletedKarte) throws Exception {

        // The examination id fills the first ?, and the delete-flag values are added after it in
        // the same order as the ? marks in the clause chosen below.
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramList.add(examinationId);

        String queryStr = "";
        // With deleted kartes included, the clause matches rows with deleteFlag 0, or rows with
        // deleteFlag 1 and karteHiddenFlag 1; the values 0, 1, 1 fill those three marks in order.
        if (isIncludingDeletedKarte) {
            queryStr = String.format(SELECT_EXT_EXAMINATION_BY_ID,
                    " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
            paramList.add(0);
            paramList.add(1);
            paramList.add(1);
        } else {
            queryStr = String.format(SELECT_EXT_EXAMINATION_BY_ID,
                    " AND deleteFlag = ? ");
            paramList.add(0);
        }

        ExtExaminationBean bean = new ExtExaminationBean();
        try (ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, paramList)) {
            // Only the first matching row is read; no match returns null, and callers such as
            // getExtExaminationReportBean treat null as "no report".
            if (res.next()) {
                bean.setFromResultSet(res);
            } else {
                return null;
            }
        } catch (Exception e) {
            // Logs under LOG_FAIL_GET_EXT_EXAMINATION and rethrows; the try-with-resources block
            // has already closed the result set.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    LOG_FAIL_GET_EXT_EXAMINATION), e.getMessage(), e);
            throw e;
        }
        return bean;
    }

    /**
     * 検体検査IDより検査詳細情報リストを取得
     * @param examinationId
     * @return
     * @throws Exception
     */
    List<ExtExaminationDetailBean> getExtExaminationDetailList(String examinationId) throws Exception {
        // Binds the examination id and deleteFlag 0, so only active detail rows come back, sorted
        // by displayOrder.
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramList.add(examinationId);
        paramList.add(0);
        
        // An examination with no active details gives an empty list, not null.
        List<ExtExaminationDetailBean> list = new ArrayList<>();
        try (ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), SELECT_EXT_EXAMINATION_DETAIL_LIST, paramList)) {
            while (res.next()) {
                ExtExaminationDetailBean bean = new ExtExaminationDetailBean();
                bean.setFromResultSet(res);
                list.add(bean);
            }
        }  catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    LOG_FAIL_GET_EXT_EXAMINATION_DETAIL), e.getMessage(), e);
            throw e;
        }
        return list;
    }
    
    
    /**
     * extExaminationId からレポートBeanを作成します。
     * isIncludingDeletedKarte が true なら 削除されたカルテにアクセスします 
     * @param examinationId
     * @param isIncludingDeletedKarte
     * @param isKarteHistory
     * @param karteHistoryBean
     * @return
     * @throws Exception
     */
    public ExtExaminationReportBean getExtExaminationReportBean(String examinationId, boolean isIncludingDeletedKarte, boolean isKarteHistory, KarteHistoryApiResponseBodyBean karteHistoryBean)
            throws Exception {
        // Filled only after the examination is found; every path that finds no examination returns
        // null instead of this bean.
        ExtExaminationReportBean reportBean = new ExtExaminationReportBean();

        ExtExaminationBean extExaminationBean = null;
        // The history path searches the preloaded karteHistoryBean and does not query examination
        // rows; karteHistoryBean must be non-null whenever isKarteHistory is true.
        if(isKarteHistory) {
            // カルテ履歴の場合
            extExaminationBean = karteHistoryBean.getExtExaminationBeanList().stream()
                    .filter(e -> e.getId().equals(examinationId))
                    .findFirst()
                    .orElse(null);
        } else {
            // カルテの場合
            extExaminationBean = getExtExamination(examinationId, isIncludingDeletedKarte);
        }
        
        // Returning here skips the action, animal, keeper and hospital lookups for an examination
        // that does not exist.
        if (extExaminationBean == null) {
            return null;
        }        
                
        List<ExtExaminationDetailBean> extExaminationDetailBeanList = null;
        // History details are filtered by examId and sorted by displayOrder, giving the same order
        // as the ORDER BY in SELECT_EXT_EXAMINATION_DETAIL_LIST.
        if(isKarteHistory) {
            // カルテ履歴の場合
            extExaminationDetailBeanList = karteHistoryBean.getExtExaminationDetailBeanList().stream()
                    .filter(e -> e.getExamId().equals(examinationId))
                    .sorted(this.getExtExaminationDetailListComparator())
                    .collect(Collectors.toList());
        } else {
            extExaminationDetailBeanList = getExtExaminationDetailList(examinationId);
        }
        
        ActionBean actionBean = null;
        // The action must match both the id and the contract number; when none matches, an empty
        // ActionBean is used, so the title is still built from its select value.
        if (isKarteHistory) {
            final String actionId = extExaminationBean.getActionId();
            final String targetContractNo = extExaminationBean.getTargetContractNo();
            // カルテ履歴の場合
            actionBean = karteHistoryBean.getActionBeanList().stream()
                    .filter(a -> a.getId().equals(actionId))
                    .filter(a -> a.getTargetContractNo().equals(targetContractNo))
                    .findFirst()
                    .orElse(new ActionBean());
        } else {
            // カルテの場合
            ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
            // The database path passes the deleted-karte flag through, so the action is found
            // under the same visibility rule as the examination.
            actionBean = actionModel.getActionByIdIncludingDeletedKarte(extExaminationBean.getActionId(),
                    extExaminationBean.getTargetContractNo(), isIncludingDeletedKarte);
        }
        // Animal and keeper always come from the database, on the history path as well; the keeper
        // is found through the animal's keeperId.
        AnimalModel animalModel = new AnimalModel();
        AnimalBean animalBean = animalModel.getAnimalInfo(extExaminationBean.getAnimalId());
        KeeperModel keeperModel = new KeeperModel();
        KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());
        // ロゴ情報取得のため、担当病院情報を取得
        HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
        HospitalBean hospitalBean = hospitalModel.getHospitalData();

        // レポートタイトルを設定
        reportBean.setReportName(actionBean.getSelectValue() + KikiApplication.Message.getMessage(EXT_EXAMINATION_LABEL_REPORT));
        // 動物情報設定
        setAnimalDataToReportBean(reportBean, animalBean);
        // 飼い主名
        reportBean.setKeeperName(keeperBean.getFamilyName() + KikiApplication.Message.getMessage("Common_NameSeparator")
                        + keeperBean.getFirstName());
        // 検体検査情報
        setExtExaminationDataToReportBean(reportBean, extExaminationBean);
        // 検体検査詳細情報
        reportBean.setExtExaminationDetailList(extExaminationDetailBeanList);
        // 担当病院情報
        setHospitalDataToReportBean(reportBean, hospitalBean);

        return reportBean;
    }

    /**
     * 動物情報を検体検査レポートBeanに設定する 
     * @param reportBean
     * @param animal
     */
    void setAnimalDataToReportBean(ExtExaminationReportBean reportBean, AnimalBean animal) throws Exception {

        // An unknown primary doctor gives a null StaffBean, and the report then shows an empty
        // doctor name.
        StaffBean staff = StaffModel.getStaffInfo(animal.getPrimaryDoctorId(), true);
        String primaryDoctorName = "";
        if (staff != null) {
            primaryDoctorName = staff.getName();
        }
        reportBean.setPrimaryDoctor(primaryDoctorName);
        StringBuilder karteNo = new StringBuilder("");
        // The karte number is joined only when at least one part is non-empty: "12" and "" gives
        // "12" plus the Common_HalfHyphen text, while two empty parts give an empty string.
        if (!animal.getKarteNoFirst().isEmpty() || !animal.getKarteNoSecond().isEmpty()) {
            karteNo.append(animal.getKarteNoFirst());
            karteNo.append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
            karteNo.append(animal.getKarteNoSecond());
        }
        reportBean.setKarteNo(karteNo.toString());

        // The photo is looked up by animal id through CommonPrint.
        CommonPrint commonPrint = new CommonPrint();
        reportBean.setAnimalPhoto(commonPrint.getPhotoData(animal.getId()));

        reportBean.setAnimalTargetContractNo(animal.getTargetContractNo());
        // The animal name on the report is taken from the animal's first name.
        reportBean.setAnimalName(animal.getFirstName());
        // Species and variety ids become display labels through the master tables, looked up with
        // the animal's contract number.
        reportBean.setSpecies(MasterModel.getMasterLabel("species",
                animal.getTargetContractNo(), animal.getSpecies()));
        reportBean.setVariety(MasterModel.getMasterLabel("variety",
                animal.getTargetContractNo(), animal.getVariety()));

        // When no sex item is selected, the field is set to an empty string instead of being
        // looked up in the master.
        if (CommonUtil.isItemIdNotSelected(animal.getSex())) {
            reportBean.setSex("");
        } else {
            reportBean.setSex(MasterModel.getLabel("sex",
                    animal.getTargetContractNo(), animal.getSex()).getLabel());
        }
    }
    
    /**
     * 検体検査情報を検体検査レポートBeanに設定する 
     * @param reportBean
     * @param examBean
     */
    void setExtExaminationDataToReportBean(ExtExaminationReportBean reportBean, ExtExaminationBean examBean) {
        // 採材日
        String format = KikiApplication.Message.getMessage("Common_Date_FormatPrint_Zero");
        // The same print date format, from Common_Date_FormatPrint_Zero, is applied to the
        // sampling, reception and report dates.
        reportBean.setSamplingDate(CommonUtil.convertDateToFormattedString(examBean.getSamplingDate(), format));
        // 受付日
        reportBean.setReceptionDate(CommonUtil.convertDateToFormattedString(examBean.getReceptionDate(), format));
        // 報告日
        reportBean.setReportDate(CommonUtil.convertDateToFormattedString(examBean.getReportDate(), format));
        // 依頼先
        reportBean.setCompany(examBean.getCompany());
        // 受付No
        reportBean.setReceptionNo(examBean.getReceptionNo());
        // 性状
        reportBean.setStatus(examBean.getStatus());
        // 乳び
        reportBean.setChyle(examBean.getChyle());
        // 溶血
        reportBean.setHemolysis(examBean.getHemolysis());
        // 年齢
        reportBean.setAge(examBean.getAnimalAge());
        // 削除フラグ
        reportBean.setDeleteFlag(examBean.getDeleteFlag());
    }
   
    /**
     * 担当病院情報を検体検査レポートBeanに設定する 
     * @param reportBean
     * @param hospitalBean
     */
    void setHospitalDataToReportBean(ExtExaminationReportBean reportBean,
            HospitalBean hospitalBean) {
        
        // 病院ロゴ
        byte[] hospitalLogoImage = hospitalBean.getLogoFile();
        // A null or zero-length logo leaves the report's logo unset, so no empty stream is passed
        // to the report.
        if (hospitalLogoImage != null && hospitalLogoImage.length > 0) {
            reportBean.setHospitalLogo(new ByteArrayInputStream(hospitalLogoImage));
        }
        // 医院名
        reportBean.setHospitalName(hospitalBean.getName());
        // 本院の郵便番号
        StringBuilder postalCode = new StringBuilder();
        // Postal code is built as region code, then the Common_HalfHyphen text, then town code.
        postalCode.append(hospitalBean.getPostalRegionCode());
        postalCode.append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
        postalCode.append(hospitalBean.getPostalTownCode());
        reportBean.setHospitalPostalCode(postalCode.toString());
        // 本院の住所
        StringBuilder address = new StringBuilder();
        // Address, address detail and building name are appended with no separator between them.
        address.append(hospitalBean.getAddress());
        address.append(hospitalBean.getAddressDetail());
        address.append(hospitalBean.getBillName());
        reportBean.setHospitalAddress(address.toString());
        // 本院の電話番号
        reportBean.setHospitalPhoneNo(hospitalBean.getPhoneNo());
    }
    
    /**
     * 症例IDより 検体検査レポートBeanを取得
     * isIncludingDeletedKarte が true なら 削除されたカルテもアクセスする 
     * @param actionId
     * @param isIncludingDeletedKarte
     * @return
     * @throws Exception
     */
    public ExtExaminationReportBean getExtExaminationReportBeanByActionId(String actionId, boolean isIncludingDeletedKarte)
            throws Exception {
        // Uses the same two delete-flag clauses and value orders as getExtExamination, here keyed
        // by actionId.
        String queryStr = "";
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramList.add(actionId);
        
        // Values 0, 1, 1 fill the active-or-hidden-deleted clause in the order its ? marks appear.
        if (isIncludingDeletedKarte) {
            queryStr = String.format(SELECT_EXT_EXAMINATION_ID_BY_ACTION_ID,
                    " AND (deleteFlag = ? OR (deleteFlag = ? AND karteHiddenFlag = ?)) ");
            paramList.add(0);
            paramList.add(1);
            paramList.add(1);
            
        } else {
            queryStr = String.format(SELECT_EXT_EXAMINATION_ID_BY_ACTION_ID,
                    " AND deleteFlag = ? ");
            paramList.add(0);
        }
        try (ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), queryStr, paramList)) {
            // 検体検査情報より症例ID -> 検体検査IDを導き、検体検査レポートBeanを取得
            if (res.next()) {
                // Only the first examination found for the action is used; its id is passed on
                // with isKarteHistory false, so the null history bean is never read.
                return this.getExtExaminationReportBean(res.getString("id"), isIncludingDeletedKarte, false, null);
            } else {
                return null;
            }
        } catch (Exception e) {
            // Exceptions from the nested report build are also caught here, so one failure can be
            // logged both by the inner lookup and again under LOG_FAIL_GET_EXT_EXAMINATION_ID
            // before it is rethrown.
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    LOG_FAIL_GET_EXT_EXAMINATION_ID), e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * 症例IDより ReportBeanを取得します
     * @return reportBean
     * @throws Exception
     */
    public ExtExaminationReportBean getExtExaminationReportBeanByActionHistoryId(String actionId,
            KarteHistoryApiResponseBodyBean karteHistoryBean) throws Exception {
        // 症例IDより 検体検査リストを取得
        List<ExtExaminationBean> extExaminationList = karteHistoryBean.getExtExaminationBeanList().stream()
                .filter(e -> e.getActionId().equals(actionId))
                .collect(Collectors.toList());

        // An action with no examination in the history bean gives null instead of a report.
        if (extExaminationList == null || extExaminationList.isEmpty()) {
            return null;
        }

        // The first examination of the action is rendered from the history bean; the deleted-karte
        // flag is passed as false, and the history path does not read it.
        try {
            // 検体検査情報より症例ID -> 検体検査IDを導き、検体検査レポートBeanを取得
            return this.getExtExaminationReportBean(extExaminationList.get(0).getId(), false, true, karteHistoryBean);
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    LOG_FAIL_GET_EXT_EXAMINATION_ID), e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * animalIdより 検体検査情報をリストで取得
     * 表示用
     * @param animalId
     * @return
     * @throws Exception
     */
    public ArrayList<ExtExaminationListBean> getExtExaminationDisplayListByAnimalId(
            String animalId) throws Exception {
        // Builds the per-animal union: the extExamination part, then the examKbn '2' part, then
        // one ORDER BY for the combined rows by report date and sampling date, newest first.
        StringBuilder sql = new StringBuilder(SELECT_EXT_EXAMINATION_DISPLAY_LIST);
        sql.append(WHERE_ANIMAL_INFO_REFER);
        sql.append(" UNION ALL ");
        sql.append(SELECT_FUJIFILM_EXAMINATION_DISPLAY_LIST);
        sql.append(WHERE_ANIMAL_INFO_REFER_FUJIFILM);
        sql.append(ORDER_BY_ANIMAL_INFO_REFER);
        
        ArrayList<Object> paramList = new ArrayList<>();        
        // Eight values fill the eight ? marks in query order: deleteFlag 0, animalId, animal
        // deleteFlag 0, keeper deleteFlag 0, then the same four for the second table.
        paramList.add(0);
        paramList.add(animalId);
        paramList.add(0);
        paramList.add(0);
        paramList.add(0);
        paramList.add(animalId);
        paramList.add(0);
        paramList.add(0);

        // Type 0 tells the shared reader to read the birth columns and to build karte and keeper
        // names from the joined tables.
        return this.getExtExaminationDisplayList(sql.toString(), paramList, 0);
    }
    
    /**
     * 表示用検体検査一覧を返します
     *      一件も登録が無い場合には空のリストを返します 
     * @return
     * @throws Exception
     */
    public ArrayList<ExtExaminationListBean> getExtExaminationDisplayList() throws Exception {
        // Three-part union: active extExamination rows, active examKbn '2' rows linked to an
        // animal, and examKbn '2' rows that carry the dummy animalId and have no animal or keeper
        // join.
        StringBuilder sql = new StringBuilder(SELECT_EXT_EXAMINATION_LIST_DISPLAY_LIST_1);
        sql.append(" UNION ALL ");
        sql.append(SELECT_EXT_EXAMINATION_LIST_DISPLAY_LIST_2);
        sql.append(" UNION ALL ");
        sql.append(SELECT_EXT_EXAMINATION_LIST_DISPLAY_LIST_3);
        
        ArrayList<Object> paramList = new ArrayList<>();        
        // The first seven zeros are delete flags, three for each joined part and one for the third
        // part; the last value is the animalId that the third part matches.
        paramList.add(0);
        paramList.add(0);
        paramList.add(0);
        paramList.add(0);
        paramList.add(0);
        paramList.add(0);
        paramList.add(0);
        paramList.add("FujifilmDummy");

        // Type 1 tells the reader to use the animalTargetContractNo and speciesDisplay columns
        // that only these three queries select.
        return this.getExtExaminationDisplayList(sql.toString(), paramList, 1);
    }
    
    /**
     * 表示用の検体検査一覧情報を取得します 
     * @param sqlQuery
     * @param paramList
     * @param type 0: 動物ごとの一覧, 1: 全体の一覧
     * @return
     * @throws Exception
     */
    private ArrayList<ExtExaminationListBean> getExtExaminationDisplayList(String sqlQuery, 
            ArrayList<Object> paramList, int type) throws Exception {   
        // Rows keep the order returned by the query; the loop below fills display fields after the
        // result set is closed.
        ArrayList<ExtExaminationListBean> beanList = new ArrayList<ExtExaminationListBean>();

        try (ResultSet res =
                CommonDBAccessor.exec(KikiApplication.getConnection(), sqlQuery, paramList)) {
            // 生成
            while (res.next()) {
                ExtExaminationListBean bean = new ExtExaminationListBean();
                // Columns are read by alias, so every query handed to this method must use the
                // same output names (examKbn, examId, animalAge and so on).
                bean.setExamKbn(res.getString("examKbn"));
                bean.setExamId(res.getString("examId"));
                bean.setReportDate(res.getDate("reportDate"));
                bean.setSamplingDate(res.getDate("samplingDate"));
                bean.setExaminationAge(res.getString("animalAge"));
                bean.setExamName(res.getString("examName"));
                bean.setKeeperId(res.getString("keeperId"));
                bean.setAnimalName(res.getString("animalName"));
                bean.setDemiseDate(res.getDate("demiseDate"));
                bean.setStopFlag(res.getInt("stopFlag"));
                bean.setAnimalId(res.getString("animalId"));
                bean.setSpecies(res.getInt("species"));
                bean.setCompany(res.getString("company"));
                bean.setTargetContractNo(res.getString("targetContractNo"));
                // The birth columns exist only in the per-animal queries, so they are read only
                // for type 0.
                if (type == 0) {
                    bean.setBirthYear(res.getString("birthYear"));
                    bean.setBirthMonth(res.getString("birthMonth"));
                    bean.setBirthDay(res.getString("birthDay"));
                    // カルテ
                    StringBuilder karteNo = new StringBuilder();
                    // Karte number is the first part, then the Common_HalfHyphen text, then the
                    // second part; keeper name is family name, the Common_BlankSepalator text,
                    // then first name.
                    karteNo.append(res.getString("karteNoFirst"));
                    karteNo.append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
                    karteNo.append(res.getString("karteNoSecond"));
                    bean.setKarteNo(karteNo.toString());
                    // 飼い主名（フルネーム）
                    StringBuilder keeperName = new StringBuilder();
                    keeperName.append(res.getString("familyName"));
                    keeperName.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
                    keeperName.append(res.getString("firstName"));
                    bean.setKeeperName(keeperName.toString());
                } else if (type == 1) {
                    // These two columns exist only in the type-1 queries; speciesDisplay is null
                    // except for the third part, which supplies species text directly.
                    bean.setAnimalTargetContractNo(res.getString("animalTargetContractNo"));
                    bean.setSpeciesDisplay(res.getString("speciesDisplay"));
                    // "FujifilmDummy"にて作成された場合、ダミーのため表示時に非紐づけフラグを立てます
                    if (bean.getAnimalId().equals("FujifilmDummy")) {
                        bean.setNonTyingFlag(true);
                        String karte = (res.getString("karteNoFirst") == null)
                                ? KikiApplication.Message.getMessage("Common_HalfHyphen") : res.getString("karteNoFirst");
                        bean.setKarteNo(karte);
                        bean.setKeeperName(res.getString("familyName"));
                    } else {
                        // カルテ
                        StringBuilder karteNo = new StringBuilder();
                        karteNo.append(res.getString("karteNoFirst"));
                        karteNo.append(KikiApplication.Message.getMessage("Common_HalfHyphen"));
                        karteNo.append(res.getString("karteNoSecond"));
                        bean.setKarteNo(karteNo.toString());
                        // 飼い主名（フルネーム）
                        StringBuilder keeperName = new StringBuilder();
                        keeperName.append(res.getString("familyName"));
                        keeperName.append(KikiApplication.Message.getMessage("Common_BlankSepalator"));
                        keeperName.append(res.getString("firstName"));
                        bean.setKeeperName(keeperName.toString());
                    }
                }
                String enforcementHospital = "";
                // 施行病院名を設定
                CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
                Map<String, String>hospitalMap = centralizedCustomerModel.getKarteNoPrefixMap();
                if (hospitalMap != null && hospitalMap.containsKey(bean.getTargetContractNo())) {
                    enforcementHospital = hospitalMap.get(bean.getTargetContractNo());
                }
                bean.setEnforcementHospital(enforcementHospital);
                beanList.add(bean);
            }
        } catch (SQLException e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    "Log_FailGetExtExaminationDisplayList"), e.getMessage(), e);
            throw e;
        }
        // 種名ソース取得
        ArrayList<MasterItemBean> speciesList =
                MasterModel.getItemListIgnoreDeleteFlag("species");
        HashMap<Integer, String> speciesMap = new HashMap<>();
        for (MasterItemBean master : speciesList) {
            speciesMap.put(master.getItemId(), master.getLabel());
        }
        // システム設定された日付フォーマット取得
        String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");
        
        // 表示識別（新着）用現在日取得
        Calendar dispDaysAgo = Calendar.getInstance();
        dispDaysAgo.set(Calendar.HOUR_OF_DAY, 0);
        dispDaysAgo.set(Calendar.MINUTE, 0);
        dispDaysAgo.set(Calendar.SECOND, 0);
        dispDaysAgo.set(Calendar.MILLISECOND, 0);
        dispDaysAgo.add(Calendar.DAY_OF_MONTH, NEW_DISP_WITHIN_DAYS);
        
        // 表示用に種別名称設定
        for (ExtExaminationListBean b : beanList) {
            // 表示識別（新着）：報告日が「現在日-3」の0時より後なら新着
            b.setNewFlag(b.getReportDate().compareTo(dispDaysAgo.getTime()) > 0);
            // Both dates are formatted with the system Common_Date_Format message.
            b.setReportDateDisplay(CommonUtil.convertDateToFormattedString(b.getReportDate(), dateFormat));
            b.setSamplingDateDisplay(CommonUtil.convertDateToFormattedString(b.getSamplingDate(), dateFormat));
            // Only rows without species text from the third part look up the label by their
            // numeric species id; an id not in the master gives a null label.
            if (b.getSpeciesDisplay() == null) {
                b.setSpeciesDisplay(speciesMap.get(b.getSpecies()));
            }
        }

        return beanList;
    }
    
    /**
     * 検体検査一覧件数取得
     * @return
     */
    public int getListCount() {        
        // デフォルト値を採用
        int returnNum = EXT_EXAM_COUNT_DEFAULT;
        // 本体設定情報からの設定値を採用
        if (!CommonUtil.strIsEmpty(ConfigurationAccess.getConfig("ext_exam_count"))) {
            // A non-numeric setting makes Integer.valueOf throw NumberFormatException; numeric
            // values outside 1 to 200 keep the default, so "0" or "250" gives 100 and "150" gives
            // 150.
            int num = Integer.valueOf(ConfigurationAccess.getConfig("ext_exam_count"));
            if (EXT_EXAM_COUNT_MIN <= num && num <= EXT_EXAM_COUNT_MAX) {
                returnNum = num;
            }
        }
        return returnNum;
    }
    
    /**
     * 結果履歴画面の依頼先リストを取得します
     * センタ、依頼先情報(＝ハスピタルID)ごとに取得
     * 
     * @param id 動物ID
     * @return
     */
    public ArrayList<ExtExaminationBean> getExtExaminationResultHistoryCompanyList(String id) throws Exception {
        // The correlated subquery finds, for each centerCode and targetContractNo pair of the
        // animal's active rows, the latest createdAt; the outer query keeps the rows that carry
        // it, giving one company name per pair.
        ArrayList<ExtExaminationBean> resList = new ArrayList<ExtExaminationBean>();
        // 依頼先名の昇順
        String strQuery = "SELECT e1.centerCode, e1.company, e1.targetContractNo "
                +"FROM extexamination AS e1 "
                +"WHERE e1.createdAt IN (SELECT MAX(e2.createdAt) FROM extexamination AS e2 WHERE e1.centerCode = e2.centerCode AND e1.targetContractNo = e2.targetContractNo AND e2.animalId = ? AND e2.deleteFlag = ?) "
                +"AND e1.animalId = ? AND e1.deleteFlag = ? "
                +"ORDER BY company ASC";
        // The animal id and deleteFlag 0 are bound twice, first for the subquery and then for the
        // outer WHERE, in that order; two rows that share the latest createdAt in a pair both come
        // back.
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramList.add(id);
        paramList.add(0);
        paramList.add(id);
        paramList.add(0);

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, paramList)) {
            // 生成
            while (res.next()) {
                ExtExaminationBean bean = new ExtExaminationBean();
                bean.setCenterCode(res.getString("centerCode"));
                bean.setCompany(res.getString("company"));
                bean.setTargetContractNo(res.getString("targetContractNo"));
                resList.add(bean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    "Log_FailGetExtExaminationDisplayList"), e.getMessage(), e);
            throw e;
        }
        return resList;
    }

    /**
     * 結果履歴画面の検体検査件数を取得します
     * @return
     */
    public int getExtExaminationResultHistoryListCount(String animalId, String centerCode, String targetContractNo,
            boolean isSearchReportDate ,Date startDate, Date endDate) throws Exception {
        // Base filter binds animal, center, deleteFlag 0 and contract number; the date bounds
        // below add values in the same order as their ? marks.
        int ret = 0;
        String strQuery = "SELECT COUNT(*) as count FROM extexamination AS e WHERE animalId = ? AND centerCode = ? AND deleteFlag = ? AND targetContractNo = ? ";
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramList.add(animalId);
        paramList.add(centerCode);
        paramList.add(0);
        paramList.add(targetContractNo);

        // A null bound adds no condition. The range is half-open: with start the 1st and end the
        // 11th, rows dated the 1st through the 10th match, and end itself is excluded.
        if (startDate != null) {
            if (isSearchReportDate) {
                strQuery += " AND e.reportDate >= ? ";
            } else {
                // When sampling date is chosen, a row without a sampling date is filtered by its
                // report date instead.
                strQuery += " AND (CASE WHEN e.samplingDate IS NULL THEN e.reportDate ELSE e.samplingDate END) >= ? ";
            }
            paramList.add(startDate);
        }
        if (endDate != null) {
            if (isSearchReportDate) {
                strQuery += " AND e.reportDate < ? ";
            } else {
                strQuery += " AND (CASE WHEN e.samplingDate IS NULL THEN e.reportDate ELSE e.samplingDate END) < ? ";
            }
            paramList.add(endDate);
        }
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, paramList)) {
            // 生成
            if (res.next()) {
                // With no row the count stays 0.
                ret = res.getInt("count");
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    "Log_FailGetExtExaminationDisplayList"), e.getMessage(), e);
            throw e;
        }
        return ret;
    }
    
    /**
     * 結果履歴画面のチェック項目のリストを取得します
     * 
     * @return
     */
    public ArrayList<ExtExaminationResultHistoryItemBean> getExtExaminationResultHistoryItemList(String animalId, String centerCode, String targetContractNo,
            boolean isSearchReportDate ,Date startDate, Date endDate) throws Exception {
        // Uses the same filter and bind order as getExtExaminationResultHistoryListCount, plus the
        // detail row's deleteFlag and contract number.
        ArrayList<ExtExaminationResultHistoryItemBean> resList = new ArrayList<ExtExaminationResultHistoryItemBean>();
        String strQuery = "SELECT ed.itemLabel, e.reportDate, e.createdAt, ed.displayOrder"
                +" FROM extexamination AS e"
                +" INNER JOIN extexaminationdetail AS ed on e.id = ed.examId"
                +" WHERE e.animalId = ? AND e.centerCode = ? AND e.deleteFlag = ? AND ed.deleteFlag = ? AND ed.targetContractNo = ? ";
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramList.add(animalId);
        paramList.add(centerCode);
        paramList.add(0);
        paramList.add(0);
        paramList.add(targetContractNo);

        if (startDate != null) {
            if (isSearchReportDate) {
                strQuery += " AND e.reportDate >= ? ";
            } else {
                strQuery += " AND (CASE WHEN e.samplingDate IS NULL THEN e.reportDate ELSE e.samplingDate END) >= ? ";
            }
            paramList.add(startDate);
        }
        if (endDate != null) {
            if (isSearchReportDate) {
                strQuery += " AND e.reportDate < ? ";
            } else {
                strQuery += " AND (CASE WHEN e.samplingDate IS NULL THEN e.reportDate ELSE e.samplingDate END) < ? ";
            }
            paramList.add(endDate);
        }
        
        // Orders by the chosen date, then createdAt, then displayOrder, so the first time a label
        // appears follows the timeline.
        if (isSearchReportDate) {
            strQuery += " ORDER BY e.reportDate ASC, e.createdAt ASC, ed.displayOrder ASC";
        } else {
            strQuery += " ORDER BY (CASE WHEN e.samplingDate IS NULL THEN e.reportDate ELSE e.samplingDate END) ASC" +
                        ", e.createdAt ASC, ed.displayOrder ASC";
        }

        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, paramList)) {
            // Sequence number handed to each new distinct label, starting at 1.
            int i = 1;
            // 生成
            while (res.next()) {
                ExtExaminationResultHistoryItemBean extExaminationHistoryItemBean = new ExtExaminationResultHistoryItemBean();
                boolean check = false;
                // Linear search for the label among those already collected: rows A, B, A, C give
                // A=1, B=2, C=3, and later duplicates are skipped.
                for (ExtExaminationResultHistoryItemBean b : resList) {
                    if (b.getExtExaminationItem().equals(res.getString("itemLabel"))) {
                        check = true;
                        break;
                    }
                }
                if (!check) {
                    extExaminationHistoryItemBean.setExtExaminationItem(res.getString("itemLabel"));
                    extExaminationHistoryItemBean.setDisplayOrder(i);
                    resList.add(extExaminationHistoryItemBean);
                    i++;
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    "Log_FailGetExtExaminationDisplayList"), e.getMessage(), e);
            throw e;
        }

        return resList;
    }

    /**
     * 検査詳細項目のリストを取得します
     *            検体検査情報と検体検査明細から検査情報明細を取得
     * @return
     */
    public ArrayList<ExtExaminationResultHistoryDetailBean> getExaminationResultHistoryDetailList(String animalId, String centerCode, String targetContractNo,
            boolean isSearchReportDate ,Date startDate, Date endDate) throws Exception {
        // Each returned bean is one examination with its target date and its own detail rows,
        // built from the joined examination and detail rows.
        ArrayList<ExtExaminationResultHistoryDetailBean> resList = new ArrayList<ExtExaminationResultHistoryDetailBean>();
        String strQuery = "SELECT e.id, e.reportDate,"
                +"ed.itemLabel, ed.result, ed.kindCode, ed.outlierSection, ed.unitLabel, e.createdAt, "
                +"CASE WHEN e.samplingDate IS NULL THEN e.reportDate ELSE e.samplingDate END AS processedSamplingDate "
                +"FROM extexamination AS e INNER JOIN extexaminationdetail AS ed on e.id = ed.examId "
                +"WHERE e.animalId = ? AND e.centerCode = ? AND e.deleteFlag = ? AND ed.deleteFlag = ? AND ed.targetContractNo = ? ";

        // Bind order matches the ? marks: animal, center, examination deleteFlag, detail
        // deleteFlag, contract number, then any date bounds.
        ArrayList<Object> paramList = new ArrayList<Object>();
        paramList.add(animalId);
        paramList.add(centerCode);
        paramList.add(0);
        paramList.add(0);
        paramList.add(targetContractNo);

        if (startDate != null) {
            if (isSearchReportDate) {
                strQuery += " AND e.reportDate >= ? ";
            } else {
                strQuery += " AND (CASE WHEN e.samplingDate IS NULL THEN e.reportDate ELSE e.samplingDate END) >= ? ";
            }
            paramList.add(startDate);
        }
        if (endDate != null) {
            if (isSearchReportDate) {
                strQuery += " AND e.reportDate < ? ";
            } else {
                strQuery += " AND (CASE WHEN e.samplingDate IS NULL THEN e.reportDate ELSE e.samplingDate END) < ? ";
            }
            paramList.add(endDate);
        }
        
        // Grouping below needs each examination's rows to be next to each other; sorting by date
        // and createdAt before displayOrder keeps them together.
        if (isSearchReportDate) {
            strQuery += " ORDER BY e.reportDate ASC, e.createdAt ASC, ed.displayOrder ASC";
        } else {
            strQuery += " ORDER BY (CASE WHEN e.samplingDate IS NULL THEN e.reportDate ELSE e.samplingDate END) ASC" +
                    ", e.createdAt ASC, ed.displayOrder ASC";
        }

        // A group bean is created before the loop; its empty id marks that no group has started
        // yet.
        try (ResultSet res = CommonDBAccessor.exec(KikiApplication.getConnection(), strQuery, paramList)) {
            // 明細の元リスト
            ExtExaminationResultHistoryDetailBean extExaminationResultHistoryDetailBean = new ExtExaminationResultHistoryDetailBean();
            ArrayList<ExtExaminationDetailBean> extExaminationDetailBeanList = new ArrayList<ExtExaminationDetailBean>();
            
            // 生成
            while (res.next()) {
                ExtExaminationDetailBean extExaminationDetailBean = new ExtExaminationDetailBean();
                
                // First row: the bean takes this examination's id, and its target date is either
                // the report date or the sampling date with report-date fallback.
                if (CommonUtil.strIsEmpty(extExaminationResultHistoryDetailBean.getId())) {
                    // id未セットなら最初のセットとして保持
                    extExaminationResultHistoryDetailBean.setId(res.getString("id"));
                    if (isSearchReportDate) {
                        extExaminationResultHistoryDetailBean.setTargetDate(res.getDate("reportDate"));
                    } else {
                        extExaminationResultHistoryDetailBean.setTargetDate(res.getDate("processedSamplingDate"));
                    }
                } else if (!extExaminationResultHistoryDetailBean.getId().equals(res.getString("id"))) {
                    // id異なるなら別オブジェクト
                    // リストに登録
                    extExaminationResultHistoryDetailBean.setExtExaminationDetailList(extExaminationDetailBeanList);
                    // A new id closes the previous group, which gets its detail list, and a fresh
                    // bean and list are started for the new examination.
                    resList.add(extExaminationResultHistoryDetailBean);
                    // 新しいオブジェクトとリストを作る
                    extExaminationResultHistoryDetailBean = new ExtExaminationResultHistoryDetailBean();
                    extExaminationDetailBeanList = new ArrayList<ExtExaminationDetailBean>();
                    // 新しいオブジェクトに、値を設定
                    extExaminationResultHistoryDetailBean.setId(res.getString("id"));
                    if (isSearchReportDate) {
                        extExaminationResultHistoryDetailBean.setTargetDate(res.getDate("reportDate"));
                    } else {
                        extExaminationResultHistoryDetailBean.setTargetDate(res.getDate("processedSamplingDate"));
                    }
                }
                
                extExaminationDetailBean.setItemLabel(res.getString("itemLabel"));
                // The result text gets the kindCode label appended: result "5" with kind "L"
                // becomes "5" followed by L's label, and an unknown kind leaves "5" unchanged.
                extExaminationDetailBean.setResult(res.getString("result").concat(
                        KindCodeLabel.fromKindCode(res.getString("kindCode")).getKindCodeLabel()));
                extExaminationDetailBean.setOutlierSection(res.getString("outlierSection"));
                extExaminationDetailBean.setUnitLabel(res.getString("unitLabel"));
                extExaminationDetailBeanList.add(extExaminationDetailBean);
            }
            // データ無くならないように最後の１セットもリストに追加
            if (!CommonUtil.strIsEmpty(extExaminationResultHistoryDetailBean.getId())) {
                extExaminationResultHistoryDetailBean.setExtExaminationDetailList(extExaminationDetailBeanList);
                resList.add(extExaminationResultHistoryDetailBean);
            }
        } catch (Exception e) {
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage(
                    "Log_FailGetExtExaminationDisplayList"), e.getMessage(), e);
            throw e;
        }
        return resList;
    }

    /**
     * Sorts history detail rows by displayOrder ascending, the same order the database query
     * applies to detail rows.
     */
    private Comparator<ExtExaminationDetailBean> getExtExaminationDetailListComparator() {

        // 表示順昇順
        Comparator<ExtExaminationDetailBean> extExaminationDetailComp =
                Comparator.comparingInt(ExtExaminationDetailBean::getDisplayOrder);

        return extExaminationDetailComp;
    }
    
    /**
     * Returns the two extExamination index statements defined in INDEXES.
     */
    @Override
    public String[] getCreateTableIndexes() {
        return INDEXES;
    }
}
