package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ScatoscopyHistoryListBean;
import com.belnonex.jp.kiki.bean.ScatoscopyResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.UrineAnalysisHistoryListBean;
import com.belnonex.jp.kiki.bean.UrineAnalysisResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.report.ExaminationListBean;
import com.belnonex.jp.kiki.bean.report.ScatoscopyListBean;
import com.belnonex.jp.kiki.bean.report.UrineAnalysisListBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonUtil;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import org.apache.commons.lang3.SystemUtils;

/**
 * Controller for the inspection result history screen, which shows one of three result tables
 * (blood, scatoscopy, urine) with a row of date checkboxes above each. The selected inspection
 * class id decides which table and checkbox row are shown.
 */
public class InspectionResultHistoryController extends KikiBaseController implements Initializable {

    @FXML
    private HBox mColumnBox;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn1;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn2;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn3;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn4;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn5;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn6;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn7;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn8;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn9;
    @FXML
    private EnterKeyEnableCheckBox mScatoscopyColumn10;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn1;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn2;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn3;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn4;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn5;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn6;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn7;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn8;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn9;
    @FXML
    private EnterKeyEnableCheckBox mUrineAnalysisColumn10;
    @FXML
    private Label mCount;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn1;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn2;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn3;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn4;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn5;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn6;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn7;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn8;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn9;
    @FXML
    private TableColumn<ScatoscopyResultHistoryTableViewData, ScatoscopyHistoryListBean> mScatoscopyResultColumn10;
    @FXML
    private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn1;
    @FXML
    private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn2;
    @FXML
    private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn3;
    @FXML
    private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn4;
    @FXML
    private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn5;
    @FXML
    private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn6;
    @FXML
    private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn7;
    @FXML
    private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn8;
    @FXML
    private TableColumn<UrineAnalysisResultHistoryTableViewData, UrineAnalysisHistoryListBean> mUrineAnalysisResultColumn9;

    /**
     * Disables the date checkbox for each scatoscopy column whose header text is empty. This
     * method only ever disables; a checkbox disabled here stays disabled even after its header
     * gets text.
     */
    private void setScatoscopyDateCheckDisableByLabel() {
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn1.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn1.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn2.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn2.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn3.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn3.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn4.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn4.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn5.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn5.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn6.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn6.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn7.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn7.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn8.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn8.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn9.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn9.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mScatoscopyResultColumn10.getText())) {
            // 空白のとき選択できない
            mScatoscopyColumn10.setDisable(true);
        }
    }

    /**
     * Disables the date checkbox for each urine column whose header text is empty. As with the
     * scatoscopy version, it never enables a checkbox again.
     */
    private void setUrineAnalysisDateCheckDisableByLabel() {
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn1.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn1.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn2.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn2.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn3.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn3.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn4.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn4.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn5.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn5.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn6.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn6.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn7.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn7.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn8.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn8.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn9.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn9.setDisable(true);
        }
        // Labelの項目が空白のときチェックボックスを選択できない
        if (CommonUtil.strIsEmpty(mUrineAnalysisResultColumn10.getText())) {
            // 空白のとき選択できない
            mUrineAnalysisColumn10.setDisable(true);
        }
    }

    private void setDateCheckSelected() {
        // 血液検査結果のチェックボックスにフラグに従ってチェックをつける
        ObservableList<Node> childrenList = mColumnBox.getChildren();
        for (int i = 0; i < childrenList.size(); i++) {
            // Every child of the box is cast to EnterKeyEnableCheckBox. Any other node placed in
            // the box makes this throw ClassCastException.
            EnterKeyEnableCheckBox node = (EnterKeyEnableCheckBox) childrenList.get(i);
            // The flag is looked up through getIndex(node), not the loop position i, so the order
            // of the children in the box does not decide which flag a checkbox gets.
            node.setSelected(mTargetDateCheckList[getIndex(node)]);
        }
    }

    private void setScatoscopyDateCheckSelected() {
        // スコト結果のチェックボックスにフラグに従ってチェックをつける
        ObservableList<Node> scatoscopyChildrenList = mScatoscopyColumnBox.getChildren();
        for (int i = 0; i < scatoscopyChildrenList.size(); i++) {
            EnterKeyEnableCheckBox node = (EnterKeyEnableCheckBox) scatoscopyChildrenList.get(i);
            // The flag is looked up through getScatoscopyIndex(node), not the loop position i.
            node.setSelected(mScatoscopyTargetDateCheckList[getScatoscopyIndex(node)]);
        }
    }

    private void setUrineAnalysisDateCheckSelected() {
        // 検尿結果のチェックボックスにフラグに従ってチェックをつける
        ObservableList<Node> urineAnalysisChildrenList = mUrineAnalysisColumnBox.getChildren();
        for (int i = 0; i < urineAnalysisChildrenList.size(); i++) {
            EnterKeyEnableCheckBox node = (EnterKeyEnableCheckBox) urineAnalysisChildrenList.get(i);
            // The flag is looked up through getUrineAnalysisIndex(node), not the loop position i.
            node.setSelected(mUrineAnalysisTargetDateCheckList[getUrineAnalysisIndex(node)]);
        }
    }

    /**
     * 日付選択初期化
     */
    private void initTargetDateCheckList() {
        // 日付の選択の初期化
        mDateCheckCount = 0;
        // All three counters are reset here, not just the one this method fills. The other two
        // flag arrays keep their flags, so their counts no longer match them until their own init
        // runs.
        mScatoscopyDateCheckCount = 0;
        mUrineAnalysisDateCheckCount = 0;
        // The row count comes from the mCount label text. Integer.valueOf throws
        // NumberFormatException if that text is blank or not a number, so the label must be filled
        // before this runs.
        int end = Integer.valueOf(mCount.getText());
        // Preselects the newest 20 dates as the index range [end-20, end). For example, a count of
        // 35 selects 15..34 (20 flags), and a count of 8 clamps start to 0 and selects 0..7.
        int start = end - 20;
        if (start < 0) {
            start = 0;
        }
        // Every slot up to 200 is rewritten, so flags left from an earlier, larger count are
        // cleared. Indexes at 200 or above are never selected, so a count above 200 checks fewer
        // than 20 dates. The flag array must hold at least 200 entries.
        for (int i = 0; i < 200; i++) {
            // 日付の初期選択は最新の20個
            if (start <= i && i < end) {
                mTargetDateCheckList[i] = true;
                mDateCheckCount++;
            } else {
                mTargetDateCheckList[i] = false;
            }
        }
    }

    /**
     * スコト日付選択初期化
     */
    private void initScatoscopyTargetDateCheckList() {
        // 日付の選択の初期化
        mDateCheckCount = 0;
        mScatoscopyDateCheckCount = 0;
        mUrineAnalysisDateCheckCount = 0;
        // Uses the same mCount label as the blood list, so the scatoscopy preselection follows
        // that count.
        int end = Integer.valueOf(mCount.getText());
        int start = end - 20;
        if (start < 0) {
            start = 0;
        }
        for (int i = 0; i < 200; i++) {
            // 日付の初期選択は最新の20個
            if (start <= i && i < end) {
                mScatoscopyTargetDateCheckList[i] = true;
                mScatoscopyDateCheckCount++;
            } else {
                mScatoscopyTargetDateCheckList[i] = false;
            }
        }
    }

    /**
     * 検尿日付選択初期化
     */
    private void initUrineAnalysisTargetDateCheckList() {
        // 日付の選択の初期化
        mDateCheckCount = 0;
        mScatoscopyDateCheckCount = 0;
        mUrineAnalysisDateCheckCount = 0;
        // Uses the same mCount label as the blood list, so the urine preselection follows that
        // count.
        int end = Integer.valueOf(mCount.getText());
        int start = end - 20;
        if (start < 0) {
            start = 0;
        }
        for (int i = 0; i < 200; i++) {
            // 日付の初期選択は最新の20個
            if (start <= i && i < end) {
                mUrineAnalysisTargetDateCheckList[i] = true;
                mUrineAnalysisDateCheckCount++;
            } else {
                mUrineAnalysisTargetDateCheckList[i] = false;
            }
        }
    }

    /**
     * 項目初期化
     */
    private void initTargetItemCheckList() {
        // 項目の選択の初期化
        mItemCheckCount = 0;
        // Set to an empty array rather than null, so length checks and loops over it need no null
        // guard.
        mTargetItemCheckList = new boolean[0];
    }

    /**
     * 検査結果リスト印刷
     *
     * @param list 検査結果リスト
     * @throws Exception
     */
    private void execListPrint(ArrayList<ExaminationListBean> list)
            throws Exception {
        CommonPrint commonPrint = new CommonPrint();
        String jasperFileName = ReportType.EXAMINATIONLIST.getJasperFileName(0, 1, KikiApplication.isOfflineMode());
        // Fails before any data is bound if the report file cannot be loaded, so nothing is
        // printed.
        if (!commonPrint.setJasper(jasperFileName)) {
            throw new KikiException(KikiApplication.Message.getMessage("COMMONPRINT_FAIL_READ_JASPER"));
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        //subreport用ディレクトリ指定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        // The OS parameter is set only on Windows. On other systems the key is absent from the
        // map, not set to some other value.
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }
        // 総ページ数
        params.put("PAGE_NUMBER_TOTAL", (int) list.size());

        // Each bean becomes its own data source holding one record. The same params map is reused,
        // and only PAGE_NUMBER_NOW changes per record. With 3 beans, the pages are numbered 1/3,
        // 2/3 and 3/3.
        for (int i = 0; i < list.size(); i++) {
            params.put("PAGE_NUMBER_NOW", (int) (i + 1));
            ArrayList<ExaminationListBean> tmpList = new ArrayList<ExaminationListBean>();
            tmpList.add(list.get(i));
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(tmpList);

            // The first record starts the print data, and every later one is appended through
            // setPrintDataConnect with the same report file. If the list is empty, neither call
            // runs before the PDF is output.
            if (i == 0) {
                commonPrint.setPrintData(params, ds);
            } else {
                commonPrint.setPrintDataConnect(params, ds, jasperFileName);
            }
        }
        ArrayList<String> pdf = commonPrint.outputAddPagePDF();
        commonPrint.printPDF(pdf);

    }

    /**
     * 検査結果リスト印刷
     *
     * @param list スコト検査結果リスト
     * @throws Exception
     */
    private void execScatoscopyListPrint(ArrayList<ScatoscopyListBean> list)
            throws Exception {
        CommonPrint commonPrint = new CommonPrint();
        String jasperFileName = ReportType.SCATOSCOPYHISTORYLIST.getJasperFileName(0, 1, KikiApplication.isOfflineMode());
        if (!commonPrint.setJasper(jasperFileName)) {
            throw new KikiException(KikiApplication.Message.getMessage("COMMONPRINT_FAIL_READ_JASPER"));
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        //subreport用ディレクトリ指定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }
        // 総ページ数
        params.put("PAGE_NUMBER_TOTAL", (int) list.size());

        // One data source per record, paged the same way as the blood list.
        for (int i = 0; i < list.size(); i++) {
            params.put("PAGE_NUMBER_NOW", (int) (i + 1));
            ArrayList<ScatoscopyListBean> tmpList = new ArrayList<ScatoscopyListBean>();
            tmpList.add(list.get(i));
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(tmpList);

            if (i == 0) {
                commonPrint.setPrintData(params, ds);
            } else {
                commonPrint.setPrintDataConnect(params, ds, jasperFileName);
            }
        }
        ArrayList<String> pdf = commonPrint.outputAddPagePDF();
        commonPrint.printPDF(pdf);

    }

    /**
     * 検査結果リスト印刷
     *
     * @param list 検尿検査結果リスト
     * @throws Exception
     */
    private void execUrineAnalysisListPrint(ArrayList<UrineAnalysisListBean> list)
            throws Exception {
        CommonPrint commonPrint = new CommonPrint();
        String jasperFileName = ReportType.URINALYSISHISTORYLIST.getJasperFileName(0, 1, KikiApplication.isOfflineMode());
        if (!commonPrint.setJasper(jasperFileName)) {
            throw new KikiException(KikiApplication.Message.getMessage("COMMONPRINT_FAIL_READ_JASPER"));
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        //subreport用ディレクトリ指定
        params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");
        if (SystemUtils.IS_OS_WINDOWS) {
            params.put("OS", "win");
        }
        // 総ページ数
        params.put("PAGE_NUMBER_TOTAL", (int) list.size());

        // One data source per record, paged the same way as the blood list.
        for (int i = 0; i < list.size(); i++) {
            params.put("PAGE_NUMBER_NOW", (int) (i + 1));
            ArrayList<UrineAnalysisListBean> tmpList = new ArrayList<UrineAnalysisListBean>();
            tmpList.add(list.get(i));
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(tmpList);

            if (i == 0) {
                commonPrint.setPrintData(params, ds);
            } else {
                commonPrint.setPrintDataConnect(params, ds, jasperFileName);
            }
        }
        ArrayList<String> pdf = commonPrint.outputAddPagePDF();
        commonPrint.printPDF(pdf);

    }

    /**
     * 画面項目へキーリスナーを追加する
     */
    private void setFocusComponent() {

        // 検査結果一覧
        mInspectionResultTable
                .addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                    // The filter runs before the table's own key handling. Consuming Tab here
                    // keeps the table from moving focus itself. Shift+Tab is not consumed and
                    // keeps its default traversal.
                    @Override
                    public void handle(KeyEvent keyEvent) {
                        // タブキー押下時の処理
                        if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                            // デフォルトの処理を適用しない
                            keyEvent.consume();
                            // フォーカスを指定する
                            Platform.runLater(new Runnable() {
                                // The focus request is deferred with runLater, so it runs after
                                // the current key event has finished dispatching.
                                @Override
                                public void run() {
                                    mReturnButton.requestFocus();
                                }
                            });
                        }
                    }
                });

        // 戻るボタン
        mReturnButton
                .addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent keyEvent) {
                        // シフトタブキー押下時の処理
                        if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
                            // デフォルトの処理を適用しない
                            keyEvent.consume();
                            // フォーカスを指定する
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    // 表示中の結果一覧にフォーカスを設定する
                                    if (mInspectionResultTable.isVisible()) {
                                        // Shift+Tab goes back to whichever table is visible.
                                        // switchTable keeps exactly one table visible, so this
                                        // check follows its choice.
                                        mInspectionResultTable.requestFocus();
                                    } else if (mScatoscopyResultTable.isVisible()) {
                                        mScatoscopyResultTable.requestFocus();
                                    } else {
                                        // Falls back to the urine table whenever neither the blood
                                        // nor the scatoscopy table is visible.
                                        mUrineAnalysisResultTable.requestFocus();
                                    }
                                }
                            });
                        }
                    }
                });

        // スコト結果一覧
        mScatoscopyResultTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // タブキー押下時の処理
                if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    // デフォルトの処理を適用しない
                    keyEvent.consume();
                    // フォーカスを指定する
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mReturnButton.requestFocus();
                        }
                    });
                }
            }
        });

        // 検尿結果一覧
        mUrineAnalysisResultTable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // タブキー押下時の処理
                if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
                    // デフォルトの処理を適用しない
                    keyEvent.consume();
                    // フォーカスを指定する
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            mReturnButton.requestFocus();
                        }
                    });
                }
            }
        });
    }

    /**
     * 選択されている項目の表示切替を行う
     */
    private void switchItemDisplay() {
        // The first element of the selected class entry is its group id. If nothing is selected,
        // getSelectedIndex returns -1 and get(-1) throws.
        String referenceGroupId = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[0];
        // Id 11990002 is scatoscopy and 11990003 is urine, matching switchTable. Any other id is
        // treated as blood.
        if (referenceGroupId.equals("11990002") || referenceGroupId.equals("11990003")) {
            // スコト、検尿のときグラフ印刷ボタンと文字色ラベルを非表示にする
            mButtonsHbox.getChildren().remove(mPrintGraphButtonAnchorPane);
            mInspectionResultHistoryLabelFontColor.setVisible(false);
        } else {
            // 血液のときグラフ印刷ボタンと文字色ラベルを表示させる
            if (!mButtonsHbox.getChildren().contains(mPrintGraphButtonAnchorPane)) {
                // The contains check keeps the button from being added twice, because JavaFX
                // rejects a node added twice to the same children list. Inserting at index 2 needs
                // at least two children already in the box, or add throws
                // IndexOutOfBoundsException.
                mButtonsHbox.getChildren().add(2, mPrintGraphButtonAnchorPane);
            }
            mInspectionResultHistoryLabelFontColor.setVisible(true);
        }
    }

    /**
     * 選択されている項目のテーブル切替を行う
     */
    private void switchTable() {
        String referenceGroupId = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[0];
        // Exactly one checkbox pane and table pair is made visible. Any id other than the two
        // listed shows the blood table, which is what the Shift+Tab handler on the return button
        // relies on.
        if (referenceGroupId.equals("11990002")) {
            // スコトの表にする
            mScatoscopyColumnBoxAnchorPane.setVisible(true);
            mScatoscopyResultTable.setVisible(true);
            mColumnBoxAnchorPane.setVisible(false);
            mInspectionResultTable.setVisible(false);
            mUrineAnalysisColumnBoxAnchorPane.setVisible(false);
            mUrineAnalysisResultTable.setVisible(false);
        } else if (referenceGroupId.equals("11990003")) {
            // 検尿の表にする
            mUrineAnalysisColumnBoxAnchorPane.setVisible(true);
            mUrineAnalysisResultTable.setVisible(true);
            mColumnBoxAnchorPane.setVisible(false);
            mInspectionResultTable.setVisible(false);
            mScatoscopyColumnBoxAnchorPane.setVisible(false);
            mScatoscopyResultTable.setVisible(false);
        } else {
            // 血液の表にする
            mColumnBoxAnchorPane.setVisible(true);
            mInspectionResultTable.setVisible(true);
            mScatoscopyColumnBoxAnchorPane.setVisible(false);
            mScatoscopyResultTable.setVisible(false);
            mUrineAnalysisColumnBoxAnchorPane.setVisible(false);
            mUrineAnalysisResultTable.setVisible(false);
        }
    }

    /**
     * 検査種類コンボボックスが変化したときに呼ばれるメソッド
     *
     * @param observable 変更された項目
     * @param oldValue 変更前の値
     * @param newValue 変更後の値
     */
    private void inspectionClassChanged(ObservableValue observable, String oldValue, String newValue) {
        // 変更前・変更後の値がともに空のときは何もしない
        if ((oldValue == null || oldValue.isEmpty()) && (newValue == null || newValue.isEmpty())) {
            // Returns only when both values are empty. A change from a value to empty, or from
            // empty to a value, still updates the screen.
            return;
        }

        //画面反映処理呼び出し
        setDisplayButton();

        // 検査種類表示変更
        setInspectionResultHistoryMethodButton();
    }

}
