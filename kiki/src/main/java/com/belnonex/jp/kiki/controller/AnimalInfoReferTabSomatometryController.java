/*
 * Shows two tables for the animal currently on screen: one of body measurement and examination
 * records, and one of medical photos. initialize reads the animal from the login user's shift
 * display bean and hides the hospital columns when the customer is not in a centralized customer
 * group. It then loads a karte-number prefix map, loads both record lists through their models
 * using that map, builds the columns and rows, and sets up Tab-key focus movement. The order
 * matters: the map must be loaded before either list, and both lists before the tables are filled.
 * The row edit buttons and the two register buttons write the animal and the chosen record, or
 * null, into the shared shift display bean. Each then opens a separate window and passes it this
 * controller.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ListTableViewData;
import com.belnonex.jp.kiki.bean.MedicalPhotoBean;
import com.belnonex.jp.kiki.bean.MedicalPhotoListItemBean;
import com.belnonex.jp.kiki.bean.SomatometryListItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MedicalPhotoModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MedicalPhotoRegistView;
import com.belnonex.jp.kiki.view.SomatometryEditView;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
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
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.util.Callback;

/**
 * 詳細画面（カルテ）タブ[身体計測／検査]のビジネスロジック処理クラス
 *
 */
public class AnimalInfoReferTabSomatometryController extends KikiBaseController implements Initializable {

    /**
     * Set once in initialize from the shared shift display bean. It supplies the id for both list
     * queries and the birth date for the age column, and it is written back to the shift display
     * bean before every window this tab opens.
     */
    private AnimalBean mAnimalBean; // 表示中の動物情報
    /**
     * Used both as the fixed row height of the photo table and as the thumbnail's fit width, fit
     * height and label minimum size, so a 50-pixel thumbnail fills one row exactly.
     */
    private static final int IMAGE_SIZE = 50;
    /**
     * Divisor for splitting a total month count into years and months in the age column; for
     * example, 27 months becomes 2 years and 3 months.
     */
    private static final int MONTH_COUNT = 12;

    /**
     * Each row wraps one SomatometryListItemBean in a ListTableViewData. Every column reads the
     * wrapper's "searchBean" property, so each cell receives the whole bean and shows only its own
     * field.
     */
    @FXML
    protected TableView<ListTableViewData<SomatometryListItemBean>> mSomatometryList;
    // 測定日
    @FXML
    private TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> mSomatometryDateColumn;
    // 体重
    @FXML
    private TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> mWeightColumn;
    // 体温
    @FXML
    private TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> mBodyTemperatureColumn;
    // 心拍数
    @FXML
    private TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> mHeartRateColumn;
    // 呼吸数
    @FXML
    private TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> mBreathingRatetColumn;
    // ボディーコンディションスコア
    @FXML
    private TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> mBcsColumn;
    // その他
    @FXML
    private TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> mOtherColumn;
    // 施行病院
    @FXML
    private TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> mSomatometryEnforcementHospitalColumn;
    // 修正
    @FXML
    private TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> mSomatometryModifyColumn;

    /**
     * Built the same way as the measurement table: rows wrap MedicalPhotoListItemBean, and every
     * column receives the whole bean through the "searchBean" property.
     */
    @FXML
    protected TableView<ListTableViewData<MedicalPhotoListItemBean>> mMedicalPhotoList;
    // 写真
    @FXML
    private TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> mMedicalPhotoColumn;
    // 撮影日
    @FXML
    private TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> mShootingDateColumn;
    // 動物の年齢
    @FXML
    private TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> mShootingAgeColumn;
    // 施行病院
    @FXML
    private TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> mMedicalPhotoEnforcementHospitalColumn;
    // 修正
    @FXML
    private TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> mMedicalPhotoModifyColumn;

    // 登録ボタン
    @FXML
    private EnterKeyEnableButton mSomatometryRegistButton;
    // 登録ボタン
    @FXML
    private EnterKeyEnableButton mMedicalPhotoRegistButton;

    /**
     * Filled by getSomatometryList and read by setSomatometryList, so it must be loaded before the
     * table is filled; otherwise the for loop would meet a null reference.
     */
    private List<SomatometryListItemBean> mSomatometryBeanList;
    /**
     * Filled by getMedicalPhotoListItemList and iterated by setMedicalPhotoListItemList, which
     * needs it to be assigned first.
     */
    private List<MedicalPhotoListItemBean> mMedicalPhotoListItemBeanList;

    /**
     * Karte-number prefix map from CentralizedCustomerModel. It is passed unchanged to both model
     * queries, so it is loaded before either list.
     */
    private Map<String, String> mPrefixMap;

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The finally block writes the end log on every exit, including the early returns taken
        // after a failed load.
        try {
            // 開始ログ
            LogUtil.getInstance().AppLog.info(KikiApplication.Message
                    .getMessage("Log_InfoStartControllerInitialize"));

            // Base-class setup runs first, before this tab reads shared state or touches its
            // columns.
            super.initialize(location, resources);

            // 表示中の動物情報を保持
            mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean()
                    .getAnimalBean();

            // 動物情報参照 を設定
            mTitle = new Label(KikiApplication.Message
                    .getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"));

            // When the customer is not in a centralized group, both hospital columns are hidden
            // and each hidden width is added to its neighbour so the table keeps its overall
            // width. For example, a 100-wide other column next to an 80-wide hospital column
            // becomes 180 wide.
            if (! CommonUtil.isCentralizedCustomerGroup()) {
                // 病院集約顧客グループではないの場合、施行病院カラムを表示しない
                mSomatometryEnforcementHospitalColumn.setVisible(false);
                mMedicalPhotoEnforcementHospitalColumn.setVisible(false);
                // The other column absorbs the hidden measurement hospital column's preferred
                // width.
                mOtherColumn.setPrefWidth(mOtherColumn.getPrefWidth()
                        + mSomatometryEnforcementHospitalColumn.getPrefWidth());
                // The age column absorbs the hidden photo hospital column's preferred width.
                mShootingAgeColumn.setPrefWidth(mShootingAgeColumn.getPrefWidth()
                        + mMedicalPhotoEnforcementHospitalColumn.getPrefWidth());
            }

            // Each of the three loads has its own try block, so a failure reports which stage
            // stopped the setup. No table is filled and no key handling is installed after any
            // failure.
            try {
                // 病院集約顧客のマップを取得する。
                CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
                mPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();

            } catch (Exception e) {
                // The parent is cast to AnimalInfoReferController to show the dialog, so this tab
                // relies on being hosted by that controller; any other parent type throws
                // ClassCastException here.
                AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
                parentController.showErrorDialog("Error_FailGetData", e);

                // Returning here skips both list loads, since both need the prefix map.
                return;
            }

            // Load failures are caught as any Exception, not only the SQLException declared by the
            // loader, and are shown with the same "Error_FailGetData" message.
            try {
                // 身体計測／検査情報一覧のデータを取得する
                getSomatometryList();

            } catch (Exception e) {
                AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
                parentController.showErrorDialog("Error_FailGetData", e);

                return;
            }

            // Reached only after the measurement list loaded successfully; a failure here leaves
            // both tables unfilled, because filling happens after all loads.
            try {
                // 医療写真情報一覧のデータを取得する
                getMedicalPhotoListItemList();

            } catch (Exception e) {
                AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
                parentController.showErrorDialog("Error_FailGetData", e);

                return;
            }

            // テーブルに身体計測／検査情報一覧の値を設定
            setSomatometryList();

            // テーブルに医療写真情報一覧の値を設定
            setMedicalPhotoListItemList();

            // フォーカスコンポーネントを制御
            setFocusComponent();

        } finally {
            // 終了ログ
            LogUtil.getInstance().AppLog.info(KikiApplication.Message
                    .getMessage("Log_InfoEndControllerInitialize"));
        }
    }

    /**
     * 対象動物の身体計測／検査情報を取得する
     */
    public void getSomatometryList() throws SQLException {
        // 対象動物の身体計測／検査情報取得
        SomatometryModel somatometryModel = new SomatometryModel();
        // Queries by the displayed animal's id and passes the prefix map along. Any SQLException
        // propagates to the caller; initialize turns it into an error dialog.
        mSomatometryBeanList = somatometryModel.getSomatometryByAnimalId(mAnimalBean.getId(), mPrefixMap);
    }

    /**
     * 対象動物の医療写真情報を取得する
     */
    public void getMedicalPhotoListItemList() throws SQLException {
        // 対象動物の医療写真情報取得
        MedicalPhotoModel medicalPhotoModel = new MedicalPhotoModel();
        // Same pattern as the measurement query: the animal id plus the prefix map, with
        // SQLException left to the caller.
        mMedicalPhotoListItemBeanList = medicalPhotoModel.getMedicalPhotoListByAnimalId(mAnimalBean.getId(), mPrefixMap);
    }

    /**
     * テーブルに身体計測／検査情報の値を設定
     */
    public void setSomatometryList() {
        // A fresh observable list is created on each call, so calling this again replaces the rows
        // rather than appending to the old ones.
        ObservableList<ListTableViewData<SomatometryListItemBean>> somatometryItemList = FXCollections.observableArrayList();

        // Re-applies the placeholder, row height and every column's cell factory each time the
        // rows are rebuilt.
        initSomatometryListTableView();
        // The table is given the empty list before it is filled. Because the list is observable,
        // the rows added below still reach the table.
        mSomatometryList.setItems(somatometryItemList);
        // Clearing the sort order makes rows appear in the order the model returned them, not
        // resorted by a column the user clicked earlier.
        mSomatometryList.getSortOrder().clear();

        // 身体計測/検査情報一覧を設定する
        for (SomatometryListItemBean bean : mSomatometryBeanList) {
            // Each bean is wrapped so that the "searchBean" property of the wrapper hands the bean
            // itself to every column.
            ListTableViewData<SomatometryListItemBean> tableViewData = new ListTableViewData<>(bean);
            somatometryItemList.add(tableViewData);
        }

        // Sets the same, now-filled list instance on the table.
        mSomatometryList.setItems(somatometryItemList);

    }

    /**
     * テーブルに医療写真情報の値を設定
     */
    public void setMedicalPhotoListItemList() {
        // Built anew on each call, like the measurement list, so a repeated call replaces rather
        // than appends.
        ObservableList<ListTableViewData<MedicalPhotoListItemBean>> medicalPhotoItemList = FXCollections.observableArrayList();

        // Column factories and the 50-pixel row height are installed before any rows are added.
        initMedicalPhotoListTableView();
        mMedicalPhotoList.setItems(medicalPhotoItemList);
        // Drops any user-chosen sort column so photos keep the order returned by the model.
        mMedicalPhotoList.getSortOrder().clear();

        // 医療写真情報一覧を設定する
        for (MedicalPhotoListItemBean bean : mMedicalPhotoListItemBeanList) {
            // Wrapped so each photo column gets the whole MedicalPhotoListItemBean through
            // "searchBean".
            ListTableViewData<MedicalPhotoListItemBean> tableViewData = new ListTableViewData<>(bean);
            medicalPhotoItemList.add(tableViewData);
        }

        // Same list instance as set above, now holding every wrapped photo bean.
        mMedicalPhotoList.setItems(medicalPhotoItemList);
    }

    /**
     * 身体計測/検査情報一覧のテーブルを初期化する。
     */
    private void initSomatometryListTableView() {
        // データがないメッセージの設定
        mSomatometryList.setPlaceholder(new Text(KikiApplication.Message
                .getMessage("Common_NoList")));

        // Passes a fixed row height of 29.0 to the base-class helper; the photo table uses
        // IMAGE_SIZE instead.
        setTableViewFixedCellSizeExpectJava8(mSomatometryList, 29.0);

        // 測定日
        createSomatometryDateColumn();

        // 体重
        createWeightColumn();

        // 体温
        createBodyTemperatureColumn();

        // 心拍数
        createHeartRateColumn();

        // 呼吸数
        createBreathingRatetColumn();

        // ボディーコンディションスコア
        createBcsColumn();

        // その他
        createOtherColumn();

        // 施行病院
        createSomatometryEnforcementHospitalColumn();

        // 修正
        createSomatometryModifyColumn();

    }

    /**
     * 測定日一覧の列作成
     */
    private void createSomatometryDateColumn() {
        // ソート不可
        mSomatometryDateColumn.setSortable(false);

        // PropertyValueFactory resolves "searchBean" on ListTableViewData by its property or
        // getter, so the cell item type is SomatometryListItemBean rather than a single field.
        mSomatometryDateColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>(
                        "searchBean"));

        // The factory creates one cell per visible row slot. JavaFX reuses those cells as rows
        // scroll, so updateItem must set or clear the graphic on every call.
        mSomatometryDateColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>, TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> call(
                            TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> param) {
                        TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> cell = new TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>() {
                            @Override
                            public void updateItem(
                                    final SomatometryListItemBean item,
                                    boolean empty) {
                                // item is null for empty row slots. Clearing the graphic keeps a
                                // reused cell from still showing an earlier row's date.
                                if (item != null) {
                                    // The pattern comes from the "Common_Date_Format" message and
                                    // the message locale, and a new formatter is built on every
                                    // update. Any exception, such as a null date or an invalid
                                    // pattern, leaves the cell blank instead of breaking the
                                    // table.
                                    try {
                                        // 測定日
                                        String fmt = new SimpleDateFormat(
                                                KikiApplication.Message.getMessage("Common_Date_Format"),
                                                KikiApplication.Message.getLocale()).format(item
                                                .getSomatometryDate());
                                        // Text is shown as a Label graphic, not through setText,
                                        // so the cell's own text stays unset.
                                        Label label = new Label(fmt);
                                        setGraphic(label);
                                    } catch (Exception e) {
                                        setGraphic(null);
                                    }

                                } else {
                                    setGraphic(null);
                                }
                            }

                        };

                        // Every cell in these tables gets the "listitem" style class, so styling
                        // applies per cell rather than per column.
                        cell.getStyleClass().add("listitem");
                        return cell;
                    }
                });
    }

    /**
     * 体重一覧の列作成
     */
    private void createWeightColumn() {
        // ソート不可
        mWeightColumn.setSortable(false);

        // Same "searchBean" binding as the date column; the weight field is picked out in
        // updateItem.
        mWeightColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>(
                        "searchBean"));

        // Creates cells that display the weight string as the bean returns it, with no formatting
        // or unit added here.
        mWeightColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>, TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> call(
                            TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> param) {
                        TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> cell = new TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>() {
                            @Override
                            public void updateItem(
                                    final SomatometryListItemBean item,
                                    boolean empty) {
                                // The null check covers empty rows; a bean with a null weight
                                // still gets a Label, which simply shows nothing.
                                if (item != null) {
                                    // 体重
                                    Label label = new Label(
                                            item.getSomatometryWeight());
                                    setGraphic(label);

                                } else {
                                    setGraphic(null);
                                }
                            }

                        };

                        // Same style class as the other measurement cells.
                        cell.getStyleClass().add("listitem");
                        return cell;
                    }
                });
    }

    /**
     * 体温一覧の列作成
     */
    private void createBodyTemperatureColumn() {
        // ソート不可
        mBodyTemperatureColumn.setSortable(false);

        // Bound to the whole bean; the temperature field is read inside the cell.
        mBodyTemperatureColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>(
                        "searchBean"));

        // Cells show getBodyTemperature() as a plain label, without any conversion.
        mBodyTemperatureColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>, TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> call(
                            TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> param) {
                        TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> cell = new TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>() {
                            @Override
                            public void updateItem(
                                    final SomatometryListItemBean item,
                                    boolean empty) {
                                // Empty rows clear the graphic so reused cells don't keep an
                                // earlier row's temperature.
                                if (item != null) {
                                    // 体温
                                    Label label = new Label(item
                                            .getBodyTemperature());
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
    }

    /**
     * 心拍数一覧の列作成
     */
    private void createHeartRateColumn() {
        // ソート不可
        mHeartRateColumn.setSortable(false);

        // Bound to the whole bean; the heart rate field is read in the cell.
        mHeartRateColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>(
                        "searchBean"));

        // Cells show getHeartRate() unchanged as a label.
        mHeartRateColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>, TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> call(
                            TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> param) {
                        TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> cell = new TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>() {
                            @Override
                            public void updateItem(
                                    final SomatometryListItemBean item,
                                    boolean empty) {
                                // Null items mark empty row slots and get no graphic.
                                if (item != null) {
                                    // 心拍数
                                    Label label = new Label(item.getHeartRate());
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
    }

    /**
     * 呼吸数一覧の列作成
     */
    private void createBreathingRatetColumn() {
        // ソート不可
        mBreathingRatetColumn.setSortable(false);

        // Bound to the whole bean; the breathing rate field is read in the cell.
        mBreathingRatetColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>(
                        "searchBean"));

        // Cells show getBreathingRate() unchanged as a label.
        mBreathingRatetColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>, TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> call(
                            TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> param) {
                        TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> cell = new TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>() {
                            @Override
                            public void updateItem(
                                    final SomatometryListItemBean item,
                                    boolean empty) {
                                // Empty rows clear the graphic, like every other column.
                                if (item != null) {
                                    // 呼吸数
                                    Label label = new Label(item.getBreathingRate());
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
    }

    /**
     * ボディーコンディションスコア一覧の列作成
     */
    private void createBcsColumn() {
        // ソート不可
        mBcsColumn.setSortable(false);

        // Bound to the whole bean; the cell shows the display form of the score.
        mBcsColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>(
                        "searchBean"));

        // Uses getBcsDisplay(), the bean's display string, rather than a raw score field.
        mBcsColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>, TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> call(
                            TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> param) {
                        TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> cell = new TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>() {
                            @Override
                            public void updateItem(
                                    final SomatometryListItemBean item,
                                    boolean empty) {
                                // Null items clear the graphic so reused cells don't show an
                                // earlier score.
                                if (item != null) {
                                    // ボディーコンディションスコア
                                    Label label = new Label(item.getBcsDisplay());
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
    }

    /**
     * その他一覧の列作成
     */
    private void createOtherColumn() {
        // ソート不可
        mOtherColumn.setSortable(false);

        // Bound to the whole bean; the free "other" field is read in the cell.
        mOtherColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>(
                        "searchBean"));

        // When the hospital column is hidden, this column is the one that received its width in
        // initialize.
        mOtherColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>, TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> call(
                            TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> param) {
                        TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> cell = new TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>() {
                            @Override
                            public void updateItem(
                                    final SomatometryListItemBean item,
                                    boolean empty) {
                                // Shows getOther() as one label; nothing here wraps or trims long
                                // text.
                                if (item != null) {
                                    // その他
                                    Label label = new Label(item.getOther());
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
    }

    /**
     * 施行病院一覧の列作成
     */
    private void createSomatometryEnforcementHospitalColumn() {

        // Unlike the other measurement columns, this one is left sortable and is given its own
        // comparator below.
        mSomatometryEnforcementHospitalColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>(
                        "searchBean"));

        // Hidden in initialize for non-centralized customer groups, but its cell factory and
        // comparator are still installed.
        mSomatometryEnforcementHospitalColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>, TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> call(
                            TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> param) {
                        TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> cell = new TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>() {
                            @Override
                            public void updateItem(
                                    final SomatometryListItemBean item,
                                    boolean empty) {
                                // Early return for empty rows, the same rule as the if/else form
                                // used by the other columns.
                                if (item == null) {
                                    setGraphic(null);
                                    return;
                                }
                                // 施行病院
                                Label label = new Label(
                                        item.getEnforcementHospital());
                                setGraphic(label);

                            }

                        };

                        cell.getStyleClass().add("listitem");
                        // Baseline-left alignment; the edit-button column uses CENTER instead.
                        cell.setAlignment(Pos.BASELINE_LEFT);
                        return cell;
                    }
                });

        // Needed because the cell value is the whole bean, which has no natural order of its own.
        // Sorting uses the hospital strings only.
        Comparator<SomatometryListItemBean> comp = new Comparator<SomatometryListItemBean>() {
            @Override
            public int compare(SomatometryListItemBean source,
                    SomatometryListItemBean target) {
                // 検索結果一覧のソート条件を文字列コードでソートする。
                int res = 0;

                // String.compareTo orders by UTF-16 code units, so "A" sorts before "B" and every
                // uppercase ASCII letter sorts before every lowercase one. Both beans must return
                // a non-null hospital, or the call throws NullPointerException.
                res = source.getEnforcementHospital().compareTo(
                        target.getEnforcementHospital());

                return res;
            }

        };
        // Takes effect when the user clicks this column's header, since this column stays
        // sortable.
        mSomatometryEnforcementHospitalColumn.setComparator(comp);
    }

    /**
     * 修正一覧の列作成
     */
    private void createSomatometryModifyColumn() {
        // ソート不可
        mSomatometryModifyColumn.setSortable(false);

        // Bound to the whole bean so the button handler can hand that exact bean to the edit
        // window.
        mSomatometryModifyColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>(
                        "searchBean"));

        // Each cell builds a new button on every update, and the button captures the row's bean.
        mSomatometryModifyColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>, TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> call(
                            TableColumn<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> param) {
                        TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean> cell = new TableCell<ListTableViewData<SomatometryListItemBean>, SomatometryListItemBean>() {
                            @Override
                            public void updateItem(
                                    final SomatometryListItemBean item,
                                    boolean empty) {
                                // Only real rows get a button; empty slots stay blank.
                                if (item != null) {
                                    Button btn = new Button(
                                            KikiApplication.Message
                                                    .getMessage("AnimalInfoRefer_Button_SomatometryEdit"));
                                    btn.getStyleClass().add("detail-karte-button");
                                    // The width of 55 matches the photo table's edit button.
                                    btn.setPrefWidth(55);
                                    // The handler is bound to mouse clicks; the button's action
                                    // event is not given a handler.
                                    btn.setOnMouseClicked(new EventHandler<Event>() {
                                        @Override
                                        public void handle(Event event) {
                                            // 開始ログ
                                            LogUtil.getInstance().AuditLog.info(
                                                    "[START]",
                                                    LogUtil.getActionName(
                                                            mTitle,
                                                            (Button) event.getSource()));

                                            // The edit window gets its data through the shared
                                            // shift display bean, not through parameters: the
                                            // animal first, then this row's bean, captured from
                                            // the final item parameter.
                                            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
                                            KikiApplication.LoginUser
                                                    .getShiftDisplayBean()
                                                    .setSomatometryBean(item);

                                            // 体重・体温・心拍数等修正の別ウィンドウを表示
                                            SomatometryEditView view = new SomatometryEditView();
                                            // This controller is passed to the view along with
                                            // opening it.
                                            view.showSomatometryEdit(AnimalInfoReferTabSomatometryController.this);

                                            // 終了ログ
                                            LogUtil.getInstance().AuditLog.info(
                                                    "[END]",
                                                    LogUtil.getActionName(
                                                            mTitle,
                                                            (Button) event.getSource()),
                                                    "animalId="
                                                    + AnimalInfoReferTabSomatometryController.this.mAnimalBean.getId());
                                        }
                                    });

                                    // The new button replaces whatever graphic the reused cell
                                    // held.
                                    setGraphic(btn);

                                } else {
                                    setGraphic(null);
                                }
                            }
                        };

                        cell.getStyleClass().add("listitem");
                        // Centred, unlike the left-aligned text columns.
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }

    /**
     * 医療写真情報一覧のテーブルを初期化する。
     */
    private void initMedicalPhotoListTableView() {
        // データがないメッセージの設定
        mMedicalPhotoList.setPlaceholder(new Text(KikiApplication.Message
                .getMessage("Common_NoList")));

        // The row height equals the thumbnail size, so each 50-pixel image fills its row.
        setTableViewFixedCellSizeExpectJava8(mMedicalPhotoList, IMAGE_SIZE);

        // 写真
        createMedicalPhotoColumn();

        // 撮影日
        createShootingDateColumn();

        // 動物の年齢
        createShootingAgeColumn();

        // 施行病院
        createMedicalPhotoEnforcementHospitalColumn();

        // 修正
        createMedicalPhotoModifyColumn();

    }

    /**
     * 写真一覧の列作成
     */
    private void createMedicalPhotoColumn() {
        // ソート不可
        mMedicalPhotoColumn.setSortable(false);

        // Cells receive the whole MedicalPhotoListItemBean and decode its bytes.
        mMedicalPhotoColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>(
                        "searchBean"));

        // A new Image is decoded from the bytes each time a cell is updated, including when a
        // reused cell moves to another row.
        mMedicalPhotoColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>, TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> call(
                            TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> param) {
                        TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> cell = new TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>() {
                            @Override
                            public void updateItem(
                                    final MedicalPhotoListItemBean item,
                                    boolean empty) {
                                // Only a non-null, non-empty byte array is decoded; a missing or
                                // zero-length file leaves the cell blank.
                                if (item != null && item.getFile() != null && item.getFile().length != 0) {

                                    // The HBox centres the thumbnail in the cell.
                                    HBox box = new HBox();
                                    box.setSpacing(5.0);
                                    box.setAlignment(Pos.CENTER);

                                    // The fixed minimum size keeps a 50 by 50 area even when the
                                    // scaled image is narrower or shorter.
                                    Label label = new Label();
                                    label.setMinHeight(IMAGE_SIZE);
                                    label.setMinWidth(IMAGE_SIZE);

                                    ImageView imageview = new ImageView();
                                    imageview.setFitHeight(IMAGE_SIZE);
                                    imageview.setFitWidth(IMAGE_SIZE);
                                    // With the ratio kept, a 100 by 50 picture fits as 50 by 25,
                                    // and a 40 by 80 picture as 25 by 50.
                                    imageview.setPreserveRatio(true);

                                    // The image is read from a ByteArrayInputStream over the
                                    // bean's bytes.
                                    imageview.setImage(new Image(new ByteArrayInputStream(item.getFile())));
                                    label.setGraphic(imageview);

                                    box.getChildren().add(label);
                                    setGraphic(box);
                                } else {
                                    setGraphic(null);
                                }
                            }
                        };
                        cell.getStyleClass().add("listitem");
                        return cell;
                    }
                });
    }
    
    /**
     * 撮影日一覧の列作成
     */
    private void createShootingDateColumn() {
        // ソート不可
        mShootingDateColumn.setSortable(false);

        // Bound to the whole bean; the shooting date is formatted in the cell.
        mShootingDateColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>(
                        "searchBean"));

        // Uses the same date pattern and locale as the measurement date column.
        mShootingDateColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>, TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> call(
                            TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> param) {
                        TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> cell = new TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>() {
                            @Override
                            public void updateItem(
                                    final MedicalPhotoListItemBean item,
                                    boolean empty) {
                                // Null items are empty rows and get no graphic.
                                if (item != null) {
                                    // A null shooting date or a bad pattern throws inside the try
                                    // block and leaves the cell blank.
                                    try {
                                        // 撮影日
                                        String fmt = new SimpleDateFormat(
                                                KikiApplication.Message.getMessage("Common_Date_Format"),
                                                KikiApplication.Message.getLocale()).format(item
                                                .getShootingDate());
                                        Label label = new Label(fmt);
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
    }

    /**
     * 動物の年齢一覧の列作成
     */
    private void createShootingAgeColumn() {
        // ソート不可
        mShootingAgeColumn.setSortable(false);

        // The birth date is worked out once, when the column is created, from the animal's year,
        // month and day strings. It is not recomputed for each cell.
        Date bDate = null;
        // Without a birth year, bDate stays null and every age cell stays blank.
        if (!mAnimalBean.getBirthYear().isEmpty()) {
            try {
                // Calendar is lenient by default, so out-of-range values roll over: month "2" with
                // day "31" becomes 3 March in a non-leap year instead of failing.
                Calendar cal = Calendar.getInstance();
                // A non-numeric year makes parseInt throw, which the catch below turns into a null
                // birth date.
                cal.set(Calendar.YEAR, Integer.parseInt(mAnimalBean.getBirthYear()));

                // 生年月日の月・日が指定されていない場合は1月・1日とする
                if (mAnimalBean.getBirthMonth().isEmpty()) {
                    // A missing birth month counts as January.
                    cal.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    // The stored month is 1-based and Calendar months are 0-based, so "4" becomes
                    // 3, which is APRIL.
                    cal.set(Calendar.MONTH, Integer.parseInt(mAnimalBean.getBirthMonth()) - 1);
                }

                // A missing birth day counts as the 1st of the month.
                if (mAnimalBean.getBirthDay().isEmpty()) {
                    cal.set(Calendar.DATE, 1);
                } else {
                    cal.set(Calendar.DATE, Integer.parseInt(mAnimalBean.getBirthDay()));
                }

                // Time fields start at the current time from getInstance, so they are zeroed to
                // make the birth date midnight of that day.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                bDate = cal.getTime();
            } catch (Exception e) {
                // Any parse failure hides ages rather than showing a wrong one.
                bDate = null;
            }
        }

        // A final copy is needed so the cell factory's inner class can capture the value.
        final Date birthDate = bDate;

        // Bound to the whole bean so the cell can read its shooting date.
        mShootingAgeColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>(
                        "searchBean"));

        // The cells capture birthDate, so the ages use the birth data read when the column was
        // created.
        mShootingAgeColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>, TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> call(
                            TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> param) {
                        TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> cell = new TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>() {
                            @Override
                            public void updateItem(
                                    final MedicalPhotoListItemBean item,
                                    boolean empty) {
                                // Both a row and a known birth date are required; otherwise the
                                // cell is blank.
                                if (item != null && birthDate != null) {
                                    try {
                                        // CommonUtil.differenceMonth gives the month count between
                                        // birth and shooting date. That count is split into years
                                        // and the remaining months.
                                        int month = CommonUtil.differenceMonth(birthDate, item.getShootingDate());
                                        // Integer division truncates: 27 months gives 2 years and
                                        // 27 % 12 = 3 months. A count of -5 gives 0 and -5.
                                        int ageY = month / MONTH_COUNT;
                                        int ageM = month % MONTH_COUNT;

                                        // The years and months are inserted into the
                                        // "AnimalInfoRefer_ShootingAgeFormat" message, so the
                                        // wording and order come from the resources.
                                        String fmt = KikiApplication.Message
                                                .formatMessage("AnimalInfoRefer_ShootingAgeFormat", ageY, ageM);
                                        Label label = new Label(fmt);
                                        setGraphic(label);
                                    } catch (Exception e) {
                                        // Any failure, such as a null shooting date, leaves the
                                        // cell blank.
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
    }

    /**
     * 施行病院一覧の列作成
     */
    private void createMedicalPhotoEnforcementHospitalColumn() {

        // Left sortable like the measurement hospital column, and hidden in initialize for
        // non-centralized groups.
        mMedicalPhotoEnforcementHospitalColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>(
                        "searchBean"));

        // Cells show the hospital text, left-aligned on the baseline.
        mMedicalPhotoEnforcementHospitalColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>, TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> call(
                            TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> param) {
                        TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> cell = new TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>() {
                            @Override
                            public void updateItem(
                                    final MedicalPhotoListItemBean item,
                                    boolean empty) {
                                // Empty rows get no graphic and stop here.
                                if (item == null) {
                                    setGraphic(null);
                                    return;
                                }
                                // 施行病院
                                Label label = new Label(
                                        item.getEnforcementHospital());
                                setGraphic(label);

                            }

                        };

                        cell.getStyleClass().add("listitem");
                        // Same alignment as the measurement hospital column.
                        cell.setAlignment(Pos.BASELINE_LEFT);
                        return cell;
                    }
                });

        // Orders photo rows by hospital string because the cell value is the whole bean.
        Comparator<MedicalPhotoListItemBean> comp = new Comparator<MedicalPhotoListItemBean>() {
            @Override
            public int compare(MedicalPhotoListItemBean source,
                    MedicalPhotoListItemBean target) {
                // 検索結果一覧のソート条件を文字列コードでソートする。
                int res = 0;

                // Compared with String.compareTo, so "A" sorts before "B". Both values must be
                // non-null.
                res = source.getEnforcementHospital().compareTo(
                        target.getEnforcementHospital());

                return res;
            }

        };
        // Applied when the user sorts by this column.
        mMedicalPhotoEnforcementHospitalColumn.setComparator(comp);
    }

    /**
     * 修正一覧の列作成
     */
    private void createMedicalPhotoModifyColumn() {
        // ソート不可
        mMedicalPhotoModifyColumn.setSortable(false);

        // Bound to the whole bean so the button can read the photo's id and target contract
        // number.
        mMedicalPhotoModifyColumn
                .setCellValueFactory(new PropertyValueFactory<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>(
                        "searchBean"));

        // Builds a new edit button for each update, capturing the row's bean.
        mMedicalPhotoModifyColumn
                .setCellFactory(new Callback<TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>, TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>>() {
                    @Override
                    public TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> call(
                            TableColumn<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> param) {
                        TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean> cell = new TableCell<ListTableViewData<MedicalPhotoListItemBean>, MedicalPhotoListItemBean>() {
                            @Override
                            public void updateItem(
                                    final MedicalPhotoListItemBean item,
                                    boolean empty) {
                                // Only real rows get a button.
                                if (item != null) {
                                    Button btn = new Button(
                                            KikiApplication.Message
                                                    .getMessage("AnimalInfoRefer_Button_MedicalPhotoEdit"));
                                    btn.getStyleClass().add("detail-karte-button");
                                    // Same width as the measurement edit button.
                                    btn.setPrefWidth(55);
                                    // Bound to mouse clicks, the same as the measurement edit
                                    // button.
                                    btn.setOnMouseClicked(new EventHandler<Event>() {
                                        @Override
                                        public void handle(Event event) {
                                            // 開始ログ
                                            LogUtil.getInstance().AuditLog.info(
                                                    "[START]",
                                                    LogUtil.getActionName(
                                                            mTitle,
                                                            (Button) event.getSource()));

                                            // Stores the animal in the shared bean for the photo
                                            // window, as every window opened from this tab does.
                                            KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
                                            // Instead of handing over the list item, a new
                                            // MedicalPhotoBean is built that carries only the id
                                            // and the target contract number.
                                            MedicalPhotoBean medicalPhotoBean = new MedicalPhotoBean();
                                            medicalPhotoBean.setId(item.getId());
                                            medicalPhotoBean.setTargetContractNo(item.getTargetContractNo());
                                            KikiApplication.LoginUser
                                                    .getShiftDisplayBean()
                                                    .setMedicalPhotoBean(medicalPhotoBean);

                                            // 医療写真修正の別ウィンドウを表示
                                            MedicalPhotoRegistView view = new MedicalPhotoRegistView();
                                            // Passes this controller to the photo window.
                                            view.showMedicalPhotoRegist(AnimalInfoReferTabSomatometryController.this);

                                            // 終了ログ
                                            LogUtil.getInstance().AuditLog.info(
                                                    "[END]",
                                                    LogUtil.getActionName(
                                                            mTitle,
                                                            (Button) event.getSource()),
                                                    "animalId="
                                                    + AnimalInfoReferTabSomatometryController.this.mAnimalBean.getId());
                                        }
                                    });

                                    // Replaces any graphic left in the reused cell.
                                    setGraphic(btn);

                                } else {
                                    setGraphic(null);
                                }
                            }
                        };

                        cell.getStyleClass().add("listitem");
                        // Centred like the measurement edit button.
                        cell.setAlignment(Pos.CENTER);
                        return cell;
                    }
                });
    }

    /**
     * 身体計測／検査登録ボタン
     */
    public void onClickSomatometryRegistButton(ActionEvent event) {
        // 開始ログ
        LogUtil.getInstance().AuditLog.info("[START]", 
                LogUtil.getActionName(mTitle, mSomatometryRegistButton));

        // 表示中の動物情報を保持
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);

        // 身体計測/検査の選択行をクリア
        KikiApplication.LoginUser.getShiftDisplayBean().setSomatometryBean(null);

        // Unlike the row edit button, which stores that row's bean, this path stores null as the
        // selected record before the same edit window opens.
        SomatometryEditView v = new SomatometryEditView();
        v.showSomatometryEdit(AnimalInfoReferTabSomatometryController.this);

        // 終了ログ
        LogUtil.getInstance().AuditLog.info("[END]", 
                LogUtil.getActionName(mTitle, mSomatometryRegistButton));
    }

    /**
     * 写真登録ボタン
     * @param event
     */
    public void onClickMedicalPhotoRegistButton(ActionEvent event) {
        // 開始ログ
        LogUtil.getInstance().AuditLog.info("[START]", 
                LogUtil.getActionName(mTitle, mMedicalPhotoRegistButton));

        // 表示中の動物情報を保持
        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
        // 写真情報をクリア
        KikiApplication.LoginUser.getShiftDisplayBean().setMedicalPhotoBean(null);

        // 画面オープン
        MedicalPhotoRegistView v = new MedicalPhotoRegistView();
        // The photo bean was set to null above, whereas the row edit button stores a bean holding
        // the photo's id and contract number.
        v.showMedicalPhotoRegist(AnimalInfoReferTabSomatometryController.this);

        // 終了ログ
        LogUtil.getInstance().AuditLog.info("[END]", 
                LogUtil.getActionName(mTitle, mMedicalPhotoRegistButton));
    }

    /**
     * カーソルの挙動制御を行う
     */
    private void setFocusComponent() {

        // 身体計測／検査情報一覧でのキー押下時
        mSomatometryList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            // Runs as an event filter, so it sees the key before the table's own handling.
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Only Tab without Shift is taken over; Shift+Tab keeps the default focus
                // traversal.
                if (keyEvent.getCode() == KeyCode.TAB
                        && ! keyEvent.isShiftDown()) {
                    // [Tab]押下で遷移
                    keyEvent.consume();
                    // Consuming the event stops the table's own Tab handling, and runLater moves
                    // focus only after the current key event has been fully dispatched.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // 医療写真情報一覧へ遷移
                            mMedicalPhotoList.requestFocus();
                        }
                    });
                }
            }
        });

        // In the photo table, Shift+Tab goes back to the measurement table and Tab goes forward to
        // the measurement register button. The resulting cycle is measurement table, photo table,
        // register button.
        mMedicalPhotoList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // Shift is checked first because the plain Tab branch below would also match a
                // shifted Tab.
                if (keyEvent.getCode() == KeyCode.TAB
                        && keyEvent.isShiftDown()) {
                    // [Shift]+[Tab]押下で遷移
                    keyEvent.consume();
                    // Deferred until the current key event has been dispatched, like every focus
                    // move here.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // 身体計測／検査情報一覧へ遷移
                            mSomatometryList.requestFocus();
                        }
                    });
                } else if (keyEvent.getCode() == KeyCode.TAB) {
                    // Plain Tab is consumed too, so the table cannot move focus on its own.
                    keyEvent.consume();
                    // Moves focus to the measurement register button, not to the photo register
                    // button.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // 身体計測／検査登録ボタンへ遷移
                            mSomatometryRegistButton.requestFocus();
                        }
                    });
                }
            }
        });
        // Only Shift+Tab is handled on the register button, sending focus back to the photo table;
        // plain Tab keeps the default traversal.
        mSomatometryRegistButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                // This filter is on the measurement register button only; the photo register
                // button gets no key filter here.
                if (keyEvent.getCode() == KeyCode.TAB
                        && keyEvent.isShiftDown()) {
                    // [Shift]+[Tab]押下で遷移
                    keyEvent.consume();
                    // Deferred the same way as the other focus moves.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // 医療写真情報一覧へ遷移
                            mMedicalPhotoList.requestFocus();
                        }
                    });
                }
            }
        });
    }

}
