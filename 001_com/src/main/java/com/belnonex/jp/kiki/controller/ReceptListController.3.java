package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ReceptListBean;
import com.belnonex.jp.kiki.bean.ReceptListTableViewData;
import com.belnonex.jp.kiki.bean.ReceptListTypeDefine;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.KeeperInfoReferView;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

/**
 * This controller sets up the reception list table columns. Every sortable column orders rows by
 * its own key, then by reception time.
 */
public class ReceptListController extends KikiBaseController implements Initializable {
    @FXML
    private TableColumn<ReceptListTableViewData, ReceptListBean> mOperationButtonColumn;
    @FXML
    private TableColumn<ReceptListTableViewData, ReceptListBean> mKarteNoColumn;
    @FXML
    private TableColumn<ReceptListTableViewData, ReceptListBean> mKeeperNameColumn;
    @FXML
    private TableColumn<ReceptListTableViewData, ReceptListTypeDefine> mKeeperPropertyColumn;
    @FXML
    private TableColumn<ReceptListTableViewData, ReceptListBean> mAnimalNameColumn;
    @FXML
    private TableColumn<ReceptListTableViewData, ReceptListTypeDefine> mAnimalPropertyColumn;
    /**
     * Keyed by the decimal string of an owner type code.
     */
    private HashMap<String, String> mOwnerTypeList = new HashMap<String, String>();
    /**
     * Keyed by the decimal string of a patient type code.
     */
    private HashMap<String, String> mPatientTypeList = new HashMap<String, String>();
    private TooltipUtil mTooltipUtil = new TooltipUtil();
    /**
     * Maps a target contract number to its karte number prefix. It is used both for display and
     * for sorting.
     */
    protected Map<String, String> mKarteNoPrefixMap = null;
    /**
     * Sets up the status column. Its value is the whole ReceptListBean, so the comparator can read
     * all status fields.
     */
    private void createOperationButtonColumn() {
        mOperationButtonColumn.setUserData( "karteStatusSort" );
        mOperationButtonColumn.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));
        mOperationButtonColumn.setCellFactory( column -> _lambda$createOperationButtonColumn$1( (TableColumn) column ) );
        // Rows sort by the icon id from getStatusIconId, not by the raw karte status, so the order
        // follows that method's numbering. Rows whose ids tie fall back to reception time.
        mOperationButtonColumn.setComparator( (source, target) -> {
            int sStatus = getStatusIconId( source.getKarteStatus(), source.getSubKarteStatus(),
                    source.getKarteStatusDate(), source.getKarteReceptionTime(), source.getKarteId() );
            int tStatus = getStatusIconId( target.getKarteStatus(), target.getSubKarteStatus(),
                    target.getKarteStatusDate(), target.getKarteReceptionTime(), target.getKarteId() );
            // A lower icon id sorts first in ascending order.
            int res = sStatus - tStatus;
            if( res == 0 ) {
                // ステータスが同じ場合は診療予約日時を比較
                res = getCompareReceptionTime( source.getKarteReceptionTime().getTime(),
                        target.getKarteReceptionTime().getTime() );
            }
            return res;
        });
    }
    /**
     * Sets up the karte number column. Display goes through CommonUtil.getKarteNo, while sorting
     * uses its own padded key.
     */
    private void createKarteNoColumn() {
        mKarteNoColumn.setUserData("karteNoJoin" );
        mKarteNoColumn.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));
        mKarteNoColumn.setCellFactory(new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>(){
            public TableCell<ReceptListTableViewData, ReceptListBean> call(
                    TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>(){
                    public void updateItem( ReceptListBean item, boolean empty ) {
                        // This runs on every cell refresh, so these log entries appear once per
                        // redraw, not once per row.
                        LogUtil.getInstance().AppLog.exam("カルテNoカラム作成：開始","");
                        if( item != null ){
                            String karteNo;
                            // For karte status 9 or 10, an empty first karte number shows the
                            // hyphen message instead of a formatted number. Every other status
                            // always goes through getKarteNo.
                            if (item.getKarteStatus() == 9
                                    || item.getKarteStatus() == 10) {
                                if (item.getKarteNoFirst().length() > 0) {
                                    karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(),
                                            item.getAnimalTargetContractNo(), mKarteNoPrefixMap);
                                } else {
                                    karteNo = KikiApplication.Message.getMessage("KeeperRegist_Label_Hyphen");
                                }
                            } else {
                                karteNo = CommonUtil.getKarteNo(item.getKarteNoFirst(), item.getKarteNoSecond(),
                                        item.getAnimalTargetContractNo(), mKarteNoPrefixMap);
                            }
                            Label lbl = new Label(karteNo);
                            setGraphic(lbl);
                        }else{
                            // Table cells are reused across rows. Clearing the graphic for a null
                            // item keeps an empty cell from still showing a previous row's
                            // content.
                            setGraphic(null);
                        }
                        LogUtil.getInstance().AppLog.exam("カルテNoカラム作成：終了","");
                    }
                };
                // Every cell in the list gets the "listitem" style class.
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        mKarteNoColumn.setComparator( new Comparator<ReceptListBean>() {
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // This sort key joins the prefix mapped from the contract number, the first karte
                // number padded to width 8 and the second padded to width 4. mKarteNoPrefixMap
                // must be assigned before any sort, because it starts as null and get() is called
                // on it here. A contract number with no entry makes get() return null, and string
                // concatenation then inserts the text "null".
                String src = mKarteNoPrefixMap.get(source.getAnimalTargetContractNo())
                        + CommonUtil.getZeroPaddingStr( 8, source.getKarteNoFirst() )
                        + CommonUtil.getZeroPaddingStr( 4, source.getKarteNoSecond() );
                String trg = mKarteNoPrefixMap.get(target.getAnimalTargetContractNo())
                        + CommonUtil.getZeroPaddingStr( 8, target.getKarteNoFirst() )
                        + CommonUtil.getZeroPaddingStr( 4, target.getKarteNoSecond() );
                // Collator.getInstance() uses the default locale's collation rules. It returns 0
                // only when both keys are equal under those rules.
                int res = Collator.getInstance().compare( src, trg );
                // Every comparator here breaks ties by reception time. Both beans therefore need a
                // non-null reception time, since getTime() is called on it.
                if( res == 0 ) {
                    // カルテNoが同じ場合は診療予約日時を比較
                    res = getCompareReceptionTime( source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime());
                }
                return res;
            }
        });
    }
    /**
     * Sets up the keeper name column. A cell shows a link when the keeper has an id, and a plain
     * label otherwise.
     */
    private void createKeeperNameColumn() {
        mKeeperNameColumn.setUserData( "keeperName" );
        mKeeperNameColumn.setCellValueFactory(new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>("receptList"));
        mKeeperNameColumn.setCellFactory(new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>(){
            public TableCell<ReceptListTableViewData, ReceptListBean> call(
                    TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>(){
                    public void updateItem( ReceptListBean item, boolean empty ) {
                        LogUtil.getInstance().AppLog.exam("飼主名カラム作成：開始","");
                        if( item != null ){
                            // The family and first names are joined with a space, and the tooltip
                            // shows the same text.
                            String keeperName =  CommonUtil.strJoinSpace( item.getKeeperFamilyName(),
                                    item.getKeeperFirstName() );
                            Tooltip tooltip =  new Tooltip( keeperName );
                            // A keeper with no id gets a plain label, because the link handler has
                            // no id to store on the shared bean.
                            if( !CommonUtil.strIsEmpty( item.getKeeperId() ) ) {
                                Hyperlink hl = new Hyperlink( keeperName );
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip, hl );
                                hl.setUnderline( true );
                                hl.setOnMouseClicked( new EventHandler<Event>() {
                                    public void handle(Event arg0) {
                                        // The action name is built from the screen title and the
                                        // column header text, so renaming the header changes the
                                        // audit log entries. The END entry also records the keeper
                                        // id.
                                        LogUtil.getInstance().AuditLog.info( "[START]",
                                                LogUtil.getActionName(mTitle, mKeeperNameColumn.getText()) );
                                        // 飼主名のリンクを押したときの処理
                                        KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId( item.getKeeperId() );
                                        // 選択された飼主IDのKeeperInfoReferViewを表示する
                                        KeeperInfoReferView keeperInfoReferView = new KeeperInfoReferView();
                                        keeperInfoReferView.showKeeperInfoRefer();
                                        LogUtil.getInstance().AuditLog.info( "[END]",
                                                LogUtil.getActionName(mTitle, mKeeperNameColumn.getText()), "keeperId=" + item.getKeeperId() );
                                    }
                                });
                                // リンクのセット
                                setGraphic( hl );
                            }else {
                                Label label = new Label();
                                label.setText( keeperName );
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip, label );
                                setGraphic( label );
                            }
                        }else{
                            setGraphic(null);
                        }
                        LogUtil.getInstance().AppLog.exam("飼主名カラム作成：終了","");
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        mKeeperNameColumn.setComparator( new Comparator<ReceptListBean>() {
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // Kana comes first so reading order decides before the written name. There is no
                // separator, so the part boundaries do not count: family "ab" plus first "c"
                // compares equal to family "a" plus first "bc".
                String src = source.getKeeperFamilyNameKana() + source.getKeeperFirstNameKana()
                        + source.getKeeperFamilyName() + source.getKeeperFirstName();
                String trg = target.getKeeperFamilyNameKana() + target.getKeeperFirstNameKana()
                        + target.getKeeperFamilyName() + target.getKeeperFirstName();
                int res = Collator.getInstance().compare( src, trg );
                if( res == 0 ) {
                    // 飼主名が同じ場合は診療予約日時を比較
                    res = getCompareReceptionTime( source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime()
                    );
                }
                return res;
            }
        });

    }
    /**
     * Sets up the keeper property column as three icon slots, driven by type1, type2 and type3 of
     * the keeperType value.
     */
    private void createKeeperPropertyColumn(){
        mKeeperPropertyColumn.setUserData( "keeperProperty" );
        // This column is not sortable, so it sets no comparator.
        mKeeperPropertyColumn.setSortable( false );
        mKeeperPropertyColumn.setCellValueFactory( new PropertyValueFactory<ReceptListTableViewData, ReceptListTypeDefine>( "keeperType" ) );
        mKeeperPropertyColumn.setCellFactory( new Callback<TableColumn<ReceptListTableViewData, ReceptListTypeDefine>, TableCell<ReceptListTableViewData, ReceptListTypeDefine>>(){
            public TableCell<ReceptListTableViewData, ReceptListTypeDefine> call(
                    TableColumn<ReceptListTableViewData, ReceptListTypeDefine> param) {
                TableCell<ReceptListTableViewData, ReceptListTypeDefine> cell = new TableCell<ReceptListTableViewData, ReceptListTypeDefine>(){
                    public void updateItem( ReceptListTypeDefine item, boolean empty ) {
                        LogUtil.getInstance().AppLog.exam("飼主属性カラム作成：開始","");
                        if( item !=  null ){
                            HBox box = new HBox();
                            box.setSpacing(5);
                            box.setAlignment(Pos.CENTER);
                            ImageView imageview = new ImageView();
                            String status = "keeper_";
                            Label label1 = new Label();
                            // The 18x18 minimum size keeps each of the three slots from collapsing
                            // when its image is empty.
                            label1.setMinHeight(18);
                            label1.setMinWidth(18);
                            // The map key is the decimal string of the int type code, so type 3
                            // looks up "3". A code with no entry passes null to
                            // createPropertyColumnImageView along with the "keeper_" prefix.
                            imageview = createPropertyColumnImageView(mOwnerTypeList.get( Integer.toString(item.getType1())), status);
                            label1.setGraphic( imageview );
                            // The tooltip text depends on both the type code and the target
                            // contract number.
                            Tooltip tooltip1 = mTooltipUtil.getOwnerTypeTooltip( item.getType1(), item.getTargetContractNo() );
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip1, label1 );
                            box.getChildren().add(label1);
                            Label label2 = new Label();
                            label2.setMinHeight(18);
                            label2.setMinWidth(18);
                            imageview = createPropertyColumnImageView(mOwnerTypeList.get(Integer.toString(item.getType2())), status);
                            label2.setGraphic( imageview );
                            Tooltip tooltip2 = mTooltipUtil.getOwnerTypeTooltip( item.getType2(), item.getTargetContractNo() );
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip2, label2 );
                            box.getChildren().add(label2);
                            Label label3 = new Label();
                            label3.setMinHeight(18);
                            label3.setMinWidth(18);
                            imageview = createPropertyColumnImageView(mOwnerTypeList.get(Integer.toString(item.getType3())), status);
                            label3.setGraphic( imageview );
                            Tooltip tooltip3 = mTooltipUtil.getOwnerTypeTooltip( item.getType3(), item.getTargetContractNo() );
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip3, label3 );
                            box.getChildren().add(label3);
                            setGraphic(box);
                        }else{
                            setGraphic(null);
                        }
                        LogUtil.getInstance().AppLog.exam("飼主属性カラム作成：終了","");
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }
    /**
     * Sets up the animal name column. It sorts by kana and name, then by reception time.
     */
    private void createAnimalNameColumn(){
        mAnimalNameColumn.setUserData( "animalName" );
        mAnimalNameColumn.setCellValueFactory( new PropertyValueFactory<ReceptListTableViewData, ReceptListBean>( "receptList" ) );
        mAnimalNameColumn.setCellFactory( new Callback<TableColumn<ReceptListTableViewData, ReceptListBean>, TableCell<ReceptListTableViewData, ReceptListBean>>(){
            public TableCell<ReceptListTableViewData, ReceptListBean> call(
                    TableColumn<ReceptListTableViewData, ReceptListBean> param) {
                TableCell<ReceptListTableViewData, ReceptListBean> cell = new TableCell<ReceptListTableViewData, ReceptListBean>(){
                    public void updateItem( ReceptListBean item, boolean empty ) {
                        LogUtil.getInstance().AppLog.exam("患者名カラム作成：開始","");
                        if( item !=  null ){
                            Tooltip tooltip =  new Tooltip( item.getAnimalName() );
                            // カルテNoが空の場合はリンクにしない
                            if (item.getKarteNoFirst().length() > 0) {
                                Hyperlink hl = new Hyperlink( item.getAnimalName() );
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip, hl );
                                hl.setUnderline( true );
                                // 死亡日・停止フラグに応じて文字色を設定
                                CommonUtil.setAnimalNameTextColor( hl, item.getAnimalDemiseDate(),
                                        item.getAnimalStopFlag() );
                                hl.setOnMouseClicked( new EventHandler<Event>() {
                                    public void handle(Event arg0) {
                                        LogUtil.getInstance().AuditLog.info( "[START]",
                                                LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()) );
                                        // 患者名のリンクを押したときの処理
                                        KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId( item.getAnimalId() );
                                        // 選択された患者IDのAnimalInfoReferViewを表示する
                                        AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
                                        animalInfoReferView.showAnimalInfoRefer();
                                        LogUtil.getInstance().AuditLog.info( "[END]",
                                                LogUtil.getActionName(mTitle, mAnimalNameColumn.getText()), "animalId=" + item.getAnimalId() );
                                    }
                                });
                                setGraphic( hl );
                            }else {
                                Label label = new Label();
                                label.setText( item.getAnimalName() );
                                TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip, label );
                                setGraphic( label );
                            }
                        }else{
                            setGraphic(null);
                        }
                        LogUtil.getInstance().AppLog.exam("患者名カラム作成：終了","");
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER_LEFT);
                return cell;
            }
        });
        mAnimalNameColumn.setComparator( new Comparator<ReceptListBean>() {
            @Override
            public int compare(ReceptListBean source, ReceptListBean target) {
                // Kana comes before the name, so reading order decides first, and the parts are
                // joined with no separator.
                String src = source.getAnimalKana() + source.getAnimalName();
                String trg = target.getAnimalKana() + target.getAnimalName();
                int res = Collator.getInstance().compare( src, trg );
                if( res == 0 ) {
                    // 患者名が同じ場合は診療予約日時を比較
                    res = getCompareReceptionTime( source.getKarteReceptionTime().getTime(),
                            target.getKarteReceptionTime().getTime() );
                }
                return res;
            }
        });

    }
    /**
     * Sets up the animal property column as three icon slots from the animalType value.
     */
    private void createAnimalPropertyColumn(){
        mAnimalPropertyColumn.setUserData( "animalProperty" );
        // Like the keeper property column, this one is not sortable and has no comparator.
        mAnimalPropertyColumn.setSortable( false );
        mAnimalPropertyColumn.setCellValueFactory( new PropertyValueFactory<ReceptListTableViewData, ReceptListTypeDefine>( "animalType" ) );
        mAnimalPropertyColumn.setCellFactory( new Callback<TableColumn<ReceptListTableViewData, ReceptListTypeDefine>, TableCell<ReceptListTableViewData, ReceptListTypeDefine>>(){
            public TableCell<ReceptListTableViewData, ReceptListTypeDefine> call(
                    TableColumn<ReceptListTableViewData, ReceptListTypeDefine> param) {
                TableCell<ReceptListTableViewData, ReceptListTypeDefine> cell = new TableCell<ReceptListTableViewData, ReceptListTypeDefine>(){
                    public void updateItem( ReceptListTypeDefine item, boolean empty ){
                        LogUtil.getInstance().AppLog.exam("患者属性カラム作成：開始","");
                        if( item != null ){
                            HBox box = new HBox();
                            box.setSpacing(5);
                            box.setAlignment(Pos.CENTER);
                            ImageView imageview = new ImageView();
                            String status = "animal_";
                            Label label1 = new Label();
                            label1.setMinHeight(18);
                            label1.setMinWidth(18);
                            // The lookup uses the same decimal-string key as the keeper column,
                            // but with mPatientTypeList and the "animal_" prefix.
                            imageview = createPropertyColumnImageView(mPatientTypeList.get(Integer.toString(item.getType1())), status);
                            label1.setGraphic( imageview );
                            // The tooltip depends on both the type code and the target contract
                            // number.
                            Tooltip tooltip1 = mTooltipUtil.getPatientTypeTooltip( item.getType1(), item.getTargetContractNo() );
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip1, label1 );
                            box.getChildren().add(label1);
                            Label label2 = new Label();
                            label2.setMinHeight(18);
                            label2.setMinWidth(18);
                            imageview = createPropertyColumnImageView(mPatientTypeList.get(Integer.toString(item.getType2())), status);
                            label2.setGraphic( imageview );
                            Tooltip tooltip2 = mTooltipUtil.getPatientTypeTooltip( item.getType2(), item.getTargetContractNo() );
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip2, label2 );
                            box.getChildren().add(label2);
                            Label label3 = new Label();
                            label3.setMinHeight(18);
                            label3.setMinWidth(18);
                            imageview = createPropertyColumnImageView(mPatientTypeList.get(Integer.toString(item.getType3())), status);
                            label3.setGraphic( imageview );
                            Tooltip tooltip3 = mTooltipUtil.getPatientTypeTooltip( item.getType3(), item.getTargetContractNo() );
                            TooltipUtil.setTooltipToObjectWithNoTimeLimit( tooltip3, label3 );
                            box.getChildren().add(label3);
                            setGraphic(box);
                        }else{
                            setGraphic(null);
                        }
                        LogUtil.getInstance().AppLog.exam("患者属性カラム作成：終了","");
                    }
                };
                cell.getStyleClass().add("listitem");
                cell.setAlignment(Pos.CENTER);
                return cell;
            }
        });
    }

}
