package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.InspectionResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.ScatoscopyHistoryListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.UrineAnalysisHistoryListBean;
import com.belnonex.jp.kiki.bean.UrineAnalysisResultHistoryTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.calendar.PopUpCalendar;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.InspectionResultRegistView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class InspectionResultHistoryController extends KikiBaseController implements Initializable
{
  /** 表示ボタン */
  @FXML private EnterKeyEnableButton mDisplayButton;

  /** 検査実施日(From) */
  @FXML @Validate(required=false, validator=ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDateStart" )
  private TextField mInspectionDateStart;

  /**
   * カレンダー(From)表示ボタンが追加されるPane
   *  */
  @FXML private Pane mInspectionDateStartCalendarPane;

  /** カレンダーポップアップ(From) */
  private PopUpCalendar mInspectionDateStartCalendarPopUp;

  /** 検査実施日(To) */
  @FXML @Validate(required=false, validator=ControlValidator.DATE, labelKey = "InspectionResultRegist_Label_InspectionDateEnd")
  private TextField mInspectionDateEnd;

  /**
   * カレンダー(To)表示ボタンが追加されるPane
   *  */
  @FXML private Pane mInspectionDateEndCalendarPane;

  /** カレンダーポップアップ(To) */
  private PopUpCalendar mInspectionDateEndCalendarPopUp;

  /** 検査結果履歴方法(集約) */
  @FXML private RadioButton mInspectionResultHistoryMethodAggregation;

  /** 検査結果履歴方法(履歴) */
  @FXML private RadioButton mInspectionResultHistoryMethodHistory;

  /** 血液検査(検査日1) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn1;

  /** 血液検査(検査日2) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn2;

  /** 血液検査(検査日3) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn3;

  /** 血液検査(検査日4) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn4;

  /** 血液検査(検査日5) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn5;

  /** 血液検査(検査日6) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn6;

  /** 血液検査(検査日7) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn7;

  /** 血液検査(検査日8) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn8;

  /** 血液検査(検査日9) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn9;

  /** 血液検査(検査日10) */
  @FXML private TableColumn<InspectionResultHistoryTableViewData,ExaminationHistoryListBean> mInspectionResultColumn10;

  /** 血液検査結果履歴テーブル */
  @FXML protected TableView<InspectionResultHistoryTableViewData> mInspectionResultTable;

  /** 糞便検査(検査日1) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn1;

  /** 糞便検査(検査日2) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn2;

  /** 糞便検査(検査日3) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn3;

  /** 糞便検査(検査日4) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn4;

  /** 糞便検査(検査日5) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn5;

  /** 糞便検査(検査日6) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn6;

  /** 糞便検査(検査日7) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn7;

  /** 糞便検査(検査日8) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn8;

  /** 糞便検査(検査日9) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn9;

  /** 糞便検査(検査日10) */
  @FXML private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn10;

  /** 尿検査(検査日1) */
  @FXML private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn1;

  /** 尿検査(検査日2) */
  @FXML private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn2;

  /** 尿検査(検査日3) */
  @FXML private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn3;

  /** 尿検査(検査日4) */
  @FXML private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn4;

  /** 戻るボタン */
  @FXML private EnterKeyEnableButton mReturnButton;

  /** SimpleDateFormat */
  private SimpleDateFormat mDateFormat;
  /** エラーダイアログ表示
  *
  * @param messageId 表示するメッセージのID
  */
 private void showErrorDialog(String messageId) {
   // final so the handler below can close this same dialog before navigating.
   final Stage dialogStage = new Stage();
   EventHandler<ActionEvent> action = null;
   action = new EventHandler<ActionEvent>() {
     @Override
     public void handle(ActionEvent event) {
       dialogStage.close();
       // After closing, this returns to the screen whose ID matches the stored previous ID, 108 or
       // 237. Any other ID just closes the dialog.
       if (KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId() == 108) {
         AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
         animalInfoReferView.showAnimalInfoRefer();
       } else if (KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId() == 237) {
         InspectionResultRegistView inspectionResultRegistView = new InspectionResultRegistView();
         inspectionResultRegistView.showInspectionResultRefer(false);
       }
     }
   };
   DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
 }
  /** 表示中のページ番号(1ページ10件) */
  private int mPageNo;
  /** 遷移元画面ID */
  private int mPrevDispId = 0;

  /** 検査実施日リスト */
  private ArrayList<String> mExaminationDateList = new ArrayList<String>();

  /** 集約表示の場合false、履歴表示の場合true */
  private boolean mIsMethodHistory = false;

  /** 検査日設定 */
  private void setInspectionDate() throws Exception {

    // 検査実施日(From)コンポーネント設定
    mInspectionDateStartCalendarPopUp = new PopUpCalendar();
    mInspectionDateStart.setText("");
    // The popup starts on today's date while the From text stays empty. The listener is added only
    // after this setValue, so this call does not fill the field.
    mInspectionDateStartCalendarPopUp.setValue(new Date());
    ChangeListener<Object> listener = new ChangeListener<Object>(){
      @Override public void changed(ObservableValue<? extends Object> arg0,		      Object arg1, Object arg2) {
        // Returns early while the popup reports that it is processing showPopupText. This keeps
        // the popup, while it is being loaded from the field's text, from writing back into that
        // field.
        if(mInspectionDateStartCalendarPopUp.isProcessingShowPopupText()){
          return;
        }
        Date value = mInspectionDateStartCalendarPopUp.getValue();
        // Clearing the calendar clears the field, so the From date becomes optional again.
        if(value != null){
          mInspectionDateStart.setText(mDateFormat.format(value));
        }else{
          mInspectionDateStart.setText("");
        }
      }
    };
    mInspectionDateStartCalendarPopUp.valueProperty().addListener(listener);
    mInspectionDateStartCalendarPane.getChildren().addAll(new Node[]{mInspectionDateStartCalendarPopUp});

    // 検査実施日(To)コンポーネント設定
    mInspectionDateEndCalendarPopUp = new PopUpCalendar();
    // The To field starts as today and the From field starts empty. mDateFormat must be set before
    // this method runs, because it is used here directly and in both listeners.
    mInspectionDateEnd.setText(mDateFormat.format(new Date()));
    mInspectionDateEndCalendarPopUp.setValue(new Date());
    ChangeListener<Object> listener2 = new ChangeListener<Object>(){
      @Override public void changed(ObservableValue<? extends Object> arg0,		      Object arg1, Object arg2) {
        // Same guard as for the From popup, so showPopupText does not rewrite the To field.
        if(mInspectionDateEndCalendarPopUp.isProcessingShowPopupText()){
          return;
        }
        Date value = mInspectionDateEndCalendarPopUp.getValue();
        if(value != null){
          mInspectionDateEnd.setText(mDateFormat.format(value));
        }else{
          mInspectionDateEnd.setText("");
        }
      }
    };
    mInspectionDateEndCalendarPopUp.valueProperty().addListener(listener2);

    mInspectionDateEndCalendarPane.getChildren().addAll(new Node[]{mInspectionDateEndCalendarPopUp});
  }

  /** 検査結果履歴表示方法設定 */
  private void setInspectionResultHistoryMethod() throws Exception {
    HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
    HospitalDetailBean hospitalDetailBean = hospitalDetailModel.getHospitalDetail(19);
    int inspectionResultHistoryMethod = 0;
    if(hospitalDetailBean != null){
      // parseInt throws on a non-numeric value, and that exception propagates to the caller.
      inspectionResultHistoryMethod = Integer.parseInt(hospitalDetailBean.getKindValue());
    }
    // A value of 1 selects aggregation and 0 selects history. If no detail row exists, the value
    // stays 0, which means history. Any other value leaves both radio buttons unselected.
    mInspectionResultHistoryMethodAggregation.setSelected(inspectionResultHistoryMethod == 1);
    mInspectionResultHistoryMethodHistory.setSelected(inspectionResultHistoryMethod == 0);
  }

  /** [カレンダー(From)]ボタン押下 */
  public void onClickInspectionDateStartCalendarButton(MouseEvent event) {
    mInspectionDateStartCalendarPopUp.showPopupText(mInspectionDateStart.getText());
  }

  /** [カレンダー(To)]ボタン押下 */
  public void onClickInspectionDateEndCalendarButton(MouseEvent event) {
    mInspectionDateEndCalendarPopUp.showPopupText(mInspectionDateEnd.getText());
  }

  /** [表示]ボタン押下 */
  @FXML private void onClickDisplayButton(ActionEvent event) {
    LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mDisplayButton));
    // 入力チェック
    validate();
    // Each message gets a "●" prefix and its own line, so ["A","B"] becomes "●A\n●B". Returning
    // here skips the search and also the END audit log.
    if(getErrorMsg().size() > 0){
      alertDialog(getStageName(),"●" + CommonUtil.implode("\n●",getErrorMsg()));
      return;
    }

    try {
      // Every new search starts on the first page.
      mPageNo = 0;
      // The display method is captured when the button is pressed. Toggling the radio buttons
      // later has no effect until 表示 is pressed again.
      mIsMethodHistory = mInspectionResultHistoryMethodHistory.isSelected();
      // The paging buttons, print buttons, items and tables are updated after the search in this
      // order. A failure at any step stops the rest and shows one error dialog.
      searchExaminationInfoList();
      setPrevNextButton();
      setPrintGraphButton();
      setPrintListButton();
      switchItemDisplay();
      switchTable();
    } catch (Exception e){
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetExaminationInfo"), e.getMessage(), e);
      DialogManager.alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailGetExamination"));
    }
    // Written on both the success and exception paths, but not after a validation failure.
    LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mDisplayButton));
  }

  /** [戻る]ボタン押下 */
  @FXML private void onClickReturnButton(ActionEvent event) {
    LogUtil.getInstance().AuditLog.info("[START]",LogUtil.getActionName(mTitle, mReturnButton));

    // Only 108 goes back to the animal info screen. Every other value, including the default 0,
    // goes to the inspection result screen.
    if (mPrevDispId == 108) {
      AnimalInfoReferView view = new AnimalInfoReferView();
      view.showAnimalInfoRefer(true);
    } else {
      InspectionResultRegistView view = new InspectionResultRegistView();
      view.showInspectionResultRefer(true);
    }

  LogUtil.getInstance().AuditLog.info("[END]",LogUtil.getActionName(mTitle, mReturnButton));
  }

  /** 血液検査実施日設定部品CtrlにValueを設定 */
  private void setExaminationDate() {
    // 使用するリストための臨時リスト
    String[] srcDate = (String[]) mExaminationDateList.toArray(new String[0]);
    // リターンする値はここに格納する
    String[] dstDate = new String[10];
    // 何回目的なページなのか
    int startNo = 10 * mPageNo;

    // ページに値を設定する
    int copyCount = 0;
    // Pages hold 10 dates each, starting at 10 * mPageNo. With 23 dates and mPageNo 2, startNo is
    // 20 and copyCount is 3. mPageNo must keep startNo at or below the list size, because a
    // negative count makes arraycopy throw.
    if (10 < srcDate.length - startNo) {
      copyCount = 10;
    } else {
      copyCount = srcDate.length - startNo;
    }
    // Slots past copyCount stay null, so the unused columns on a short last page get null header
    // text.
    System.arraycopy(srcDate, startNo, dstDate, 0, copyCount);

    int counter = 0;
    mInspectionResultColumn1.setText(dstDate[counter++]);
    mInspectionResultColumn2.setText(dstDate[counter++]);
    mInspectionResultColumn3.setText(dstDate[counter++]);
    mInspectionResultColumn4.setText(dstDate[counter++]);
    mInspectionResultColumn5.setText(dstDate[counter++]);
    mInspectionResultColumn6.setText(dstDate[counter++]);
    mInspectionResultColumn7.setText(dstDate[counter++]);
    mInspectionResultColumn8.setText(dstDate[counter++]);
    mInspectionResultColumn9.setText(dstDate[counter++]);
    // counter is already 9 here, so the tenth column reads the last slot without incrementing.
    mInspectionResultColumn10.setText(dstDate[counter]);
  }

  /** 糞便検査実施日設定部品CtrlにValueを設定 */
  private void setScatoscopyExaminationDate() {
    // 使用するリストための臨時リスト
    String[] srcDate = (String[]) mExaminationDateList.toArray(new String[0]);
    // リターンする値はここに格納する
    String[] dstDate = new String[10];
    // 何回目的なページなのか
    int startNo = 10 * mPageNo;

    // ページに値を設定する
    int copyCount = 0;
    // Same paging as the blood test dates: 10 per page from 10 * mPageNo, with at most 10 copied.
    if (10 < srcDate.length - startNo) {
      copyCount = 10;
    } else {
      copyCount = srcDate.length - startNo;
    }
    System.arraycopy(srcDate, startNo, dstDate, 0, copyCount);

    int counter = 0;
    mScatoscopyResultColumn1.setText(dstDate[counter++]);
    mScatoscopyResultColumn2.setText(dstDate[counter++]);
    mScatoscopyResultColumn3.setText(dstDate[counter++]);
    mScatoscopyResultColumn4.setText(dstDate[counter++]);
    mScatoscopyResultColumn5.setText(dstDate[counter++]);
    mScatoscopyResultColumn6.setText(dstDate[counter++]);
    mScatoscopyResultColumn7.setText(dstDate[counter++]);
    mScatoscopyResultColumn8.setText(dstDate[counter++]);
    mScatoscopyResultColumn9.setText(dstDate[counter++]);
    mScatoscopyResultColumn10.setText(dstDate[counter]);
  }

  /**
   * 尿検査実施日設定部品CtrlにValueを設定
   */
  private void setUrineAnalysisExaminationDate() {
    // 使用するリストための臨時リスト
    String[] srcDate = (String[]) mExaminationDateList.toArray(new String[0]);
    // リターンする値はここに格納する
    String[] dstDate = new String[10];
    // 何回目的なページなのか
    int startNo = 10 * mPageNo;

    // ページに値を設定する
    int copyCount = 0;
    // Same paging as the blood test dates: 10 per page from 10 * mPageNo, with at most 10 copied.
    if (10 < srcDate.length - startNo) {
      copyCount = 10;
    } else {
      copyCount = srcDate.length - startNo;
    }
    System.arraycopy(srcDate, startNo, dstDate, 0, copyCount);

    int counter = 0;
    mUrineAnalysisResultColumn1.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn2.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn3.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn4.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn5.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn6.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn7.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn8.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn9.setText(dstDate[counter++]);
    mUrineAnalysisResultColumn10.setText(dstDate[counter]);
  }

  /**
   * 血液検査結果テーブルにValueを設定<br>
   */
  private void setInspectionResultTable() {

    // A fresh list replaces the table items, so an empty result clears the previous rows instead
    // of keeping them.
    ObservableList<InspectionResultHistoryTableViewData> inspectionResultHistoryTableViewDataList = FXCollections
        .observableArrayList();

    InspectionResultHistoryTableViewData tableViewData;
    for (ExaminationHistoryListBean bean : mExaminationHistoryListBeanList) {
      tableViewData = new InspectionResultHistoryTableViewData(bean);
      inspectionResultHistoryTableViewDataList.add(tableViewData);
    }

    mInspectionResultTable.setItems(inspectionResultHistoryTableViewDataList);
  }

  /** 糞便検査結果テーブルにValueを設定 */
  private void setScatoscopyResultTable() {

    // A fresh list replaces the items, so an empty result clears the table.
    ObservableList<ScatoscopyResultHistoryTableViewData> scatoscopyResultHistoryTableViewDataList = FXCollections
        .observableArrayList();

    ScatoscopyResultHistoryTableViewData tableViewData;
    for (ScatoscopyHistoryListBean bean : mScatoscopyHistoryListBeanList) {
      tableViewData = new ScatoscopyResultHistoryTableViewData(bean);
      scatoscopyResultHistoryTableViewDataList.add(tableViewData);
    }

    mScatoscopyResultTable.setItems(scatoscopyResultHistoryTableViewDataList);

  }

  /** 尿検査結果テーブルにValueを設定 */
  private void setUrineAnalysisResultTable() {

    // A fresh list replaces the items, so an empty result clears the table.
    ObservableList<UrineAnalysisResultHistoryTableViewData> urineAnalysisResultHistoryTableViewDataList = FXCollections
        .observableArrayList();

    UrineAnalysisResultHistoryTableViewData tableViewData;
    for (UrineAnalysisHistoryListBean bean : mUrineAnalysisHistoryListBeanList) {
      tableViewData = new UrineAnalysisResultHistoryTableViewData(bean);
      urineAnalysisResultHistoryTableViewDataList.add(tableViewData);
    }

    mUrineAnalysisResultTable.setItems(urineAnalysisResultHistoryTableViewDataList);
  }
}
