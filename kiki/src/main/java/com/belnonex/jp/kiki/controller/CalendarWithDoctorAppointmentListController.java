/*
 * Builds one row of the doctor schedule by loading one item FXML for each appointment bean and
 * appending that item's column box to mList. The parent controller and the selected date held here
 * are copied into each item controller when it is created. For that reason, setParentController
 * and setSelectDate must be called before setListItem; changing them later does not update items
 * that already exist.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.HBox;

/**
 * 獣医スケジュール表示画面 予約リストコントローラクラス
 */
public class CalendarWithDoctorAppointmentListController extends KikiBaseController implements Initializable {

    /**
     * mList is the container that receives each item's column box, in list order.
     */
    @FXML
    private HBox mList;

    /**
     * 対象日
     */
    private Date mSelectDate;

    /** 親コントローラ */
    private CalendarWithDoctorController mParentController;

    /**
     * Nothing is set up here; this controller only gets its data through the setters.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * リストを生成して追加する
     *
     * @param listBean 一列分の予約情報リストBean
     * @throws IOException 入出力エラー
     */
    public void setListItem(final ArrayList<AppointmentListBean> listBean) throws IOException {

        // Each bean gets its own FXML load and controller, so a list of n beans adds n columns to
        // mList.
        for (AppointmentListBean bean : listBean) {

            FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/CalendarWithDoctorAppointmentListItem.fxml");

            // The parent and date are passed in before setItem, so the item already holds them
            // when it is clicked.
            CalendarWithDoctorAppointmentListItemController listItem = (CalendarWithDoctorAppointmentListItemController)
                    fxml.getLoader().getController();

            // 親コントローラを設定
            listItem.setParentController(mParentController);
            // 選択日を設定
            listItem.setSelectDate(mSelectDate);
            // アイテムを設定
            listItem.setItem(bean);

            // 項目の表示枠を取得してリストに追加する
            mList.getChildren().add(listItem.getColumn());

        }

    }

    /**
     * 親コントローラを設定する
     *
     * @param controller(親コントローラ)
     */
    public void setParentController(final CalendarWithDoctorController controller) {
        // The reference is only stored here and is handed on to items created afterwards.
        mParentController = controller;
    }

    /**
     * 選択日を設定する
     *
     * @param selectDate(選択日)
     */
    public void setSelectDate(final Date selectDate) {
        // This date is passed to each item and is used there for logging and for the session when
        // an empty slot is clicked.
        mSelectDate = selectDate;
    }

}
