/*
 * Shows the print history of certificates for the animal in the logged-in user's current shift,
 * and lets the user reprint certificates and sort the list. A background Task loads the history
 * into one shared list. On the FX thread the list is sorted by print time, newest first, and shown
 * 1000 rows per page. Clicking a header text re-sorts the whole list in place and returns to the
 * first page. The Next and Prev handlers move mCurrentPage, and setPrintHistoryList copies that
 * page's slice into the table. Each reprint writes a temporary PDF, and those files are deleted
 * when the user returns to the certificate print screen.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.CertificatePrintHistoryItemBean;
import com.belnonex.jp.kiki.bean.VariousCertificationPrintHistoryListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.CertificatePrintHistoryModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.SortOrder;
import com.belnonex.jp.kiki.view.VariousCertificationPrintView;
import javafx.scene.control.skin.TableHeaderRow;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * mTitle, alertDialog, showProgress and removeProgress are not declared here, so they come from
 * KikiBaseController; mTitle is what names every audit log entry written by this controller.
 */
public class VariousCertificationPrintHistoryController extends KikiBaseController implements Initializable{

    @FXML protected AnchorPane mTopPane;
    @FXML private Label mHitsNumber;
    @FXML private Label mPageNum;
    @FXML private EnterKeyEnableButton mPrevButton;
    @FXML private EnterKeyEnableButton mNextButton;
    @FXML private EnterKeyEnableButton mReturnButton;
    @FXML private Label mSortColumnName;
    @FXML private Label mSortTypeName;
    @FXML protected TableView<VariousCertificationPrintHistoryListTableViewData> mPrintHistoryList;
    @FXML private TableColumn<VariousCertificationPrintHistoryListTableViewData,
        CertificatePrintHistoryItemBean> mDocumentNameColumn;
    @FXML private TableColumn<VariousCertificationPrintHistoryListTableViewData,
        CertificatePrintHistoryItemBean> mDocumentTitleColumn;
    @FXML private TableColumn<VariousCertificationPrintHistoryListTableViewData,
        CertificatePrintHistoryItemBean> mIssueDateColumn;
    @FXML private TableColumn<VariousCertificationPrintHistoryListTableViewData,
        CertificatePrintHistoryItemBean> mPrintDateColumn;
    @FXML private TableColumn<VariousCertificationPrintHistoryListTableViewData,
        CertificatePrintHistoryItemBean> mEnforcementHospitalColumn;
    @FXML private TableColumn<VariousCertificationPrintHistoryListTableViewData,
        CertificatePrintHistoryItemBean> mPrintButtonColumn;

    /**
     * Holds the whole fetched history, not just one page. The load task replaces it, sorting
     * reorders it in place, and every page is cut from it.
     */
    private  ArrayList<CertificatePrintHistoryItemBean> mCertificatePrintHistoryItemBeanList = new ArrayList<CertificatePrintHistoryItemBean>();
    /**
     * This same list instance stays the table's items; setPrintHistoryList clears and refills it
     * for each page.
     */
    private ObservableList<VariousCertificationPrintHistoryListTableViewData>
        mListTableViewData = FXCollections.observableArrayList();
    /**
     * Set only after a load that returns rows; onClickNextButton uses it to work out the page
     * count.
     */
    private int mHitNum = 0;
    /**
     * Zero-based page index, so the page label always shows this value plus one.
     */
    private int mCurrentPage = 0;
    /**
     * Holds the sort column, keyed by header text, and its direction. It stays null until the
     * first successful load sets the initial order.
     */
    private SortOrder mSortOrder;
    /**
     * Paths of the PDF files written by reprints while this screen is open, deleted in
     * onClickReturnButton.
     */
    private ArrayList<String> mCreatedPdfFileList = new ArrayList<>();

    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {

        try {
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));
            // Runs first so that mTitle is ready before the audit log entry below uses it.
            super.initialize(arg0, arg1);
            LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));
            //テーブルの生成
            initTableView();
            // Returns as soon as the loader thread starts; the rows arrive later, in the Task's
            // succeeded callback on the FX thread.
            refreshSearchResult();
            setFocusComponent();
            // An event filter, so this handler sees every mouse release on the table, including
            // clicks on the column headers that drive custom sorting.
            mPrintHistoryList.addEventFilter(MouseEvent.MOUSE_RELEASED, new PrintHistoryListMouseEventHandler());
            LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
        } finally {
            // Placed in finally so the end-of-initialize log line is written even when a step
            // above throws.
            LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * TableView要素初期化
     */
    private void initTableView() {
        // Shown by the table whenever it has no rows.
        mPrintHistoryList.setPlaceholder(new Text(KikiApplication.Message.getMessage("Common_NoList")));
        // Row height is fixed per platform, 34.8 on Mac and 40 elsewhere.
        if(CommonUtil.isMac()){
            mPrintHistoryList.setFixedCellSize(34.8);
        } else {
            mPrintHistoryList.setFixedCellSize(40);
        }
        createDocumentNameColumn();
        createDocumentTitleColumn();
        createIssueDateColumn();
        createPrintDateColumn();
        // Outside a centralized customer group the hospital column is hidden, and the two name
        // columns each gain 30 px of the freed width.
        if(!CommonUtil.isCentralizedCustomerGroup()){
            this.mEnforcementHospitalColumn.setVisible(false);
            this.mDocumentNameColumn.setPrefWidth(this.mDocumentNameColumn.getPrefWidth() + 30);
            this.mDocumentTitleColumn.setPrefWidth(this.mDocumentTitleColumn.getPrefWidth() + 30);
        } else {
            // The hospital cell factory is set up only when that column is visible.
            createEnforcementHospitalColumn();
        }
        createPrintButtonColumn();
    }

    /**
     * 書類名列
     */
    private void createDocumentNameColumn() {
        // Every column binds the whole row bean through the "certificatePrintHistoryItemBean"
        // property; each cell factory then picks the field it shows.
        mDocumentNameColumn.setCellValueFactory(new PropertyValueFactory<VariousCertificationPrintHistoryListTableViewData,
                CertificatePrintHistoryItemBean>("certificatePrintHistoryItemBean"));
        mDocumentNameColumn.setCellFactory((arg) -> {
            TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean> cell
                = new TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean>() {
                @Override
                public void
                    updateItem(CertificatePrintHistoryItemBean item, boolean empty) {
                    super.updateItem(item, empty);
                    // Cells are reused, so a null item must clear the graphic or a stale label
                    // from an earlier row would stay visible.
                    if (item != null) {
                        Label label = new Label(item.getDocumentName());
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
        });
    }

    /**
     * 書類タイトル列
     */
    private void createDocumentTitleColumn() {
        mDocumentTitleColumn.setCellValueFactory(new PropertyValueFactory<VariousCertificationPrintHistoryListTableViewData,
                CertificatePrintHistoryItemBean>("certificatePrintHistoryItemBean"));
        mDocumentTitleColumn.setCellFactory((arg) -> {
            TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean> cell
                = new TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean>() {
                @Override
                public void
                    updateItem(CertificatePrintHistoryItemBean item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null) {
                        Label label = new Label(item.getDocumentTitle());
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
        });
    }

    /**
     * 発行日列
     */
    private void createIssueDateColumn() {
        mIssueDateColumn.setCellValueFactory(new PropertyValueFactory<VariousCertificationPrintHistoryListTableViewData,
                CertificatePrintHistoryItemBean>("certificatePrintHistoryItemBean"));
        mIssueDateColumn.setCellFactory((arg) -> {
            TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean> cell
                = new TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean>() {
                @Override
                public void
                    updateItem(CertificatePrintHistoryItemBean item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null) {
                        // Issue date, formatted with the pattern held in the "Common_Date_Format"
                        // message resource.
                        Label label = new Label(CommonUtil.convertDateToStringByFormat(item.getIssueDate(), // issueDate
                                                                                       KikiApplication.Message.getMessage("Common_Date_Format")));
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
        });
    }

    /**
     * 印刷時刻列
     */
    private void createPrintDateColumn() {
        mPrintDateColumn.setCellValueFactory(new PropertyValueFactory<VariousCertificationPrintHistoryListTableViewData,
                CertificatePrintHistoryItemBean>("certificatePrintHistoryItemBean"));
        mPrintDateColumn.setCellFactory((arg) -> {
            TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean> cell
                = new TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean>() {
                @Override
                public void
                    updateItem(CertificatePrintHistoryItemBean item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null) {
                        // Print date, using the same format as the issue date column.
                        Label label = new Label(CommonUtil.convertDateToStringByFormat(item.getPrintDate(), // printDate
                                                                                       KikiApplication.Message.getMessage("Common_Date_Format")));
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
        });
    }

    /**
     * 施設名列
     */
    private void createEnforcementHospitalColumn() {
        mEnforcementHospitalColumn.setCellValueFactory(new PropertyValueFactory<VariousCertificationPrintHistoryListTableViewData,
                CertificatePrintHistoryItemBean>("certificatePrintHistoryItemBean"));
        mEnforcementHospitalColumn.setCellFactory((arg) -> {
            TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean> cell
                = new TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean>() {
                @Override
                public void
                    updateItem(CertificatePrintHistoryItemBean item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null) {
                        // Same pattern as the name columns; only the field read from the bean
                        // differs.
                        Label label = new Label(item.getEnforcementHospital());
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
        });
    }

    /**
     * 印刷ボタン列
     */
    private void createPrintButtonColumn() {
        mPrintButtonColumn.setCellValueFactory(new PropertyValueFactory<VariousCertificationPrintHistoryListTableViewData,
                CertificatePrintHistoryItemBean>("certificatePrintHistoryItemBean"));
        mPrintButtonColumn.setCellFactory((arg) -> {
        TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean> cell = new TableCell<VariousCertificationPrintHistoryListTableViewData, CertificatePrintHistoryItemBean>() {
                @Override
                public void updateItem(CertificatePrintHistoryItemBean item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null) {
                        // 契約番号が同一で且つアプリバージョンが5.6.0以上のもののみ表示
                        if(KikiApplication.LoginUser.getHospitalId().equals(item.getTargetContractNo())
                                && CommonUtil.isAppVersionGreaterThanOrEqual(item.getAppVersion(), "5.6.0")) {
                            // Reached only when both conditions above hold; every other row gets
                            // an empty cell, so it cannot be reprinted.
                            Button btn = new Button(KikiApplication.Message.getMessage("VariousCertificationPrintHistory_Button_Reprint"));
                            btn.setPrefWidth(75);
                            btn.getStyleClass().add("detail-karte-button");
                            // The reprint chain is: fetch the PDF bytes, save them to a temporary
                            // file, record the path, then print. A failure in either of the first
                            // two steps logs, shows an alert and stops, so no path is recorded and
                            // nothing is printed.
                            btn.setOnMouseClicked(arg -> {
                                LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, (Button) arg.getSource()));

                                // PDFデータを取得
                                byte[] pdfData = null;
                                try {
                                    CertificatePrintHistoryModel moel = new CertificatePrintHistoryModel();
                                    // The PDF location comes from the row's animal id and history
                                    // id, and the row's contract number goes with it.
                                    pdfData = moel.getImageFromPcs(
                                            CommonUtil.getCertificatePdfPath(item.getAnimalId(), item.getId()),
                                            item.getTargetContractNo()
                                            );
                                } catch (Exception e){
                                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetPdfInfo"), e.getMessage(), e);
                                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_OutputPdfFile"), e);
                                    return;
                                }
                                // 一時ファイルとしてPDFを保存
                                SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
                                // The file name is the current time down to milliseconds plus
                                // "_0.pdf", placed in the application's temp directory.
                                String date = mDateFormat.format(new Date());
                                String file = CommonUtil.getTempPath() + "/" + date + "_" + "0" + ".pdf";
                                // PDFBox parses the fetched bytes and writes them out as a file;
                                // try-with-resources closes the document on both success and
                                // failure.
                                try (PDDocument document = PDDocument.load(pdfData);) {
                                    document.save(file);
                                } catch (IOException e) {
                                    LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailSavePdfInfo"), e.getMessage(), e);
                                    alertDialog("mainStage", KikiApplication.Message.getMessage("Error_Fail_OutputPdfFile"), e);
                                    return;
                                }
                                ArrayList<String> pdfList = new ArrayList<String>();
                                pdfList.add(file);
                                // Recorded before printing, so the file is deleted on return even
                                // if printing does not complete.
                                mCreatedPdfFileList.add(file);
                                // 印刷を行う
                                CommonPrint print = new CommonPrint();
                                // printPDF takes a list, so the single file is wrapped in a
                                // one-element list.
                                print.printPDF(pdfList);
                                // 印刷ログ出力
                                LogUtil.getInstance().AuditLog.info(
                                        "[END]", LogUtil.getActionName(mTitle, (Button) arg.getSource()),
                                        "animalId=" + item.getAnimalId());
                            });
                            setGraphic(btn);
                        } else {
                            setGraphic(null);
                        }
                    } else {
                        setGraphic(null);
                    }

                }
            };
            cell.getStyleClass().add("listitem");
            cell.setAlignment(Pos.CENTER);
            return cell;
        });
    }

    /**
     * 書類名でソートします。
     *
     * 第2キーは印刷時刻です。（降順）
     *
     * @param source 比較対象CertificatePrintHistoryItemBean
     * @param target 比較先CertificatePrintHistoryItemBean
     * @return 比較結果
     */
    private int sortDocumentName(CertificatePrintHistoryItemBean source, CertificatePrintHistoryItemBean target) {

        // Sorts by document name ascending using String.compareTo. Ties go to sortPrintDate with
        // its arguments swapped, so equal names list the latest print first. For example, if A was
        // printed after B, A comes first.
        int res = 0;
        // 書類名の昇順比較
        res = source.getDocumentName().compareTo(target.getDocumentName());
        if (res == 0) {
            //印刷時刻の降順比較
            res = sortPrintDate(target, source);
        }
        return res;
    }

    /**
     * 書類タイトルでソートします。
     *
     * 第2キーは印刷時刻です。（降順）
     *
     * @param source 比較対象CertificatePrintHistoryItemBean
     * @param target 比較先CertificatePrintHistoryItemBean
     * @return 比較結果
     */
    private int sortDocumentTitle(CertificatePrintHistoryItemBean source, CertificatePrintHistoryItemBean target) {

        int res = 0;
        // タイトルの昇順比較
        res = source.getDocumentTitle().compareTo(target.getDocumentTitle());
        // Same tie rule as the name sort: equal titles fall back to print time, newest first.
        if (res == 0) {
            //印刷時刻の降順比較
            res = sortPrintDate(target, source);
        }
        return res;
    }

    /**
     * 発行日でソートします。
     *
     * 第2キーは印刷時刻です。（降順）
     *
     * @param source 比較対象CertificatePrintHistoryItemBean
     * @param target 比較先CertificatePrintHistoryItemBean
     * @return 比較結果
     */
    private int sortIssueDate(CertificatePrintHistoryItemBean source, CertificatePrintHistoryItemBean target) {

        int res = 0;
        // 発行日の昇順比較
        res = CommonUtil.sortDate(source.getIssueDate(), target.getIssueDate());
        if (res == 0) {
            //印刷時刻の降順比較
            res = sortPrintDate(target, source);
        }
        return res;
    }

    /**
     * 印刷時刻でソートします。
     *
     * 第2キーは作成日時です。（昇順）
     *
     * @param source 比較対象CertificatePrintHistoryItemBean
     * @param target 比較先CertificatePrintHistoryItemBean
     * @return 比較結果
     */
    private int sortPrintDate(CertificatePrintHistoryItemBean source, CertificatePrintHistoryItemBean target) {

        // Ascending by print time, with ties broken by creation time ascending. The other sort
        // methods call this with swapped arguments, which reverses both keys together.
        int res = 0;
        // 印刷時刻の昇順比較
        res = CommonUtil.sortDate(source.getPrintDate(), target.getPrintDate());
        if (res == 0) {
            //作成日時の昇順比較
            res = sortCreatedAt(source, target);
        }
        return res;
    }

    /**
     * 施設名でソートします。
     *
     * 第2キーは印刷時刻です。（降順）
     *
     * @param source 比較対象CertificatePrintHistoryItemBean
     * @param target 比較先CertificatePrintHistoryItemBean
     * @return 比較結果
     */
    private int sortEnforcementHospital(CertificatePrintHistoryItemBean source, CertificatePrintHistoryItemBean target) {

        int res = 0;
        // 施設名の昇順比較
        res = CommonUtil.sortString(source.getEnforcementHospital(), target.getEnforcementHospital());
        if (res == 0) {
            //印刷時刻の降順比較
            res = sortPrintDate(target, source);
        }
        return res;
    }

    /**
     * 作成日時でソートします。
     *
     * @param source 比較対象CertificatePrintHistoryItemBean
     * @param target 比較先CertificatePrintHistoryItemBean
     * @return 比較結果
     */
    private int sortCreatedAt(CertificatePrintHistoryItemBean source, CertificatePrintHistoryItemBean target) {

        // 作成日時の昇順比較
        return CommonUtil.sortDate(source.getCreatedAt(), target.getCreatedAt());
    }

    /**
     * 印刷済データリスト再取得。
     */
    private void refreshSearchResult() {
        // The progress overlay and the disabled pane block input until succeeded or failed
        // restores them.
        showProgress(mTopPane);
        mTopPane.setDisable(true);
        Task<Void>
        task = new Task<Void>() {

            @Override
            protected
                Void call() throws Exception {

                // The history is always fetched for the animal of the logged-in user's current
                // shift display.
                String animalId =  KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean().getId();
                // 印刷済み書類リスト取得
                CertificatePrintHistoryModel certificatePrintHistoryModel = new CertificatePrintHistoryModel();
                // カルテ番号プレフィックスを取得
                CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
                // The prefix map is fetched first because the history query takes it as an
                // argument.
                Map<String, String> prefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
                // Assigned on the worker thread. The Task runs succeeded on the FX thread only
                // after call returns, so the list is complete before the UI reads it.
                mCertificatePrintHistoryItemBeanList = certificatePrintHistoryModel.getCertificatePrintHistoryList(animalId, prefixMap);
                return null;
            }

            @Override
            protected void succeeded() {
                removeProgress(VariousCertificationPrintHistoryController.this.mTopPane);
                mTopPane.setDisable(false);
                // An empty result shows a dialog whose button returns to the certificate print
                // screen; the hit count and the table are left untouched.
                if(mCertificatePrintHistoryItemBeanList.size() == 0){
                    showErrorDialog("VariousCertificationPrintHistory_NoData");
                    return;
                }
                mHitNum = mCertificatePrintHistoryItemBeanList.size();
                mHitsNumber.setText(String.valueOf(mHitNum));

                // ソート順(初回 印刷時刻 降順)
                mSortOrder = SortOrder.desc(mPrintDateColumn.getText());

                //ソート
                mCertificatePrintHistoryItemBeanList.sort(newCertificatePrintHistoryItemBeanComparator(mSortOrder));
                initSortOrderLabel(mSortOrder);

                mPrevButton.setDisable(true);
                // A page holds 1000 rows, so Next stays enabled only when there are more than 1000
                // rows.
                if(mCertificatePrintHistoryItemBeanList.size() <= 1000) {
                    mNextButton.setDisable(true);
                }
                mPageNum.setText("1");
                mPageNum.setAlignment(Pos.BOTTOM_CENTER);
                // mCurrentPage is still 0 here, so the first page is shown.
                setPrintHistoryList(mCertificatePrintHistoryItemBeanList, mCurrentPage);
            }

            @Override
            protected void failed() {
                removeProgress(VariousCertificationPrintHistoryController.this.mTopPane);
                mTopPane.setDisable(false);
                // Reports whatever the worker thread threw in call; the dialog shown afterwards
                // also returns to the certificate print screen.
                Throwable e = this.getException();
                LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetCertificatePrintHistoryList"), e.getMessage(), e);
                showErrorDialog("Error_FailGetCertificatePrintHistoryList");
            }
        };

        // The Task runs on a new plain Thread, so call never blocks the FX thread.
        new Thread(task).start();
    }

    /**
     * 次のページに遷移します。
     * @param event イベントインスタンス
     */
    public void onClickNextButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mNextButton));
        mCurrentPage++;
        // The page count is the ceiling of mHitNum / 1000. With 2500 hits that is 2 + 1 = 3 pages,
        // so Next is disabled on reaching index 2. With exactly 2000 hits it is 2 pages.
        if(mHitNum / 1000 + ((mHitNum % 1000 == 0) ? 0 : 1) == (mCurrentPage + 1)) {
            mNextButton.setDisable(true);
        }
        mPrevButton.setDisable(false);
        mPageNum.setText(Integer.toString(mCurrentPage + 1));
        try {
            setPrintHistoryList(mCertificatePrintHistoryItemBeanList, mCurrentPage);
            // Each new page opens scrolled to its top row.
            mPrintHistoryList.scrollTo(0);
        } catch (Exception e) {
            // Any failure while building the page shows a dialog whose button returns to the
            // certificate print screen.
            showErrorDialog("Error_DisplayShowError", e);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mNextButton));
    }


    /**
     * 前のページに遷移します。
     * @param event イベントインスタンス
     */
    public void onClickPrevButton(ActionEvent event) {
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrevButton));
        mCurrentPage--;
        // Prev turns off only on the first page; after stepping back, Next is always available
        // again.
        if(mCurrentPage == 0) {
            mPrevButton.setDisable(true);
        }
        mNextButton.setDisable(false);
        mPageNum.setText(Integer.toString(mCurrentPage + 1));
        try {
            setPrintHistoryList(mCertificatePrintHistoryItemBeanList, mCurrentPage);
            mPrintHistoryList.scrollTo(0);
        } catch (Exception e) {
            showErrorDialog("Error_DisplayShowError", e);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrevButton));
    }

    /**
     * 印刷済書類リストを取得した内容に置き換え表示します
     */
    private void setPrintHistoryList(ArrayList<CertificatePrintHistoryItemBean>
                                     certificatePrintHistoryItemBeanList,
                                     int pageCount){
        // Picks the slice for the page. With 2500 rows and page 2, skip is 2000 and limit is
        // min(3000, 2500) = 2500, so rows 2000 to 2499 are shown.
        int skip = 1000 * pageCount;
        int limit = Math.min(skip + 1000, certificatePrintHistoryItemBeanList.size());
        // Clearing and refilling the same observable list lets the table refresh without a new
        // backing list.
        mListTableViewData.clear();
        for(int i = skip; i < limit; i++){
            CertificatePrintHistoryItemBean data =  certificatePrintHistoryItemBeanList.get(i);
            VariousCertificationPrintHistoryListTableViewData tableViewData = new VariousCertificationPrintHistoryListTableViewData(data);
            mListTableViewData.add(tableViewData);
        }
        mPrintHistoryList.setItems(mListTableViewData);
        // Selects the first row of a non-empty page so the table has a current row for keyboard
        // use.
        if(mListTableViewData.size() > 0) {
            mPrintHistoryList.getSelectionModel().select(0);
        }
    }

    /**
     * エラーダイアログ表示のメソッドです。
     * @param messageId メッセージリソースキー
     */
    private void showErrorDialog(String messageId){
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        // Both overloads build a dialog whose button closes it and opens the certificate print
        // screen, so every error shown here leaves this screen.
        action = (event) -> {
            dialogStage.close();
            new VariousCertificationPrintView().showVariousCertificationPrint(true);
        };
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action);
    }
    /**
     * エラーダイアログ表示のメソッドです。
     * @param messageId メッセージリソースキー
     * @param e Exception情報
     */
    private void showErrorDialog(String messageId, Exception e){
        Stage dialogStage = new Stage();
        EventHandler<ActionEvent> action = null;
        action = (event) -> {
            dialogStage.close();
            new VariousCertificationPrintView().showVariousCertificationPrint(true);
        };
        // Same as the single-argument overload, but the exception is also passed to the dialog.
        DialogManager.alertDialog(dialogStage, "mainStage", KikiApplication.Message.getMessage(messageId), action, e);
    }

    /**
     * 各種証明書印刷画面へのボタン押下時の処理です
     * @param event イベントインスタンス
     */
    @FXML
    private void onClickReturnButton(ActionEvent event){
        LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mReturnButton));
        // Navigation happens first, and the PDF files created by reprints are deleted afterwards;
        // the path list itself is not cleared.
        new VariousCertificationPrintView().showVariousCertificationPrint(true);
        // 同画面遷移中に作成したpdfファイルを削除
        for(String file: mCreatedPdfFileList) {
            CommonUtil.deleteSpecificTempFile(file);
        }
        LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mReturnButton));
    }


    /**
     * フォーカス制御。
     */
    private void setFocusComponent() {

        // 一覧で[Tab]を押下した場合、戻るボタンにフォーカスを当てます。
        mPrintHistoryList.addEventFilter(KeyEvent.KEY_PRESSED,  keyEvent -> {
            // Tab without Shift is consumed so the table keeps no internal focus traversal. Focus
            // moves to the return button via runLater, after the key event finishes.
            if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(() ->   mReturnButton.requestFocus());
            }
        });
        // 戻るボタンで[Shift+Tab]を押下した場合、一覧にフォーカスを当てます。
        mReturnButton.addEventFilter(KeyEvent.KEY_PRESSED,  keyEvent -> {
            // The reverse jump: Shift+Tab on the return button sends focus back to the list, so
            // focus stays within these two controls.
            if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                    keyEvent.consume();
                    Platform.runLater(() ->   mPrintHistoryList.requestFocus());
            }
        });
    }

    /**
     * Direction is applied by swapping the operands, so each sort method only has to order
     * ascending. Descending reverses the primary key and its tie-breakers together. For example, a
     * descending name sort lists equal names with the oldest print first.
     */
    private Comparator<CertificatePrintHistoryItemBean> newCertificatePrintHistoryItemBeanComparator(SortOrder nextSortOrder) {
        return (CertificatePrintHistoryItemBean source, CertificatePrintHistoryItemBean target) -> {
            SortOrder.Direction direction = nextSortOrder.getDirection();

            CertificatePrintHistoryItemBean bean1 = (direction.isAscending()) ? source : target;
            CertificatePrintHistoryItemBean bean2 = (direction.isAscending()) ? target : source;
            // The sort order stores a column's header text. It is matched against each column in
            // turn, and the first column with equal text wins.
            String columnName = nextSortOrder.getProperty();

            if (mDocumentNameColumn.getText().equals(columnName)) {
                return sortDocumentName(bean1, bean2);
            } else if (mDocumentTitleColumn.getText().equals(columnName)) {
                return sortDocumentTitle(bean1, bean2);
            } else if (mIssueDateColumn.getText().equals(columnName)) {
                return sortIssueDate(bean1, bean2);
            } else if (mPrintDateColumn.getText().equals(columnName)) {
                return sortPrintDate(bean1, bean2);
            } else if (mEnforcementHospitalColumn.getText().equals(columnName)) {
                return sortEnforcementHospital(bean1, bean2);
            } else {
                // An unknown column compares everything as equal, and the stable sort then leaves
                // the list order unchanged.
                return 0;
            }
        };
    }

    private void initSortOrderLabel(SortOrder order) {
        // The direction picks which message key labels the sort type.
        String messageKey = (order.getDirection().isAscending()) ? "SORT_ORDER_ASC" : "SORT_ORDER_DESC";
        String sortColumnName = order.getProperty();
        // Header texts may contain the "Common_Changeline" marker, which is stripped so the sort
        // label reads on one line.
        if(sortColumnName.indexOf(KikiApplication.Message.getMessage("Common_Changeline")) >= 0) {
            sortColumnName = sortColumnName.replace(KikiApplication.Message.getMessage("Common_Changeline"), "");
        }
        mSortColumnName.setText(sortColumnName);
        mSortTypeName.setText(KikiApplication.Message.getMessage(messageKey));
    }

    /**
     * Turns a mouse release on a header's Text or Label into a re-sort of the whole list, then
     * resets paging to the first page.
     */
    private class PrintHistoryListMouseEventHandler implements EventHandler<MouseEvent> {

        @Override
        public void handle(MouseEvent event) {
            String columnName = getHeaderColumnName(event);
            // An empty name means the release was not on header text, so the click is ignored and
            // the sort stays as it is.
            if (StringUtils.isEmpty(columnName)) {
                return;
            }

            mSortOrder = newSortOrder(mSortOrder, columnName);
            mCertificatePrintHistoryItemBeanList.sort(newCertificatePrintHistoryItemBeanComparator(mSortOrder));
            initSortOrderLabel(mSortOrder);
            mCurrentPage = 0;
            mPrintHistoryList.scrollTo(0);
            mPrevButton.setDisable(true);
            // Unlike the initial load, a re-sort also re-enables Next, since it may follow paging
            // that disabled it.
            if(mCertificatePrintHistoryItemBeanList.size() <= 1000) {
                mNextButton.setDisable(true);
            } else {
                mNextButton.setDisable(false);
            }
            mPageNum.setText(Integer.toString(mCurrentPage+1));
            mPageNum.setAlignment(Pos.BOTTOM_CENTER);
            setPrintHistoryList(mCertificatePrintHistoryItemBeanList, mCurrentPage);
        }

        /**
         * カラム名を取得
         */
        private String getHeaderColumnName(MouseEvent event) {
            // Only a Node placed under a TableHeaderRow counts. Of those, only Text or Label
            // targets give a column name, and clicks on other header parts return "".
            Class<?> clazz = event.getTarget().getClass();
            if (Node.class.isAssignableFrom(clazz) && isTableHeaderRow((Node) event.getTarget())) {
                if (Text.class.isAssignableFrom(clazz)) {
                    return ((Text) event.getTarget()).getText();
                } else if (Label.class.isAssignableFrom(clazz)) {
                    return ((Label) event.getTarget()).getText();
                }
                return "";
            }
            return "";
        }

        /**
         * TableHeaderRowか否か判定
         */
        private boolean isTableHeaderRow(Node target) {
            // Walks up the parent chain recursively; reaching the scene root's null parent means
            // the node is not inside a header row.
            if (target == null) {
                return false;
            }

            if (TableHeaderRow.class.isAssignableFrom(target.getClass())) {
                return true;
            }
            return isTableHeaderRow(target.getParent());
        }

        /**
         * クリックされた列のSortOrderを生成
         */
        private SortOrder newSortOrder(SortOrder current, String columnName) {
            // Clicking the current column again reverses its direction, while a different column
            // always starts ascending. From the initial descending print-time order, clicking the
            // print-time header reverses it, and clicking the document name header sorts by name
            // ascending.
            if (current.getProperty().equals(columnName)) {
                return SortOrder.reverse(current);
            }
            return SortOrder.asc(columnName);
        }
    }
}
