package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.FilariaHistoryListTableViewData;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.VaccinationCretificateReportBean;
import com.belnonex.jp.kiki.bean.VaccineHistoryListTableViewData;
import com.belnonex.jp.kiki.bean.YearlyFilariaBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.CertificatePrintView;
import com.belnonex.jp.kiki.view.PreventFilariaHistoryView;
import com.belnonex.jp.kiki.view.PreventFleaHistoryView;
import com.belnonex.jp.kiki.view.PreventInfoRabiesRegistView;
import com.belnonex.jp.kiki.view.VaccineInfoRegistView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

//予防履歴一覧画面コントローラ
public class PreventHistoryListController extends KikiBaseController
        implements Initializable, Comparator<PreventiveBean> {
    
    // 一年分の月数
    private static final int MONTH_COUNT = 12;
    
    // ボタンの幅
    private static final int BUTTON_WIDTH = 50;
    
    // 予防履歴（ワクチン）の印刷対象の最大件数
    private static final int MAX_PRINT = 3;
    
    // 予防履歴（ワクチン）印刷表の予防対象の1列あたりの行数
    private static final int REPORT_VACCINE_PREVENTION_ROW = 5;
    
    // 顧客番号
    @FXML
    private Label mKarteNo;
    
    /**
     * Shows the keeper's family name and first name with one space between them. It is set once in
     * initialize and never changed by a reload.
     */
    @FXML
    private Label mKeeperName;
    
    /**
     * Shows the keeper's family name followed by the animal's first name, so the animal is
     * displayed under its keeper's family name.
     */
    @FXML
    private Label mAnimalName;
    
    /**
     * Shows the species text from the species master, looked up with the animal's contract number
     * and species code.
     */
    @FXML
    private Label mSpecies;
    
    /**
     * Vaccine rows. Each run of setVaccineTableView, at setup or through updateVaccineList, gives
     * this table a new row list and rebuilds its columns.
     */
    @FXML
    protected TableView<VaccineHistoryListTableViewData> mVaccineList;
    
    /**
     * Holds one edit button per row. Its cells read the row's whole PreventiveBean so the click
     * handler can pass its ids on.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mVaccineReferButtonColumn;
    
    /**
     * Holds the print check boxes. Their ticked state is stored in mVaccinePrintList and not in
     * the boxes themselves.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mVaccinePrintColumn;
    
    /**
     * Sortable by the displayed vaccine name through sortVaccineName, with date and update time as
     * tie-breaks.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mVaccineNameColumn;
    
    /**
     * Shows the prescription date in the date pattern from the message resources, sortable by date
     * and then update time.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mVaccineDateColumn;
    
    /**
     * Shows the abnormality code as a have or none word and sorts by the raw code through
     * sortVaccineAbnormality.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mVaccineAbnormalityColumn;
    
    /**
     * Shows lot number and vaccine number in one cell, sorted through sortVaccineNumber.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mVaccineNumberColumn;
    
    /**
     * Visible only for a centralized customer group, where it shows the karte number prefix of the
     * record's contract.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mVaccineEnforcementHospitalColumn;
    
    /**
     * One row per prescription year that has a record, plus at most one trailing row for records
     * without a year.
     */
    @FXML
    protected TableView<FilariaHistoryListTableViewData> mFilariaList;
    
    /**
     * Holds the detail buttons that open the filaria detail view for the row's year.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaReferButtonColumn;
    
    /**
     * Built by createYearColumn, which the flea table also uses.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaYearColumn;
    
    /**
     * Shows drug 1's name through the same label lookup the flea table uses for its first drug.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaDrugNameColumn;

    /**
     * Shows the prescription date of the latest record of the year, or of the first no-year record
     * on the trailing row.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaLastPrescriptionDayColumn;
    
    /**
     * Shows drug 1's effect text, in red for the no-effect code.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaEffectColumn;
    
    /**
     * The twelve month columns from January to December each show one dosage field of the yearly
     * bean, filled by the month loop in setFilariaTableView.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaJanuaryColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaFebruaryColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaMarchColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaAprilColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaMayColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaJuneColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaJulyColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaAugustColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaSeptemberColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaOctoberColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaNovemberColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaDecemberColumn;
    
    /**
     * Hidden outside a centralized customer group. When hidden, its cell factory is never set.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFilariaEnforcementHospitalColumn;
    
    /**
     * Uses the same row type and yearly bean as the filaria table, but its rows come from
     * setFleaTableView.
     */
    @FXML
    protected TableView<FilariaHistoryListTableViewData> mFleaList;

    /**
     * Holds the detail buttons that open the flea detail view for the row's year.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaReferButtonColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaYearColumn;
    
    /**
     * Shows drug 1's name of the flea row.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaPoison1Column;

    /**
     * Shows drug 2's name. Only flea rows copy a second drug and its custom label into the yearly
     * bean.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaPoison2Column;
    
    /**
     * Built by the same effect builder as filaria, so it reflects drug 1's efficacy only.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaEffectColumn;
    
    /**
     * The flea month columns use the same twelve month builders as the filaria table.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaJanuaryColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaFebruaryColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaMarchColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaAprilColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaMayColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaJuneColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaJulyColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaAugustColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaSeptemberColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaOctoberColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaNovemberColumn;
    
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaDecemberColumn;
    
    /**
     * Hidden outside a centralized customer group, like the other hospital columns.
     */
    @FXML
    private TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> mFleaEnforcementHospitalColumn;
    
    /**
     * Rabies rows reuse the vaccine row type, so each row wraps one PreventiveBean.
     */
    @FXML
    protected TableView<VaccineHistoryListTableViewData> mRabiesList;
    
    /**
     * Holds the edit buttons that open the rabies edit view.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mRabiesReferButtonColumn;
       
    /**
     * Shows the prescription date through the vaccine date builder.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mRabiesDateColumn;
    
    /**
     * Shows the classification code converted to text by PreventiveModel.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mRabiesSectionColumn;
    
    /**
     * Shows the region label from the record or from the region label history.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mRabiesRegionColumn;
    
    /**
     * Shows the memo text with line breaks removed.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mRabiesMemoColumn;
    
    /**
     * Shows the stored certificate number.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mRabiesCertificationColumn;
    
    /**
     * Hidden outside a centralized customer group.
     */
    @FXML
    private TableColumn<VaccineHistoryListTableViewData, PreventiveBean> mRabiesEnforcementHospitalColumn;
    
    /**
     * Returns to the animal information screen. It is the last stop of the custom forward tab
     * chain and the start of the backward chain.
     */
    @FXML
    private EnterKeyEnableButton mReturnButton;
    
    /**
     * Disabled while no vaccine record is ticked. Its state is recomputed at setup, after each
     * vaccine reload and after each tick change.
     */
    @FXML
    private EnterKeyEnableButton mPreventPrint;
    
    /**
     * Controller of the header part of the screen. Only its logout button is used here, as the
     * first stop of the custom tab chain.
     */
    @FXML
    private HeaderController mHeaderController;
    
    // アニマル情報
    private AnimalBean mAnimalBean;
    
    // 飼主情報
    private KeeperBean mKeeperBean;
    
    // 画面ID
    private int mCurrentDispId = 0;
    
    // 画面コントローラ
    private PreventHistoryListController mParentController;
    
    // 診療明細項目ラベル履歴
    // キー：契約先医療機関番号, 値：Beanのリスト
    private Map<String, List<MasterLabelHistoryBean>> mMedicalServiceItemLabelHistory;
    
    // RVインジェクション領域ラベル履歴
    // キー：契約先医療機関番号, 値：Beanのリスト
    private Map<String, List<MasterLabelHistoryBean>> mRvInjectsAreaLabelHistory;
    
    // 予防履歴（フィラリア）
    private List<YearlyFilariaBean> mYearlyFilariaList;
    
    // 予防履歴（ワクチン）の印刷対象リスト
    private HashMap<String, PreventiveBean> mVaccinePrintList;
    
    // 顧客番号接頭辞Map
    private Map<String, String> mKarteNoPrefixMap;
    
    /**
     * Runs once when the FXML is loaded. It needs the previous screen to have placed an animal in
     * the shift-display bean, and builds all four tables, the print button state and the tab chain
     * from that animal.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // One try covers all of setup, so any failure, such as a missing keeper or a failed query,
        // ends in the same error dialog.
        try {
            // The start and end of setup are always logged, whether setup succeeds or fails.
            LogUtil.getInstance().AppLog.info(
                    KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            
            // The base controller is set up first. mTitle, used in every audit log entry below, is
            // not assigned in this class.
            super.initialize(location, resources);
            
            // The screen id is kept so the edit views can be told which screen opened them.
            mCurrentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();
            // Kept in a field because the click handlers below are anonymous classes, where this
            // refers to the handler rather than this controller. It is handed to the edit views so
            // they have a reference back to this screen. updateVaccineList and updateRabiesList
            // are the public reload entry points.
            mParentController = this;
            
            // アニマル
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
            // The animal is handed over through the shared shift-display bean, and that slot is
            // cleared once read. The detail buttons and the print button put it back before
            // opening the next view.
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(null);
            
            // 飼主情報設定
            KeeperModel keeperModel = new KeeperModel();
            // The keeper is loaded from the animal's keeper id, so the animal must already be set
            // by the calling screen.
            mKeeperBean = keeperModel.getKeeperInfo(mAnimalBean.getKeeperId());
            
            // 顧客番号
            mKarteNo.setText(CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean.getKarteNoSecond(), mAnimalBean.getTargetContractNo()));
            // 飼主名
            mKeeperName.setText(mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName());
            // The tooltip repeats the full name so it can still be read when the label is cut
            // short.
            CommonUtil.setToolTip(mKeeperName, mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName());
            // アニマル名
            mAnimalName.setText(mKeeperBean.getFamilyName() + " " + mAnimalBean.getFirstName());
            // The animal name gets the same tooltip treatment as the keeper name, so a shortened
            // label can still be read in full.
            CommonUtil.setToolTip(mAnimalName, mKeeperBean.getFamilyName() + " " + mAnimalBean.getFirstName());
            // 種類
            mSpecies.setText(MasterModel.getLabel("species", mAnimalBean.getTargetContractNo(), mAnimalBean.getSpecies()).getLabel());
            
             // 一元化対象契約先のMap作成（実施病院の表示に使用）
            CentralizedCustomerModel model = new CentralizedCustomerModel();
            // Used by the hospital columns. A contract number not in the map gives a label with no
            // text.
            mKarteNoPrefixMap = model.getKarteNoPrefixMap();
            
            // 診療明細項目ラベル履歴、RVインジェクション領域ラベル履歴をMapに格納
            getAndSetMasterLabelHistory();
            
            // Must exist before setVaccineTableView, which clones it and reads it from the
            // checkbox cells.
            mVaccinePrintList = new HashMap<String, PreventiveBean>();
            
            // ワクチン接種テーブルビューの設定
            setVaccineTableView();
            
            // フィラリアテーブルビューの設定
            setFilariaTableView();
            
            // ノミダニテーブルビューの設定
            setFleaTableView();
            
            // 狂犬病テーブルビューの設定
            setRabiesTableView();
            
            // Starts disabled because the print map is still empty at this point.
            mPreventPrint.setDisable(isPrintButtonDisable());
            
            // Runs last because it attaches key filters to the tables created above. It is called
            // only here, so reloads do not add more filters.
            setFocusComponent();
            
        } catch (Exception e) {
            // Any failure during setup, including a missing hand-off animal, ends here. The
            // dialog's OK button leaves the screen for the previous history screen.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                            e.getMessage(), e);
            
            // エラーダイアログを表示
            showErrorDialog("Error_FailDispScreen");
        } finally {
            // The end entry is written on both the success path and the failure path.
            LogUtil.getInstance().AppLog.info(
                    KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
            
        }
    }
    
    //狂犬病一覧更新
    public void updateRabiesList() {
        // There is no print selection to adjust for rabies records, so this reload only rebuilds
        // the table.
        try {
            // Rebuilds the rabies list from the database. A failure leaves the screen through the
            // error dialog.
            setRabiesTableView();
        } catch (Exception e) {
            // Reload failures are logged with the same initialization-failure message key as setup
            // failures.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                            e.getMessage(), e);
            
            // エラーダイアログを表示
            showErrorDialog("Error_FailDispScreen");
        }
    }
    
    //ワクチン接種一覧更新
    public void updateVaccineList() {
        // The try covers the query, the column rebuild and the pruning of ticked records alike.
        try {
            // Rebuilds the vaccine list and prunes the print selection to records that still
            // exist.
            setVaccineTableView();
        } catch (Exception e) {
            // Handled the same way as the rabies reload: the error dialog's OK button leaves this
            // screen.
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailControllerInitialize"),
                            e.getMessage(), e);
            
            // エラーダイアログを表示
            showErrorDialog("Error_FailDispScreen");
        }
    }
    
    // ワクチン接種テーブルビューの設定
    private void setVaccineTableView() throws Exception {
        
        // A new model is created on every load and given the current authentication info.
        PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
        // The vaccine list is reloaded on every call, and columns are rebuilt on every reload.
        List<PreventiveBean> preventiveList = preventiveModel.getVaccineList(mAnimalBean.getId());
        
        // Columns are recreated before rows are attached, so the new cell factories also read the
        // current print map and label maps.
        initVaccineTableView();
        
        // 降順にソート
        Collections.sort(preventiveList, new PreventHistoryListController());
        // After the ascending sort by prescription date and then update time, the reverse puts the
        // newest record first. For example, records dated March 1 and January 5 sort to January
        // then March, and are shown as March then January.
        Collections.reverse(preventiveList);
        
        // A new list is made on every load, so rows from an earlier load are never mixed in.
        ObservableList<VaccineHistoryListTableViewData> vaccineHistoryList = FXCollections.observableArrayList();
        
        // The empty list is attached first and filled afterwards. Because it is observable, the
        // table sees every addition.
        mVaccineList.setItems(vaccineHistoryList);
        /* ソート解除 */
        mVaccineList.getSortOrder().clear();
        // The sort order is cleared so the date order computed above is what shows. A column sort
        // left from before a reload would otherwise reorder the new list.
        for (PreventiveBean data : preventiveList) {
            // Each row wraps one bean. The column value factories read it back through the
            // preventiveBean property.
            VaccineHistoryListTableViewData tableViewData = new VaccineHistoryListTableViewData(data);
            // Rows are added in the newest-first order computed above.
            vaccineHistoryList.add(tableViewData);
        }
        
        // 印刷リスト更新
        boolean existFlag = false;
        // The loop runs over a copy because it removes entries from mVaccinePrintList. Removing
        // from the map being iterated would throw ConcurrentModificationException. Each kept entry
        // is replaced with the freshly loaded bean, so printing uses the current data rather than
        // what was loaded when the box was ticked. Ids that no longer come back from the query are
        // dropped, so deleted records cannot be printed.
        HashMap<String, PreventiveBean> tmpMap = (HashMap<String, PreventiveBean>)mVaccinePrintList.clone();
        
        // Iterates over the snapshot while the changes below go to the live map.
        for(Map.Entry<String, PreventiveBean> printData : tmpMap.entrySet()) {
            // The ticked bean as it was stored at the time of ticking or of the previous reload.
            PreventiveBean bean = printData.getValue();
            
            // Reset for each ticked entry before its search.
            existFlag = false;
            
            // Records are matched by id string, so a ticked record survives the reload as long as
            // the query still returns a record with that id.
            for (PreventiveBean data : preventiveList) {
                if(bean.getId().equals(data.getId())) {
                    existFlag = true;
                    // The key stays the same and only the value changes, so the map size does not
                    // change here.
                    mVaccinePrintList.put(bean.getId(), data);
                    break;
                }
            }
            
            // 取得情報に存在しない場合は、マップから削除
            if(!existFlag) {
                // The bean's id equals its map key, because entries are only ever put under their
                // bean's id.
                mVaccinePrintList.remove(printData.getValue().getId());
            }
        }
        
        // The print map may have lost entries above, so the button state is checked again.
        mPreventPrint.setDisable(isPrintButtonDisable());
        
        // 一覧を反映
        mVaccineList.setItems(vaccineHistoryList);
        
    }
    
    // ワクチン接種テーブルビューの初期化
    private void initVaccineTableView() {
        // Shown when the table has no rows.
        mVaccineList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // Passes the row height of 24 to a base-class helper, the same value the other three
        // tables use.
        setTableViewFixedCellSizeExpectJava8(mVaccineList, 24);
        
        // The edit button column comes first and is never sortable.
        createVaccineReferButtonColumn(mVaccineReferButtonColumn);
        // The print column builder takes no parameter and works on mVaccinePrintColumn directly.
        createVaccinePrintColumn();
        // The four data columns are made sortable by passing true. Each then gets its own
        // comparator.
        createVaccineNameColumn(mVaccineNameColumn, true);
        createVaccineDateColumn(mVaccineDateColumn, true);
        createVaccineAbnormalityColumn(mVaccineAbnormalityColumn, true);
        createVaccineNumberColumn(mVaccineNumberColumn, true);
        // 1DB以外ではカラムを非表示に変更
        if(!CommonUtil.isCentralizedCustomerGroup()) {
            // When the column is hidden, its cell factory is never set.
            mVaccineEnforcementHospitalColumn.setVisible(false);
        } else {
            // Built with sorting on, so its comparator on the raw contract number takes effect.
            createVaccineEnforcementHospitalColumn(mVaccineEnforcementHospitalColumn, true);
        }
    }
    
    // 修正ボタン列
    private void createVaccineReferButtonColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column) {
        // A column of buttons offers no sort.
        column.setSortable(false);
        // The cell value is the whole bean, which gives the click handler the record id, animal id
        // and contract number.
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(
                new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                            TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                        // JavaFX calls this factory for each cell it creates, so every cell is its
                        // own anonymous subclass.
                        TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                                new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(final PreventiveBean item,
                                    boolean empty) {
                                // Rows with no bean, including the empty filler rows below the
                                // data, show no button.
                                if (item != null) {
                                    // A new Button is built on every updateItem, so a reused cell
                                    // never keeps the handler of the row it showed before.
                                    final Button btn = new Button(KikiApplication.Message.getMessage("AnimalInfoRefer_Button_Correction"));
                                    btn.getStyleClass().add("preventive-history-button");
                                    btn.setPrefWidth(BUTTON_WIDTH);
                                    
                                    // 起動時ユーザ権限の判定
                                    // 特定の権限のユーザの場合はボタンを無効化する
                                    if (KikiApplication.LoginUser.getRole() == 11990003) {
                                        // A disabled button receives no mouse clicks, so users
                                        // with that role cannot reach the edit view from here.
                                        btn.setDisable(true);
                                    }
                                    // Bound to mouse clicks rather than to the button's action
                                    // event.
                                    btn.setOnMouseClicked(new EventHandler<Event>() {
                                        @Override
                                        public void handle(Event event) {
                                            // The action name is built from the screen title and
                                            // the clicked button.
                                            LogUtil.getInstance().AuditLog.info(
                                                    "[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
                                            
                                            // The edit view reads the record to open from these
                                            // shift-display values, so they must be set before it
                                            // is shown.
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setCurrentPopupDispId(mCurrentDispId);
                                            // The vaccine edit view is given the animal id here,
                                            // whereas the rabies edit button hands over the whole
                                            // animal bean.
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setAnimalId(item.getAnimalId());
                                            // The record id is passed together with its contract
                                            // number, so records of different contracts stay
                                            // apart.
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setPreventiveId(item.getId(), item.getTargetContractNo());
                                    
                                            // A new view object is made for every click.
                                            VaccineInfoRegistView vaccineInfoRegistView = new VaccineInfoRegistView();
                                            // This controller is handed over as the screen that
                                            // opened the edit view.
                                            vaccineInfoRegistView.showVaccineInfoEdit(mParentController);
                                           
                                            // The end entry adds the animal id of the clicked
                                            // record.
                                            LogUtil.getInstance().AuditLog.info( "[END]",
                                                LogUtil.getActionName(mTitle, (Button) event.getSource()),
                                                "animalId=" + item.getAnimalId());
                                        }
                                    });
                                    // The button is the cell's only content. No cell text is set.
                                    setGraphic(btn);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        
                        // Shared list-cell style, with the button centered in the cell.
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }
    
    // 印刷対象チェック列
    private void createVaccinePrintColumn() {
        // Check boxes offer no sort.
        mVaccinePrintColumn.setSortable(false);
        // The value is the whole bean, so the cell can read its id for the print map.
        mVaccinePrintColumn.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        mVaccinePrintColumn.setCellFactory(
                new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                            TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                                new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(final PreventiveBean item,
                                    boolean empty) {
                                // Filler rows with no bean get no check box, so they can never be
                                // ticked.
                                if (item != null) {
                                   
                                    // A new CheckBox is made on every update, so its listener
                                    // always refers to the row it is currently showing.
                                    CheckBox check = new CheckBox();
                                    // The selection is restored from the print map before the
                                    // listener is attached, so restoring it does not count as a
                                    // user change. Cells are rebuilt on every updateItem,
                                    // including when JavaFX reuses them while scrolling. The
                                    // ticked state therefore lives only in mVaccinePrintList,
                                    // keyed by record id, and not in the CheckBox.
                                    check.setSelected(mVaccinePrintList.containsKey(item.getId()));
                                    // The listener captures this row's bean, so a tick stores
                                    // exactly that bean under its id.
                                    check.selectedProperty().addListener(new ChangeListener<Boolean>() { 
                                        @Override
                                        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) {
                                            // newVal is the new selected state of the box.
                                            if (newVal) {
                                                // Nothing limits how many boxes can be ticked here.
                                                // The limit of MAX_PRINT is checked only when the
                                                // print button is pressed.
                                                mVaccinePrintList.put(item.getId(), item) ;
                                            } else {
                                                // Removal is by id, so the same record can never
                                                // hold two entries.
                                                mVaccinePrintList.remove(item.getId()) ;
                                            }
                                             // The print button is re-evaluated on every tick or
                                             // untick, so it is enabled exactly while at least one
                                             // record is selected.
                                             mPreventPrint.setDisable(isPrintButtonDisable());
                                        }
                                    });
                                    // The check box replaces any earlier graphic of the reused
                                    // cell.
                                    setGraphic(check);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        
                        // This column alone also gets the form-s style class.
                        cell.getStyleClass().add("listitem");
                        cell.getStyleClass().add("form-s");
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }
    
    // ワクチン種類列
    private void createVaccineNameColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // isSort decides whether clicking the header sorts by this column.
        column.setSortable(isSort);
        // The whole bean is the cell value, so the name can be looked up from its label fields.
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(
                new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                            TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                                new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                                if (item != null) {
                                    // The name uses the same label lookup as the name sort.
                                    String vaccineName = getPreventiveIndexLabel1(item);
                                    // The tooltip shows the full name when the column is too
                                    // narrow.
                                    Tooltip tooltip = new Tooltip(vaccineName);
                                    Label label = new Label(vaccineName);
                                    label.setTooltip(tooltip);
                                    label.getStyleClass().add("text-12");
                                    setGraphic(label);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
        // The column comparator receives cell values, which are PreventiveBeans here, so it can
        // reuse the controller's sort helpers.
        Comparator<PreventiveBean> comp = new Comparator<PreventiveBean>() {
            @Override
            public int compare(PreventiveBean o1, PreventiveBean o2) {
                return sortVaccineName(o1, o2);
            }
        };
        // Used only when the column is sortable and the user sorts by it.
        column.setComparator(comp);
    }
    
    // 処方日列
    private void createVaccineDateColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // Also used for the rabies date column, with isSort false.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(
                new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                            TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                                new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                                if (item != null) {
                                    // Records without a prescription date show an empty label
                                    // rather than no graphic.
                                    String actionDateFmt = "";
                                    if (item.getPrescriptionDate() != null) {
                                        // A formatter is built for each cell, using the date
                                        // pattern and locale from the message resources.
                                        actionDateFmt = new SimpleDateFormat(
                                                KikiApplication.Message.getMessage("Common_Date_Format"),
                                                KikiApplication.Message.getLocale()).format(item.getPrescriptionDate());
                                    }
                                    Label label = new Label(actionDateFmt);
                                    label.getStyleClass().add("text-12");
                                    setGraphic(label);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
        // Same ordering as the default row order: prescription date, then update time.
        Comparator<PreventiveBean> comp = new Comparator<PreventiveBean>() {
            @Override
            public int compare(PreventiveBean o1, PreventiveBean o2) {
                return sortPrescriptionDate(o1, o2);
            }
        };
        // Applied whatever the value of isSort, but only used when sorting is on.
        column.setComparator(comp);
    }
    
    // 異常列
    private void createVaccineAbnormalityColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // isSort is true for the vaccine table.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(
                new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                            TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                                new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                                if (item != null) {
                                    // Starts as an empty label, so codes other than "1" and "0"
                                    // show blank.
                                    Label label = new Label("");
                                    // Code "1" shows "have" in red, "0" shows "none", and any
                                    // other non-empty code shows nothing.
                                    if (!item.getAbnormality().isEmpty()) {
                                        // A switch on a String compares with equals, so the code
                                        // must be exactly "1" or "0", with no spaces.
                                        switch (item.getAbnormality()) {
                                            case "1":
                                                label = new Label(KikiApplication.Message.getMessage("Common_Have"));
                                                // Inline style turns the "have" text red.
                                                label.setStyle("-fx-text-fill: #FF0000");
                                                break;
                                            case "0":
                                                label = new Label(KikiApplication.Message.getMessage("Common_None"));
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    
                                    label.getStyleClass().add("text-12");
                                    setGraphic(label);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                });
        // Groups by abnormality code, then orders by date within each group.
        Comparator<PreventiveBean> comp = new Comparator<PreventiveBean>() {
            @Override
            public int compare(PreventiveBean o1, PreventiveBean o2) {
                return sortVaccineAbnormality(o1, o2);
            }
        };
        column.setComparator(comp);
    }
    
    // ロット番号
    private void createVaccineNumberColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // isSort is true for the vaccine table.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(
                new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                            TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                                new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item,
                                    boolean empty) {
                                if (item != null) {
                                    // Lot number first, then vaccine number, with one space
                                    // between them: the same order that sortVaccineNumber compares
                                    // them in.
                                    Label label = new Label(item.getVaccineLotno() + " " + item.getVaccineNo());
                                    label.getStyleClass().add("text-12");
                                    setGraphic(label);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);
                        return cell;
                    }
                        });
        // Compares the two number fields as text before falling back to the dates.
        Comparator<PreventiveBean> comp = new Comparator<PreventiveBean>() {
            @Override
            public int compare(PreventiveBean o1, PreventiveBean o2) {
                return sortVaccineNumber(o1, o2);
            }
        };
        column.setComparator(comp);
    }
    
    // 実施病院
    private void createVaccineEnforcementHospitalColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // isSort is true when called for the vaccine table.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(
                new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                            TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                                new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                                // Filler rows get no label.
                                if (item == null) {
                                    setGraphic(null);
                                    return;
                                }
                                
                                // The prefix text for the record's contract is shown as the
                                // hospital.
                                Label label = new Label(mKarteNoPrefixMap.get(item.getTargetContractNo()));
                                // Unlike most data columns, this label gets no text-12 style
                                // class.
                                setGraphic(label);
                            }
                        };
                        cell.getStyleClass().add("listitem");
                        // Aligned on the text baseline, unlike the other data columns, which use
                        // CENTER_LEFT.
                        cell.setAlignment(Pos.BASELINE_LEFT);
                        return cell;
                    }
                });
        // Orders by contract number text.
        Comparator<PreventiveBean> comp = new Comparator<PreventiveBean>() {
            @Override
            public int compare(PreventiveBean o1, PreventiveBean o2) {
                // Sorts by the raw contract number string, not by the prefix text shown in the
                // cell.
                return o1.getTargetContractNo().compareTo(o2.getTargetContractNo());
            }
        };
        // This column's comparator is used only when the centralized-group branch builds it with
        // sorting on.
        mVaccineEnforcementHospitalColumn.setComparator(comp);
    }
    
    //フィラリアテーブルビューの設定
    private void setFilariaTableView() throws Exception {
        
        // A new model is made with the current authentication info. One instance serves every
        // query of this build.
        PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
        // The same category code goes to the year list and to the per-year lookup, so every listed
        // year is looked up in the same category.
        ArrayList<Integer> prescriptionYears = preventiveModel.getPreventivePrescriptionYears(mAnimalBean.getId(), "020");
        
        // The field is reset at the start of each build. The flea build later resets it again.
        mYearlyFilariaList = new ArrayList<YearlyFilariaBean>();
        
        // Years are processed in the order the model returns them, and rows are added in that
        // order.
        for (Integer prescriptionYear : prescriptionYears) {
            // Stays null when the model has no record for the year, so no row is added for that
            // year.
            YearlyFilariaBean yearlyFilariaBean = null;
            // A year for which the model returns no record adds no row.
            PreventiveBean bean = preventiveModel.getPreventiveInfoLatestSpecificYear(prescriptionYear, mAnimalBean.getId(), "020");
            // Only a non-null latest record of the year produces a row.
            if(bean != null) {
                yearlyFilariaBean = new YearlyFilariaBean();
                // 0 means only the prescription month gets a value and no arrows follow.
                int prescriptionVolume = 0;
                // A null or empty volume is skipped before parsing and leaves 0.
                try {
                    if(bean.getPrescriptionVolume1() != null && !bean.getPrescriptionVolume1().isEmpty()){
                        // The volume is both the number of months covered and the text shown in
                        // the first month. A value such as "1.5" or "2錠" fails Integer.valueOf and
                        // is caught below, which leaves 0. Then only the prescription month shows
                        // the raw text and the later months stay blank.
                        prescriptionVolume = Integer.valueOf(bean.getPrescriptionVolume1());
                    }
                } catch (Exception e) {
                    // Any parse failure falls back to 0 coverage.
                    prescriptionVolume = 0;
                }
                // The year row copies only the fields the columns and the detail button read.
                yearlyFilariaBean.setPrescriptionYear(prescriptionYear);
                yearlyFilariaBean.setAnimalId(bean.getAnimalId());
                yearlyFilariaBean.setIndex1(bean.getIndex1());
                yearlyFilariaBean.setIndexCustomerLabel1(bean.getIndexCustomerLabel1());
                yearlyFilariaBean.setPrescriptionDate(bean.getPrescriptionDate());
                // efficacy1 must not be null, because equals is called on it in the next step.
                yearlyFilariaBean.setEfficacy1(bean.getEfficacy1());
                // Only the exact string "0" marks the year as having no effect. The year label and
                // the effect cell then turn red.
                if(bean.getEfficacy1().equals("0")) {
                    yearlyFilariaBean.setNoEfficacyFlag(true);
                }
                yearlyFilariaBean.setTargetContractNo(bean.getTargetContractNo());
                // Every row built in this method is marked editable, so its detail button is
                // enabled.
                yearlyFilariaBean.setEditFlag(true);
                
                // Calendar uses the default time zone, which decides the month of a date near a
                // month boundary.
                Calendar cal = Calendar.getInstance();
                // The prescription date must be set. A null date makes setTime throw, and setup
                // then ends in the error dialog.
                cal.setTime(bean.getPrescriptionDate());
                // Zero-based month: 0 for January up to 11 for December.
                int month = cal.get(Calendar.MONTH);
                
                // Fills the month columns from the prescription month through December.
                // Calendar.MONTH counts from zero, so a prescription dated in April gives month 3,
                // and setter number k+1 is setDosage4. With a volume of "3", setDosage4 gets "3",
                // setDosage5 and setDosage6 get the double-arrow text, and setDosage7 to
                // setDosage12 get "". Coverage never wraps into the next year: a November start
                // (month 10) with a volume of 6 only fills November and December. Months before
                // the prescription month are never touched here.
                for (int k = month; k < MONTH_COUNT; k++) {
                    //該当月の投薬量のセッターを取得
                    Method setMethod = YearlyFilariaBean.class.getMethod("setDosage" + (k+1), String.class);
                    // The prescription month gets the stored volume text unchanged, which may be
                    // null or empty when no volume was entered.
                    if(k == month) {
                        //月が開始値なら一回の値をセット
                        setMethod.invoke(yearlyFilariaBean, bean.getPrescriptionVolume1());
                    } else if(k < month + prescriptionVolume) {
                        //開始値以降は投与分を矢印でセット
                        setMethod.invoke(yearlyFilariaBean, KikiApplication.Message.getMessage("Common_DoubleRightArrow"));
                    } else {
                        //それ以外は空白
                        setMethod.invoke(yearlyFilariaBean, "");
                    }
                }
            }
            
            // Rows are added only for years whose latest record was found.
            if(yearlyFilariaBean != null) {
                mYearlyFilariaList.add(yearlyFilariaBean);
            }
        }
        
        //年度指定なしの予防データ
        List<PreventiveBean> preventiveList = preventiveModel.getExaminationListSpecificYear(mAnimalBean.getId(), "020" , "021", false);
        // Runs only when the model returns at least one record without a year.
        if(preventiveList.size() > 0) {
            //先頭のデータを取得
            PreventiveBean bean = preventiveList.get(0);
            // This row gets no month values, since no-year records have no position in the year.
            YearlyFilariaBean yearlyFilariaBean = new YearlyFilariaBean();
            // -1 marks the row for records with no year. The year column shows a fixed label for
            // it, and the detail button passes -1 to the detail screen as the target year. The row
            // is appended after all the yearly rows, so it is always last.
            yearlyFilariaBean.setPrescriptionYear(-1);
            // Copies the first record's fields for the drug name, date, effect and hospital
            // columns.
            yearlyFilariaBean.setAnimalId(bean.getAnimalId());
            yearlyFilariaBean.setIndex1(bean.getIndex1());
            yearlyFilariaBean.setIndexCustomerLabel1(bean.getIndexCustomerLabel1());
            yearlyFilariaBean.setPrescriptionDate(bean.getPrescriptionDate());
            yearlyFilariaBean.setEfficacy1(bean.getEfficacy1());
            // The contract of the first record decides the hospital shown on this row.
            yearlyFilariaBean.setTargetContractNo(bean.getTargetContractNo());
            // For the no-year row, the red "no effect" mark is set if any of its records has
            // efficacy "0". The yearly rows look only at the latest record of the year.
            for(PreventiveBean preventiveBean : preventiveList) {
                if(preventiveBean.getEfficacy1().equals("0")) {
                    yearlyFilariaBean.setNoEfficacyFlag(true);
                    break;
                }
            }
            // Marked editable like the yearly rows, so its detail button is enabled.
            yearlyFilariaBean.setEditFlag(true);
            // Appended after every yearly row.
            mYearlyFilariaList.add(yearlyFilariaBean);
        }
        
        // Columns are created after the row beans exist. Creating them does not read the row data.
        initFilariaTableView();
        
        // A separate observable list, so the table does not depend on the field, which the flea
        // build later replaces.
        ObservableList<FilariaHistoryListTableViewData> filariaHistoryList = FXCollections.observableArrayList();
        
        for (YearlyFilariaBean data : mYearlyFilariaList) {
            // Each row wraps one yearly bean, read back through the yearlyFilariaBean property.
            FilariaHistoryListTableViewData tableViewData = new FilariaHistoryListTableViewData(data);
            filariaHistoryList.add(tableViewData);
        }
        
        // Items are attached once the list is complete.
        mFilariaList.setItems(filariaHistoryList);
        
    }
    
    //フィラリアテーブルビューの初期化
    private void initFilariaTableView() {
        
        // Shows the no-list message when there are no years and no no-year records.
        mFilariaList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // Same row height as the other tables.
        setTableViewFixedCellSizeExpectJava8(mFilariaList, 24);
        
        // The detail button column comes first.
        createFilariaReferButtonColumn(mFilariaReferButtonColumn);
        createYearColumn(mFilariaYearColumn);
        createIndex1NameColumn(mFilariaDrugNameColumn);
        createFilariaLastPrescriptionDayColumn(mFilariaLastPrescriptionDayColumn);
        createEffectColumn(mFilariaEffectColumn);
        // Each month builder reads one fixed dosage getter, so the January to December columns
        // line up with setDosage1 to setDosage12 written by the month loop.
        createJanuaryColumn(mFilariaJanuaryColumn);
        createFebruaryColumn(mFilariaFebruaryColumn);
        createMarchColumn(mFilariaMarchColumn);
        createAprilColumn(mFilariaAprilColumn);
        createMayColumn(mFilariaMayColumn);
        createJuneColumn(mFilariaJuneColumn);
        createJulyColumn(mFilariaJulyColumn);
        createAugustColumn(mFilariaAugustColumn);
        createSeptemberColumn(mFilariaSeptemberColumn);
        createOctoberColumn(mFilariaOctoberColumn);
        createNovemberColumn(mFilariaNovemberColumn);
        createDecemberColumn(mFilariaDecemberColumn);
        // 1DB以外ではカラムを非表示に変更
        if(!CommonUtil.isCentralizedCustomerGroup()) {
            mFilariaEnforcementHospitalColumn.setVisible(false);
        } else {
            // Built with sorting off for the filaria table.
            createFilariaEnforcementHospitalColumn(mFilariaEnforcementHospitalColumn, false);
        }
    }
    
    // 詳細ボタン列
    private void createFilariaReferButtonColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // A column of buttons offers no sort.
        column.setSortable(false);
        // The cell value is the whole yearly bean.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
        column.setCellFactory(
                new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
                    @Override
                    public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                            TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                        TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                                new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                            @Override
                            public void updateItem(final YearlyFilariaBean item,
                                    boolean empty) {
                                // Filler rows get no button.
                                if (item != null) {
                                    // The button text is the detail label, not the edit label used
                                    // by the vaccine and rabies buttons.
                                    final Button btn = new Button(KikiApplication.Message.getMessage("PreventiveHistoryList_Button_Ditail"));
                                    btn.getStyleClass().add("preventive-history-button");
                                    btn.setPrefWidth(BUTTON_WIDTH);
                                    
                                    // ボタン無効
                                    if(!item.getEditFlag()) {
                                        // Disabled only when the edit flag is false. Every row
                                        // built by setFilariaTableView has it set to true.
                                        btn.setDisable(true);
                                    }
                                    // Bound to mouse clicks, like the other row buttons.
                                    btn.setOnMouseClicked(new EventHandler<Event>() {
                                        @Override
                                        public void handle(Event event) {
                                            LogUtil.getInstance().AuditLog.info(
                                                    "[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
                                            
                                            // The detail view receives the animal and keeper
                                            // through the shift-display bean.
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setAnimalBean(mAnimalBean);
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setKeeperBean(mKeeperBean);
                                            // The detail screen gets the year of the clicked row.
                                            // For the no-year row this is -1.
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setPreventHistoryTargetYear(item.getPrescriptionYear());
                                            
                                            // No controller is handed to the detail view, unlike
                                            // the vaccine and rabies edit views.
                                            PreventFilariaHistoryView view = new PreventFilariaHistoryView();
                                            // Opened right after the shift-display values are set.
                                            view.show();
                                            
                                            // The end entry records the animal id of the row.
                                            LogUtil.getInstance().AuditLog.info( "[END]",
                                                LogUtil.getActionName(mTitle, (Button) event.getSource()),
                                                "animalId=" + item.getAnimalId());
                                        }
                                    });
                                    setGraphic(btn);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }
    
    // 年度列
    private void createYearColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // No setSortable call here, so this column keeps whatever sortability it already has.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            
                            // Filled in one of the two branches below.
                            Label label = null;
                            // The -1 sentinel from the no-year row is shown as a fixed label
                            // instead of a number.
                            if(item.getPrescriptionYear() == -1) {
                                label = new Label(KikiApplication.Message.getMessage("Preventive_Year_NoSelectLabel"));
                            } else {
                                // Shown as a plain integer with no grouping separator.
                                label = new Label(String.valueOf(item.getPrescriptionYear()));
                            }
                            
                            // Red marks a year or no-year row that includes a record with no
                            // effect.
                            if(item.getNoEfficacyFlag()) {
                                // Inline style, the same red as the effect and abnormality cells.
                                label.setStyle("-fx-text-fill: #FF0000");
                            }
                            
                            // Shared text size with the other data cells.
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 薬品名列
    private void createIndex1NameColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // Used for the filaria drug name column only. The flea table has its own two drug
        // builders.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            // A stored custom label wins over the history lookup.
                            String filariaMedicine = getYearlyFilariaIndexLabel1(item);
                            // The tooltip repeats the full name for narrow columns.
                            Tooltip tooltip = new Tooltip(filariaMedicine);
                            Label label = new Label(filariaMedicine);
                            label.setTooltip(tooltip);
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 最終処方日列
    private void createFilariaLastPrescriptionDayColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // Used only by the filaria table, which has a last-prescription column.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        // A row with no date shows an empty cell.
                        if (item != null && item.getPrescriptionDate() != null) {
                            // Same date pattern key and locale as the vaccine date column.
                            String actionDateFmt = new SimpleDateFormat(
                                    KikiApplication.Message.getMessage("Common_Date_Format"),
                                    KikiApplication.Message.getLocale()).format(item.getPrescriptionDate());
                            Label label = new Label(actionDateFmt);
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 効果列
    private void createEffectColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // Shared by the filaria and flea effect columns.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            // The model converts the efficacy code into its display text.
                            String efficacyValue = PreventiveModel.getEfficacyValue(item.getEfficacy1());
                            Label label = new Label(efficacyValue);
                            // String.valueOf(0) is "0", the same no-effect code tested when the
                            // rows are built.
                            if(item.getEfficacy1().equals(String.valueOf(0))) {
                                label.setStyle("-fx-text-fill: #FF0000");
                            }
                            
                            // The style class is added after the optional red style.
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    
    // 1月列
    private void createJanuaryColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // January reads getDosage1, which the month loop writes only when k is 0, that is, only
        // for a January prescription. Later start months never write this field.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            // The month cells show whatever text the month fill left in that
                            // setter: the volume, the arrow, or "".
                            Label label = new Label(String.valueOf(item.getDosage1()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 2月列
    private void createFebruaryColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // February reads getDosage2, written when the loop reaches k = 1. A January prescription
        // with volume 2 shows "2" in January and the arrow here.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            // Shows the dosage text as filled by the month loop.
                            Label label = new Label(String.valueOf(item.getDosage2()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 3月列
    private void createMarchColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // March reads getDosage3 (k = 2). A January start with volume 3 shows "3" in January and
        // the arrow in February and March.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage3()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
    }
    
    // 4月列
    private void createAprilColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // April reads getDosage4 (k = 3), so an April prescription shows its volume text here.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage4()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 5月列
    private void createMayColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // May reads getDosage5 (k = 4). A May prescription with volume 1 shows its volume here and
        // "" from June to December.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage5()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 6月列
    private void createJuneColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // June reads getDosage6 (k = 5). An April start with volume 3 leaves this cell "", because
        // 5 is not below 3 + 3.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage6()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 7月列
    private void createJulyColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // July reads getDosage7 (k = 6).
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage7()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 8月列
    private void createAugustColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // August reads getDosage8 (k = 7).
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage8()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 9月列
    private void createSeptemberColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // September reads getDosage9 (k = 8).
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage9()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 10月列
    private void createOctoberColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // October reads getDosage10 (k = 9).
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage10()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 11月列
    private void createNovemberColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // November reads getDosage11 (k = 10). A November start fills only this month and
        // December, whatever the volume.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage11()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 12月列
    private void createDecemberColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // December reads getDosage12 (k = 11), the last index below MONTH_COUNT. The loop reaches
        // it from every start month, so every yearly row writes this field.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            Label label = new Label(String.valueOf(item.getDosage12()));
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 実施病院
    //1DB以外ではカラムを非表示に変更するためカラム非表示後に使用
    private void createFilariaEnforcementHospitalColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column, boolean isSort) {
        // The caller passes false for the filaria table, so this column does not sort.
        column.setSortable(isSort);
        // The cell value is the whole yearly bean, so the contract number can be read.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(
                new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
                    @Override
                    public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                            TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                        TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                                new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                            @Override
                            public void updateItem(YearlyFilariaBean item, boolean empty) {
                                // Filler rows get no label.
                                if (item == null) {
                                    setGraphic(null);
                                    return;
                                }
                                
                                // Shows the prefix text for the row's contract number.
                                Label label = new Label(mKarteNoPrefixMap.get(item.getTargetContractNo()));
                                setGraphic(label);
                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.BASELINE_LEFT);
                        return cell;
                    }
                });
        // Compares raw contract number text.
        Comparator<PreventiveBean> comp = new Comparator<PreventiveBean>() {
            @Override
            public int compare(PreventiveBean o1, PreventiveBean o2) {
                return o1.getTargetContractNo().compareTo(o2.getTargetContractNo());
            }
        };
        mVaccineEnforcementHospitalColumn.setComparator(comp);
    }
    
    //ノミダニテーブルビューの設定
    private void setFleaTableView() throws Exception {
        
        // A separate model instance from the filaria build.
        PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
        // The same category code goes to the year list and to the per-year lookup.
        ArrayList<Integer> prescriptionYears = preventiveModel.getPreventivePrescriptionYears(mAnimalBean.getId(), "030");
        
        // This replaces the list the filaria table was built from. After initialize the field
        // holds the flea rows. The filaria table is not affected because it was given its own
        // ObservableList built from the earlier list. The filaria setup must therefore finish
        // building its table before this runs.
        mYearlyFilariaList = new ArrayList<YearlyFilariaBean>();
        
        for (Integer prescriptionYear : prescriptionYears) {
            YearlyFilariaBean yearlyFilariaBean = null;
            // The latest record of that year in the same category.
            PreventiveBean bean = preventiveModel.getPreventiveInfoLatestSpecificYear(prescriptionYear, mAnimalBean.getId(), "030");
            if(bean != null) {
                yearlyFilariaBean = new YearlyFilariaBean();
                // 0 coverage by default.
                int prescriptionVolume = 0;
                try {
                    if(bean.getPrescriptionVolume1() != null && !bean.getPrescriptionVolume1().isEmpty()){
                        // Parsed the same way as the filaria volume, so non-integer text leaves 0.
                        prescriptionVolume = Integer.valueOf(bean.getPrescriptionVolume1());
                    }
                } catch (Exception e) {
                    prescriptionVolume = 0;
                }
                yearlyFilariaBean.setPrescriptionYear(prescriptionYear);
                yearlyFilariaBean.setAnimalId(bean.getAnimalId());
                yearlyFilariaBean.setIndex1(bean.getIndex1());
                yearlyFilariaBean.setIndexCustomerLabel1(bean.getIndexCustomerLabel1());
                // Flea rows also copy drug 2 and its custom label, which the second drug column
                // reads.
                yearlyFilariaBean.setIndex2(bean.getIndex2());
                yearlyFilariaBean.setIndexCustomerLabel2(bean.getIndexCustomerLabel2());
                yearlyFilariaBean.setPrescriptionDate(bean.getPrescriptionDate());
                // Only drug 1's efficacy is copied into the bean.
                yearlyFilariaBean.setEfficacy1(bean.getEfficacy1());
                // In the flea table, either drug having efficacy "0" marks the row red in the year
                // column. The effect column shows efficacy1 only, so a row can be red while the
                // effect text shows an effect.
                if(bean.getEfficacy1().equals("0") || bean.getEfficacy2().equals("0")) {
                    yearlyFilariaBean.setNoEfficacyFlag(true);
                }
                // The contract number feeds the hospital column and the label lookups.
                yearlyFilariaBean.setTargetContractNo(bean.getTargetContractNo());
                // Every flea row is editable, so its detail button is enabled.
                yearlyFilariaBean.setEditFlag(true);
                
                Calendar cal = Calendar.getInstance();
                cal.setTime(bean.getPrescriptionDate());
                // Zero-based month of the prescription date, which must not be null.
                int month = cal.get(Calendar.MONTH);
                
                // Same month fill as the filaria table, from the prescription month up to
                // December, using the parsed volume for the arrows.
                for (int k = month; k < MONTH_COUNT; k++) {
                    //該当月の投薬量のセッターを取得
                    Method setMethod = YearlyFilariaBean.class.getMethod("setDosage" + (k+1), String.class);
                    // The first covered month holds the raw volume text.
                    if(k == month) {
                        //月が開始値なら一回の値をセット
                        setMethod.invoke(yearlyFilariaBean, bean.getPrescriptionVolume1());
                    } else if(k < month + prescriptionVolume) {
                        //開始値以降は投与分を矢印でセット
                        setMethod.invoke(yearlyFilariaBean, KikiApplication.Message.getMessage("Common_DoubleRightArrow"));
                    } else {
                        //それ以外は空白
                        setMethod.invoke(yearlyFilariaBean, "");
                    }
                }
            }
            
            // Years with no record add no row.
            if(yearlyFilariaBean != null) {
                mYearlyFilariaList.add(yearlyFilariaBean);
            }
        }
        
        //年度指定なしの予防データ
        List<PreventiveBean> preventiveList = preventiveModel.getPreventiveListSpecificYear(mAnimalBean.getId(), "030", false);
        // The no-year flea records come from a different model method than the filaria ones,
        // called with one category code instead of two.
        if(preventiveList.size() > 0) {
            //先頭のデータを取得
            PreventiveBean bean = preventiveList.get(0);
            // The trailing no-year row for fleas, with no month values.
            YearlyFilariaBean yearlyFilariaBean = new YearlyFilariaBean();
            yearlyFilariaBean.setPrescriptionYear(-1);
            yearlyFilariaBean.setAnimalId(bean.getAnimalId());
            yearlyFilariaBean.setIndex1(bean.getIndex1());
            yearlyFilariaBean.setIndexCustomerLabel1(bean.getIndexCustomerLabel1());
            yearlyFilariaBean.setPrescriptionDate(bean.getPrescriptionDate());
            // Both drugs of the first no-year record are copied, as for yearly flea rows.
            yearlyFilariaBean.setIndex2(bean.getIndex2());
            yearlyFilariaBean.setIndexCustomerLabel2(bean.getIndexCustomerLabel2());
            yearlyFilariaBean.setEfficacy1(bean.getEfficacy1());
            yearlyFilariaBean.setTargetContractNo(bean.getTargetContractNo());
            for(PreventiveBean preventiveBean : preventiveList) {
                // Same rule for the flea no-year row: any record with either efficacy at "0" marks
                // it.
                if(preventiveBean.getEfficacy1().equals("0") || preventiveBean.getEfficacy2().equals("0")) {
                    yearlyFilariaBean.setNoEfficacyFlag(true);
                    break;
                }
            }
            // Marked editable, so its detail button is enabled.
            yearlyFilariaBean.setEditFlag(true);
            // Appended after all the yearly flea rows.
            mYearlyFilariaList.add(yearlyFilariaBean);
        }
        
        
        // Columns are created once the row beans exist.
        initFleaTableView();
        
        // The variable shares its name with the filaria build but holds the flea rows.
        ObservableList<FilariaHistoryListTableViewData> filariaHistoryList = FXCollections.observableArrayList();
        
        for (YearlyFilariaBean data : mYearlyFilariaList) {
            FilariaHistoryListTableViewData tableViewData = new FilariaHistoryListTableViewData(data);
            filariaHistoryList.add(tableViewData);
        }
        
        // The flea table gets its own list, separate from the one used by the filaria table.
        mFleaList.setItems(filariaHistoryList);
        
    }
    
    //ノミダニテーブルビューの初期化
    private void initFleaTableView() {
        
        // Shows the no-list message when there are no flea records.
        mFleaList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        setTableViewFixedCellSizeExpectJava8(mFleaList, 24);
        
        createFleaReferButtonColumn(mFleaReferButtonColumn);
        // Shares the year builder, so the -1 row shows the same fixed label and the red mark
        // follows the flea no-effect rule.
        createYearColumn(mFleaYearColumn);
        // The flea table shows two drug name columns instead of one.
        createFleaIndex1NameColumn(mFleaPoison1Column);
        createFleaIndex2NameColumn(mFleaPoison2Column);
        // Shares the effect builder, so only efficacy1 is shown and only efficacy1 "0" turns the
        // cell red.
        createEffectColumn(mFleaEffectColumn);
        // The same month builders as the filaria table.
        createJanuaryColumn(mFleaJanuaryColumn);
        createFebruaryColumn(mFleaFebruaryColumn);
        createMarchColumn(mFleaMarchColumn);
        createAprilColumn(mFleaAprilColumn);
        createMayColumn(mFleaMayColumn);
        createJuneColumn(mFleaJuneColumn);
        createJulyColumn(mFleaJulyColumn);
        createAugustColumn(mFleaAugustColumn);
        createSeptemberColumn(mFleaSeptemberColumn);
        createOctoberColumn(mFleaOctoberColumn);
        createNovemberColumn(mFleaNovemberColumn);
        createDecemberColumn(mFleaDecemberColumn);
        // 1DB以外ではカラムを非表示に変更
        if(!CommonUtil.isCentralizedCustomerGroup()) {
            mFleaEnforcementHospitalColumn.setVisible(false);
        } else {
            // Built with sorting off.
            createFleaEnforcementHospitalColumn(mFleaEnforcementHospitalColumn, false);
        }
    }
    
    // 詳細ボタン列
    private void createFleaReferButtonColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // A column of buttons offers no sort.
        column.setSortable(false);
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
        column.setCellFactory(
               new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
                    @Override
                    public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                            TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                        TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                                new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                            @Override
                            public void updateItem(final YearlyFilariaBean item,
                                    boolean empty) {
                                // Filler rows get no button.
                                if (item != null) {
                                    // Same detail label as the filaria button.
                                    final Button btn = new Button(KikiApplication.Message.getMessage("PreventiveHistoryList_Button_Ditail"));
                                    btn.getStyleClass().add("preventive-history-button");
                                    btn.setPrefWidth(BUTTON_WIDTH);
                                    
                                    // ボタン無効
                                    if(!item.getEditFlag()) {
                                        // Disabled only when the edit flag is false, which no row
                                        // built by setFleaTableView has.
                                        btn.setDisable(true);
                                    }
                                    btn.setOnMouseClicked(new EventHandler<Event>() {
                                        @Override
                                        public void handle(Event event) {
                                            LogUtil.getInstance().AuditLog.info(
                                                    "[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
                                            
                                            // The flea detail view receives the animal and keeper
                                            // through the shift-display bean.
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setAnimalBean(mAnimalBean);
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setKeeperBean(mKeeperBean);
                                            // Same hand-off as the filaria detail button. The year
                                            // is -1 for the no-year row.
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setPreventHistoryTargetYear(item.getPrescriptionYear());
                                            
                                            // A new flea detail view is made for each click.
                                            PreventFleaHistoryView preventFleaHistoryView = new PreventFleaHistoryView();
                                            // Shown without handing over this controller.
                                            preventFleaHistoryView.show();
                                            
                                            LogUtil.getInstance().AuditLog.info( "[END]",
                                                LogUtil.getActionName(mTitle, (Button) event.getSource()),
                                                "animalId=" + item.getAnimalId());
                                        }
                                    });
                                    setGraphic(btn);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }
   
    // 薬品名1列
    private void createFleaIndex1NameColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // Drug 1 column of the flea table.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            // Reuses the drug 1 lookup of the filaria table.
                            String fleaMedicineName1 = getYearlyFilariaIndexLabel1(item);
                            Tooltip tooltip = new Tooltip(fleaMedicineName1);
                            Label label = new Label(fleaMedicineName1);
                            label.setTooltip(tooltip);
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 薬品名2列
    private void createFleaIndex2NameColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column) {
        // Drug 2 column, filled only from flea rows.
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
            @Override
            public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                    TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                        new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                    @Override
                    public void updateItem(YearlyFilariaBean item, boolean empty) {
                        if (item != null) {
                            // Looks up drug 2 with its own custom label and item number.
                            String fleaMedicineName2 = getYearlyFilariaIndexLabel2(item);
                            Tooltip tooltip = new Tooltip(fleaMedicineName2);
                            Label label = new Label(fleaMedicineName2);
                            label.setTooltip(tooltip);
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
    // 実施病院
    //1DB以外ではカラムを非表示に変更するためカラム非表示後に使用
    private void createFleaEnforcementHospitalColumn(TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> column, boolean isSort) {
        // Called with false for the flea table.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("yearlyFilariaBean"));
            
        column.setCellFactory(
                new Callback<TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean>, TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>>() {
                    @Override
                    public TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> call(
                            TableColumn<FilariaHistoryListTableViewData, YearlyFilariaBean> param) {
                        TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean> cell =
                                new TableCell<FilariaHistoryListTableViewData, YearlyFilariaBean>() {
                            @Override
                            public void updateItem(YearlyFilariaBean item, boolean empty) {
                                // Filler rows get no label.
                                if (item == null) {
                                    setGraphic(null);
                                    return;
                                }
                                
                                // Shows the prefix text for the row's contract number.
                                Label label = new Label(mKarteNoPrefixMap.get(item.getTargetContractNo()));
                                setGraphic(label);
                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.BASELINE_LEFT);
                        return cell;
                    }
                });
        // Compares raw contract number text.
        Comparator<PreventiveBean> comp = new Comparator<PreventiveBean>() {
            @Override
            public int compare(PreventiveBean o1, PreventiveBean o2) {
                return o1.getTargetContractNo().compareTo(o2.getTargetContractNo());
            }
        };
        mVaccineEnforcementHospitalColumn.setComparator(comp);
    }
    
    // 狂犬病テーブルビューの設定
    private void setRabiesTableView() throws Exception {
        
        // Rabies records of the animal, loaded again on every call.
        PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
        List<PreventiveBean> preventiveList = preventiveModel.getRabiesList(mAnimalBean.getId());
        
        // Columns are rebuilt on each load, including reloads through updateRabiesList.
        initRabiesTableView();
        
        // 降順にソート
        Collections.sort(preventiveList, new PreventHistoryListController());
        // After the ascending date sort, the reverse shows the newest rabies record first.
        Collections.reverse(preventiveList);
        
        // A new list on every load.
        ObservableList<VaccineHistoryListTableViewData> vaccineHistoryList = FXCollections.observableArrayList();
        for (PreventiveBean data : preventiveList) {
            VaccineHistoryListTableViewData tableViewData = new VaccineHistoryListTableViewData(data);
            vaccineHistoryList.add(tableViewData);
        }
        
        // Attached after it is filled, unlike the vaccine list, which is attached empty and then
        // filled.
        mRabiesList.setItems(vaccineHistoryList);
        
    }
    
    // 狂犬病テーブルビューの初期化
    private void initRabiesTableView() {
        // Shows the no-list message when there are no rabies records.
        mRabiesList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        setTableViewFixedCellSizeExpectJava8(mRabiesList, 24);
        
        createRabiesReferButtonColumn(mRabiesReferButtonColumn);
        // Reuses the vaccine date column builder with sorting turned off. The comparator it sets
        // is therefore never used.
        createVaccineDateColumn(mRabiesDateColumn, false);
        // All rabies data columns are created with sorting off.
        createRabiesSectionColumn(mRabiesSectionColumn, false);
        createRabiesRegionColumn(mRabiesRegionColumn, false);
        createRabiesMemoColumn(mRabiesMemoColumn, false);
        createRabiesCertificationColumn(mRabiesCertificationColumn, false);
        // 1DB以外ではカラムを非表示に変更
        if(!CommonUtil.isCentralizedCustomerGroup()) {
            mRabiesEnforcementHospitalColumn.setVisible(false);
        } else {
            // Built with sorting off for the rabies table.
            createRabiesEnforcementHospitalColumn(mRabiesEnforcementHospitalColumn, false);
        }
    }
    
    // 修正ボタン列
    private void createRabiesReferButtonColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column) {
        // A column of buttons offers no sort.
        column.setSortable(false);
        // The cell value is the whole bean, so the handler can read its ids.
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
        column.setCellFactory(
                new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                            TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                                new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(final PreventiveBean item,
                                    boolean empty) {
                                // Filler rows get no button.
                                if (item != null) {
                                    // Same edit label as the vaccine button.
                                    final Button btn = new Button(KikiApplication.Message.getMessage("AnimalInfoRefer_Button_Correction"));
                                    btn.getStyleClass().add("preventive-history-button");
                                    btn.setPrefWidth(BUTTON_WIDTH);

                                    // 起動時ユーザ権限の判定
                                    // 特定の権限のユーザの場合はボタンを無効化する
                                    if (KikiApplication.LoginUser.getRole() == 11990003) {
                                        // Disabled for the same single role code that disables the
                                        // vaccine edit buttons.
                                        btn.setDisable(true);
                                    }
                                    // Bound to mouse clicks, like the other row buttons.
                                    btn.setOnMouseClicked(new EventHandler<Event>() {
                                        @Override
                                        public void handle(Event event) {
                                            // The audit log is written before and after opening
                                            // the view, and the id of the record's animal is added
                                            // to the end entry.
                                            LogUtil.getInstance().AuditLog.info(
                                                    "[START]", LogUtil.getActionName(mTitle, (Button) event.getSource()));
                                            
                                            //現在の画面IDを保存
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setCurrentPopupDispId(mCurrentDispId);
                                            // アニマル
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setAnimalBean(mAnimalBean);
                                            // The record id goes with its contract number, as for
                                            // the vaccine edit.
                                            KikiApplication.LoginUser.
                                                getShiftDisplayBean().setPreventiveId(item.getId(), item.getTargetContractNo());
                                                    
                                            // A new rabies edit view is made for each click.
                                            PreventInfoRabiesRegistView preventInfoRabiesRegistView = new PreventInfoRabiesRegistView();
                                            // This controller is handed over as the screen that
                                            // opened the edit view.
                                            preventInfoRabiesRegistView.showPreventInfoRabiesEdit(mParentController);
                                            
                                            LogUtil.getInstance().AuditLog.info( "[END]",
                                                LogUtil.getActionName(mTitle, (Button) event.getSource()),
                                                "animalId=" + item.getAnimalId());
                                        }
                                    });
                                    // The button is the cell's only content.
                                    setGraphic(btn);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }
   
 // 区分列
    private void createRabiesSectionColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // The caller passes false.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
            
        column.setCellFactory(new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
            @Override
            public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                    TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                        new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        if (item != null) {
                            // The classification code is turned into display text by the model.
                            String classification = PreventiveModel.getClassificationValue(item.getClassificationInteger());
                            // A classification the model cannot convert shows whatever text the
                            // model returns for it.
                            Label label = new Label(classification);
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
 // 領域列
    private void createRabiesRegionColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // The caller passes false.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
            
        column.setCellFactory(new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
            @Override
            public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                    TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                        new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        if (item != null) {
                            //領域名を取得
                            String regionName = getRegionLabel(item);
                            // The label is shown without a tooltip.
                            Label label = new Label(regionName);
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
 // メモ列
    private void createRabiesMemoColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // The caller passes false.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
            
        column.setCellFactory(new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
            @Override
            public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                    TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                        new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        if (item != null) {
                            // The memo text must not be null, because replaceAll is called on it.
                            String text = item.getText();
                            // Carriage returns and line feeds are removed so the memo fits on one
                            // line. The tooltip shows the same joined text, not the original line
                            // breaks.
                            text = text.replaceAll("\r", "").replaceAll("\n","");
                            // The tooltip makes a long memo readable when the cell cuts it off.
                            Tooltip tooltip = new Tooltip(text);
                            Label label = new Label(text);
                            label.setTooltip(tooltip);
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
 // 証明番号列
    private void createRabiesCertificationColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // The caller passes false.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
            
        column.setCellFactory(new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
            @Override
            public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                    TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                        new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                    @Override
                    public void updateItem(PreventiveBean item, boolean empty) {
                        if (item != null) {
                            // The certificate number is shown as stored.
                            Label label = new Label(item.getInjectionNo());
                            // Same text style as the other rabies cells.
                            label.getStyleClass().add("text-12");
                            setGraphic(label);
                        } else {
                            setGraphic(null);
                        }
                    }
                    
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        
    }
    
 // 実施病院
    //1DB以外ではカラムを非表示に変更するためカラム非表示後に使用
    private void createRabiesEnforcementHospitalColumn(TableColumn<VaccineHistoryListTableViewData, PreventiveBean> column, boolean isSort) {
        // The caller passes false for the rabies table.
        column.setSortable(isSort);
        column.setCellValueFactory(new PropertyValueFactory<>("preventiveBean"));
            
        column.setCellFactory(
                new Callback<TableColumn<VaccineHistoryListTableViewData, PreventiveBean>, TableCell<VaccineHistoryListTableViewData, PreventiveBean>>() {
                    @Override
                    public TableCell<VaccineHistoryListTableViewData, PreventiveBean> call(
                            TableColumn<VaccineHistoryListTableViewData, PreventiveBean> param) {
                        TableCell<VaccineHistoryListTableViewData, PreventiveBean> cell =
                                new TableCell<VaccineHistoryListTableViewData, PreventiveBean>() {
                            @Override
                            public void updateItem(PreventiveBean item, boolean empty) {
                                // Filler rows get no label.
                                if (item == null) {
                                    setGraphic(null);
                                    return;
                                }
                                
                                // Shows the prefix text for the record's contract.
                                Label label = new Label(mKarteNoPrefixMap.get(item.getTargetContractNo()));
                                setGraphic(label);
                            }
                        };
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.BASELINE_LEFT);
                        return cell;
                    }
                });
        // Compares raw contract number text.
        Comparator<PreventiveBean> comp = new Comparator<PreventiveBean>() {
            @Override
            public int compare(PreventiveBean o1, PreventiveBean o2) {
                return o1.getTargetContractNo().compareTo(o2.getTargetContractNo());
            }
        };
        mVaccineEnforcementHospitalColumn.setComparator(comp);
    }
    
    // Return Button押下時
    @FXML
    public void onClickReturnButton(ActionEvent event) {
        // Start entry, named by the screen title and the return button.
        LogUtil.getInstance().AuditLog.info(
                "[START]", LogUtil.getActionName(mTitle, mReturnButton));
        // Goes back to the animal information screen.
        returnDisp();
        // The end entry is written after the animal information view has been asked to show.
        LogUtil.getInstance().AuditLog.info( "[END]",
                LogUtil.getActionName(mTitle, mReturnButton));
    }
    
    /**
     * Reusable navigation back to the animal information view, with no event needed.
     */
    public void returnDisp() {
        AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
        // The flag true is passed unchanged to the view.
        animalInfoReferView.showAnimalInfoRefer(true);
    }
    
    /**
     * Handler for the print button, which is only enabled while at least one vaccine record is
     * ticked.
     */
    @FXML
    public void onClickPreventPrint(ActionEvent event) {
        // Start entry, named by the print button.
        LogUtil.getInstance().AuditLog.info(
               "[START]", LogUtil.getActionName(mTitle, mPreventPrint));
        try {
            // 印刷対象数チェック
            if(mVaccinePrintList.size() > MAX_PRINT) {
                // The base-class alert is shown over the main stage.
                alertDialog("mainStage",
                        KikiApplication.Message.getMessage("PreventiveHistoryList_PrintCountOverError"));
                
                // Returns before the end audit entry, so a rejected print is logged with a start
                // entry only.
                return;
            }
            
            // The certificate view reads the animal and keeper from the shift-display bean, so
            // they must be set before it opens.
            KikiApplication.LoginUser.
                getShiftDisplayBean().setAnimalBean(mAnimalBean);
            // The keeper is set next to the animal.
            KikiApplication.LoginUser.
                getShiftDisplayBean().setKeeperBean(mKeeperBean);
            
            // The report bean collects everything the certificate view needs.
            VaccinationCretificateReportBean reportBean = new VaccinationCretificateReportBean();
            //証明書印刷に必要な情報を画面のbeanに登録
            setVaccinationReportBean(reportBean);
            
            //病院情報の取得
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            // Hospital data is fetched again on every print.
            HospitalBean hospitalBean = hospitalModel.getHospitalData();
            // The raw logo image bytes of the hospital.
            byte[] logoImage = hospitalBean.getLogoFile();
            // The logo is attached only when the hospital has a non-empty image, so an empty byte
            // array is treated like no logo.
            if (logoImage != null && logoImage.length > 0) {
                // The bytes are wrapped in an input stream for the report bean.
                reportBean.setLogoImage(new ByteArrayInputStream(
                            logoImage));
            }
            
            // アニマル写真の取得
            CommonPrint print = new CommonPrint();
            // The animal photo comes from the common print helper.
            reportBean.setAnimalPhoto(print.getPhotoData(mAnimalBean.getId()));
            
            // The finished report bean reaches the print view through the shift-display bean, not
            // as a parameter.
            KikiApplication.LoginUser.getShiftDisplayBean().setCertificateBaseReportBean(reportBean);
            // A new certificate print view is made for every print.
            CertificatePrintView view = new CertificatePrintView();
            // Shown once the report bean has been placed in the shift-display bean.
            view.showPreventiveFromList();
            
        } catch (Exception pe) {
            // エラーダイアログ表示
            LogUtil.getInstance().AppLog.error(
                    KikiApplication.Message.getMessage("Log_FailPrint"), pe.getMessage(), pe);
            // Any failure while building the report shows a print error and returns, so only the
            // start entry is audit-logged.
            alertDialog("mainStage",
                    KikiApplication.Message.getMessage("Error_FailPrint"));
            
            // Leaves after the error alert, skipping the end audit entry.
            return;
        }
        // Reached only when the print view was shown without an exception.
        LogUtil.getInstance().AuditLog.info( "[END]",
                LogUtil.getActionName(mTitle, mPreventPrint));
    }
    
    /**
     * The error dialog used by setup and by both reloads.
     */
    private void showErrorDialog(String messageId) {
        // A new stage is created for every dialog shown.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        // The handler closes the dialog and then moves to the screen recorded as the previous
        // history screen. This makes the error dialog a way out of this screen, not just a
        // message.
        action = new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The dialog is closed before moving to another screen.
                dialogStage.close();
                // The previous history screen id is read from the shift-display bean when OK is
                // pressed, not when the dialog is built.
                MainMenuController.showView(
                        KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId());
            }
        };
        
        // The message text comes from the key passed in, and the dialog is owned by the main
        // stage.
        DialogManager.alertDialog(dialogStage, "mainStage",
                KikiApplication.Message.getMessage(messageId), action);
    }
    
    // 日付の比較
    private int compareDate(Date o1, Date o2) {
        // The timestamp pattern decides how finely dates are compared.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                KikiApplication.Message.getMessage("Common_Timestamp_Ss_Format"), KikiApplication.Message.getLocale());
        // A null date sorts before every real date, and two nulls are equal. In the reversed
        // default order this puts undated records last.
        if (o1 == null && o2 == null) {
            // Two missing dates are equal, so ties fall through to the next comparison step.
            return 0;
        } else if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        // Both dates are formatted with the timestamp pattern and the resulting strings are
        // compared with the default-locale Collator. The result is chronological only while that
        // pattern writes fields from largest to smallest with fixed widths, so that text order
        // matches time order. Any part of the time finer than the pattern is ignored, so two times
        // that format alike compare as equal.
        return Collator.getInstance().compare(dateFormat.format(o1), dateFormat.format(o2));
    }
    
    /**
     * The controller itself is the default Comparator: ascending by prescription date, then by
     * updatedAt.
     */
    @Override
    public int compare(PreventiveBean o1, PreventiveBean o2) {
        // Also used by Collections.sort in the table builds, through a new instance of this
        // controller. The comparison reads no instance fields, so the new instance's unset fields
        // do not matter.
        return sortPrescriptionDate(o1, o2);
    }
    
    /**
     * Ties on prescription date fall back to the update time, so records entered on the same day
     * keep a stable order.
     */
    private int sortPrescriptionDate(PreventiveBean o1, PreventiveBean o2) {
        // 0 until the first comparison.
        int res = 0;
        // Prescription date decides first.
        res = compareDate(o1.getPrescriptionDate(), o2.getPrescriptionDate());
        if (res != 0) {
            return res;
        } else {
            // Example: two records with the same prescription date, updated at 09:00 and 10:00,
            // are ordered 09:00 first here, so the 10:00 one is shown first after the reverse.
            return compareDate(o1.getUpdatedAt(), o2.getUpdatedAt());
        }
    }
    
    /**
     * Comparator of the abnormality column.
     */
    private int sortVaccineAbnormality(PreventiveBean o1, PreventiveBean o2) {
        // Rows are grouped by abnormality code first, then ordered by prescription date and update
        // time within each code.
        int res = Collator.getInstance().compare(o1.getAbnormality(), o2.getAbnormality());
        // A difference in code decides at once.
        if (res != 0) {
            return res;
        }
        // Within the same code, the earlier prescription date comes first.
        res = compareDate(o1.getPrescriptionDate(), o2.getPrescriptionDate());
        if (res != 0) {
            return res;
        } else {
            // Last tie-break on update time.
            return compareDate(o1.getUpdatedAt(), o2.getUpdatedAt());
        }
    }
    
    /**
     * Sorts by the label shown in the name column, not by the item id, so renamed items sort by
     * their displayed name.
     */
    private int sortVaccineName(PreventiveBean o1, PreventiveBean o2) {
        // Uses the same label lookup as the name cell, so the sort follows what the user sees.
        String src = getPreventiveIndexLabel1(o1);
        String trg = getPreventiveIndexLabel1(o2);
        // Default-locale Collator comparison of the two labels. An empty label from a failed
        // lookup sorts as an empty string.
        int res = Collator.getInstance().compare(src, trg);
        // A difference in name decides at once.
        if (res != 0) {
            return res;
        }
        // For equal names, prescription date decides next.
        res = compareDate(o1.getPrescriptionDate(), o2.getPrescriptionDate());
        if (res != 0) {
            return res;
        } else {
            return compareDate(o1.getUpdatedAt(), o2.getUpdatedAt());
        }
    }
    
    /**
     * Comparator of the lot-number column.
     */
    private int sortVaccineNumber(PreventiveBean o1, PreventiveBean o2) {
        // Compares lot number, then vaccine number, as text in the same order the cell shows them,
        // before falling back to the dates.
        int res = Collator.getInstance().compare(o1.getVaccineLotno(), o2.getVaccineLotno());
        if (res != 0) {
            return res;
        }
        // Vaccine number breaks ties on lot number.
        res = Collator.getInstance().compare(o1.getVaccineNo(), o2.getVaccineNo());
        if (res != 0) {
            return res;
        }
        // Then prescription date, then update time.
        res = compareDate(o1.getPrescriptionDate(), o2.getPrescriptionDate());
        if (res != 0) {
            return res;
        } else {
            return compareDate(o1.getUpdatedAt(), o2.getUpdatedAt());
        }
    }
    //ワクチン証明書印刷ボタン押下時に必要な情報をBeanにセットする
    private void setVaccinationReportBean(VaccinationCretificateReportBean reportBean) throws Exception {
        //日付のフォーマットを決める
        SimpleDateFormat dateFormat = new SimpleDateFormat(
            KikiApplication.Message.getMessage("Common_Date_FormatPrint"),KikiApplication.Message.getLocale());
        
        // Collects the next-inoculation dates of the printed records, skipping records without
        // one.
        ArrayList<Date> nextInoculationDateList = new ArrayList<Date>();
        // The print slots are filled from HashMap values, so which record lands in slot 1, 2 or 3
        // follows hash order by id, not the order of the table or the order in which boxes were
        // ticked. At least one entry is always present, because the print button stays disabled
        // while the map is empty. At most MAX_PRINT entries are present, because
        // onClickPreventPrint returns before reaching here when there are more.
        ArrayList<PreventiveBean> printList = new ArrayList<PreventiveBean>(mVaccinePrintList.values());
        // Reused for each slot's two prevention columns.
        String[] vaccinePreventions;
        
        // Slot 1 is always filled, because the map holds at least one entry whenever printing is
        // possible.
        PreventiveBean bean1 = printList.get(0);
        //1件目のワクチン種類・接種日・ロット番号をセット
        reportBean.setVaccineName1(getPreventiveIndexLabel1(bean1));
        // The prevention text is looked up from the record's item id, so it follows the master
        // data rather than any custom label on the record.
        vaccinePreventions = getVaccinePreventions(bean1.getIndex1Integer());
        // Element 0 becomes the left prevention column of slot 1.
        reportBean.setVaccineElementLeft1(vaccinePreventions[0]);
        // Element 1 becomes the right prevention column.
        reportBean.setVaccineElementRight1(vaccinePreventions[1]);
        
        // The next date goes both to the slot's own printed field and into the list used to pick
        // the next visit date.
        if (bean1.getNextDate() != null) {
            // Formatted with the print date pattern, not the list date pattern.
            reportBean.setNextInoculationDate1(dateFormat.format(bean1.getNextDate()));
            // 必ずnullでないのでそのまま追加
            nextInoculationDateList.add(bean1.getNextDate());
        }
        // The inoculation date is the prescription date. It stays unset when there is none.
        if (bean1.getPrescriptionDate() != null) {
            reportBean.setInoculationDate1(dateFormat.format(bean1.getPrescriptionDate()));
        }
        // The lot number goes into the parent lot field.
        reportBean.setParentsLotNo1(bean1.getVaccineLotno());
        // The vaccine number goes into the child lot field.
        reportBean.setChildLotNo1(bean1.getVaccineNo());
        
        // 印刷件数 > 1 の場合
        if (printList.size() > 1) {
            // 2件目のワクチン種類・接種日・ロット番号をセット
            PreventiveBean bean2 = printList.get(1);
            // The second and third slots are filled the same way as the first. The report fields
            // of slots that are not used are left untouched.
            reportBean.setVaccineName2(getPreventiveIndexLabel1(bean2));
            // Prevention text for slot 2, from its item id.
            vaccinePreventions = getVaccinePreventions(bean2.getIndex1Integer());
            // Left column of slot 2.
            reportBean.setVaccineElementLeft2(vaccinePreventions[0]);
            reportBean.setVaccineElementRight2(vaccinePreventions[1]);
            
            // Skipped when there is no next date, so no null ever enters the list.
            if (bean2.getNextDate() != null) {
                reportBean.setNextInoculationDate2(dateFormat.format(bean2.getNextDate()));
                // 必ずnullでないのでそのまま追加
                nextInoculationDateList.add(bean2.getNextDate());
            }
            // Slot 2's inoculation date, only when present.
            if (bean2.getPrescriptionDate() != null) {
                reportBean.setInoculationDate2(dateFormat.format(bean2.getPrescriptionDate()));
            }
            // Same lot field mapping as slot 1.
            reportBean.setParentsLotNo2(bean2.getVaccineLotno());
            reportBean.setChildLotNo2(bean2.getVaccineNo());
        }
        
        // 印刷件数 > 2 の場合
        if (printList.size() > 2) {
            // 3件目のワクチン種類・接種日・ロット番号をセット
            PreventiveBean bean3 = printList.get(2);
            // Slot 3 only exists when three records are ticked.
            reportBean.setVaccineName3(getPreventiveIndexLabel1(bean3));
            // Prevention text for slot 3.
            vaccinePreventions = getVaccinePreventions(bean3.getIndex1Integer());
            reportBean.setVaccineElementLeft3(vaccinePreventions[0]);
            reportBean.setVaccineElementRight3(vaccinePreventions[1]);
            
            // Skipped when there is no next date.
            if (bean3.getNextDate() != null) {
                reportBean.setNextInoculationDate3(dateFormat.format(bean3.getNextDate()));
                // 必ずnullでないのでそのまま追加
                nextInoculationDateList.add(bean3.getNextDate());
            }
            // Slot 3's inoculation date, only when present.
            if (bean3.getPrescriptionDate() != null) {
                reportBean.setInoculationDate3(dateFormat.format(bean3.getPrescriptionDate()));
            }
            // Same lot field mapping as the other slots.
            reportBean.setParentsLotNo3(bean3.getVaccineLotno());
            reportBean.setChildLotNo3(bean3.getVaccineNo());
        }

        // These temporary values are used only when there are two or more dates.
        Date futureNextVisitDate;
        // Latest date on or before today among the candidates.
        Date pastNextVisitDate;
        // Current candidate during the loop.
        Date nextInoculationDate; 
        // 次回接種日のうち、今日以降で最も近い日を次回来院日とする（なければ直近の過去日）
        Date todayDate = CommonUtil.getToday();
        
        // Picks one next-visit date from the next-inoculation dates. The earliest date strictly
        // after todayDate wins. If there is none, the latest date on or before todayDate is used.
        // For example, with dates 10 days ago, 5 days ahead and 30 days ahead, the result is 5
        // days ahead. With 40 and 10 days ago, it is 10 days ago. If there is no date at all, the
        // next visit date is left unset.
        if (nextInoculationDateList.size() > 0) {

            // 来院日が1個しかないときは、そのまま設定
            if(nextInoculationDateList.size() < 2) {
                // A single date is used as it is, whether it is past or future.
                reportBean.setNextVisitDate(dateFormat.format(nextInoculationDateList.get(0)));
            } else { // 2個以上の場合

                // Both are reset before the scan.
                futureNextVisitDate = null;
                pastNextVisitDate = null;
                // An iterator walks the collected dates.
                Iterator<Date> nextInoculationDateIter = nextInoculationDateList.iterator();

                // 来院日リストを順に処理
                while (nextInoculationDateIter.hasNext()) {
                    // Each date is either after today or not, so it joins exactly one of the two
                    // groups.
                    nextInoculationDate = nextInoculationDateIter.next();

                    // 来院日が現在時刻（ここでは日付）より未来なら
                    // 作業変数に設定
                    if (nextInoculationDate.after(todayDate)) {
                        
                        // 作業変数が未設定の場合、または既存来院日より前の場合に更新
                        if(futureNextVisitDate == null) {
                            // The first future date becomes the candidate.
                            futureNextVisitDate = nextInoculationDate;
                        } else {
                            // An earlier future date replaces the candidate.
                            if(nextInoculationDate.before(futureNextVisitDate)) {
                                futureNextVisitDate = nextInoculationDate; 
                            }   
                        }

                    } else {    // そうでなければ過ぎた来院予定日

                        // 作業変数が未設定の場合、または既存来院日より後の場合に更新
                        if(pastNextVisitDate == null) {
                            // The first past date becomes the candidate. A date equal to todayDate
                            // also lands here, since after is strict.
                            pastNextVisitDate = nextInoculationDate;
                        } else {
                            // A later past date replaces the candidate.
                            if(nextInoculationDate.after(pastNextVisitDate)) {
                                pastNextVisitDate = nextInoculationDate; 
                            }   
                        }
                    }
                }

                // 作業変数からの評価
                // 未来の来院日があれば優先
                if (futureNextVisitDate != null) {
                    // 未来の来院日を次回来院日に設定
                    reportBean.setNextVisitDate(
                            dateFormat.format(futureNextVisitDate));
                } else {    // 未来の来院日がない場合
                    // When no date is after today, every date is in the past group, so this is set
                    // whenever the list held two or more dates.
                    if(pastNextVisitDate != null) {
                        // 直近の過去の来院日を設定
                        reportBean.setNextVisitDate(
                                dateFormat.format(pastNextVisitDate));
                    }
                }
            }
        }
    }
    
    // ワクチンの予防対象を取得する
    private String[] getVaccinePreventions(int vaccineName) throws Exception {

        // Index 0 is the left column and index 1 the right column.
        String[] vaccinePreventions = new String[2];

        // Fetches the prevention items tied to the given item id. At every call site here, the int
        // passed in is a record's item id.
        ArrayList<MasterItemBean> vaccinePreventionList = MasterModel.getItemList(
                "vaccinePrevention", "medicalServiceItem", vaccineName);

        // Stays null when there are no items, which gives "".
        StringBuffer leftBuf = null;
        // Stays null unless there are more than REPORT_VACCINE_PREVENTION_ROW items.
        StringBuffer rightBuf = null;

        // Zero-based position of the current item.
        int count = 0;
        // Splits the prevention items into two printed columns of REPORT_VACCINE_PREVENTION_ROW
        // lines each, joined by newlines. With 7 items, the left column holds items 1 to 5 and the
        // right holds items 6 and 7. With 12 items, items 11 and 12 are dropped. With no items,
        // both columns are "". Each item is appended through its toString.
        for (MasterItemBean vaccinePrevention : vaccinePreventionList) {

            // Positions 0 to 4 go to the left column.
            if(count < REPORT_VACCINE_PREVENTION_ROW) {
                // Position 0 creates the buffer, so no leading newline is added.
                if(count < 1) {
                    leftBuf = new StringBuffer();
                } else {
                    // A newline separates each later left item from the one before.
                    leftBuf.append("\n");   // 項目ごとに改行
                }
                leftBuf.append(vaccinePrevention);
            } else if(count < (REPORT_VACCINE_PREVENTION_ROW * 2)) {
                // The right buffer is created on the first item past the left column, which is
                // count 5, and a newline is added before each later item.
                if(count < (REPORT_VACCINE_PREVENTION_ROW + 1)) {
                    // Position 5 creates the right buffer.
                    rightBuf = new StringBuffer();
                } else {
                    rightBuf.append("\n");  // 項目ごとに改行
                }
                rightBuf.append(vaccinePrevention);

            } else {    // 10件以上は無視
                // Stops at position 10, so at most ten items are printed.
                break;
            }

            // Counted only for items that were placed.
            count++;
        }

        // Text of the left column, or "" when there were no items.
        vaccinePreventions[0] = (leftBuf != null) ? leftBuf.toString() : "";
        // Text of the right column, or "" when there were five items or fewer.
        vaccinePreventions[1] = (rightBuf != null) ? rightBuf.toString() : "";

        return vaccinePreventions;
    }
    
    // 予防履歴（ワクチン）の印刷ボタンの活性化判定
    private boolean isPrintButtonDisable() {
        // ワクチン印刷対象リストにデータが存在しない場合、ボタンを非活性化
        if(mVaccinePrintList == null || mVaccinePrintList.size() == 0) {
            // A null map also counts as nothing to print.
            return true;
        }
        
        // Any ticked entry enables printing, even above MAX_PRINT.
        return false;
    }
    
    // Tab移動で移動するコンポーネントを設定する
    private void setFocusComponent() {
        // Fixes a tab order of logout button, vaccine list, filaria list, flea list, rabies list,
        // then return button, with Shift+Tab going back along the same chain. The print button is
        // not in this chain. Each event is consumed so the default traversal does not also move
        // focus, and the focus request is deferred with runLater until the key event has finished.
        mHeaderController.getLogoutButton().addEventFilter(KeyEvent.KEY_PRESSED, 
                new EventHandler<KeyEvent>() {
                    // Runs as an event filter, so it sees the key before the button's own
                    // handling.
                    public void handle(KeyEvent keyEvent) {
                        // Only forward Tab is redirected from the logout button. Shift+Tab there
                        // uses default traversal.
                        if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                            // Consuming stops the default traversal from also moving focus.
                            keyEvent.consume();
                            // The focus change is deferred until the key event has been handled.
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mVaccineList.requestFocus();
                                }
                            });
                        }
                    }
                });
        
         // ワクチン接種Table
        mVaccineList.addEventFilter(KeyEvent.KEY_PRESSED, 
                new EventHandler<KeyEvent>() {
                    // Forward Tab from the vaccine table jumps to the filaria table.
                    public void handle(KeyEvent keyEvent) {
                        // Only forward Tab is redirected from the vaccine list. Shift+Tab there
                        // uses default traversal.
                        if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                            keyEvent.consume();
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mFilariaList.requestFocus();
                                }
                            });
                        }
                    }
                });
        // The filaria table redirects both directions: Shift+Tab back to vaccines, Tab on to
        // fleas.
        mFilariaList.addEventFilter(KeyEvent.KEY_PRESSED, 
                new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent keyEvent) {
                        // The Shift test comes first, so Shift+Tab is never taken as a forward
                        // Tab.
                        if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                            keyEvent.consume();
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mVaccineList.requestFocus();
                                }
                            });
                        } else if (keyEvent.getCode() == KeyCode.TAB) {
                            // Forward Tab is consumed and moves to the flea table.
                            keyEvent.consume();
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mFleaList.requestFocus();
                                }
                            });
                        }
                    }
                });
        // The flea table redirects Shift+Tab to filaria and Tab to rabies.
        mFleaList.addEventFilter(KeyEvent.KEY_PRESSED, 
                new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent keyEvent) {
                        // The backward direction is tested first.
                        if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                            keyEvent.consume();
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mFilariaList.requestFocus();
                                }
                            });
                        } else if (keyEvent.getCode() == KeyCode.TAB) {
                            // Forward Tab moves to the rabies table.
                            keyEvent.consume();
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mRabiesList.requestFocus();
                                }
                            });
                        }
                    }
                });
        // The rabies table redirects Shift+Tab to fleas and Tab to the return button.
        mRabiesList.addEventFilter(KeyEvent.KEY_PRESSED, 
                new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent keyEvent) {
                        if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                            keyEvent.consume();
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mFleaList.requestFocus();
                                }
                            });
                        } else if (keyEvent.getCode() == KeyCode.TAB) {
                            // Forward Tab moves to the return button.
                            keyEvent.consume();
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mReturnButton.requestFocus();
                                }
                            });
                        }
                    }
                });
        
        // Last link of the chain, going back only.
        mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, 
                new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent keyEvent) {
                        // Only Shift+Tab is redirected from the return button. Forward Tab there
                        // uses default traversal.
                        if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                            // Shift+Tab is consumed and moves back to the rabies table.
                            keyEvent.consume();
                            Platform.runLater(new Runnable() {
                                public void run() {
                                    mRabiesList.requestFocus();
                                }
                            });
                        }
                    }
                });
    }
    
    // 診療明細項目ラベル履歴、RVインジェクション領域ラベル履歴をMapに格納
    private void getAndSetMasterLabelHistory() throws Exception {

        // One model instance loads both label categories.
        MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();

        // 診療明細項目ラベル履歴のリストを取得し、Mapに格納
        // キー：契約先医療機関番号, 値：Beanのリスト
        ArrayList<MasterLabelHistoryBean> medicalServiceItemLabelHistoryList = masterLabelHistoryModel
                .getMasterLabelHistoryByCategory("medicalServiceItem");
        // groupingBy throws NullPointerException for a null key, so every history row must carry a
        // contract number. Within each contract, rows keep the order the model returned them in,
        // and the label lookups take the first match in that order.
        mMedicalServiceItemLabelHistory = medicalServiceItemLabelHistoryList.stream()
                .collect(Collectors.groupingBy(MasterLabelHistoryBean::getTargetContractNo));

        // RVインジェクション領域ラベル履歴のリストを取得し、Mapに格納
        // キー：契約先医療機関番号, 値：Beanのリスト
        ArrayList<MasterLabelHistoryBean> rvInjectsAreaLabelHistoryList = masterLabelHistoryModel
                .getMasterLabelHistoryByCategory("rvInjectsArea");
        // Grouped the same way for the region labels, keyed by contract number.
        mRvInjectsAreaLabelHistory = rvInjectsAreaLabelHistoryList.stream()
                .collect(Collectors.groupingBy(MasterLabelHistoryBean::getTargetContractNo));
    }

    // 予防履歴項目ラベル表記を取得する
    private String getPreventiveIndexLabel1(PreventiveBean preventiveBean) {
        // 予防情報にラベルがあれば使用する
        String indexCustomerLabel1 = preventiveBean.getIndexCustomerLabel1();
        // A label stored on the record wins. Otherwise the label is looked up by item id within
        // the record's own contract, and any missing step gives "".
        if (!CommonUtil.strIsEmpty(indexCustomerLabel1)) {
            // A non-empty stored label is returned without a lookup.
            return indexCustomerLabel1;
        }
        // The map is null only if setup failed before it was built.
        if (mMedicalServiceItemLabelHistory == null) {
            // "" shows as an empty name and sorts as an empty string.
            return "";
        }
        // Only labels of the record's own contract are searched.
        List<MasterLabelHistoryBean> masterLabelHistoryListByTargetContractNo = mMedicalServiceItemLabelHistory
                .get(preventiveBean.getTargetContractNo());

        // A contract with no history rows gives "".
        if (masterLabelHistoryListByTargetContractNo == null) {
            return "";
        }

        // 該当するBeanを取得
        MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryListByTargetContractNo
                .stream()
                .filter(bean -> bean.getItemId() == preventiveBean.getIndex1Integer())
                .findFirst()
                .orElse(null);

        // No history row for this item id gives "".
        if (masterLabelHistoryBean == null) {
            return "";
        }

        // Returns the customer display label of the first match.
        return masterLabelHistoryBean.getLabelCustomerDisplay();
    }

    // 予防履歴（フィラリア）項目ラベル表記を取得する（薬品1）
    private String getYearlyFilariaIndexLabel1(YearlyFilariaBean yearlyFilariaBean) {
        // 予防情報にラベルがあれば使用する
        String indexCustomerLabel1 = yearlyFilariaBean.getIndexCustomerLabel1();
        // Same lookup as for vaccines, using drug 1 of the yearly row.
        if (!CommonUtil.strIsEmpty(indexCustomerLabel1)) {
            // A non-empty stored label for drug 1 is returned as is.
            return indexCustomerLabel1;
        }
        // Same null guard as the vaccine lookup.
        if (mMedicalServiceItemLabelHistory == null) {
            return "";
        }
        // Labels of the row's contract only.
        List<MasterLabelHistoryBean> masterLabelHistoryListByTargetContractNo = mMedicalServiceItemLabelHistory
                .get(yearlyFilariaBean.getTargetContractNo());

        // No history rows for the contract gives "".
        if (masterLabelHistoryListByTargetContractNo == null) {
            return "";
        }

        // 該当するBeanを取得
        MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryListByTargetContractNo
                .stream()
                .filter(bean -> bean.getItemId() == yearlyFilariaBean.getIndex1Integer())
                .findFirst()
                .orElse(null);

        // No matching item gives "".
        if (masterLabelHistoryBean == null) {
            return "";
        }

        // Customer display label of the first match.
        return masterLabelHistoryBean.getLabelCustomerDisplay();
    }

    // 予防履歴（フィラリア）項目ラベル表記を取得する（薬品2）
    private String getYearlyFilariaIndexLabel2(YearlyFilariaBean yearlyFilariaBean) {
        // 予防情報にラベルがあれば使用する
        String indexCustomerLabel2 = yearlyFilariaBean.getIndexCustomerLabel2();
        // Same lookup, using drug 2 and its custom label.
        if (!CommonUtil.strIsEmpty(indexCustomerLabel2)) {
            // A non-empty stored label for drug 2 is returned as is.
            return indexCustomerLabel2;
        }
        // Same null guard as the other lookups.
        if (mMedicalServiceItemLabelHistory == null) {
            return "";
        }
        // Labels of the row's contract only.
        List<MasterLabelHistoryBean> masterLabelHistoryListByTargetContractNo = mMedicalServiceItemLabelHistory
                .get(yearlyFilariaBean.getTargetContractNo());

        // No history rows for the contract gives "".
        if (masterLabelHistoryListByTargetContractNo == null) {
            return "";
        }

        // 該当するBeanを取得
        MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryListByTargetContractNo
                .stream()
                .filter(bean -> bean.getItemId() == yearlyFilariaBean.getIndex2Integer())
                .findFirst()
                .orElse(null);

        // No matching drug 2 item gives "".
        if (masterLabelHistoryBean == null) {
            return "";
        }

        // Customer display label of the first match for drug 2.
        return masterLabelHistoryBean.getLabelCustomerDisplay();
    }
    
    // RVインジェクション領域ラベル表記を取得する
    private String getRegionLabel(PreventiveBean preventiveBean) {
        // 予防情報にラベルがあれば使用する
        String areaLabel = preventiveBean.getAreaLabel();
        // The region lookup uses the region history map and returns the plain label, not the
        // customer display label that the item lookups return.
        if (!CommonUtil.strIsEmpty(preventiveBean.getAreaLabel())) {
            // A non-empty area label stored on the record wins.
            return areaLabel;
        }
        // Null only if setup failed before the map was built.
        if (mRvInjectsAreaLabelHistory == null) {
            return "";
        }
        // The region history of the record's contract.
        List<MasterLabelHistoryBean> masterLabelHistoryListByTargetContractNo = mRvInjectsAreaLabelHistory
                .get(preventiveBean.getTargetContractNo());

        // No history rows for the contract gives "".
        if (masterLabelHistoryListByTargetContractNo == null) {
            return "";
        }

        // 該当するBeanを取得
        MasterLabelHistoryBean masterLabelHistoryBean = masterLabelHistoryListByTargetContractNo
                .stream()
                .filter(bean -> bean.getItemId() == preventiveBean.getAreaInteger())
                .findFirst()
                .orElse(null);

        // No matching region id gives "".
        if (masterLabelHistoryBean == null) {
            return "";
        }

        // The plain label is returned here, while the item lookups above return the customer
        // display label.
        return masterLabelHistoryBean.getLabel();
    }

}
