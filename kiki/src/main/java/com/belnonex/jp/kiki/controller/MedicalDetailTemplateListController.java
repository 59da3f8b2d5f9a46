/*
 * JavaFX controller for a template list screen that runs in one of two modes, chosen by the stage
 * name. On "mainStage" it lists templates for editing and new registration; on any other stage it
 * acts as a picker that pushes the chosen template into the parent controller. initialize reads
 * the current display ID, syncs masters when online, loads and sorts the list, then builds the
 * columns, keyboard focus filters and table rows. That display ID decides which masters are
 * synced, which list is loaded and which parent controller type receives a picked template.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateBean;
import com.belnonex.jp.kiki.bean.MedicalTemplateListTableViewData;
import com.belnonex.jp.kiki.bean.MedicineTemplateDetailBean;
import com.belnonex.jp.kiki.bean.TemplateSearchBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.MedicalTemplateModel;
import com.belnonex.jp.kiki.model.MedicineTemplateDetailModel;
import com.belnonex.jp.kiki.model.TemplateSearchModel;
import com.belnonex.jp.kiki.pcs.SyncModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MainMenuView;
import com.belnonex.jp.kiki.view.MedicalDetailTemplateView;
import com.belnonex.jp.kiki.view.MedicineEfficacyTemplateView;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

/*
 * テンプレート一覧画面
 */
public class MedicalDetailTemplateListController extends KikiBaseController implements Initializable, Comparator<TemplateSearchBean> {

  //テンプレート保持数上限
  private static final int MAX_LIST_COUNT = 200;

  /**
   * The close and return buttons live in panes whose visibility initView swaps by stage name, so
   * only one of the two is shown at a time.
   */
  @FXML
  private EnterKeyEnableButton mCloseButton; //閉じる

  @FXML
  private AnchorPane mClosePane; //閉じるボタン

  @FXML
  private EnterKeyEnableButton mRegistButton; //テンプレート登録ボタン

  @FXML
  private EnterKeyEnableButton mReturnButton; //戻る

  @FXML
  private AnchorPane mReturnPane; //戻るボタン

  @FXML
  protected Label mMessage;

  @FXML
  protected TableView<MedicalTemplateListTableViewData> mTemplateList; //テンプレートリスト

  @FXML
  private TableColumn<MedicalTemplateListTableViewData, TemplateSearchBean> mButtonColumn; //操作

  @FXML
  private TableColumn<MedicalTemplateListTableViewData, TemplateSearchBean> mTemplateNoColumn; //テンプレート

  @FXML
  private TableColumn<MedicalTemplateListTableViewData, TemplateSearchBean> mSectionColumn; //区分

  @FXML
  private TableColumn<MedicalTemplateListTableViewData, TemplateSearchBean> mTemplateNameColumn; //テンプレート名

  @FXML
  private TableColumn<MedicalTemplateListTableViewData, TemplateSearchBean> mTotalAmountColumn; //合計金額

  /**
   * Built in initialize from a message-defined pattern; the total amount column relies on it being
   * set before any cell renders.
   */
  private DecimalFormat mDecimalFormat;

  /**
   * Filled by setTemplateList and never left null, since unknown display IDs get an empty list;
   * sorted once in initialize, and its size decides whether registration is allowed on the main
   * stage.
   */
  private ArrayList<TemplateSearchBean> mMedicalTemplateList;

  @FXML
  protected HeaderController mHeaderController;

  /**
   * Read once at initialize; the row buttons' click handlers use this captured value, not a fresh
   * read from the shift display bean.
   */
  private int mCurrentDispId;

  @Override
  public void initialize(URL url, ResourceBundle resourceBundle) {
    try {
      LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
      // The display ID must be read before syncTemplate and setTemplateList, because both branch
      // on it.
      super.initialize(url, resourceBundle);
      mCurrentDispId = KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId();

      // 小数点処理
      mDecimalFormat = new DecimalFormat(KikiApplication.Message.getMessage("Common_DecimalFormat"));
      // Sync runs before setTemplateList so the list is read after the masters are updated;
      // offline mode skips it and loads what is already stored.
      if(!KikiApplication.isOfflineMode()) {
        //マスタ同期処理
        syncTemplate();
      }
      //テンプレート一覧の取得
      setTemplateList();
      // 一覧を並び替え
      Collections.sort(mMedicalTemplateList, this);
      // 画面の設定
      initView();
      // 編集ボタン列の作成
      createButtonColumn();
      // テンプレート番号列の作成
      createTemplateNoColumn();
      //区分列の作成
      createSectionColumn();
      // テンプレート名列の作成
      createTemplateNameColumn();
      // 合計列の作成
      createTotalAmountColumn();
      // フォーカスの設定
      setFocusComponent();

      // Rows are added to an observable list already bound to the table, so the table updates as
      // each row is appended; the same list is set again after the loop.
      ObservableList<MedicalTemplateListTableViewData> medicalTemplateResultList = FXCollections.observableArrayList();
      // アイテムリストをセット
      mTemplateList.setItems(medicalTemplateResultList);

      // Clearing the sort order keeps rows in the order produced by Collections.sort above, which
      // orders by template number.
      mTemplateList.getSortOrder().clear();
      //ロウ作成
      for(TemplateSearchBean data : mMedicalTemplateList) {
        MedicalTemplateListTableViewData tableViewData = new MedicalTemplateListTableViewData(data);
        medicalTemplateResultList.add(tableViewData);
      }
      mTemplateList.setItems(medicalTemplateResultList);
    } catch (Exception e) {
      // Any exception in the whole setup sequence, including a sync failure, lands here, so a
      // partly built screen can remain behind the error dialog.
      LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
      // The dialog is deferred to a later run on the FX thread instead of being opened from inside
      // initialize; its close action then leaves the screen (see showErrorDialog).
      Platform.runLater(new Runnable() {
        @Override
        public void run() {
          showErrorDialog("Error_FailGetMedicalTemplateList");
        }
      });
    } finally {
      LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }
  }

  /**
   * Display IDs 112, 113, 123 and 124 sync only medical templates, 330 syncs both medical and
   * medicine, 426 and 435 sync only medicine, and any other ID syncs nothing. This grouping
   * matches setTemplateList and must stay in step with it. Exceptions propagate to initialize,
   * which stops the load.
   */
  private void syncTemplate() throws Exception {
    SyncModel syncModel = new SyncModel();
    // 画面ごとに判定
    switch(mCurrentDispId) {
    //診察画面・受付詳細画面
    case 112:
    case 113:
    //会計画面
    case 123:
    case 124:
      //診療テンプレートマスタ同期処理
      syncModel.doMedicalTemplateSync(KikiApplication.LoginUser.getHospitalId());
      break;

    //テンプレート編集画面
    case 330:
      //診療テンプレートマスタ同期処理
      syncModel.doMedicalTemplateSync(KikiApplication.LoginUser.getHospitalId());
      //薬剤効能テンプレートマスタ同期処理
      syncModel.doMedicineTemplateSync(KikiApplication.LoginUser.getHospitalId());
      break;

    //薬剤効能登録画面
    case 426:
    //薬剤効能詳細画面
    case 435:
      //薬剤効能テンプレートマスタ同期処理
      syncModel.doMedicineTemplateSync(KikiApplication.LoginUser.getHospitalId());
      break;

    default:
    }
  }

  /*
   * 画面の初期化をします。
   */
  private void initView() {
    // On the main stage the return pane shows and registration is allowed until the list holds
    // MAX_LIST_COUNT entries: 199 templates leaves the button enabled, 200 disables it. On any
    // other stage, registration is always disabled and the close pane shows instead.
    if(getStageName().equals("mainStage")) {
      mReturnPane.setVisible(true);
      mClosePane.setVisible(false);

      // 登録件数が200件以上なら、登録ボタンを無効化する
      if (mMedicalTemplateList.size() >= MAX_LIST_COUNT) {
        mRegistButton.setDisable(true);
      }
    } else {
      mHeaderController.setVisibleButtons();
      mRegistButton.setDisable(true);
      mReturnPane.setVisible(false);
      mClosePane.setVisible(true);
    }
    // The on-screen message is formatted with the same limit constant, so changing MAX_LIST_COUNT
    // updates both the check and the text.
    mMessage.setText(KikiApplication.Message.formatMessage("MedicalDetailTemplateList_Label_Message", MAX_LIST_COUNT));
    //テーブル行数の設定
    setTableViewFixedCellSizeExpectJava8(mTemplateList, 34.8);
  }

  /*
   * 操作ボタン列
   */
  private void createButtonColumn() {
    //セルバリューファクトリをセット
    mButtonColumn.setCellValueFactory(new PropertyValueFactory<MedicalTemplateListTableViewData, TemplateSearchBean>("templateSearchBean"));

    //ボタンセルファクトリをセット
    mButtonColumn.setCellFactory(column -> {
      // Each cell holds the row's whole TemplateSearchBean. A new button is built on every update:
      // labelled edit on the main stage and confirm elsewhere, with the click action chosen by
      // stage name at click time.
      TableCell<MedicalTemplateListTableViewData, TemplateSearchBean> cell = new TableCell<MedicalTemplateListTableViewData, TemplateSearchBean>() {
        @Override
        public void updateItem(TemplateSearchBean item, boolean empty) {
          if (item != null) {
            String btnName;
            if(getStageName().equals("mainStage")) {
              btnName = KikiApplication.Message.getMessage("Common_Edit"); //編集ボタン
            } else {
              btnName = KikiApplication.Message.getMessage("Common_Confirm");  // 確定ボタン
            }
            Button btn = new Button(btnName);
            btn.setOnMouseClicked(event -> {
              LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button)event.getSource()));

              // Picker mode: the template ID is stored in the shift display bean first, then the
              // display ID picks the parent controller type to cast to. That cast only works when
              // the popup was opened from a screen of the matching type.
              if(!getStageName().equals("mainStage")) {
                // 表示中の画面に応じて反映先が異なる
                KikiApplication.LoginUser.getShiftDisplayBean().setMedicalTemplateId(item.getId());
                try {
                  // IDs 123 and 124 feed a MedicalDetailReceiptController, 112 and 113 an
                  // EstimateDetailController, and 426 and 435 a MedicineEfficacyRegistController.
                  // Other IDs, such as 330, match no branch and the popup simply closes.
                  if(mCurrentDispId == 124 || mCurrentDispId == 123) {
                    MedicalTemplateModel model = new MedicalTemplateModel(KikiApplication.getAuthInfo());
                    // テンプレート情報
                    MedicalTemplateBean bean = model.getDBData(item.getId());
                    // 診療内容リスト
                    ArrayList<MedicalDetailBean> medicalDetailList = model.getMedicalDetailList(item.getId());

                    // 重複するレセプト情報を展開しないように保持リストからチェックする
                    ArrayList<String> errorMessage = ((MedicalDetailReceiptController)getParentController()).checkRvOverlapForTemplateTaking(medicalDetailList);
                    // 展開不可のエラーが出ている場合は反映しない
                    if (errorMessage.size() > 0) {
                      // エラーを表示する
                      alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", errorMessage));
                      return;
                    }
                    // 会計画面に、テンプレート情報を反映する
                    ((MedicalDetailReceiptController) getParentController()).setTemplateInfo(bean, medicalDetailList);
                  } else if(mCurrentDispId == 113 || mCurrentDispId == 112){
                    MedicalTemplateModel model = new MedicalTemplateModel(KikiApplication.getAuthInfo());
                    // テンプレート情報
                    MedicalTemplateBean bean = model.getDBData(item.getId());
                    // 見積詳細リスト
                    ArrayList<EstimateDetailBean> estimateDetailList = model.getEstimateDetailList(item.getId());

                    // 重複するレセプト情報を展開しないように保持リストからチェックする
                    ArrayList<String> errorMessage = ((EstimateDetailController)getParentController()).checkRvOverlapForTemplateTaking(estimateDetailList);
                    // 展開不可のエラーが出ている場合は反映しない
                    if (errorMessage.size() > 0) {
                      // エラーを表示する
                      alertDialog("mainStage", "\u25cf" + CommonUtil.implode("\n\u25cf", errorMessage));
                      return;
                    }
                    // 診察画面に、テンプレート情報を反映する
                    ((EstimateDetailController)getParentController()).setTemplateInfo(bean, estimateDetailList);
                  } else if(mCurrentDispId == 426 || mCurrentDispId == 435){
                    MedicineTemplateDetailModel model = new MedicineTemplateDetailModel(KikiApplication.getAuthInfo());
                    //テンプレート詳細リスト
                    ArrayList<MedicineTemplateDetailBean> medicineTemplateDetailList = model.getTemplateDetailList(item.getId());

                    // 薬剤効能登録画面に、薬効テンプレート情報を反映する
                    ((MedicineEfficacyRegistController)getParentController()).setTemplateInfo(medicineTemplateDetailList);
                  }
                } catch(Exception e) {
                  // A lookup or apply failure shows an alert on the current stage and returns, so
                  // the popup stays open for another choice.
                  LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetTemplateInfo"), e.getMessage(), e);
                  alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetTemplateData"));
                  return;
                }
                // Reached only after a successful apply, or when no branch matched, so the popup
                // closes once the parent has the data.
                closeDisplay("PopupStage");
              } else {
                // 選択したテンプレートのIDを保持する
                KikiApplication.LoginUser.getShiftDisplayBean().setMedicalTemplateId(item.getId());
                // Section "1" opens the medical template editor; any other section value, not only
                // "2", opens the medicine efficacy editor.
                if(item.getSection().equals("1")) {
                  // 診療テンプレート編集画面へ遷移
                  MedicalDetailTemplateView view = new MedicalDetailTemplateView();
                  view.showMedicalDetailTemplateEdit();
                } else {
                  // 薬剤効能テンプレート編集画面へ遷移
                  MedicineEfficacyTemplateView view = new MedicineEfficacyTemplateView();
                  view.showMedicineEfficacyTemplateEdit();
                }
              }
              // Written only on paths that fall through; early returns after an error leave a
              // START entry without a matching END.
              LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, (Button)event.getSource()), "templateId=" + item.getId());
            });
            btn.setPrefWidth(75);
            btn.getStyleClass().add("detail-karte-button");
            setGraphic(btn);
          } else {
            setGraphic(null);
          }
        }
      };
      //スタイルクラスを登録し、「セルの中央寄せ」を行う
      cell.getStyleClass().add("listitem");
      // The same cell-factory pattern repeats for every column: listitem style, an alignment and
      // sorting disabled, so rows keep their preset order.
      cell.setAlignment(Pos.CENTER);
      return cell;
    });
    //カラムのソート無効
    mButtonColumn.setSortable(false);
  }

  /*
   * テンプレート番号列
   */
  private void createTemplateNoColumn() {
    //セルバリューファクトリをセット
    mTemplateNoColumn.setCellValueFactory(new PropertyValueFactory<MedicalTemplateListTableViewData, TemplateSearchBean>("templateSearchBean"));

    //文字列セルファクトリをセット
    mTemplateNoColumn.setCellFactory(column -> {
      TableCell<MedicalTemplateListTableViewData, TemplateSearchBean> cell = new TableCell<MedicalTemplateListTableViewData, TemplateSearchBean>() {
        @Override
        public void updateItem(TemplateSearchBean item, boolean empty) {
          if (item != null) {
            // Shows the template number text as a Label graphic; an empty row clears the graphic
            // so reused cells show nothing stale.
            Label label = new Label(item.getTemplateId());
            setGraphic(label);
          } else {
            setGraphic(null);
          }
        }
      };
      //スタイルクラスを登録し、「セルの左寄せ」を行う
      cell.getStyleClass().add("listitem");
      cell.setAlignment(Pos.CENTER_LEFT);
      return cell;
    });
    //カラムのソート無効
    mTemplateNoColumn.setSortable(false);
  }

  /*
   * 区分列
   */
  private void createSectionColumn() {
    //セルバリューファクトリをセット
    mSectionColumn.setCellValueFactory(new PropertyValueFactory<MedicalTemplateListTableViewData, TemplateSearchBean>("templateSearchBean"));

    //文字列セルファクトリをセット
    mSectionColumn.setCellFactory(column -> {
      TableCell<MedicalTemplateListTableViewData, TemplateSearchBean> cell = new TableCell<MedicalTemplateListTableViewData, TemplateSearchBean>() {
        @Override
        public void updateItem(TemplateSearchBean item, boolean empty) {
          if (item != null) {
            String sectionName = "";
            // Section codes map to message labels: "1" gives the medical label, "2" the medicine
            // label, and any other code renders an empty label.
            switch(item.getSection()) {
            case "1":
              sectionName = KikiApplication.Message.getMessage("MedicalDetailTemplateList_Label_Section_Medical");
              break;
            case "2":
              sectionName = KikiApplication.Message.getMessage("MedicalDetailTemplateList_Label_Section_Medicine");
              break;
            default:
              break;
            }
            Label label = new Label(sectionName);
            setGraphic(label);
          } else {
            setGraphic(null);
          }
        }
      };
      //スタイルクラスを登録し、「セルの左寄せ」を行う
      cell.getStyleClass().add("listitem");
      cell.setAlignment(Pos.CENTER_LEFT);
      return cell;
    });
    //カラムのソート無効
    mSectionColumn.setSortable(false);
  }

  /*
   * テンプレート名列
   */
  private void createTemplateNameColumn() {
    //セルバリューファクトリをセット
    mTemplateNameColumn.setCellValueFactory(new PropertyValueFactory<MedicalTemplateListTableViewData, TemplateSearchBean>("templateSearchBean"));

    //文字列セルファクトリをセット
    mTemplateNameColumn.setCellFactory(column -> {
      TableCell<MedicalTemplateListTableViewData, TemplateSearchBean> cell = new TableCell<MedicalTemplateListTableViewData, TemplateSearchBean>() {
        @Override
        public void updateItem(TemplateSearchBean item, boolean empty) {
          if (item != null) {
            Label label = new Label(item.getTemplateName());
            setGraphic(label);
          } else {
            setGraphic(null);
          }
        }
      };
      //スタイルクラスを登録し、「セルの左寄せ」を行う
      cell.getStyleClass().add("listitem");
      cell.setAlignment(Pos.CENTER_LEFT);
      return cell;
    });
    //カラムのソート無効
    mTemplateNameColumn.setSortable(false);
  }

  /*
   * 合計金額列
   */
  private void createTotalAmountColumn() {
    //セルバリューファクトリをセット
    mTotalAmountColumn.setCellValueFactory(new PropertyValueFactory<MedicalTemplateListTableViewData, TemplateSearchBean>("templateSearchBean"));
    //文字列セルファクトリをセット
    mTotalAmountColumn.setCellFactory(column -> {
      TableCell<MedicalTemplateListTableViewData, TemplateSearchBean> cell = new TableCell<MedicalTemplateListTableViewData, TemplateSearchBean>() {
        @Override
        public void updateItem(TemplateSearchBean item, boolean empty) {
          if (item != null) {
            // The total is subtotal plus tax, formatted with mDecimalFormat and prefixed with the
            // currency unit message. For subtotal 1000 and tax 100, the value formatted is 1100.
            Label label = new Label(KikiApplication.Message.getMessage("Common_AmountUnit") + mDecimalFormat.format(item.getSubtotal().add(item.getTax())));
            setGraphic(label);
          } else {
            setGraphic(null);
          }
        }
      };
      //スタイルクラスを登録し、「セルの右寄せ」を行う
      cell.getStyleClass().add("listitem");
      cell.setAlignment(Pos.CENTER_RIGHT);
      return cell;
    });
    //カラムのソート無効
    mTotalAmountColumn.setSortable(false);
  }

  /**
   * Opens a three-way choice dialog: cancel, medical template or medicine template. Each action
   * closes the dialog before opening its registration screen, so the dialog does not stay on top
   * of the next view.
   */
  @FXML
  private void onClickRegistButton(ActionEvent event) {
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mRegistButton));

    //選択肢ダイアログ（キャンセル／診療テンプレート／薬効テンプレート）を表示する
    Stage dialogStage = new Stage();
    EventHandler<ActionEvent> cancelAction = choice -> {
      dialogStage.close();
    };
    // ボタン1
    EventHandler<ActionEvent> medicalAction = choice -> {
      dialogStage.close();
      // 診療テンプレート登録画面へ遷移
      MedicalDetailTemplateView view = new MedicalDetailTemplateView();
      view.showMedicalDetailTemplateRegist();
    };
    // ボタン２
    EventHandler<ActionEvent> medicineAction = choice -> {
      dialogStage.close();
      MedicineEfficacyTemplateView view = new MedicineEfficacyTemplateView();
      view.showMedicineEfficacyTemplateRegist();
    };
    // The trailing null is passed as the last argument of choiceDialog; the END log is written
    // right after this call returns.
    DialogManager.choiceDialog("mainStage", dialogStage,
        KikiApplication.Message.getMessage("MedicalDetailTemplateList_Confirm_Select_Message"),
        KikiApplication.Message.getMessage("Common_Cancel"),
        KikiApplication.Message.getMessage("MedicalDetailTemplateList_Confirm_Medical_Button"),
        KikiApplication.Message.getMessage("MedicalDetailTemplateList_Confirm_Medicine_Button"),
        cancelAction, medicalAction, medicineAction, null);


    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mRegistButton));
  }

  @FXML
  private void onClickCloseButton(ActionEvent event) {
    // Closes whichever stage hosts this screen, which on a popup is the picker itself.
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseButton));

    //ウィンドウを閉じる
    closeDisplay(getStageName());

    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseButton));
  }

  @FXML
  private void onClickReturnButton(ActionEvent event) {
    LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));

    //直前の画面に戻る
    backPreDisp();

    LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
  }

  /**
   * The controller is its own comparator, used only by the Collections.sort call in initialize.
   */
  @Override
  public int compare(TemplateSearchBean left, TemplateSearchBean right) {
    return sortTemplateNo(left, right);
  }

  /*
   * テンプレート番号列のソート
   */
  private int sortTemplateNo(TemplateSearchBean left, TemplateSearchBean right) {
    // Both IDs go through the same padding helper with width 20 and are then compared as strings,
    // so order follows the padded forms. Padded IDs that compare equal return 0 and keep their
    // list order, since Collections.sort is stable.
    String leftId = CommonUtil.getZeroPaddingStr(20, left.getTemplateId());
    String rightId = CommonUtil.getZeroPaddingStr(20, right.getTemplateId());
    return leftId.compareTo(rightId);
  }

  /**
   * エラーダイアログ表示
   * @param messageId エラーメッセージ
   */
  private void showErrorDialog(String messageId) {
    // The close action first closes the dialog, then leaves the screen: a popup closes itself,
    // while the main stage goes back through backPreDisp.
    Stage dialogStage = new Stage();
    //アラーム表示して、閉じるボタン押下されたら、前画面戻する
    EventHandler<ActionEvent> action = null;
    action = new EventHandler<ActionEvent>() {
      @Override
      public void handle(ActionEvent event) {
        dialogStage.close();
        if(getStageName().equals("PopupStage")) {
          closeDisplay(getStageName());
        } else {
          backPreDisp();
        }
      }
    };
    //アラーム表示
    DialogManager.alertDialog(dialogStage, getStageName(), KikiApplication.Message.getMessage(messageId), action);
  }

  private void backPreDisp() {
    // 過去の履歴から最新のスタックの状態IDを取得して、適切な画面遷移にする
    int preDispId = KikiApplication.LoginUser.getShiftDisplayBean().getHistoryPrevId();
    switch (preDispId) {
    default: // 上記以外であれば、メインメニュー画面へ遷移
      MainMenuView view = new MainMenuView();
      view.showMainMenu();
      break;
    }
  }

  /**
   * フォーカスの設定を行う
   */
  private void setFocusComponent() {
    // Tabキー押下時の処理
    // 登録ボタン有効時は、登録ボタンにフォーカスを当てる
    mTemplateList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
      // Plain Tab from the table is consumed and focus jumps to the register button if it is
      // enabled; otherwise it goes to return on the main stage or close elsewhere. In picker mode
      // registration is always disabled, so Tab lands on close.
      @Override
      public void handle(KeyEvent keyEvent) {
        if(keyEvent.getCode() == KeyCode.TAB) {
          // シフト未設定の場合のみフォーカス移動を行う
          if (!keyEvent.isShiftDown()) {
            keyEvent.consume();// デフォルトのイベント処理をかき消す
            if (!mRegistButton.isDisable()) {
              // Focus requests are deferred with runLater so they run after the current key event
              // finishes, not while the event is still being handled.
              Platform.runLater(new Runnable() {
                @Override
                public void run() {
                  mRegistButton.requestFocus();
                }
              });
            } else {
              // 登録ボタンが無効であれば、戻るボタンまたは閉じるボタンへフォーカス移動させる
              if (getStageName().equals("mainStage")) { // 戻るボタンへフォーカス移動
                Platform.runLater(new Runnable() {
                  @Override
                  public void run() {
                    mReturnButton.requestFocus();
                  }
                });
              } else { // 閉じるボタンへフォーカス移動
                Platform.runLater(new Runnable() {
                  @Override
                  public void run() {
                    mCloseButton.requestFocus();
                  }
                });
              }
            }
          }
        }
      }
    });

    // Shift+Tab from the register button goes back to the table; plain Tab is left to default
    // traversal.
    mRegistButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent keyEvent) {
        if (keyEvent.getCode() == KeyCode.TAB) {
          // シフト設定の場合のみフォーカス移動を行う
          if (keyEvent.isShiftDown()) {
            keyEvent.consume();// デフォルトのイベント処理をかき消す
            Platform.runLater(new Runnable() {
              @Override
              public void run() {
                mTemplateList.requestFocus();
              }
            });
          }
        }
      }
    });

    // The stage name is checked once here, so only the visible button of the return/close pair
    // gets a Shift+Tab filter.
    if (getStageName().equals("mainStage")) {
      mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
        @Override
        public void handle(KeyEvent keyEvent) {
          // 登録ボタンが無効の場合のみ
          if (mRegistButton.isDisable()) {
            if (keyEvent.getCode() == KeyCode.TAB) {
              // シフト設定の場合のみフォーカス移動を行う
              if (keyEvent.isShiftDown()) {
                keyEvent.consume();// デフォルトのイベント処理をかき消す
                Platform.runLater(new Runnable() {
                  @Override
                  public void run() {
                    mTemplateList.requestFocus();
                  }
                });
              }
            }
          }
        }
      });
    } else {
      mCloseButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
        @Override
        public void handle(KeyEvent keyEvent) {
          // 登録ボタンが無効の場合のみ
          if (mRegistButton.isDisable()) {
            if (keyEvent.getCode() == KeyCode.TAB) {
              // シフト設定の場合のみフォーカス移動を行う
              if (keyEvent.isShiftDown()) {
                keyEvent.consume();// デフォルトのイベント処理をかき消す
                Platform.runLater(new Runnable() {
                  @Override
                  public void run() {
                    mTemplateList.requestFocus();
                  }
                });
              }
            }
          }
        }
      });

    }
  }

  /*
   *  画面に応じた設定をおこなう
   */
  private void setTemplateList() throws Exception {
    // The list source follows the same display ID grouping as syncTemplate: 112, 113, 123 and 124
    // load the medical list, 330 the full template list, and 426 and 435 the medicine list. Any
    // other ID gets an empty list so sorting and size checks still work.
    TemplateSearchModel model = new TemplateSearchModel();

    try {
      // 画面ごとに判定
      switch(mCurrentDispId) {
      //診察画面・受付詳細画面
      case 112:
      case 113:
      //会計画面
      case 123:
      case 124:
        mMedicalTemplateList = model.getMedicalTemplateList();
        break;

      //テンプレート編集画面
      case 330:
        mMedicalTemplateList = model.getTemplateList();
        break;

      //薬剤効能登録画面
      case 426:
      //薬剤効能詳細画面
      case 435:
        mMedicalTemplateList = model.getMedicineTemplateList();
        break;

      default:
        mMedicalTemplateList = new ArrayList<TemplateSearchBean>();
      }
    } catch(Exception e) {
      // The exception is rethrown unchanged, so initialize's handler logs it and shows the
      // load-failure dialog.
      throw e;
    }
  }
}
