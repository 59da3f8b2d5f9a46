package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.ReceptListModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.view.ReceptListView;
import java.text.Collator;
import java.text.Format;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.util.Callback;

/**
 * Controller for the reception list table. Each create method wires one column with a value
 * factory and a cell factory that rebuilds the graphic on every updateItem. Sortable columns also
 * get a comparator that falls back to reception time when the primary key ties.
 */
public class ReceptListController extends KikiBaseController implements Initializable {

    /**
     * 入院アイコン
     */
    private static Image mHospitalizationIcon = null;
    /**
     * 初診アイコン
     */
    private static Image mFirstVisitIcon = null;

    /**
     * フォーマッタ
     */
    private Format mFormatter = null;

    /**
     * 担当医用のリスト
     */
    private ArrayList<String[]> mDoctorListTableView = new ArrayList<>();

    // 各カラム
    @FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mSpeciesColumn;
    @FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mKarteHospitalizationColumn;
    @FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mKarteNewReceiptColumn;
    @FXML private TableColumn<ReceptListTableViewData, Date> mKarteReceptionTimeColumn;
    @FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mKarteAccountClosedDateColumn;
    @FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mKarteStatusColumn;
    @FXML private TableColumn<ReceptListTableViewData, ReceptListBean> mCurrentDoctorColumn;

    /**
     * 動物種カラム作成
     */
    private void createSpeciesColumn() {
        // カラムにIDを設定
        mSpeciesColumn.setUserData("a.species");

        // All columns except reception time take the whole ReceptListBean as the cell value. This
        // lets both the cell and the comparator read several fields of the row.
        mSpeciesColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mSpeciesColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                // AppLog.exam runs at the start and end of every updateItem call.
                                // Such calls happen for each visible cell whenever the table
                                // scrolls or refreshes.
                                LogUtil.getInstance().AppLog.exam("動物種カラム作成：開始", "");

                                if (item != null) {
                                    String speciesLabel = "";

                                    // A chart in status 10 whose first-visit chart number is still
                                    // empty shows the species label stored on the entry. Every
                                    // other entry resolves its species code through the master
                                    // with its contract number. The comparator uses the same
                                    // split, so sort order follows what is displayed.
                                    if (item.getKarteStatus() == 10 && item.getKarteNoFirst().length() == 0) {
                                        // 初診カルテ必要状態 && 初診カルテNO.未設定の場合
                                        speciesLabel = item.getAnimalSpeciesLabel();

                                    } else {
                                        speciesLabel =  getSpeciesLabel(item.getAnimalTargetContractNo(), item.getAnimalSpecies());
                                    }

                                    // 取得結果を設定
                                    setGraphic(new Label(speciesLabel));

                                } else {
                                    // Cells are reused across rows, so the graphic must be cleared
                                    // when the row has no item. Otherwise the previous row's label
                                    // would stay visible.
                                    setGraphic(null);
                                }

                                LogUtil.getInstance().AppLog.exam("動物種カラム作成：終了", "");

                            }
                        };
                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);

                        return cell;
                    }
                });

        // コンパレータの設定
        mSpeciesColumn.setComparator(new Comparator<ReceptListBean>() {
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // 種別の並び順取得
                int sStatus = 0;
                // Any exception during the lookup, including a missing master entry, gives order
                // 0. Such rows sort together with rows that have an empty label.
                try {
                    if (source.getKarteStatus() == 10 && source.getKarteNoFirst().length() == 0) {
                        // 初診カルテ必要状態 && 初診カルテNO.未設定の場合
                        if (CommonUtil.strIsEmpty(source.getAnimalSpeciesLabel())) {
                            sStatus = 0;
                        } else {
                            // Entries that only carry a label are looked up by label. A result of
                            // -1 becomes 1000000, so an unmatched label sorts after entries with
                            // smaller display orders.
                            int displayOrder = MasterModel.getItemByLabel("species", source.getAnimalTargetContractNo(), source.getAnimalSpeciesLabel(), true)
                                    .getDisplayOrder();
                            if (displayOrder == -1) {
                                sStatus = 1000000;
                            } else {
                                sStatus = displayOrder;
                            }
                        }
                    } else {
                        // 上記以外の場合
                        sStatus = MasterModel.getLabel("species", source.getAnimalTargetContractNo(), source.getAnimalSpecies())
                                .getDisplayOrder();
                    }

                } catch (Exception e) {
                    sStatus = 0;
                }
                int tStatus = 0;
                try {
                    if (target.getKarteStatus() == 10 && target.getKarteNoFirst().length() == 0) {
                        // 初診カルテ必要状態 && 初診カルテNO.未設定の場合
                        if (CommonUtil.strIsEmpty(target.getAnimalSpeciesLabel())) {
                            tStatus = 0;
                        } else {
                            int displayOrder = MasterModel.getItemByLabel("species", target.getAnimalTargetContractNo(), target.getAnimalSpeciesLabel(), true)
                                    .getDisplayOrder();
                            if (displayOrder == -1) {
                                tStatus = 1000000;
                            } else {
                                tStatus = displayOrder;
                            }
                        }
                    } else {
                        // 上記以外の場合
                        tStatus = MasterModel.getLabel("species", target.getAnimalTargetContractNo(), target.getAnimalSpecies())
                                .getDisplayOrder();
                    }
                } catch (Exception e) {
                    tStatus = 0;
                }
                // Rows are ordered ascending by species display order. Equal orders, including
                // every row that fell back to 0, are then ordered by reception time.
                int res = sStatus - tStatus;

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    // The reception time is dereferenced here, so every row that reaches a tie
                    // must have one.
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                return res;
            }
        });
    }

    /**
     * 入院カラム作成
     */
    private void createKarteHospitalColumn() {
        // カラムにIDを設定
        mKarteHospitalizationColumn.setUserData("kt.stayFlag");

        mKarteHospitalizationColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mKarteHospitalizationColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                LogUtil.getInstance().AppLog.exam("入院カラム作成：開始", "");

                                if (item != null) {
                                    if (item.getKarteStayFlag() == 1) {
                                        // 入院の場合
                                        if (mHospitalizationIcon == null) {
                                            // The icon image is static and loaded on first use, so
                                            // one Image is shared by every cell and every
                                            // controller instance. Each cell still wraps it in its
                                            // own ImageView, because a node can only have one
                                            // parent.
                                            mHospitalizationIcon = new Image(ReceptListView.class
                                                    .getResource("image/icon-status-hospital.png").toString());
                                        }
                                        ImageView imgView = new ImageView(mHospitalizationIcon);
                                        setGraphic(imgView);
                                    } else {
                                        // 上記以外の場合
                                        setGraphic(null);
                                    }
                                } else {
                                    setGraphic(null);
                                }

                                LogUtil.getInstance().AppLog.exam("入院カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);

                        return cell;
                    }
                });

        // コンパレータの設定
        mKarteHospitalizationColumn.setComparator(new Comparator<ReceptListBean>() {
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // 入院フラグ
                int sStatus = source.getKarteStayFlag();
                int tStatus = target.getKarteStayFlag();
                // Target minus source, so flag 1 sorts ahead of flag 0 in ascending order. For
                // example, source 1 and target 0 gives -1.
                int res = tStatus - sStatus;

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                return res;
            }

        });
    }

    /**
     * 新/再カラム作成
     */
    private void createKarteNewReceiptColumn() {
        // カラムにIDを設定
        mKarteNewReceiptColumn.setUserData("kt.newReceiptFlag");

        mKarteNewReceiptColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mKarteNewReceiptColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                LogUtil.getInstance().AppLog.exam("新/再カラム作成：開始", "");

                                if (item != null) {
                                    if (item.getKarteNewReceiptFlag() == 1) {
                                        // 初診の場合
                                        if (mFirstVisitIcon == null) {
                                            // This icon is loaded once on first use and shared in
                                            // the same way as the hospitalization icon.
                                            mFirstVisitIcon = new Image(ReceptListView.class
                                                    .getResource("image/icon-initial.png").toString());
                                        }
                                        ImageView imgView = new ImageView(mFirstVisitIcon);
                                        setGraphic(imgView);
                                    } else {
                                        // 上記以外の場合
                                        setGraphic(null);
                                    }
                                } else {
                                    setGraphic(null);
                                }

                                LogUtil.getInstance().AppLog.exam("新/再カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);

                        return cell;
                    }
                });

        // コンパレータの設定
        mKarteNewReceiptColumn.setComparator(new Comparator<ReceptListBean>() {
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // 新/再フラグ
                int sStatus = source.getKarteNewReceiptFlag();
                int tStatus = target.getKarteNewReceiptFlag();
                // This is the same inverted subtraction as the hospitalization column, so
                // first-visit rows (flag 1) come first in ascending order.
                int res = tStatus - sStatus;

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                return res;
            }

        });
    }

    /**
     * 受付カラム作成
     */
    private void createKarteReceptionTimeColumn() {
        // カラムにIDを設定
        mKarteReceptionTimeColumn.setUserData("kt.receptionTime");

        // This column's value is the Date itself, and no comparator is set for it here.
        mKarteReceptionTimeColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, Date>("karteReceptionTime"));

        // セルファクトリの設定
        mKarteReceptionTimeColumn
                .setCellFactory(new Callback<TableColumn<ReceptListTableViewData, Date>, TableCell<ReceptListTableViewData, Date>>() {
                    @Override
                    public TableCell<ReceptListTableViewData, Date> call(
                            TableColumn<ReceptListTableViewData, Date> param) {
                        final TableCell<ReceptListTableViewData, Date> cell = new TableCell<ReceptListTableViewData, Date>() {
                            @Override
                            public void updateItem(Date item, boolean empty) {

                                LogUtil.getInstance().AppLog.exam("受付カラム作成：開始", "");

                                // Empty rows and rows without a reception time show nothing.
                                // mFormatter must be set before the table renders any row that has
                                // a date.
                                if (item != null) {

                                    // 受付時間がある場合
                                    Label lbl = new Label(mFormatter.format(item));
                                    setGraphic(lbl);
                                } else {
                                    // 上記以外の場合
                                    setGraphic(null);
                                }

                                LogUtil.getInstance().AppLog.exam("受付カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);

                        return cell;
                    }
                });
    }

    /**
     * 完了カラム作成
     */
    private void createKarteAccountClosedDateColumn() {
        // カラムにIDを設定
        mKarteAccountClosedDateColumn.setUserData("kt.accountClosedDate");

        mKarteAccountClosedDateColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mKarteAccountClosedDateColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                // A closed date is shown only when the status is 7 (accounting
                                // closed). A date left on a chart in any other status stays
                                // hidden, which matches the comparator.
                                LogUtil.getInstance().AppLog.exam("完了カラム作成：開始", "");

                                // 会計済かつ会計済日付がある場合
                                if (item != null && item.getKarteStatus() == 7 && item.getKarteAccountClosedDate() != null) {
                                    setGraphic(new Label(mFormatter.format(item.getKarteAccountClosedDate())));
                                } else {
                                    // 上記以外の場合
                                    setGraphic(null);
                                }

                                LogUtil.getInstance().AppLog.exam("完了カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER_LEFT);

                        return cell;
                    }
                });


        // コンパレータの設定
        mKarteAccountClosedDateColumn.setComparator(new Comparator<ReceptListBean>() {
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // 会計済日付
                Date sourceKarteAccountClosedDate = null;
                // Closed dates on charts in any status other than 7 are treated as absent, so
                // display and sort agree.
                if (source.getKarteStatus() == 7) {
                    // ステータスが「会計済」の場合
                    sourceKarteAccountClosedDate = source.getKarteAccountClosedDate();
                }
                Date targetKarteAccountClosedDate = null;
                if (target.getKarteStatus() == 7) {
                    // ステータスが「会計済」の場合
                    targetKarteAccountClosedDate = target.getKarteAccountClosedDate();
                }

                // Rows without a closed date keep reception-time order among themselves.
                if (sourceKarteAccountClosedDate == null && targetKarteAccountClosedDate == null) {
                    // 両方とも会計済日付ない場合受付時間と比較する。
                    return getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }

                // In ascending order, rows with a closed date come before rows without one. A
                // source without a date returns 1, so it goes after the target.
                if (sourceKarteAccountClosedDate == null) {
                    // 標的だけ会計済日付がある場合は標的から先に表示する。
                    return 1;
                }

                if (targetKarteAccountClosedDate == null) {
                    // 自身だけ会計済日付がある場合は自身から先に表示する。
                    return -1;
                }

                long sStatus = sourceKarteAccountClosedDate.getTime();
                long tStatus = targetKarteAccountClosedDate.getTime();
                // The millisecond difference is a long and can exceed the int range, so it is
                // reduced to its sign instead of cast. Casting 3,000,000,000 ms (about 35 days)
                // would wrap to -1,294,967,296 and invert the order.
                long resLong = sStatus - tStatus;
                int res = 0;
                if (resLong < 0) {
                    res = -1;
                } else if (resLong > 0) {
                    res = 1;
                }

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                return res;
            }

        });
    }

    /**
     * 状況ステータスカラム作成
     */
    private void createKarteStatusColumn() {

        // カラムにIDを設定
        mKarteStatusColumn.setUserData("karteStatus");

        // 受付情報リストのデータをセルにセットするためのファクトリ
        mKarteStatusColumn
                .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mKarteStatusColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            TableColumn<ReceptListTableViewData, ReceptListBean> param) {

                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            @Override
                            public void updateItem(ReceptListBean item, boolean empty) {

                                LogUtil.getInstance().AppLog.exam("状況カラム作成：開始", "");
                                if (item != null) {

                                    // カルテステータスとサブカルテステータスの組み合わせに応じたステータスアイコンを取得
                                    int statusIconId = getStatusIconId(item.getKarteStatus(), item.getSubKarteStatus(),
                                            item.getKarteStatusDate(), item.getKarteReceptionTime(), item.getKarteId());

                                    // 状況アイコン取得
                                    ImageView image = getStatusIcon(statusIconId);

                                    // ラベルに取得した状況アイコンを設定
                                    Label label = new Label();
                                    // The status icon sits inside a Label so the tooltip can be
                                    // attached to that label rather than to the cell.
                                    label.setGraphic(image);

                                    // If the tooltip cannot be built, the icon is still shown and
                                    // only the cell's tooltip is cleared.
                                    try {
                                        // ツールチップ取得
                                        Tooltip toolTip = ReceptListModel.createStatusIconTooltip(statusIconId, item);

                                        TooltipUtil.setTooltipToObjectWithNoTimeLimit(toolTip, label);

                                    } catch (Exception e) {
                                        // ツールチップを取得できない場合
                                        setTooltip(null);
                                    }

                                    // セルに状況アイコンが設定されたラベルを設定
                                    setGraphic(label);
                                } else {
                                    setGraphic(null);
                                    setTooltip(null);
                                }
                                LogUtil.getInstance().AppLog.exam("状況カラム作成：終了", "");
                            }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        cell.setAlignment(Pos.CENTER);

                        return cell;
                    }
                });


        // コンパレータの設定
        mKarteStatusColumn.setComparator(new Comparator<ReceptListBean>() {
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {


                // Rows are sorted by the same icon id the cell displays. That id is computed from
                // status, sub-status, status date, reception time and chart id, so rows with the
                // same icon group together and then follow reception time.
                int sStatus = getStatusIconId(source.getKarteStatus(), source.getSubKarteStatus(), source.getKarteStatusDate()
                        , source.getKarteReceptionTime(), source.getKarteId());

                int tStatus = getStatusIconId(target.getKarteStatus(), target.getSubKarteStatus(), target.getKarteStatusDate()
                        , target.getKarteReceptionTime(), target.getKarteId());
                int res = sStatus - tStatus;

                // 引数のsourceとtargetのkarteReceptionTimeを比較する。
                if (res == 0) {
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }

                return res;
            }

        });
    }

    /**
     * 担当医カラム作成
     */
    private void createCurrentDoctorColumn() {

        // カラムにIDを設定
        mCurrentDoctorColumn.setUserData("doctorKanaName");

        mCurrentDoctorColumn
        .setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));

        // セルファクトリの設定
        mCurrentDoctorColumn.setCellFactory(
                new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>() {
                    @Override
                    public TableCell<ReceptListTableViewData, ReceptListBean> call(
                            final TableColumn<ReceptListTableViewData, ReceptListBean> param) {

                        final TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>() {
                            @Override
                            public void updateItem(final ReceptListBean item, boolean empty) {
                                // A new ComboBox and pane are built on every updateItem call. The
                                // selection and the listener set below belong to that new box
                                // only.
                                LogUtil.getInstance().AppLog.exam("担当医カラム作成：開始", "");


                                // リスト項目があり、初診カルテNo.を持つカルテの場合のみ処理を行う。
                                if ( item != null && item.getKarteNoFirst().length() > 0) {
                                    // コンボボックスを配置するペインを作成
                                    AnchorPane pane = new AnchorPane();

                                    // コンボボックスを作成
                                    final ComboBox<String> doctorList = new ComboBox<>();
                                    // コンボボックスの幅設定
                                    doctorList.setPrefWidth(param.getWidth());

                                    // ペインをコンボボックスの上下左右に対して 0.0 アンカーすることで周囲に重みづけし、セルの大きさに従って大きくなる
                                    AnchorPane.setTopAnchor(doctorList, 0.0);
                                    AnchorPane.setBottomAnchor(doctorList, 0.0);
                                    AnchorPane.setLeftAnchor(doctorList, 0.0);
                                    AnchorPane.setRightAnchor(doctorList, 0.0);
                                    pane.getChildren().add(doctorList);

                                    // コンボボックスに表示する項目を追加
                                    for (int i = 0; i < mDoctorListTableView.size(); i++) {
                                        // Items are added in the same order as
                                        // mDoctorListTableView, so a combo index is also an index
                                        // into that list. Element [1] is shown, and element [0] is
                                        // read back as the staff id in the listener.
                                        doctorList.getItems().add(i, mDoctorListTableView.get(i)[1]);
                                    }

                                    // コンボボックスの選択肢を設定
                                    doctorList.getSelectionModel().select(
                                            CommonUtil.getIndexMasterList(mDoctorListTableView, item.getKarteCurrentDoctorId()));

                                    // コンボボックスの値が変更された場合の動作を設定
                                    ChangeListener<Number> change = new ChangeListener<Number>() {
                                        // This listener is registered after the initial select()
                                        // call, so showing the stored doctor does not trigger an
                                        // update. Only a later selection change writes the new
                                        // doctor and refreshes the list.
                                        @Override
                                        public void changed(ObservableValue<? extends Number> observable, Number oldId,
                                                Number newId) {
                                            // ComboBoxから担当医のスタッフIDを取得
                                            String staffId = mDoctorListTableView.get(newId.intValue())[0];

                                            // 開始記録
                                            String actionName = LogUtil.getActionName(mTitle, KikiApplication.Message.getMessage("Receptlist_Action_Message_Change_CurrentDoctor"));
                                            // The audit log brackets the doctor update and the
                                            // list refresh with START and END entries under the
                                            // same action name.
                                            LogUtil.getInstance().AuditLog.info("[START]", actionName);

                                            // カルテの担当医を更新
                                            updateCurrentDoctor(item, staffId);
                                            // リストの再表示
                                            refreshReceptList();

                                            // 終了記録
                                            LogUtil.getInstance().AuditLog.info("[END]", actionName);

                                        }
                                    };

                                    // コンボボックスの値が変更された場合の動作を設定
                                    doctorList.getSelectionModel().selectedIndexProperty().addListener(change);

                                    // セルにペインを設定
                                    setGraphic(pane);
                                } else {
                                    // リスト項目がない、または初診カルテNo.がない場合
                                    setGraphic(null);
                                }


                                LogUtil.getInstance().AppLog.exam("担当医カラム作成：終了", "");
                             }
                        };

                        // セルにスタイルクラスを設定
                        cell.getStyleClass().add("listitem");
                        cell.getStyleClass().add("currentDoctorColumn");
                        cell.setAlignment(Pos.CENTER_LEFT);

                        return cell;
                    }
                });

        // コンパレータの設定
        mCurrentDoctorColumn.setComparator(new Comparator<ReceptListBean>() {
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {

                // staffId取得
                String sId = source.getKarteCurrentDoctorId();
                String tId = target.getKarteCurrentDoctorId();
                // 担当医のカナと名前をつなげて比較する。
                String src = getDoctorKana(sId) + getDoctorname(sId);
                String trg = getDoctorKana(tId) + getDoctorname(tId);
                // The doctor's kana is joined with the name and compared with the default-locale
                // Collator. Ordering therefore follows locale collation rules rather than raw
                // character codes.
                int res = Collator.getInstance().compare(src, trg);

                // Rows with the same doctor key, including rows with no doctor, are then ordered
                // by reception time.
                if (res == 0) {
                    res = getCompareReceptionTime(source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }

                return res;
            }

        });
    }


}
