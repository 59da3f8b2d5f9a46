/*
 * Shows a pet's vaccination records as a checkable table so the user can pick up to three of them
 * and print a vaccination certificate. Setup loads the records for the animal on the current shift
 * display bean, sorts them newest first and preselects the top row. Each checkbox writes straight
 * back into its record's print flag, so the bean list is the one shared state that drives the
 * print button, the count check and the report. Printing gathers animal, keeper, hospital logo and
 * photo data into a report bean, stores it on the shift display bean and hands off to the
 * certificate print view. Closing, either by the back button or after printing, returns control to
 * a billing-detail parent controller when there is one.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterLabelHistoryBean;
import com.belnonex.jp.kiki.bean.MetaBaseBean;
import com.belnonex.jp.kiki.bean.VaccinationCertificateBean;
import com.belnonex.jp.kiki.bean.VaccinationCretificateListTableViewData;
import com.belnonex.jp.kiki.bean.VaccinationCretificateReportBean;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.KeeperModel;
import com.belnonex.jp.kiki.model.MasterLabelHistoryModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.CertificatePrintView;
import com.belnonex.jp.kiki.view.MainMenuView;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

/**
 * 接種履歴プリント画面コントローラ
 */
public class SelectPrintPreventHistoryController extends KikiBaseController implements Initializable {

    // 日付フォーマットを表すSimpleDateFormat型の変数
    private SimpleDateFormat mDateFormat;

    // 接種履歴リスト
    @FXML
    protected TableView<VaccinationCretificateListTableViewData> mPreventHistoryList;

    // プリント対象列
    @FXML
    private TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> mPrintTargetColumn;

    // ワクチン名
    @FXML
    private TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> mVacctineNameColumn;

    // 接種日
    @FXML
    private TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> mVaccineDateColumn;

    // 接種予定日
    @FXML
    private TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> mVaccinePlanDateColumn;

    // 施行病院
    @FXML
    private TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> mEnforcementHospitalColumn;

    // プリントボタン
    @FXML
    private Button mPrintButton;

    // 戻るボタン
    @FXML
    private Button mCancelButton;

    // 接種証明書リスト
    private List<VaccinationCertificateBean> mVaccinationCretificateList;

    // 動物のID
    private String mAnimalId;

    // プリントの最大数
    private static final int MAX_PRINT = 3;

    /**
     * 本画面が表示された時に発生するイベント
     *
     * @param location 相対パス
     * @param resources ルートオブジェクトへのパス
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Order matters in this setup: the date format must exist before any cell renders a date,
        // the list must be loaded and sorted before rows are built, and the print button state is
        // computed only after the top row has been flagged. Any exception in these steps is logged
        // and ends setup early, so the end-of-initialize info log is written only on success.
        try {
            // INFOログ出力～開始～
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

            super.initialize(location, resources);

            // 日付フォーマットを設定する
            mDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_FormatPrint"), KikiApplication.Message.getLocale());

            // 現在表示している動物のIDを取得する
            mAnimalId = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId();

            // 予防情報モデルオブジェクト
            PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());

            // メディカルブラスの項目マスタラベル履歴を取得する
            Map<String, List<MasterLabelHistoryBean>> medicalServiceItemLabelHistory = getMedicalServiceItemLabelHistory();

            // 接種証明書リストを取得する
            mVaccinationCretificateList = preventiveModel.getVaccinationCertificateList(mAnimalId, medicalServiceItemLabelHistory);

            // 受診ソート内容に基づき、「接種証明書書リスト」をソートする
            sortVaccinationCretificateList();

            // Columns get their cell factories before items are assigned, so the first render of
            // the rows already uses the custom checkbox and label cells.
            initTableView();

            // 接種証明書リストの値を設定する
            setVaccinationCretificateList();

            // プリントボタンの活性制御処理。
            mPrintButton.setDisable(isPrintButtonDisable());

            // キーイベントを設定する
            setKeyEvent();

            // デフォルトフォーカスを設定する
            setDefaultFocus();

            // Tab順を設定する
            setFocusComponent();

            // Closing the window with the title-bar button is routed through the back button, so
            // it logs, closes the popup and notifies the parent in the same way as an explicit
            // back click.
            KikiApplication.getStage(getStageName()).setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {

                    mCancelButton.fire();
                }
            });

            // AuditLogログ出力～終了～
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));

        } catch (Exception e) {

            // ログを出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);

            // 画面表示に失敗したメッセージダイアログ表示
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    // The failure dialog is posted with runLater so it opens after initialize has
                    // returned, rather than while the popup is still being built.
                    Stage dialogStage = new Stage();
                    EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

                        @Override
                        public void handle(ActionEvent event) {
                            dialogStage.close();
                            // Acknowledging the failure also closes the popup, because a screen
                            // whose setup failed has nothing usable to show.
                            KikiBaseController.closeDisplay("PopupStage");
                        }

                    };

                    alertDialog(
                        dialogStage,
                        "PopupStage",
                        KikiApplication.Message.getMessage("Error_FailDispScreen"),
                        action);
                }
            });

            // エラー発生時は処理終了
            return;
        }
        // INFOログ出力～終了～
        LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
    }

    /**
     * キーイベント設定
     */
    private void setKeyEvent() {

        // 「戻る」ボタンにEnterキー押下イベントを設定する。
        mCancelButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {

                // Enter is consumed and turned into a click, so pressing Enter on the focused back
                // button runs onClickCancelButton.
                if (event.getCode() == KeyCode.ENTER) {

                    event.consume();

                    // 戻るボタン処理実施
                    mCancelButton.fire();
                }
            }
        });

        // 「プリント」ボタンにEnterキー押下イベントを設定する。
        mPrintButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {

                // Enter is consumed only while printing is allowed; when the button is disabled
                // the key event passes on unchanged.
                if (event.getCode() == KeyCode.ENTER) {
                    // プリントボタンに活性制御が活性の場合
                    if (!mPrintButton.isDisable()) {

                        event.consume();

                        // プリントボタン処理実施
                        mPrintButton.fire();
                    }
                }
            }
        });
    }

    /**
     * デフォルトフォーカスを設定する。
     */
    private void setDefaultFocus() {

        // 描画を待ってボタンにフォーカスを当てる。
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                // プリントボタンに活性制御が活性の場合
                if (isPrintButtonDisable()) {
                    // With nothing checked, or no records at all, focus starts on the back button,
                    // because the disabled print button cannot take it.
                    mCancelButton.requestFocus();
                } else {
                    mPrintButton.requestFocus();
                }
            }
        });
    }

    /**
     * 受診ソート内容に基づき、「接種証明書書リスト」をソートする。
     */
    private void sortVaccinationCretificateList() {

        // An empty list is left as it is; with no records the table shows its no-list placeholder.
        if (mVaccinationCretificateList.isEmpty()) {
            return;
        }

        // 接種証明書リストを昇順で並び替える
        Collections.sort(mVaccinationCretificateList, (VaccinationCertificateBean bean1, VaccinationCertificateBean bean2) -> {
            // Keys are compared in turn: vaccination date, then vaccine name, then planned next
            // date. A later key is consulted only when all earlier keys are equal.
            int comp = 0;

            // 接種日
            if ((bean1.getInoculationDate() != null) && (bean2.getInoculationDate() != null)) {
                comp = bean1.getInoculationDate().compareTo(bean2.getInoculationDate());
            } else if (bean1.getInoculationDate() != null) {
                // A record that has a date ranks above one without, so undated records come first
                // in ascending order and, after the reverse below, end up at the bottom of the
                // list.
                comp = 1;
            } else if (bean2.getInoculationDate() != null) {
                comp = -1;
            }
            if (comp != 0) {
                return comp;
            }

            // ワクチン名
            String vaccineName1 = bean1.getVaccineName();
            // A missing vaccine name is compared as an empty string, which ranks below any
            // non-empty name instead of throwing.
            vaccineName1 = (vaccineName1 == null) ? "" : vaccineName1;
            String vaccineName2 = bean2.getVaccineName();
            vaccineName2 = (vaccineName2 == null) ? "" : vaccineName2;
            comp = vaccineName1.compareTo(vaccineName2);
            if (comp != 0) {
                return comp;
            }

            // 接種予定日
            if ((bean1.getNextInoculationDate() != null) && (bean2.getNextInoculationDate() != null)) {
                comp = bean1.getNextInoculationDate().compareTo(bean2.getNextInoculationDate());
            } else if (bean1.getNextInoculationDate() != null) {
                comp = 1;
            } else if (bean2.getNextInoculationDate() != null) {
                comp = -1;
            }
            // The sort is ascending; the list is then reversed to put the newest records first.
            // Records equal on all three keys end up in the reverse of their loaded order.
            return comp;
        });

        // ソートの順序関数は、接種日、ワクチン名、接種予定日の昇順に設定されているので、順番をリバースして降順にする。
        Collections.reverse(mVaccinationCretificateList);
    }

    /**
     * 接種証明書リストの値を設定する。
     */
    private void setVaccinationCretificateList() {

        // Each row wraps the same bean object held in mVaccinationCretificateList, so checkbox
        // edits through the table change the list that the print logic reads.
        ObservableList<VaccinationCretificateListTableViewData> vaccinationCretificateListTableViewDataList = FXCollections.observableArrayList();

        for (int i = 0; i < mVaccinationCretificateList.size(); i++) {
            VaccinationCertificateBean data = mVaccinationCretificateList.get(i);
            // 先頭だけチェックボックスを選択状態にする
            if (i == 0) {
                // Only the newest record, row 0 after sorting, starts checked. With any record
                // present the print button therefore starts enabled; the other rows keep whatever
                // flag the loaded beans already carry.
                data.setPrintFlag(true);
            }
            // データに元データを設定する
            VaccinationCretificateListTableViewData tableViewData = new VaccinationCretificateListTableViewData(data);
            vaccinationCretificateListTableViewDataList.add(tableViewData);
        }
        //  接種証明書リスト情報を取得し、画面へ表示する。
        mPreventHistoryList.setItems(vaccinationCretificateListTableViewDataList);
    }

    /**
     * リストテーブル埋め込み処理
     */
    private void initTableView() {
        // 内容なしラベルを設定
        mPreventHistoryList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));

        // リストテーブル初期化処理（固定セル高さ）
        setTableViewFixedCellSizeExpectJava8(mPreventHistoryList, 24.8);

        // プリント対象列
        createPrintTargetColumn();

        // ワクチン名
        createVacctineNameColumn();

        // 接種日
        createVaccineDateColumn();

        // 接種予定日
        createVaccinePlanDateColumn();

        // 施行病院
        if (! CommonUtil.isCentralizedCustomerGroup()) {
            // 非表示にする
            mEnforcementHospitalColumn.setVisible(false);

            // ワクチン名の横幅を広げる
            double preWidth = 290.0;
            // The hidden hospital column's space is handed to the vaccine name column by fixing
            // its preferred width at 290.
            mVacctineNameColumn.setPrefWidth(preWidth);

        } else {
            // 施行病院
            createEnforcementHospitalColumn();

        }
    }

    /**
     * プリント対象列の詳細設定
     */
    private void createPrintTargetColumn() {

        // Every column is bound to the whole bean through the vaccinationCretificateBean property
        // of the row wrapper, and each cell factory picks the field it needs from it.
        mPrintTargetColumn.setCellValueFactory(new PropertyValueFactory<VaccinationCretificateListTableViewData, VaccinationCertificateBean>("vaccinationCretificateBean"));

        mPrintTargetColumn.setCellFactory(new Callback<TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean>, TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean>>() {

            @Override
            public TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> call(TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> param) {

                // A raw TableCell is used, so updateItem receives Object and casts it back to the
                // bean.
                TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> cell = new TableCell() {

                    @Override
                    public void updateItem(Object obj, boolean empty) {
                        super.updateItem(obj, empty);
                        // Empty and recycled cells receive a null item, and the else branch then
                        // clears the graphic so no stale checkbox is left behind.
                        VaccinationCertificateBean item = (VaccinationCertificateBean) obj;
                        if (item != null) {
                            // チェックボックスでプリント対象フラグを表現するため作成
                            CheckBox check = new CheckBox();
                            // The checkbox mirrors the bean's current print flag, so a cell that
                            // is rebuilt while scrolling shows the user's earlier choice.
                            if (item.getPrintFlag()) {
                                check.setSelected(true);
                            } else {
                                check.setSelected(false);
                            }
                            check.selectedProperty().addListener(new ChangeListener<Boolean>() {

                                @Override
                                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) {
                                    // Writing the new value back into the bean is what records the
                                    // choice; the print count, the button state and the report all
                                    // read these flags.
                                    item.setPrintFlag(newVal);

                                    // プリントボタンの活性制御処理。
                                    mPrintButton.setDisable(isPrintButtonDisable());
                                }
                            });
                            // A new CheckBox is created on each update, so a listener is only ever
                            // bound to the bean it was built for.
                            setGraphic(check);
                        } else {
                            setGraphic(null);
                        }
                    }
                };
                // These cells carry an extra style class and centre alignment compared with the
                // other columns.
                cell.getStyleClass().add("listitem");
                cell.getStyleClass().add("form-s");
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }

    /**
     * ワクチン名の詳細設定
     */
    private void createVacctineNameColumn() {

        mVacctineNameColumn.setCellValueFactory(new PropertyValueFactory<VaccinationCretificateListTableViewData, VaccinationCertificateBean>("vaccinationCretificateBean"));

        mVacctineNameColumn.setCellFactory(new Callback<TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean>, TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean>>() {

            @Override
            public TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> call(TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> param) {

                TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> cell = new TableCell() {
                    @Override
                    public void updateItem(Object obj, boolean empty) {
                        super.updateItem(obj, empty);
                        VaccinationCertificateBean item = (VaccinationCertificateBean) obj;
                        if (item != null) {
                            // ワクチン名
                            String vacctineName = item.getVaccineName();
                            // The tooltip repeats the full vaccine name, so a name cut off in the
                            // column is still readable.
                            Label label = new Label(vacctineName);
                            label.getStyleClass().add("text-16");
                            CommonUtil.setToolTip(label, vacctineName);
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

    /**
     * 接種日の詳細設定
     */
    private void createVaccineDateColumn() {

        mVaccineDateColumn.setCellValueFactory(new PropertyValueFactory<VaccinationCretificateListTableViewData, VaccinationCertificateBean>("vaccinationCretificateBean"));

        mVaccineDateColumn.setCellFactory(new Callback<TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean>, TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean>>() {

            @Override
            public TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> call(TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> param) {

                TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> cell = new TableCell() {

                    @Override
                    public void updateItem(Object obj, boolean empty) {
                        super.updateItem(obj, empty);
                        VaccinationCertificateBean item = (VaccinationCertificateBean) obj;
                        // A record without a vaccination date gets an empty cell rather than a
                        // formatted placeholder.
                        if ((item != null) && (item.getInoculationDate() != null)) {
                            // 接種日
                            String date = mDateFormat.format(item.getInoculationDate());
                            Label label = new Label(date);
                            label.getStyleClass().add("text-16");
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

    /**
     * 接種予定日の詳細設定
     */
    private void createVaccinePlanDateColumn() {

        mVaccinePlanDateColumn.setCellValueFactory(new PropertyValueFactory<VaccinationCretificateListTableViewData, VaccinationCertificateBean>("vaccinationCretificateBean"));

        mVaccinePlanDateColumn.setCellFactory(new Callback<TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean>, TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean>>() {
            @Override
            public TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> call(TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> param) {

                TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> cell = new TableCell() {

                    @Override
                    public void updateItem(Object obj, boolean empty) {
                        super.updateItem(obj, empty);
                        VaccinationCertificateBean item = (VaccinationCertificateBean) obj;
                        // The planned next date is optional; a record without one shows an empty
                        // cell.
                        if ((item != null) && (item.getNextInoculationDate() != null)) {
                            // 接種予定日
                            String date = mDateFormat.format(item.getNextInoculationDate());
                            Label label = new Label(date);
                            label.getStyleClass().add("text-16");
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

    /**
     * 施行病院の詳細設定
     */
    private void createEnforcementHospitalColumn() {

        mEnforcementHospitalColumn.setCellValueFactory(new PropertyValueFactory<VaccinationCretificateListTableViewData, VaccinationCertificateBean>("vaccinationCretificateBean"));

        mEnforcementHospitalColumn.setCellFactory(new Callback<TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean>, TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean>>() {

            @Override
            public TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> call(TableColumn<VaccinationCretificateListTableViewData, VaccinationCertificateBean> param) {

                TableCell<VaccinationCretificateListTableViewData, VaccinationCertificateBean> cell = new TableCell() {

                    @Override
                    public void updateItem(Object obj, boolean empty) {
                        super.updateItem(obj, empty);
                        VaccinationCertificateBean item = (VaccinationCertificateBean) obj;
                        // This column shows the bean's karte number prefix and stays blank when
                        // that value is null.
                        if ((item != null) && (item.getKarteNoPrefix() != null)) {
                            // 施行病院
                            String targetContractNo = item.getKarteNoPrefix();
                            Label label = new Label(targetContractNo);
                            label.getStyleClass().add("text-16");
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

    /**
     * プリントボタン押下イベント
     *
     * @param event イベント情報
     */
    public void onClickPrintButton(ActionEvent event) {

        // AuditLogログ出力～開始～
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));

        // Only records whose checkbox is checked are counted; the count is tested against
        // MAX_PRINT before any data is loaded for the report.
        try {
            // プリント対象の件数をチェックする
            int printCount = 0;
            for (VaccinationCertificateBean bean : mVaccinationCretificateList) {
                if (bean.getPrintFlag()) {
                    printCount++;
                }
            }
            // Example: with four rows checked, printCount is 4, which is greater than 3, so the
            // count-over dialog is shown and nothing is printed. The report bean has exactly three
            // vaccine slots.
            if (printCount > MAX_PRINT) {
                alertDialog(
                    "PopupStage",
                    KikiApplication.Message.getMessage("PreventiveHistoryList_PrintCountOverError"));
                return;
            }

            // The animal and keeper are loaded fresh and placed on the shared shift display bean,
            // where the print view can read them along with the report bean.
            AnimalModel animalModel = new AnimalModel();
            // 動物情報取得：接種証明書プリント用
            AnimalBean animalBean = animalModel.getAnimalInfo(mAnimalId);

            // 現在ログイン担当WSの動物IDに紐づいた情報をセットする
            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(animalBean);

            // The keeper lookup depends on the animal just loaded, so it has to come after the
            // animal step.
            KeeperModel keeperModel = new KeeperModel();
            // 飼主情報取得：接種証明書プリント用
            KeeperBean keeperBean = keeperModel.getKeeperInfo(animalBean.getKeeperId());

            // 現在ログイン担当WSの飼主IDに紐づいた情報をセットする
            KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(keeperBean);

            // 接種証明書レポートビーン
            VaccinationCretificateReportBean reportBean = new VaccinationCretificateReportBean();

            // Fills the vaccine slots and the next visit date from the checked records. At least
            // one record must be checked, which the print button's enable rule enforces.
            setVaccinationReportBean(reportBean);

            // 施設情報取得
            HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
            // Hospital data supplies the logo; a null or zero-length logo leaves the report's logo
            // unset.
            HospitalBean hospitalBean = hospitalModel.getHospitalData();

            // ロゴ画像を帳票にセットする
            byte[] logoImage = hospitalBean.getLogoFile();
            // The logo bytes are wrapped in a stream because the report bean takes the image as an
            // input stream.
            if (logoImage != null && logoImage.length > 0) {
                reportBean.setLogoImage(new ByteArrayInputStream(logoImage));
            }
            // 動物画像
            CommonPrint print = new CommonPrint();
            // The photo is fetched by the animal's ID taken from the freshly loaded animal bean.
            reportBean.setAnimalPhoto(print.getPhotoData(animalBean.getId()));

            // The finished report bean is handed over through the shift display bean instead of
            // being passed to the view directly.
            KikiApplication.LoginUser.getShiftDisplayBean().setCertificateBaseReportBean(reportBean);

            // This controller is passed to the view so that the print step can reach back to it.
            // Any exception raised anywhere from the count check onward is logged and reported
            // with the print-failure dialog, and the end audit log is then skipped.
            CertificatePrintView view = new CertificatePrintView();
            // 印刷処理実行
            view.showPreventive(this);

        } catch (Exception e) {
            // ログを出力
            LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);

            // エラーメッセージダイアログ表示(プリント失敗)
            alertDialog("PopupStage", KikiApplication.Message.getMessage("Error_FailPrint"));

            // エラー発生時は処理終了
            return;
        }

        // AuditLogログ出力～終了～
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
    }

    /**
     * 接種証明書のレポートビーンをセットする
     *
     * @param reportBean 接種証明書のレポートビーン
     * @throws Exception 初期処理異常
     */
    private void setVaccinationReportBean(VaccinationCretificateReportBean reportBean) throws Exception {

        // Checked records are copied in table order, newest first, so slot 1 of the certificate
        // always holds the newest selected vaccination.
        ArrayList<VaccinationCertificateBean> vaccinationCretificateList = new ArrayList<VaccinationCertificateBean>();

        for (VaccinationCertificateBean bean : mVaccinationCretificateList) {
            if (bean.getPrintFlag()) {
                vaccinationCretificateList.add(bean);
            }
        }

        // 来院日を保持するリスト
        ArrayList<Date> nextInoculationDateList = new ArrayList<Date>();

        // １つ目のワクチン名
        VaccinationCertificateBean bean1 = vaccinationCretificateList.get(0);
        // Reads index 0 without a size check, so at least one record must be flagged for printing
        // before this runs.
        reportBean.setVaccineName1(bean1.getVaccineName());
        // The first two entries of the returned array fill the left and right vaccine-element
        // fields of the slot.
        String[] vaccinePreventions = CommonUtil.getVaccinePreventions(bean1.getIndex1Integer(), bean1.getTargetContractNo());
        reportBean.setVaccineElementLeft1(vaccinePreventions[0]);
        reportBean.setVaccineElementRight1(vaccinePreventions[1]);
        // 次回接種日
        if (bean1.getNextInoculationDate() != null) {
            // Only slots that have a planned next date add it to the candidates used for the next
            // visit date below.
            reportBean.setNextInoculationDate1(mDateFormat.format(bean1.getNextInoculationDate()));
            nextInoculationDateList.add(bean1.getNextInoculationDate());
        }
        // 接種日
        if (bean1.getInoculationDate() != null) {
            reportBean.setInoculationDate1(mDateFormat.format(bean1.getInoculationDate()));
        } else {
            // A missing vaccination date is printed as the blank-date message text instead of
            // leaving the field empty.
            reportBean.setInoculationDate1(KikiApplication.Message.getMessage("Common_BlankDate"));
        }
        // 親ロット番号
        reportBean.setParentsLotNo1(bean1.getParentsLotNo());
        // 子ロット番号
        reportBean.setChildLotNo1(bean1.getChildLotNo());

        // Slots 2 and 3 are filled only when that many records are checked; unused slots keep the
        // report bean's defaults.
        if (vaccinationCretificateList.size() > 1) {
            // ２つ目のワクチン名
            VaccinationCertificateBean bean2 = vaccinationCretificateList.get(1);
            reportBean.setVaccineName2(bean2.getVaccineName());
            vaccinePreventions = CommonUtil.getVaccinePreventions(bean2.getIndex1Integer(), bean2.getTargetContractNo());
            reportBean.setVaccineElementLeft2(vaccinePreventions[0]);
            reportBean.setVaccineElementRight2(vaccinePreventions[1]);
            // 次回接種日
            if (bean2.getNextInoculationDate() != null) {
                reportBean.setNextInoculationDate2(mDateFormat.format(bean2.getNextInoculationDate()));
                nextInoculationDateList.add(bean2.getNextInoculationDate());
            }
            // 接種日
            if (bean2.getInoculationDate() != null) {
                reportBean.setInoculationDate2(mDateFormat.format(bean2.getInoculationDate()));
            } else {
                reportBean.setInoculationDate2(KikiApplication.Message.getMessage("Common_BlankDate"));
            }
            // 親ロット番号
            reportBean.setParentsLotNo2(bean2.getParentsLotNo());
            // 子ロット番号
            reportBean.setChildLotNo2(bean2.getChildLotNo());

        }

        // A third slot is the last one; the count check in onClickPrintButton stops any selection
        // larger than three before this point.
        if (vaccinationCretificateList.size() > 2) {
            // ３つ目のワクチン名
            VaccinationCertificateBean bean3 = vaccinationCretificateList.get(2);
            reportBean.setVaccineName3(bean3.getVaccineName());
            vaccinePreventions = CommonUtil.getVaccinePreventions(bean3.getIndex1Integer(), bean3.getTargetContractNo());
            reportBean.setVaccineElementLeft3(vaccinePreventions[0]);
            reportBean.setVaccineElementRight3(vaccinePreventions[1]);
            // 次回接種日
            if (bean3.getNextInoculationDate() != null) {
                reportBean.setNextInoculationDate3(mDateFormat.format(bean3.getNextInoculationDate()));
                nextInoculationDateList.add(bean3.getNextInoculationDate());
            }
            // 接種日
            if (bean3.getInoculationDate() != null) {
                reportBean.setInoculationDate3(mDateFormat.format(bean3.getInoculationDate()));
            } else {
                reportBean.setInoculationDate3(KikiApplication.Message.getMessage("Common_BlankDate"));
            }
            // 親ロット番号
            reportBean.setParentsLotNo3(bean3.getParentsLotNo());
            // 子ロット番号
            reportBean.setChildLotNo3(bean3.getChildLotNo());

        }

        // 次回来院日：来院日リストのチェック
        Date todayDate = CommonUtil.getToday();

        // When no checked record has a planned next date, the next visit date is never set.
        if (0 < nextInoculationDateList.size()) {
            // A single candidate is used as it is, whether it lies in the past or the future.
            if (nextInoculationDateList.size() < 2) {
                // 来院日が１つの場合はそのまま設定する
                reportBean.setNextVisitDate(mDateFormat.format(nextInoculationDateList.get(0)));
            } else {
                // 来院日が複数存在する場合は未来日があるかないかを探す
                Date futureNextVisitDate = null;
                Date pastNextVisitDate = null;
                // Example: with candidates today+30 and today+10, the earliest future date,
                // today+10, is chosen. With only past candidates today-5 and today-20, the latest
                // one, today-5, is chosen. A date equal to now counts as past because after() is
                // strict.
                for (Date nextInoculationDate : nextInoculationDateList) {
                    // 未来日と過去日で場合分け
                    if (nextInoculationDate.after(todayDate)) { // 未来日
                        // The first future date seeds the minimum; later ones replace it only when
                        // they are earlier.
                        if (futureNextVisitDate == null) { // 一つ目の未来日
                            futureNextVisitDate = nextInoculationDate;
                        } else if (nextInoculationDate.before(futureNextVisitDate)) {
                            futureNextVisitDate = nextInoculationDate;
                        }
                    } else { // 過去日
                        // Among past dates the running maximum is kept, so the most recent past
                        // date survives.
                        if (pastNextVisitDate == null) { // 一つ目の過去日
                            pastNextVisitDate = nextInoculationDate;
                        } else if (nextInoculationDate.after(pastNextVisitDate)) {
                            pastNextVisitDate = nextInoculationDate;
                        }
                    }
                }
                // A future date wins whenever one exists; the past date is only a fallback.
                if (futureNextVisitDate != null) {
                    reportBean.setNextVisitDate(mDateFormat.format(futureNextVisitDate));
                } else if (pastNextVisitDate != null) {
                    reportBean.setNextVisitDate(mDateFormat.format(pastNextVisitDate));
                }
            }
        }

    }

    /**
     * 戻るボタン押下イベント
     *
     * @param event イベント情報
     */
    public void onClickCancelButton(ActionEvent event) {

        // AuditLogログ出力～開始～
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCancelButton));

        // 現在表示中のポップアップを取得
        Stage stage = KikiApplication.getStage("PopupStage");
        // The popup is closed here, so the parent is then told with isClosed true and does not try
        // to close it again.
        stage.close();
        // 「会計明細」画面のコントロールを表示する
        controlDispBillMedicalDetail(true);

        // AuditLogログ出力～終了～
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCancelButton));
    }

    /**
     * エラーメッセージを表示
     *
     * @param messageId メッセージID
     */
    private void showErrorDialog(String messageId) {

        // The dialog's OK action closes the dialog and this popup and then opens the main menu,
        // instead of returning to the screen below.
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;

        action = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                dialogStage.close();

                // ポップアップを閉じる
                closeDisplay("PopupStage");

                // メインメニュー画面へ遷移
                MainMenuView mainMenuView = new MainMenuView();
                // Navigation to the main menu happens only after both stages are closed.
                mainMenuView.showMainMenu();
            }

        };

        // The dialog opens on the popup stage, with the message text looked up from the given
        // message ID.
        DialogManager.alertDialog(
            dialogStage,
            "PopupStage",
            KikiApplication.Message.getMessage(messageId),
            action);
    }

    /**
     * プリントボタンの活性制御処理
     *
     * @return プリントボタンを非活性にする場合true
     */
    private boolean isPrintButtonDisable() {

        // A null or empty list disables printing, which also protects setVaccinationReportBean
        // from reading an element that does not exist.
        if ((mVaccinationCretificateList == null) || (mVaccinationCretificateList.size() == 0)) {
            return true;
        }
        // One checked record is enough to enable the button; the upper limit of three is checked
        // only when the button is pressed.
        for (VaccinationCertificateBean bean : mVaccinationCretificateList) {
            if (bean.getPrintFlag()) {
                return false;
            }
        }

        return true;

    }

    /**
     * Tab順を設定する。
     */
    private void setFocusComponent() {

        // These filters replace default focus traversal so that Tab moves focus between the table
        // and the two buttons in a fixed cycle.
        mPreventHistoryList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent keyEvent) {

                // Shift+Tab from the table goes back to the print button when it can take focus,
                // and otherwise to the back button.
                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            // A disabled or hidden print button cannot take focus, so focus falls
                            // back to the back button.
                            if (mPrintButton.isVisible() && !mPrintButton.isDisable()) {
                                mPrintButton.requestFocus();
                            } else {
                                mCancelButton.requestFocus();
                            }
                        }
                    });

                } else if (keyEvent.getCode() == KeyCode.TAB) {
                    // A plain Tab from the table always moves to the back button. Each event is
                    // consumed before the focus request is posted with runLater.
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mCancelButton.requestFocus();
                        }
                    });
                }
            }
        });

        // Only Shift+Tab is handled on the back button, sending focus to the table; a plain Tab
        // keeps the default traversal, and Enter is handled by the filter added in setKeyEvent.
        mCancelButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {

                if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            mPreventHistoryList.requestFocus();
                        }
                    });
                }
            }
        });
    }

    /**
     * 接種証明書プリント出力完了
     */
    public void afterPrintCertificate() {
        // 「会計明細」画面のコントロールを表示する。
        controlDispBillMedicalDetail(false);
    }

    /**
     * 「会計明細」画面のコントロールを表示する。
     *
     * @param isClosed 「接種証明書プリント」画面を閉じるフラグ
     */
    private void controlDispBillMedicalDetail(boolean isClosed) {

        // 親コントローラ（会計明細）を取得
        if (getParentController() instanceof BillMedicalDetailController) {

            // 「接種証明書プリント」画面を閉じるフラグ
            if (! isClosed) {
                // 現在表示中のポップアップを取得
                Stage stage = KikiApplication.getStage("PopupStage");
                // Only the after-print path gets here; the back button path has already closed the
                // popup before calling in.
                stage.close();
            }

            // 会計明細画面の接種証明書プリントのコントロールを表示する
            ((BillMedicalDetailController) getParentController()).controlDispCertificationPrint();
        }
    }

    /**
     * メディカルブラスの項目マスタラベル履歴を取得する。
     *
     * @return メディカルブラスの項目マスタラベル履歴
     * @throws Exception 初期処理異常
     */
    private Map<String, List<MasterLabelHistoryBean>> getMedicalServiceItemLabelHistory() throws Exception {

        // 項目マスタラベル履歴モデルインスタンス生成
        MasterLabelHistoryModel masterLabelHistoryModel = new MasterLabelHistoryModel();

        // 項目マスタカテゴリーより、項目マスタラベル履歴を取得する
        ArrayList<MasterLabelHistoryBean> masterLabelHistoryList = masterLabelHistoryModel.getMasterLabelHistoryByCategory("medicalServiceItem");

        // Groups the label history by each entry's target contract number, so the model can look
        // up labels per contract. Collectors.groupingBy throws NullPointerException on a null key,
        // so every entry must carry a contract number.
        Map<String, List<MasterLabelHistoryBean>> masterLabelHistoryByTargetContractNo =
                masterLabelHistoryList.stream().collect(Collectors.groupingBy(MetaBaseBean::getTargetContractNo));

        // Returns a map keyed by contract number; an empty history list gives an empty map.
        return masterLabelHistoryByTargetContractNo;
    }
}
