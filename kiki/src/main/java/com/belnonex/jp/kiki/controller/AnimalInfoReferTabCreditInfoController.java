/*
 * Runs the credit tab of the animal information screen: it loads the receipt and deposit rows of
 * the animal held in the login user's shift display bean, shows them in a sortable table with
 * animal-level and keeper-level deposit balances, and opens the detail, deposit, estimate and
 * reception screens. initialize sets things up in order: load and sort the rows into
 * mMedicalSearchList, build every column, fill the table, then the summary, focus keys and button
 * states. Each column's value is the whole MedicalSearchBean, and every column comparator breaks
 * ties with compareReceiptNo. Creating a medical detail goes through judgeRecept and then a
 * reception method that commits or rolls back the application's shared connection.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.EstimateSearchConditionBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalSearchBean;
import com.belnonex.jp.kiki.bean.MedicalSearchListTableViewData;
import com.belnonex.jp.kiki.bean.ReceptInfoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.db.CommonDBAccessor;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnicomGoAppointmentModel;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MedicalSearchModel;
import com.belnonex.jp.kiki.model.ReceptInfoModel;
import com.belnonex.jp.kiki.util.CommonDefineConst;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.HospitalBusinessHour;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.fcrcooperate.CooperateWithFcr;
import com.belnonex.jp.kiki.util.idexxcooperate.CooperateWithIdexx;
import com.belnonex.jp.kiki.util.idexxcooperate.IdexxDefineConst;
import com.belnonex.jp.kiki.view.DepositReceiptRegistView;
import com.belnonex.jp.kiki.view.EstimateDetailListView;
import com.belnonex.jp.kiki.view.EstimateDetailView;
import com.belnonex.jp.kiki.view.MedicalDetailReceiptView;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.SQLException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.json.simple.JSONObject;

/**
 * 動物情報・授受税情報タブのコントローラ
 */
public class AnimalInfoReferTabCreditInfoController extends KikiBaseController implements Initializable,
    Comparator<MedicalSearchBean> {

  /** 選択されている動物の動物情報 */
  private AnimalBean mAnimalBean;

  /** 選択されている動物の所有者情報 */
  private KeeperBean mKeeperBean;

  /** 診療一覧のリスト */
  private ArrayList<MedicalSearchBean> mMedicalSearchList;

  /** 診療一覧テーブルビューデータ */
  @FXML
  protected TableView<MedicalSearchListTableViewData> mReceiptList;

  /** 総合サマリ（動物単位預り金） */
  @FXML
  private Label mAnimalUnitDeposit;

  /** 総合サマリ（飼い主単位預り金） */
  @FXML
  private Label mKeeperUnitDeposit;

  /** 伝票番号 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mReceiptNoColumn;

  /** 受診日 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mTreatmentDayColumn;

  /** 入金日 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mPayInDayColumn;

  /** 病名 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mTreatmentNameColumn;

  /** 医療費合計（伝票金額）または合計 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mPaymentTotalColumn;

  /** 共済 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mCoverageColumn;

  /** 授受区分 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mDepositKindNameColumn;

  /** 授受税（単位預け金または未入金） */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mDepositColumn;

  /** 伝票種別 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mReceiptTypeColumn;

  /** 確定済 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mEditStatusColumn;

  /** 請求先病院 */
  @FXML
  private TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> mEnforcementHospitalColumn;

  /** 診療明細登録ボタン */
  @FXML
  protected EnterKeyEnableButton mRegistMedicalDetailButton;

  /** 預る・返すボタン */
  @FXML
  private EnterKeyEnableButton mRegistDepositReceiptButton;

  /** 見積／注文書入力ボタン */
  @FXML
  private EnterKeyEnableButton mEstimateDetailButton;

  /** 全ての診療・デポ一覧チェックボックス */
  @FXML
  private EnterKeyEnableCheckBox mDisplayAllMedicalCheckbox;

  /** 見積／注文書照会ボタン */
  @FXML
  private EnterKeyEnableButton mShowEstimateDetailButton;

  /** 総合サマリの動物単位預り金タイトル */
  @FXML
  private Label mAnimalUnitDepositTitle;

  /** 動物情報単位預け金リストタイトルを配置したVBox */
  @FXML
  private VBox mAnimalUnitDepositListTitleBox;

  /**
   * コントローラの初期化処理
   * 
   * @param url FXMLファイルのURL
   * @param resources ResourceBundle
   */
  @Override
  public void initialize(URL url, ResourceBundle resources) {
    // The finally block writes the end log line on every exit, including the early returns after
    // an error dialog below.
    try {
      LogUtil.getInstance().AppLog.info(
          KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

      // Base initialization runs first. The animal and keeper beans are read from the shift
      // display bean once, here, so a different bean set there later is not picked up by this tab.
      super.initialize(url, resources);
      mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
      mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();

      // タイトル生成
      mTitle = new Label(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"));

      // ナビゲーション用の来院リストをクリア
      KikiApplication.LoginUser.getShiftDisplayBean().setNavigationMedicalList(new ArrayList<MedicalSearchBean>());

      // 診療一覧リストを表示
      try {
        // Must run before setDepositList, which builds the rows from mMedicalSearchList. On
        // failure the error dialog is shown and the method returns, so no table, summary, focus
        // keys or button states are set up.
        getMedicalSearchResultList();
      } catch (Exception e) {
        AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
        parentController.showErrorDialog("Error_FailSelectMedicalList", e);
        return;
      }

      // デポ一覧リストを表示
      setDepositList();

      // 単位預りサマリ(授受税)パネル表示
      setDepositSummary();

      // The focus filters check whether the buttons are disabled when a key is pressed, not when
      // they are installed, so running this before the button set-up below does not change their
      // behaviour.
      setFocusComponent();
      // ボタンの表示
      try {
        // These run in sequence inside one try block; if one throws, the ones after it are skipped
        // and only the error dialog is shown.
        setRegistMedicalDetailButton();
        setEstimateDetailButton();
        setShowEstimateDetailButton();
      } catch (Exception e) {
        AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
        parentController.showErrorDialog("Error_FailGetKarteInfo", e);
        return;
      }
    } finally {
      LogUtil.getInstance().AppLog.info(
          KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

  }

  /**
   * 動物のもつ診療一覧リストを取得
   * 
   * @throws Exception
   */
  private void getMedicalSearchResultList() throws Exception {
    // Loads the rows for the current animal, passing the karte number prefix map and whether the
    // "all" check box is ticked, and keeps them in mMedicalSearchList for the table-filling
    // methods.
    MedicalSearchModel medicalSearchModel = new MedicalSearchModel();
    CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();

    Map<String, String> prefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

    boolean isAll = mDisplayAllMedicalCheckbox.isSelected();
    mMedicalSearchList = medicalSearchModel.getMedicalSearchResultByAnimalId(mAnimalBean.getId(), prefixMap, isAll);
    // Sorts with this class's own compare, so the table first shows rows in that order until the
    // user sorts a column.
    Collections.sort(mMedicalSearchList, this);
  }

  /**
   * デポ一覧リスト表示
   */
  private void setDepositList() {
    // The table is given an empty list and its sort order is cleared before the rows are added, so
    // no column sort is applied and the rows appear in the order of mMedicalSearchList.
    ObservableList<MedicalSearchListTableViewData> medicalSearchResultList = FXCollections.observableArrayList();

    // Column factories and comparators are installed only here, during initialize; reloading
    // through the check box reuses them.
    initReceiptListTableView();
    mReceiptList.setItems(medicalSearchResultList);
    mReceiptList.getSortOrder().clear();
    for (MedicalSearchBean data : mMedicalSearchList) {
      MedicalSearchListTableViewData tableViewData = new MedicalSearchListTableViewData(data);
      medicalSearchResultList.add(tableViewData);
    }
    mReceiptList.setItems(medicalSearchResultList);
  }

  /**
   * 動物の授受税サマリの取得・表示
   */
  private void setDepositSummary() {
    // Both balances are read in one try block: if the animal balance fails, the keeper balance is
    // not loaded. Either failure is logged and reported with an error dialog instead of being
    // thrown to initialize.
    MedicalSearchModel medicalSearch = new MedicalSearchModel();

    try {
      BigDecimal animalUnitDeposit = medicalSearch.getAnimalUnitDeposit(mAnimalBean.getId());
      setDecimalLabel(mAnimalUnitDeposit, animalUnitDeposit);

      // The log text is built from the signed amount, while the label set just above shows the
      // magnitude with a sign colour.
      String depositForLog =
          KikiApplication.Message.getMessage("Common_AmountUnit")
              + (new DecimalFormat(KikiApplication.Message
                  .getMessage("Common_DecimalFormat"))).format(animalUnitDeposit);

      LogUtil.getInstance().AppLog.info(
          KikiApplication.Message.formatMessage("Log_Info_AnimalInfoReferTabCreditInfo_AnimalUnitDeposit",
              mAnimalBean.getId(), depositForLog));

      // The keeper balance goes through the same sign and colour rule as the animal balance.
      setDecimalLabel(mKeeperUnitDeposit, medicalSearch.getKeeperlUnitDeposit(mKeeperBean.getId()));
    } catch (Exception e) {

      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"),
          e.getMessage(), e);
      AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
      parentController.showErrorDialog("Error_FailGetMedicalDepositSummary");
      return;
    }

  }

  /**
   * BigDecimalLabelを設定
   * 
   * @param lbl 対象lavel
   * @param decimalParam 対象値
   */
  private void setDecimalLabel(Label lbl, BigDecimal decimalParam) {

    // The colour carries the sign and the text carries the magnitude. Example: for -1500 the
    // second branch picks the red style and multiplies by -1, so the label shows the amount unit
    // followed by 1500 formatted with the Common_DecimalFormat pattern; a positive amount gets
    // blue, zero black.
    String cssFontColoe = "";
    BigDecimal decimalZero = new BigDecimal(0);
    BigDecimal decimalDisp = decimalParam;

    // compareTo ignores scale, so 0.00 counts as zero here. A null amount throws at this point;
    // from setDepositSummary that lands in its catch block and the error dialog.
    if (decimalParam.compareTo(decimalZero) > 0) {
      cssFontColoe = "-fx-text-fill: #0000FF";
    } else if (decimalParam.compareTo(decimalZero) < 0) {
      cssFontColoe = "-fx-text-fill: #FF0000";
      decimalDisp = decimalParam.multiply(new BigDecimal(-1));
    } else {
      cssFontColoe = "-fx-text-fill: #000000";
    }

    DecimalFormat formatter =
        new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
    String result =
        KikiApplication.Message.getMessage("Common_AmountUnit") + formatter.format(decimalDisp);

    lbl.setText(result);
    lbl.setStyle(cssFontColoe);
  }

  /**
   * TableViewの各カラムのCellValueFactoryとComparatorを设定
   */
  private void initReceiptListTableView() {
    // データが存在しない場合のメッセージ表示
    mReceiptList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

    // テーブルの行高さを設定
    setTableViewFixedCellSizeExpectJava8(mReceiptList, 24);

    // 各カラムを初期化
    createReceiptNoColumn();
    createTreatmentDayColumn();
    createPayInDayColumn();
    createTreatmentNameeColumn();
    createPaymentTotalColumn();
    createCoverageColumn();
    createDepositKindNameColumn();
    createDepositColumn();
    createReceiptTypeColumn();
    createEditStatusColumn();

    // 請求先病院カラム
    if (!CommonUtil.isCentralizedCustomerGroup()) {
      // Outside a centralized customer group the billing hospital column is hidden and the
      // diagnosis column is given a preferred width of 150 instead.
      mEnforcementHospitalColumn.setVisible(false);
      // ※請求先病院カラムが非表示となったため、幅の変更が必要。
      double preWidth = 150.0;
      mTreatmentNameColumn.setPrefWidth(preWidth);
    } else {

      // Inside a group the billing hospital column gets its factories, the total column is
      // relabelled, and a list title plus a changed summary title are shown.
      createEnforcementHospitalColumn();

      // 医療費合計（伝票金額）を "合計"に変更
      mPaymentTotalColumn.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Labrl_Tab3_GroupTotal"));

      // 動物情報単位預かり一覧タイトルを表示
      Label animalUnitDepositListTitle =
          new Label(KikiApplication.Message.getMessage("AnimalInfoRefer_Labrl_Tab3_UnitDepositListTitle"));
      HBox box = new HBox();
      box.getChildren().add(animalUnitDepositListTitle);
      box.setAlignment(Pos.CENTER);
      // Inserted at index 0 so the title sits above whatever the VBox already holds.
      mAnimalUnitDepositListTitleBox.getChildren().add(0, box);
      // 総合サマリの動物情報単位預かりタイトルの表示を変更
      mAnimalUnitDepositTitle.setText(KikiApplication.Message.getMessage("AnimalInfoRefer_Labrl_Tab3_UnitDepositTitle"));
    }

  }

  /**
   * 伝票番号カラムを付加したカラムを生成 伝票番号カラムのセルファクトリ、Comparetor、フォントカラーを指定
   */
  private void createReceiptNoColumn() {
    // Every column uses this same property, so each cell receives the whole MedicalSearchBean and
    // its cell factory decides what to draw from it.
    mReceiptNoColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));

    mReceiptNoColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    // updateItem is also called with null when a cell is emptied or reused, so the
                    // else branch clears the graphic and no stale link stays on screen.
                    if (item != null) {
                      // In offline mode the receipt number is plain text, so no detail screen can
                      // be opened from the list.
                      if (KikiApplication.isOfflineMode()) {
                        Label label = new Label(item.getReceiptNo());
                        setGraphic(label);
                      } else {
                        Hyperlink hl = new Hyperlink(item.getReceiptNo());
                        hl.setUnderline(true);
                        // The handler captures this cell's item; audit START and END lines bracket
                        // the screen change it triggers.
                        hl.setOnMouseClicked(new EventHandler<Event>() {

                          @Override
                          public void handle(Event event) {
                            LogUtil.getInstance().AuditLog.info(
                                "[START]",
                                LogUtil.getActionName(KikiApplication.Message
                                    .getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), item.getReceiptNo()));
                            showReceiptRefer(item);
                            LogUtil.getInstance().AuditLog.info(
                                "[END]",
                                LogUtil.getActionName(KikiApplication.Message
                                    .getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), item.getReceiptNo()));
                          }
                        });

                        // 授受区分と請求除外フラグに応じてテキストの色を設定する
                        CommonUtil.setCreditTextColor(hl, item.getMedicalDepositFlag(), item.getChargeExclusionFlag());

                        setGraphic(hl);
                      }
                    } else {
                      setGraphic(null);
                    }

                  }
                };
            cell.getStyleClass().add("listitem");

            return cell;
          }
        });

    // Sorting by this column uses the receipt number ordering alone.
    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {

      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        return compareReceiptNo(source, target);
      }
    };
    mReceiptNoColumn.setComparator(comp);
  }

  /**
   * Orders receipt numbers in two groups: numbers that split on '-' into exactly two parts sort
   * after all others. Example: source A-1 splits into two parts and target 123 into one, so the
   * result is 1. Within the plain group both whole numbers go through getZeroPaddingStr with width
   * 20; within the two-part group the first part is kept and only the second part goes through it
   * with width 15. The keys are then compared with String.compareTo. A number like 1-2-3 splits
   * into three parts and counts as plain.
   */
  public int compareReceiptNo(MedicalSearchBean source, MedicalSearchBean target) {

    String[] sourceArray = source.getReceiptNo().split("-");
    String[] targetArray = target.getReceiptNo().split("-");

    if (sourceArray.length == 2 && targetArray.length != 2) {
      // sourceがハイフン形式
      return 1;
    }
    if ((sourceArray.length != 2) && (targetArray.length == 2)) {
      // targetがハイフン形式
      return -1;
    }

    // Both sides fall in the same group here, so only the padded keys decide the order.
    if ((sourceArray.length != 2) && (targetArray.length != 2)) {
      // 両方ハイフン形式ではない場合
      String src =
          CommonUtil.getZeroPaddingStr(20, source.getReceiptNo());
      String trg =
          CommonUtil.getZeroPaddingStr(20, target.getReceiptNo());
      return src.compareTo(trg);
    } else {
      // 両方ハイフン形式
      String src =
          sourceArray[0]
              + "-"
              + CommonUtil.getZeroPaddingStr(15,
                  sourceArray[1]);
      String trg =
          targetArray[0]
              + "-"
              + CommonUtil.getZeroPaddingStr(15,
                  targetArray[1]);
      return src.compareTo(trg);
    }
  }

  /**
   * 診療明細画面、または預る・返す画面に遷移する. 診療明細についてはステータスを考慮して画面を出し分ける
   * 
   * @param item 表示対象行の診療情報Bean
   */
  private void showReceiptRefer(MedicalSearchBean item) {

    // The row's animal id is put on the shift display bean before either screen opens, so that
    // shared bean names this row's animal when the next screen starts.
    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(item.getAnimalId());

    // Only a definite row rebuilds the navigation list; for any other row the list stays as
    // initialize cleared it or as an earlier click left it.
    if (item.isDefinite()) {
      KikiApplication.LoginUser.getShiftDisplayBean().setNavigationMedicalList(createNavigationMedicalList());
    }

    // Flag 0 rows open the medical detail chosen by CommonUtil from edit status and printed flag;
    // flag 1 rows put their id on the shift display bean and open the deposit receipt in reference
    // mode; any other flag value opens nothing.
    if (item.getMedicalDepositFlag() == 0) {
      CommonUtil.transitionMedicalDetailByStatus(item.getId(), item.getTargetContractNo(), item.getEditStatus(),
          item.getPrintedFlag());
    } else if (item.getMedicalDepositFlag() == 1) {
      KikiApplication.LoginUser.getShiftDisplayBean().setDepositReceiptId(item.getId());
      DepositReceiptRegistView viewDeposit = new DepositReceiptRegistView();
      viewDeposit.showDepositReceiptRefer();
    }

  }

  /**
   * 診療明細画面・預る返す画面での次明細・前明細遷移ボタンで使用するための、確定済み診療リストを作成
   * 
   * @return 診療リスト
   */
  private ArrayList<MedicalSearchBean> createNavigationMedicalList() {
    // Walks the table's items list, which JavaFX reorders when a column is sorted, so navigation
    // follows the rows as currently shown, keeping only those whose isDefinite is true.
    ArrayList<MedicalSearchBean> medicalList = new ArrayList<MedicalSearchBean>();
    Iterator<MedicalSearchListTableViewData> iterator = mReceiptList.getItems().iterator();

    while (iterator.hasNext()) {
      MedicalSearchListTableViewData data = iterator.next();
      MedicalSearchBean bean = data.medicalSearchBeanProperty().get();
      if (bean.isDefinite()) {
        medicalList.add(bean);
      }
    }
    return medicalList;
  }

  /**
   * 受診日カラムを生成 受診日カラムのセルファクトリ、Comparetorを指定
   */
  private void createTreatmentDayColumn() {
    mTreatmentDayColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));

    mTreatmentDayColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    if (item != null) {
                      // Deposit rows leave the visit date cell empty, yet the comparator below
                      // still places them by their deposit date through getSortDate.
                      if (item.getMedicalDepositFlag() == 1) {
                        setGraphic(null);
                      } else {
                        try {
                          // Any exception while formatting, for instance from a null date, leaves
                          // the cell empty instead of failing the table.
                          String fmt =
                              new SimpleDateFormat(KikiApplication.Message
                                  .getMessage("Common_Date_Format"), KikiApplication.Message.getLocale()).format(item
                                  .getMedicalDate());
                          Label label = new Label(fmt);

                          CommonUtil.setCreditTextColor(label, item.getReceiptType());
                          setGraphic(label);
                        } catch (Exception e) {
                          setGraphic(null);
                        }
                      }
                    } else {
                      setGraphic(null);
                    }

                  }
                };
            cell.getStyleClass().add("listitem");

            return cell;
          }
        });

    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        int res = 0;
        // Rows are ordered by getSortDate through CommonUtil.sortDate, and by receipt number when
        // that reports a tie.
        Date src = getSortDate(source);
        Date trg = getSortDate(target);
        res = CommonUtil.sortDate(src, trg);
        if (res == 0) {
          res = compareReceiptNo(source, target);
        }
        return res;
      }

    };
    mTreatmentDayColumn.setComparator(comp);
  }

  /**
   * 受診日列、授受税列のComparatorが使用するDateを取得
   * 
   * @param bean ソート対象のbean
   * @return 日付
   */
  private Date getSortDate(MedicalSearchBean bean) {
    // Deposit rows, flag 1, are placed by their deposit date; every other flag value uses the
    // medical date.
    if (bean.getMedicalDepositFlag() == 1) {
      return bean.getDepositDate();
    }
    return bean.getMedicalDate();
  }

  /**
   * Same grouping as compareReceiptNo; only the two-part branch differs, putting the sort date
   * converted by CommonUtil.convertDateToString in front of each key, so those rows compare by
   * that date string first. For two plain numbers the date plays no part and the padded receipt
   * number alone decides. This is the ordering behind compare and so behind the initial list
   * order.
   */
  public int compareMedicalDate(MedicalSearchBean source, MedicalSearchBean target) {

    String[] sourceArray = source.getReceiptNo().split("-");
    String[] targetArray = target.getReceiptNo().split("-");

    if (sourceArray.length == 2 && targetArray.length != 2) {
      // sourceがハイフン形式
      return 1;
    }
    if ((sourceArray.length != 2) && (targetArray.length == 2)) {
      // targetがハイフン形式
      return -1;
    }

    if ((sourceArray.length != 2) && (targetArray.length != 2)) {
      // 両方ハイフン形式ではない場合
      String src =
          CommonUtil.getZeroPaddingStr(20, source.getReceiptNo());
      String trg =
          CommonUtil.getZeroPaddingStr(20, target.getReceiptNo());
      return src.compareTo(trg);
    } else {
      // 両方ハイフン形式
      String src =
          CommonUtil.convertDateToString(getSortDate(source))
              + sourceArray[0]
              + "-"
              + CommonUtil.getZeroPaddingStr(15,
                  sourceArray[1]);
      String trg =
          CommonUtil.convertDateToString(getSortDate(target))
              + targetArray[0]
              + "-"
              + CommonUtil.getZeroPaddingStr(15,
                  targetArray[1]);
      return src.compareTo(trg);
    }
  }

  /**
   * 入金日カラムを生成 入金日カラムのセルファクトリ、Comparetorを指定
   */
  private void createPayInDayColumn() {
    mPayInDayColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));

    mPayInDayColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    if (item != null) {
                      // The deposit date is shown for every row, medical ones included; a row
                      // without one gets an empty cell through the catch.
                      try {
                        String fmt =
                            new SimpleDateFormat(KikiApplication.Message
                                .getMessage("Common_Date_Format"), KikiApplication.Message.getLocale()).format(item
                                .getDepositDate());
                        Label label = new Label(fmt);

                        CommonUtil.setCreditTextColor(label, item.getReceiptType());

                        CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(),
                            item.getChargeExclusionFlag());
                        setGraphic(label);
                      } catch (Exception e) {
                        setGraphic(null);
                      }

                    } else {
                      setGraphic(null);
                    }

                  }
                };
            cell.getStyleClass().add("listitem");

            return cell;
          }
        });

    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        int res = 0;
        // Unlike the visit date column, this comparator uses the deposit date for every row, then
        // the receipt number on a tie.
        res = CommonUtil.sortDate(source.getDepositDate(), target.getDepositDate());
        if (res == 0) {
          res = compareReceiptNo(source, target);
        }
        return res;
      }

    };

    mPayInDayColumn.setComparator(comp);
  }

  /**
   * 病名カラムを生成 病名カラムのセルファクトリ、Comparetor、フォントカラーを指定
   */
  private void createTreatmentNameeColumn() {
    mTreatmentNameColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));

    mTreatmentNameColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    if (item != null) {
                      // The diagnosis label is coloured first by receipt type and then by deposit
                      // flag and charge exclusion flag.
                      Label label = new Label(item.getDiagnosisNameLabel());
                      CommonUtil.setCreditTextColor(label, item.getReceiptType());

                      // 授受区分と請求除外フラグに応じてテキストの色を設定する
                      CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(),
                          item.getChargeExclusionFlag());

                      setGraphic(label);
                    } else {
                      setGraphic(null);
                    }

                  }
                };
            cell.getStyleClass().add("listitem");

            return cell;
          }
        });

    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        // Collator.getInstance uses the default locale, so names sort by that locale's collation
        // rules rather than by char code; equal names fall back to receipt number.
        int res = Collator.getInstance().compare(source.getDiagnosisNameLabel(), target.getDiagnosisNameLabel());
        if (res == 0) {
          res = compareReceiptNo(source, target);
        }
        return res;
      }
    };
    mTreatmentNameColumn.setComparator(comp);
  }

  /**
   * 医療費合計（伝票金額）カラムを生成 医療費合計（伝票金額）カラムのセルファクトリ、Comparetor、フォントカラーを指定
   */
  private void createPaymentTotalColumn() {

    mPaymentTotalColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));

    mPaymentTotalColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    // 自院以外の伝票は金額を出力しない
                    if (item != null && item.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
                      if (item.getMedicalDepositFlag() == 1) {
                        setGraphic(null);
                      } else {
                        try {
                          DecimalFormat formatter =
                              new DecimalFormat(KikiApplication.Message
                                  .getMessage("Common_DecimalFormat"));

                          String result =
                              KikiApplication.Message.getMessage("Common_AmountUnit")
                                  + formatter.format(item.getSummaryTotal());

                          Label lbl = new Label(result);
                          CommonUtil.setCreditTextColor(lbl, item.getReceiptType());

                          setGraphic(lbl);

                        } catch (Exception e) {
                          setGraphic(null);
                        }
                      }
                    } else {
                      setGraphic(null);
                    }
                  }
                };
            cell.getStyleClass().add("listitem");
            // Amounts are right-aligned within the cell.
            cell.setAlignment(Pos.CENTER_RIGHT);

            return cell;
          }
        });

    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        // Compares through the sign of the difference: for totals 1000 and 1200 the difference is
        // -200, giving -1. Totals such as 5.0 and 5.00 tie because compareTo ignores scale, and
        // fall back to receipt number. Rows with a blank cell, other hospitals and deposits, still
        // sort by their stored total.
        BigDecimal decimalZero = new BigDecimal(0);
        BigDecimal res = source.getSummaryTotal().subtract(target.getSummaryTotal());
        if (res.compareTo(decimalZero) == 0) {
          return compareReceiptNo(source, target);
        } else if (res.compareTo(decimalZero) > 0) {
          // source > target
          return 1;
        } else {
          // source < target
          return -1;
        }

      }
    };
    mPaymentTotalColumn.setComparator(comp);
  }

  /**
   * 共済カラムを生成 共済カラムのセルファクトリ、Comparetor、フォントカラーを指定
   */
  private void createCoverageColumn() {

    mCoverageColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));

    mCoverageColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    if (item != null) {
                      String str = "";
                      // Coverage 1 shows the Common_Have text and 0 the Common_None text; any
                      // other value gives an empty label that still gets the colours.
                      int coverage = item.getCoverage();

                      if (coverage == 1) {
                        str = KikiApplication.Message.getMessage("Common_Have");
                      } else if (coverage == 0) {
                        str = KikiApplication.Message.getMessage("Common_None");

                      }
                      Label label = new Label(str);
                      CommonUtil.setCreditTextColor(label, item.getReceiptType());

                      // 授受区分と請求除外フラグに応じてテキストの色を設定する
                      CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(),
                          item.getChargeExclusionFlag());

                      setGraphic(label);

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

    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        int src = source.getCoverage();
        int trg = target.getCoverage();
        int res;
        // Lower coverage values sort first; equal values fall back to receipt number.
        if (src < trg) {
          res = -1;
        } else if (src == trg) {
          res = compareReceiptNo(source, target);
        } else {
          res = 1;
        }
        return res;
      }
    };
    mCoverageColumn.setComparator(comp);

  }

  /**
   * 授受区分カラムを生成 授受区分カラムのセルファクトリ、Comparetor、フォントカラーを指定
   */
  private void createDepositKindNameColumn() {

    mDepositKindNameColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));
    mDepositKindNameColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    if (item != null) {
                      // The deposit kind label gets the type colour first, then the flag-based
                      // colour.
                      Label label = new Label(item.getDepositKindLabel());
                      CommonUtil.setCreditTextColor(label, item.getReceiptType());
                      // 授受区分と請求除外フラグに応じてテキストの色を設定する
                      CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(),
                          item.getChargeExclusionFlag());
                      setGraphic(label);
                    } else {
                      setGraphic(null);
                    }
                  }
                };
            cell.getStyleClass().add("listitem");

            return cell;
          }
        });

    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        int src = source.getDepositKind();
        int trg = target.getDepositKind();
        int res;
        // Two kinds that CommonUtil.isItemIdNotSelected accepts count as equal even if their raw
        // values differ, so those rows order by receipt number.
        if (src == trg
            || (CommonUtil.isItemIdNotSelected(src) && CommonUtil.isItemIdNotSelected(trg))) {
          res = compareReceiptNo(source, target);
        } else if (src < trg) {
          res = -1;
        } else {
          res = 1;
        }
        return res;
      }
    };
    mDepositKindNameColumn.setComparator(comp);

  }

  /**
   * 授受税カラムを生成 授受税カラムのセルファクトリ、Comparetor、フォントカラーを指定
   */
  private void createDepositColumn() {

    mDepositColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));
    mDepositColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {
            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {

                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    // The amount is shown for every row of the login hospital, medical rows as
                    // well as deposits; rows of other hospitals stay blank.
                    if (item != null
                        && item.getTargetContractNo().equals(KikiApplication.LoginUser.getHospitalId())) {
                      try {
                        // Same sign rule as setDecimalLabel: a deposit of -300 gets the red style
                        // and shows 300; zero stays zero and is shown in black.
                        String cssFontColoe = "";
                        BigDecimal notDeposit = new BigDecimal(0);
                        BigDecimal decimalZero = new BigDecimal(0);

                        if (item.getDeposit().compareTo(decimalZero) > 0) {
                          cssFontColoe = "-fx-text-fill: #0000FF";
                          notDeposit = item.getDeposit();
                        } else if (item.getDeposit().compareTo(decimalZero) < 0) {
                          cssFontColoe = "-fx-text-fill: #FF0000";
                          notDeposit = item.getDeposit().multiply(new BigDecimal(-1));
                        } else {
                          cssFontColoe = "-fx-text-fill: #000000";
                        }

                        DecimalFormat formatter =
                            new DecimalFormat(KikiApplication.Message
                                .getMessage("Common_DecimalFormat"));
                        String result =
                            KikiApplication.Message.getMessage("Common_AmountUnit")
                                + formatter.format(notDeposit);

                        Label lbl = new Label(result);
                        lbl.setStyle(cssFontColoe);

                        // 授受区分と請求除外フラグに応じてテキストの色を設定する
                        CommonUtil.setCreditTextColor(lbl, item.getMedicalDepositFlag(),
                            item.getChargeExclusionFlag());

                        setGraphic(lbl);

                      } catch (Exception e) {
                        setGraphic(null);

                      }
                    } else {
                      setGraphic(null);
                    }
                  }

                };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER_RIGHT);

            return cell;
          }
        });

    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        BigDecimal decimalZero = new BigDecimal(0);
        // Sorts by the signed deposit, so -300 sorts below 100 even though its cell shows 300.
        BigDecimal res = source.getDeposit().subtract(target.getDeposit());
        if (res.compareTo(decimalZero) == 0) {
          return compareReceiptNo(source, target);
        } else if (res.compareTo(decimalZero) > 0) {
          // source > target
          return 1;
        } else {
          // source < target
          return -1;
        }
      }
    };
    mDepositColumn.setComparator(comp);

  }

  /**
   * 伝票種別カラムを生成 伝票種別カラムのセルファクトリ、Comparetor、フォントカラーを指定
   */
  private void createReceiptTypeColumn() {
    mReceiptTypeColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));
    mReceiptTypeColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    // Only medical rows, flag 0, get a receipt type label; deposit rows stay
                    // blank.
                    if (item != null && item.getMedicalDepositFlag() == 0) {
                      String str = "";
                      String cssFontColoe = "";

                      // Types 1 and 2 get the gray style and type 3 the blue one; any other value
                      // gives an empty label with no style.
                      switch (item.getReceiptType()) {
                        case 1:
                          str = KikiApplication.Message.getMessage("Receipt_Type_Origin");
                          cssFontColoe = "-fx-text-fill: #808080";
                          break;
                        case 2:
                          str = KikiApplication.Message.getMessage("Receipt_Type_Red");
                          cssFontColoe = "-fx-text-fill: #808080";
                          break;
                        case 3:
                          str = KikiApplication.Message.getMessage("Receipt_Type_Reclaim");
                          cssFontColoe = "-fx-text-fill: #0000FF";
                          break;
                        default:
                          break;
                      }

                      Label label = new Label(str);
                      label.setStyle(cssFontColoe);
                      setGraphic(label);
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
    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        int src = source.getReceiptType();
        int trg = target.getReceiptType();
        int res;
        // Sorts by the raw receipt type, including deposit rows whose cell is blank, then by
        // receipt number.
        if (src < trg) {
          res = -1;
        } else if (src == trg) {
          res = compareReceiptNo(source, target);
        } else {
          res = 1;
        }
        return res;
      }
    };
    mReceiptTypeColumn.setComparator(comp);

  }

  /**
   * 確定済カラムを生成 確定済カラムのセルファクトリ、Comparetor、フォントカラーを指定
   */
  private void createEditStatusColumn() {
    mEditStatusColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));

    mEditStatusColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    // Empty cells are cleared and the method returns before any label is built.
                    if (item == null) {
                      setGraphic(null);
                      return;
                    }

                    String str = "";

                    // The fixed label is shown only when checkEditStatus folds the row to 1; other
                    // rows get an empty label.
                    if (checkEditStatus(item) == 1) {
                      str = KikiApplication.Message.getMessage("Edit_Status_Fixed");
                    }

                    Label label = new Label(str);
                    CommonUtil.setCreditTextColor(label, item.getReceiptType());
                    // 授受区分と請求除外フラグに応じてテキストの色を設定する
                    CommonUtil.setCreditTextColor(label, item.getMedicalDepositFlag(),
                        item.getChargeExclusionFlag());

                    setGraphic(label);

                  }
                };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER);

            return cell;
          }
        });

    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {
        int src = checkEditStatus(source);
        int trg = checkEditStatus(target);
        int res;
        if (src < trg) {
          res = -1;
        } else if (src == trg) {
          res = compareReceiptNo(source, target);
        } else {
          res = 1;
        }
        return res;
      }
    };
    mEditStatusColumn.setComparator(comp);
  }

  /**
   * Folds two fields into one 0 or 1 value shared by the cell and its comparator: edit status 1 or
   * printed flag 1 gives 1. Example: edit status 0 with printed flag 1 still gives 1, so that row
   * shows the fixed label and sorts with the edited ones.
   */
  private int checkEditStatus(MedicalSearchBean bean) {
    if (bean.getEditStatus() == 1 || bean.getPrintedFlag() == 1) {
      return 1;
    }
    return 0;
  }

  /**
   * 請求先病院カラムを生成 請求先院カラムのセルファクトリ、Comparetorを指定
   */
  private void createEnforcementHospitalColumn() {
    mEnforcementHospitalColumn.setCellValueFactory(new PropertyValueFactory<MedicalSearchListTableViewData, MedicalSearchBean>(
        "medicalSearchBean"));

    mEnforcementHospitalColumn
        .setCellFactory(new Callback<TableColumn<MedicalSearchListTableViewData, MedicalSearchBean>, TableCell<MedicalSearchListTableViewData, MedicalSearchBean>>() {
          @Override
          public TableCell<MedicalSearchListTableViewData, MedicalSearchBean> call(
              TableColumn<MedicalSearchListTableViewData, MedicalSearchBean> param) {

            final TableCell<MedicalSearchListTableViewData, MedicalSearchBean> cell =
                new TableCell<MedicalSearchListTableViewData, MedicalSearchBean>() {
                  @Override
                  public void updateItem(final MedicalSearchBean item, boolean empty) {
                    if (item == null) {
                      setGraphic(null);
                      return;
                    }
                    // The billing hospital text is shown as is, without the colour rules the other
                    // columns apply.
                    Label label = new Label(item.getEnforcementHospital());
                    setGraphic(label);
                  }
                };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.BASELINE_LEFT);

            return cell;
          }
        });

    final Comparator<MedicalSearchBean> comp = new Comparator<MedicalSearchBean>() {
      @Override
      public int compare(MedicalSearchBean source, MedicalSearchBean target) {

        // String.compareTo orders hospital names by char code, not with the Collator used for
        // diagnosis names; equal names fall back to the sort date, then receipt number.
        int res = source.getEnforcementHospital().compareTo(target.getEnforcementHospital());
        if (res == 0) {

          Date src = getSortDate(source);
          Date trg = getSortDate(target);
          res = CommonUtil.sortDate(src, trg);
          if (res == 0) {
            res = compareReceiptNo(source, target);
          }
        }
        return res;
      }
    };
    mEnforcementHospitalColumn.setComparator(comp);
  }

  /**
   * 見積・注文書入力ボタンが押された際の処理 見積・注文書詳細画面へ遷移
   * 
   * @param event ActionEvent
   */
  public void onClickEstimateDetailButton(ActionEvent event) {

    // Audit START and END lines bracket the opening of the estimate detail screen for this button.
    LogUtil.getInstance().AuditLog.info(
        "[START]",
        LogUtil.getActionName(mTitle, mEstimateDetailButton));

    // 見積・注文書入力ボタンのため、EstimateIdは空文字をセットする。
    KikiApplication.LoginUser.getShiftDisplayBean().setEstimateId("");

    EstimateDetailView estimateDetailView = new EstimateDetailView();
    estimateDetailView.showEstimateDetailRegist();

    LogUtil.getInstance().AuditLog.info(
        "[END]",
        LogUtil.getActionName(mTitle, mEstimateDetailButton));
  }

  /**
   * 新規診療明細を作成する診療明細作成ボタンが押下される.<br/> 当日未受付の場合は受付処理を行い、当日受付済の場合は最新の受付情報を取得して診療明細編集画面へ遷移する。
   * 
   * @param event アクションイベント
   */
  public void onClickRegistMedicalDetailButton(ActionEvent event) {
    LogUtil.getInstance().AppLog.exam(
        "\u8a3a\u7642\u660e\u7d30\u4f5c\u6210\u30dc\u30bf\u30f3\u62bc\u4e0b\u6642\u306e\u30a4\u30d9\u30f3\u30c8\u51e6\u7406\uff1a\u958b\u59cb",
        "");
    LogUtil.getInstance().AuditLog.info(
        "[START]",
        LogUtil.getActionName(mTitle, mRegistMedicalDetailButton), "", false);
    // One Stage is shared by every confirmation action below; each action closes it first, before
    // the reception work and the screen change.
    final Stage dialogStage = new Stage();

    // Offline mode skips judgeRecept and the inpatient check: one confirmation leads to
    // execOfflineReceptFunction and, on success, the medical detail screen.
    if (KikiApplication.isOfflineMode()) {
      // オフラインモード時の場合
      EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {

          dialogStage.close();

          LogUtil.getInstance().AppLog.debug(
              "execOfflineReceptFunction\uff1a\u53d7\u4ed8\u51e6\u7406\u306e\u958b\u59cb", "");
          // The detail screen opens only when the offline reception was stored and committed.
          if (execOfflineReceptFunction(0)) {
            MedicalDetailReceiptView view = new MedicalDetailReceiptView();
            LogUtil.getInstance().AppLog.debug(
                "showMedicalDetailReceiptRegist\uff1a\u8a3a\u7642\u660e\u7d30\u7de8\u96c6\u753b\u9762\u3078\u306e\u9077\u79fb\u51e6\u7406\u306e\u958b\u59cb",
                "");
            view.showMedicalDetailReceiptRegist();
          }
        }
      };
      String msg = KikiApplication.Message.getMessage("AnimalInfoRefer_ConfirmCreateMedical");
      confirmDialog("mainStage", dialogStage, msg, action, false, true);

    } else {
      // 通常モード時の場合
      LogUtil.getInstance().AppLog.exam("\u901a\u5e38\u30e2\u30fc\u30c9", "");
      // action handles a new reception with flag 0; action2, for an animal already received today,
      // takes the latest local reception with flag 3. judgeRecept decides which of them is
      // offered.
      EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {

          dialogStage.close();

          LogUtil.getInstance().AppLog.debug(
              "execReceptFunction\uff1a\u53d7\u4ed8\u51e6\u7406\u306e\u958b\u59cb", "");
          if (execReceptFunction(0)) {
            MedicalDetailReceiptView view = new MedicalDetailReceiptView();
            LogUtil.getInstance().AppLog.debug(
                "showMedicalDetailReceiptRegist\uff1a\u8a3a\u7642\u660e\u7d30\u7de8\u96c6\u753b\u9762\u3078\u306e\u9077\u79fb\u51e6\u7406\u306e\u958b\u59cb",
                "");
            LogUtil.getInstance().AppLog.exam(
                "\u8a3a\u7642\u660e\u7d30\u660e\u7d30\u4f5c\u6210\u753b\u9762\u3092\u8868\u793a\uff1a\u547c\u3073\u51fa\u3057",
                "");
            view.showMedicalDetailReceiptRegist();
          }
        }
      };

      // 当日受付済の場合は最新の受付情報を取得して遷移する
      EventHandler<ActionEvent> action2 = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {

          dialogStage.close();

          LogUtil.getInstance().AppLog.debug(
              "execReceptFunction\uff1a\u53d7\u4ed8\u60c5\u5831\u53d6\u5f97\u51e6\u7406\u306e\u958b\u59cb",
              "");
          if (execReceptFunction(3)) {
            MedicalDetailReceiptView view = new MedicalDetailReceiptView();
            LogUtil.getInstance().AppLog.debug(
                "showMedicalDetailReceiptRegist\uff1a\u8a3a\u7642\u660e\u7d30\u7de8\u96c6\u753b\u9762\u3078\u306e\u9077\u79fb\u51e6\u7406\u306e\u958b\u59cb",
                "");
            LogUtil.getInstance().AppLog.exam(
                "\u8a3a\u7642\u660e\u7d30\u660e\u7d30\u4f5c\u6210\u753b\u9762\u3092\u8868\u793a\uff1a\u547c\u3073\u51fa\u3057",
                "");
            view.showMedicalDetailReceiptRegist();
          }
        }
      };

      String msg = "";
      LogUtil.getInstance().AppLog.debug(
          "judgeRecept\uff1a\u53d7\u4ed8\u72b6\u6cc1\u30c1\u30a7\u30c3\u30af\u51e6\u7406\u306e\u958b\u59cb",
          "");
      // judgeRecept has already shown an alert for any result other than 0 and 3, so those results
      // reach no branch below and no confirmation is shown.
      int result = judgeRecept();

      // 入院中患者の有無を検索して、入院中患者の場合はメッセージを出す
      ReceptInfoModel receptInfoModel = new ReceptInfoModel();
      ReceptInfoBean receptBean = null;
      boolean existStayFlag = false;
      // A failed inpatient lookup is only logged; existStayFlag stays false and the confirmation
      // goes ahead without the inpatient prefix.
      try {
        LogUtil.getInstance().AppLog.debug(
            "isExistStayReceptInfoPcs\u304b\u3089\u306e\u5165\u9662\u4e2d\u60a3\u8005\u60c5\u5831\u306e\u6709\u7121\u5224\u5b9a\u51e6\u7406\u306e\u958b\u59cb",
            "");
        LogUtil.getInstance().AppLog.exam(
            "\u5165\u9662\u4e2d\u306e\u53d7\u4ed8\u6709\u7121\u5224\u5b9a\uff1a\u547c\u3073\u51fa\u3057",
            "");
        existStayFlag = receptInfoModel.isExistStayReceptInfoPcs(mAnimalBean.getId());
      } catch (Exception e) {
        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetKarteInfo"),
            e.getMessage(), e);
      }

      // Example: result 0 with an inpatient found gives StayAnimalMessage followed by the
      // reception prompt, wired to action; result 3 pairs the create prompt with action2.
      if (result == 0) {
        LogUtil.getInstance().AppLog.exam("\u5f53\u65e5\u672a\u53d7\u4ed8", "");
        msg = KikiApplication.Message.getMessage("AnimalInfoRefer_ConfirmReceiptAndCreateMedical");
        if (existStayFlag) {
          msg = KikiApplication.Message.getMessage("StayAnimalMessage") + msg;
        }
        confirmDialog("mainStage", dialogStage, msg, action, false, true);
      } else if (result == 3) {
        LogUtil.getInstance().AppLog.exam("\u5f53\u65e5\u53d7\u4ed8\u6e08", "");
        msg = KikiApplication.Message.getMessage("AnimalInfoRefer_ConfirmCreateMedical");
        if (existStayFlag) {
          msg = KikiApplication.Message.getMessage("StayAnimalMessage") + msg;
        }
        confirmDialog("mainStage", dialogStage, msg, action2, false, true);
      }
    }

    // The END line is written whether or not a dialog was offered, and carries the animal id as
    // its detail.
    LogUtil.getInstance().AuditLog.info(
        "[END]",
        LogUtil.getActionName(mTitle, mRegistMedicalDetailButton), "animalId="
            + mAnimalBean.getId(), false);
    LogUtil.getInstance().AppLog.exam(
        "\u8a3a\u7642\u660e\u7d30\u4f5c\u6210\u30dc\u30bf\u30f3\u62bc\u4e0b\u6642\u306e\u30a4\u30d9\u30f3\u30c8\u51e6\u7406\uff1a\u7d42\u4e86",
        "");
  }

  /**
   * 見積／注文書照会ボタンが押下された際の処理
   * 
   * @param event ActionEvent
   */
  public void onClickShowEstimateDetailButton(ActionEvent event) {
    LogUtil.getInstance().AuditLog.info(
        "[START]",
        LogUtil.getActionName(mTitle, mShowEstimateDetailButton));

    // The current animal and keeper, the current screen id as the previous one, and a fresh search
    // condition are put on the shift display bean before the list view opens.
    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
    KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);
    KikiApplication.LoginUser.getShiftDisplayBean().setPrevDispId(
        KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId());
    KikiApplication.LoginUser.getShiftDisplayBean().setEstimateSearchConditionBean(new EstimateSearchConditionBean());

    EstimateDetailListView view = new EstimateDetailListView();
    view.showEstimateDetailList();
    LogUtil.getInstance().AuditLog.info(
        "[END]",
        LogUtil.getActionName(mTitle, mShowEstimateDetailButton));
  }

  /**
   * 動物の受付状態を判定する. 受付不可の場合はアラートダイアログを表示する。
   * 
   * @return 判定結果（0：当日未受付 3：当日受付済 それ以外：受付不可またはエラー）
   */
  private int judgeRecept() {
    // -1 is what the caller gets when the lookup throws before checkReceptInpossible returns.
    int result = -1;

    AnimalModel animalModel = new AnimalModel();
    try {
      // 通常モードの場合、受付判定処理（Web-API）を行う。
      AnimalBean pcsAnimalBean = animalModel.getPcsToTargetContractNo(mAnimalBean.getId());

      // Only 0 and 3 go back to the caller as acceptable; 1 and 2 add a reason after the karte
      // number, and any other value shows the alert with just the heading and karte number.
      result = animalModel.checkReceptInpossible(pcsAnimalBean);
      if (result == 0
          || result == 3) {
        // 受付可の場合は、処理を継続
        return result;
      } else {
        // 受付不可の場合はエラーメッセージ表示
        String message = "";
        switch (result) {
          case 1:
            // 動物が削除済の場合
            message = KikiApplication.Message.getMessage("KeeperInfoRefer_ReasonAnimalDelete");
            break;
          case 2:
            // カルテが停止中の場合
            message = KikiApplication.Message.getMessage("KeeperInfoRefer_ReasonKarteStop");
            break;
          default:
            break;
        }

        alertDialog(
            "mainStage",
            KikiApplication.Message.getMessage("KeeperInfoRefer_ReceptAnimalNotRecept")
                + "\n"
                + CommonUtil.getKarteNo(mAnimalBean.getKarteNoFirst(), mAnimalBean
                    .getKarteNoSecond(), mAnimalBean.getTargetContractNo()) + message);
      }

    } catch (Exception e) {
      // ログ出力と呼び出し元へのエラー通知
      try {
        // The shared connection is rolled back before the error is reported, so partial work from
        // this request is not left for a later commit.
        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
      } catch (SQLException se) {
        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
            se.getMessage(), se);
      }

      LogUtil.getInstance().AppLog.error(
          KikiApplication.Message.getMessage("Log_FailPcsRequestGetAnimalInfo"), e.getMessage(),
          e);
      alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetAnimalData"));

    }

    return result;
  }

  /**
   * ＊PCS受付実行処理 PCSに受付処理を行い、受信した最新の受付情報をローカルDBに格納。 <br />
   * 当日未受付の場合は受付処理を行う。当日受付済の場合はローカルＤＢから最新の受付情報を取得。<br />
   * 最後にコミットを実施する。
   * 
   * @param receptFlag 受付処理フラグ（0：新規受付 3：既存受付(当日受付済み)）
   * @return 処理に成功した場合 true
   */
  private boolean execReceptFunction(int receptFlag) {
    // Flag 0 registers a new reception through the business API and stores it locally; any other
    // flag reads the latest local reception instead. On success the reception bean is put on the
    // shift display bean and true is returned; on failure an alert has already been shown and
    // false is returned.
    ReceptInfoModel receptInfoModel = new ReceptInfoModel();
    ReceptInfoBean receptInfoBean = new ReceptInfoBean();

    try {
      // 新規受付
      if (receptFlag == 0) {
        // 動物の状態を更新(動物情報更新、受付情報更新)、Idexx連携、FCR連携

        // 更新実施。パラメータは共通、受付処理、動物情報を埋め込む。
        JSONObject requestCommon = new JSONObject();
        // The request has three parts: Common identifies the data version, user, app and hospital;
        // animal names the target; receptInfo carries the start of today's business hours in the
        // PCS timestamp pattern, an insurance flag of 0 and the current doctor id.
        requestCommon.put("dataVersion", String.valueOf(KikiApplication.getDataStructureVersion()));
        requestCommon.put("userId", KikiApplication.LoginUser.getUserId());
        requestCommon.put("appKind", CommonDefineConst.AppKind);
        requestCommon.put("contractNo", KikiApplication.LoginUser.getHospitalId());
        requestCommon.put("appVersion", KikiApplication.getVersion());

        JSONObject requestAnimal = new JSONObject();
        requestAnimal.put("id", mAnimalBean.getId());
        requestAnimal.put("targetContractNo", mAnimalBean.getTargetContractNo());

        JSONObject requestReceptInfo = new JSONObject();
        // 当日の診療開始日時を設定
        requestReceptInfo.put("currentTimeStamp", CommonUtil
            .convertDateToFormattedString(HospitalBusinessHour
                .getHospitalStartDate(HospitalBusinessHour.getToday()), KikiApplication.Message
                .getMessage("Common_Timestamp_Pcs_Format")));
        requestReceptInfo.put("insuraceApplyFlag", 0);
        // カレントドクターIdの作成(受付登録用)
        requestReceptInfo.put("currentDoctorId",
            CommonUtil.getCurrentDocterIdToRecept(mAnimalBean.getPrimaryDoctorId()));

        // JSON生成
        JSONObject requestJson = new JSONObject();

        requestJson.put("Common", requestCommon);
        requestJson.put("animal", requestAnimal);
        requestJson.put("receptInfo", requestReceptInfo);

        JSONObject result = null;
        try {
          // HTTP 500 is split by the code in the response body: body code 500 asks the user to
          // contact the manager, anything else suggests a retry. 412 is treated as someone else
          // updating at the same time. These return false before anything is written locally; any
          // other code is rethrown to the outer catch.
          result = KikiApplication.KikiDao.callBussinessApi(KikiApplication.getAuthInfo(), "bp/animalrecept", requestJson);
        } catch (ApiException apiEx) {
          if (apiEx.getCode().equals(String.valueOf(500))) {
            if (String.valueOf(500).equals(
                CommonUtil.getApiResponseBodyCode(apiEx))) {
              // 電子カルテ側でエラーが発生した場合
              alertDialog("mainStage",
                  KikiApplication.Message.getMessage("Error_FailRecept_ContactManager"), apiEx);
              return false;
            }
            // 電子カルテ側で例外が発生した場合
            alertDialog("mainStage",
                KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), apiEx);
            return false;
          } else if (apiEx.getCode().equals(
              String.valueOf(412))) {
            // 楽観的排他チェックエラーの場合、同時更新中とみなす
            alertDialog("mainStage",
                KikiApplication.Message.getMessage("Error_Fail_Common_Lock_Other_Update_End"));
            return false;
          } else {
            throw apiEx;
          }
        }

        AnimalModel animalModel = new AnimalModel();
        // The animal returned by the API is written locally before the reception, and both come
        // before the commit below.
        animalModel.update((JSONObject) result.get("animal"));

        JSONObject responseReceptInfo = (JSONObject) result.get("receptInfo");

        // setJsonToBean fills the bean from the response, and the date fields are then set from
        // strings parsed with the PCS timestamp pattern; the account close date comes from the key
        // accountCloseDate.
        CommonUtil.setJsonToBean(responseReceptInfo, receptInfoBean);

        // WEB-APIから受け取った日付文字列をDateに変換して設定する。
        SimpleDateFormat timestampFormat =
            new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Timestamp_Pcs_Format"));
        receptInfoBean.setKarteStatusDate(CommonUtil.convertStringToDate(
            (String) responseReceptInfo.get("karteStatusDate"), timestampFormat));
        receptInfoBean.setReceptionTime(CommonUtil.convertStringToDate(
            (String) responseReceptInfo.get("receptionTime"), timestampFormat));

        receptInfoBean.setMedicalCareDate(CommonUtil.convertStringToDate(
            (String) responseReceptInfo.get("medicalCareDate"), timestampFormat));
        receptInfoBean.setInspectionDate(CommonUtil.convertStringToDate(
            (String) responseReceptInfo.get("inspectionDate"), timestampFormat));
        receptInfoBean.setDispensingDate(CommonUtil.convertStringToDate(
            (String) responseReceptInfo.get("dispensingDate"), timestampFormat));
        receptInfoBean.setTrimmingDate(CommonUtil.convertStringToDate(
            (String) responseReceptInfo.get("trimmingDate"), timestampFormat));
        receptInfoBean.setSpecificEnteredDate(CommonUtil.convertStringToDate(
            (String) responseReceptInfo.get("specificEnteredDate"), timestampFormat));
        receptInfoBean.setAccountClosedDate(CommonUtil.convertStringToDate(
            (String) responseReceptInfo.get("accountCloseDate"), timestampFormat));


        // ローカルDBに受付情報を反映する前に、受付情報のキー情報に一致する受付情報が存在するか確認する。
        if (receptInfoModel
            .isExistReceptInfo(receptInfoBean.getTargetContractNo(), receptInfoBean.getId())) {
          // 対象の受付情報が存在した場合、更新を行う。
          receptInfoModel.updateReceptInfo(receptInfoBean);
        } else {
          // 対象の受付情報が存在しない場合、登録を行う。
          receptInfoModel.registReceptInfo(receptInfoBean);
        }

        // The reception is updated when a record with its target contract number and id already
        // exists locally, otherwise registered. The appointment update runs only when the response
        // holds a non-null appointment entry.
        if (result.get("anicomGoAppointment") != null) {
          // AnicomGo予約情報がある場合
          AnicomGoAppointmentModel anicomGoAppointmentModel =
              new AnicomGoAppointmentModel(KikiApplication.getAuthInfo());
          anicomGoAppointmentModel.updateAnicomGoAppointmentForRecept(receptInfoBean);
        }
        // ＤＢコミット
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

        // idexx連携
        CooperateWithIdexx.createFileWithAlertDialog(IdexxDefineConst.FileType.IN, receptInfoBean,
            "mainStage");

        // fcr連携（例外はここでキャッチする。）
        try {
          // Errors from this step are caught here, after the commit, so they only raise a modeless
          // alert and neither roll back nor make the method return false.
          CooperateWithFcr.createReceptDataForFcr(receptInfoBean.getAnimalId());
        } catch (Exception e) {
          LogUtil.getInstance().AppLog.error(e.getMessage(), "", e);
          DialogManager.alertDialogWithModoless("mainStage", KikiApplication.Message
              .getMessage("CreateReceptDataForFcr_Message_Fail"));
        }

      } else {
        // ローカルから指定ステータスの最新の受付情報を取得する。

        ArrayList<String> statuslist = new ArrayList<String>();

        // Reception statuses accepted when picking the latest local reception; the model receives
        // them as strings.
        statuslist.add(String.valueOf(1));
        statuslist.add(String.valueOf(2));
        statuslist.add(String.valueOf(21));
        statuslist.add(String.valueOf(22));
        statuslist.add(String.valueOf(23));
        statuslist.add(String.valueOf(8));
        statuslist.add(String.valueOf(3));
        statuslist.add(String.valueOf(4));
        statuslist.add(String.valueOf(5));
        statuslist.add(String.valueOf(6));

        // This path makes no API call and writes no cooperation files; the commit follows the
        // local read.
        receptInfoBean =
            receptInfoModel.getRecentReceptInfoByStatus(mAnimalBean.getId(), statuslist);
        // ＤＢコミット
        CommonDBAccessor.connectionCommit(KikiApplication.getConnection());
        // ローカルの最新の受付情報を取得した場合は、連携に関する処理は実行しない。
      }


      // 受付情報をセット
      KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(receptInfoBean);

      // Reached only after the commit on either path, with the reception bean already on the shift
      // display bean.
      return true;

    } catch (Exception e) {
      try {
        // Any error not handled above, including rethrown API errors, rolls back the shared
        // connection and ends with a retry alert and false.
        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
      } catch (SQLException se) {
        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
            se.getMessage(), se);
      }

      alertDialog("mainStage",
          KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), e);
      return false;
    }
  }

  /**
   * ＊オフライン受付実行処理 オフラインモード時の受付処理をローカルDBに格納。
   * 
   * @param receptFlag 受付処理フラグ（0：新規受付 3：既存受付(当日受付済み)）
   * @return 処理に成功した場合 true
   */
  private boolean execOfflineReceptFunction(int receptFlag) {

    // Builds a reception entirely on the client: a new UUID id, new-receipt flag 1, karte status 1
    // with previous status -1, empty reception number and reason, and no care, inspection,
    // dispensing, trimming, entry or close dates. It is registered, committed and put on the shift
    // display bean; no API or cooperation step runs.
    ReceptInfoModel receptInfoModel = new ReceptInfoModel();
    ReceptInfoBean receptInfoBean = new ReceptInfoBean();


    try {
      // One Date is reused so every timestamp of the record is the same moment.
      Date localDate = new Date();

      receptInfoBean.setId(CommonUtil.createUuid());
      receptInfoBean.setNewReceiptFlag(1);
      receptInfoBean.setAnimalId(mAnimalBean.getId());
      receptInfoBean.setReceptionDate(localDate);
      receptInfoBean.setReceptionNo("");
      receptInfoBean.setKarteStatus(1);
      receptInfoBean.setPreKarteStatus(-1);
      receptInfoBean.setKarteStatusDate(localDate);
      receptInfoBean.setReceptionTime(localDate);
      receptInfoBean.setMedicalCareDate(null);
      receptInfoBean.setInspectionDate(null);
      receptInfoBean.setDispensingDate(null);
      receptInfoBean.setTrimmingDate(null);
      receptInfoBean.setSpecificEnteredDate(null);
      receptInfoBean.setAccountClosedDate(null);
      receptInfoBean.setPrescriptionFlag(0);
      receptInfoBean.setStayFlag(0);
      receptInfoBean.setTemporaryReason("");
      receptInfoBean.setUpdatedMetaData(localDate);
      receptInfoBean.setCreatedAt(localDate);
      receptInfoBean.setCreatedBy(KikiApplication.LoginUser.getUserId());
      receptInfoBean.setUpdatedBy(KikiApplication.LoginUser.getUserId());
      // カレントドクターIdの作成(受付登録用)
      receptInfoBean.setCurrentDoctorId(CommonUtil
          .getCurrentDocterIdToRecept(mAnimalBean.getPrimaryDoctorId()));

      receptInfoModel.registReceptInfo(receptInfoBean);

      CommonDBAccessor.connectionCommit(KikiApplication.getConnection());

      KikiApplication.LoginUser.getShiftDisplayBean().setReceptInfoBean(receptInfoBean);

      return true;

    } catch (Exception e) {
      try {
        CommonDBAccessor.connectionRollback(KikiApplication.getConnection());
      } catch (SQLException se) {
        LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailOperateDB"),
            se.getMessage(), se);
      }

      alertDialog("mainStage",
          KikiApplication.Message.getMessage("Error_FailRecept_SuggestRetry"), e);
      return false;
    }
  }

  /**
   * Puts the animal id on the shift display bean, then opens the view through
   * showDepositReceiptRegistViewRegist, bracketed by audit START and END lines, the END line
   * carrying the animal id.
   */
  public void onClickRegistDepositReceiptButton(ActionEvent event) {

    LogUtil.getInstance().AuditLog.info(
        "[START]",
        LogUtil.getActionName(mTitle, mRegistDepositReceiptButton));

    KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
    DepositReceiptRegistView view = new DepositReceiptRegistView();
    view.showDepositReceiptRegistViewRegist();

    LogUtil.getInstance().AuditLog.info(
        "[END]",
        LogUtil.getActionName(mTitle, mRegistDepositReceiptButton), "animalId="
            + mAnimalBean.getId());


  }

  /**
   * 診療明細作成ボタンの状態設定
   * 
   * @throws Exception
   */
  private void setRegistMedicalDetailButton() throws Exception {

    // 廃止動物の場合は診療明細作成ボタンを押下不可にする
    if (mAnimalBean.getStopFlag() == 1) {
      // An animal with stop flag 1 gets a disabled button and no reception lookup.
      mRegistMedicalDetailButton.setDisable(true);
      return;
    }

    // 最新の受付情報を取得
    ReceptInfoModel receptInfoModel = new ReceptInfoModel();
    // A null latest reception or offline mode leaves the button as it is; online, karte status 3
    // or 5 disables it. Nothing here enables the button.
    ReceptInfoBean receptInfoBean = receptInfoModel.getRecentReceptInfo(mAnimalBean.getId());

    // 通常モードで最新のカルテ状態が3か5の場合、診療明細作成ボタンは使用不可にする。
    if ((receptInfoBean != null)
        && (!KikiApplication.isOfflineMode())
        && (receptInfoBean.getKarteStatus() == 3 || receptInfoBean
            .getKarteStatus() == 5)) {
      mRegistMedicalDetailButton.setDisable(true);
      return;
    }
  }

  /**
   * Disables the estimate input button only for stop flag 1; otherwise its state is left
   * unchanged. The throws clause lets initialize handle it alongside the other two button methods.
   */
  private void setEstimateDetailButton() throws Exception {
    // 廃止動物の場合は見積・注文書入力ボタンを押下不可にする
    if (mAnimalBean.getStopFlag() == 1) {
      mEstimateDetailButton.setDisable(true);
      return;
    }
  }

  /**
   * Used by Collections.sort in getMedicalSearchResultList; negating compareMedicalDate reverses
   * it, so two-part receipt numbers come before plain ones and each group runs from the largest
   * key down. Example: A-1 against 123 gives 1 from compareMedicalDate and -1 here.
   */
  @Override
  public int compare(MedicalSearchBean o1, MedicalSearchBean o2) {
    return compareMedicalDate(o1, o2) * -1;
  }

  /**
   * Reloads with the check box's new state and rebuilds the items without touching the column
   * set-up. If the reload throws, the error dialog is shown and the table is refilled from
   * mMedicalSearchList as it stood before the call. Clearing the sort order keeps the rows in the
   * order from getMedicalSearchResultList.
   */
  public void onClickDisplayAllMedicalCheckbox(ActionEvent event) {

    try {
      getMedicalSearchResultList();
    } catch (Exception e) {
      AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
      parentController.showErrorDialog("Error_FailSelectMedicalList", e);
    }
    ObservableList<MedicalSearchListTableViewData> medicalSearchResultList = FXCollections.observableArrayList();

    mReceiptList.getItems().clear();
    mReceiptList.getSortOrder().clear();
    for (MedicalSearchBean data : mMedicalSearchList) {
      MedicalSearchListTableViewData tableViewData = new MedicalSearchListTableViewData(data);
      medicalSearchResultList.add(tableViewData);
    }
    mReceiptList.setItems(medicalSearchResultList);
  }

  /**
   * 各種コンポーネントにフォーカス制御を設定する
   */
  private void setFocusComponent() {

    // The filters replace the default TAB traversal between the list and the two buttons; each
    // consumes the key event and requests focus through Platform.runLater, so the request runs
    // after the current event has been handled.
    mReceiptList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent keyEvent) {
        // リスト上でTABを押すといずれかのボタンにフォーカスを移す
        if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
          keyEvent.consume();

          // The target is chosen at key time: while the detail button is disabled, focus goes to
          // the deposit button instead.
          if (!mRegistMedicalDetailButton.isDisable()) {
            // リストから診療明細作成ボタンへのフォーカス
            Platform.runLater(new Runnable() {
              public void run() {
                mRegistMedicalDetailButton.requestFocus();
              }
            });
          } else {
            // 診療明細作成ボタンが押下不可の時は預る・返すボタンにフォーカスを当てる
            Platform.runLater(new Runnable() {
              public void run() {
                mRegistDepositReceiptButton.requestFocus();
              }
            });
          }
        }
      }
    });

    // 診療明細作成ボタン上でShift+TABを押すとリストにフォーカスを移す
    mRegistMedicalDetailButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent keyEvent) {
        // Only Shift+TAB is taken over on the detail button; plain TAB keeps its default
        // traversal.
        if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
          keyEvent.consume();
          // ボタンからリストへのフォーカス
          Platform.runLater(new Runnable() {
            public void run() {
              mReceiptList.requestFocus();
            }
          });
        }
      }
    });

    // 診療明細作成ボタンが押下不可の時、預る・返すボタン上でShift+TABを押すとリストにフォーカスを移す
    mRegistDepositReceiptButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent keyEvent) {
        // This filter acts only while the detail button is disabled; otherwise Shift+TAB on the
        // deposit button keeps its default traversal.
        if (mRegistMedicalDetailButton.isDisable() && keyEvent.getCode() == KeyCode.TAB
            && keyEvent.isShiftDown()) {
          keyEvent.consume();
          // ボタンからリストへのフォーカス
          Platform.runLater(new Runnable() {
            public void run() {
              mReceiptList.requestFocus();
            }
          });
        }
      }
    });
  }


  /**
   * 見積／注文書照会画面表示ボタンの状態設定 オフライン状態時は、見積／注文書照会ボタンの使用を不可にする
   */
  private void setShowEstimateDetailButton() {

    // Offline mode disables the estimate list button; otherwise its state is left unchanged.
    if (KikiApplication.isOfflineMode()) {
      mShowEstimateDetailButton.setDisable(true);
      return;
    }

  }

}
