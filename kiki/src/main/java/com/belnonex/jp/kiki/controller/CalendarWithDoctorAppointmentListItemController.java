/*
 * Shows one appointment slot of the doctor schedule as time, name and content labels, and handles
 * clicks on that slot. setItem fills the labels and attaches one shared tooltip only when the bean
 * has a non-empty id; beans with an empty id stand for empty slots. A click on an empty slot
 * stores the date, the doctor id and the reserve type in the login user's shift display bean and
 * opens registration, while a click on a filled slot stores the appointment id and opens editing.
 * Both screens receive the parent controller as their caller, so setParentController and setItem
 * must run before any click.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AppointmentListBean;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ReserveType;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.view.ReserveRegistView;

import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.PopupWindow;

/**
 * 獣医スケジュール表示画面 予約リスト項目コントローラクラス
 */
public class CalendarWithDoctorAppointmentListItemController extends KikiBaseController implements Initializable {

    /** 予約情報リスト表示枠 */
    @FXML
    private VBox mColumn;

    /** 時間 */
    @FXML
    private Label mTime;

    /**
     * 名前
     */
    @FXML
    private Label mName;
    /**
     * 内容
     */
    @FXML
    private Label mContent;

    /**
     * アイテム
     */
    private AppointmentListBean mAppointmentListBean;

    /**
     * 対象日
     */
    private Date mSelectDate;

    /** 親コントローラ */
    private CalendarWithDoctorController mParentController;

    /**
     * Nothing is set up here; the item is filled in later through setItem.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * 予約情報をラベルの値として設定する
     *
     * @param bean アイテム(予約情報)
     */
    public void setItem(final AppointmentListBean bean) {

        // The bean is kept even for empty slots, because onClickColumn reads its id and doctor id.
        mAppointmentListBean = bean;

        // An empty id leaves the labels with their FXML content and adds no tooltip, but the slot
        // can still be clicked to register.
        if (!mAppointmentListBean.getId().isEmpty()) {
            // 時刻のラベルを編集
            mTime.setText(bean.getAppointmentTimeText());

            // The name is built as family name, then the message separator, then the animal name.
            StringBuilder name = new StringBuilder();
            name.append(mAppointmentListBean.getKeeperFamilyName());
            name.append(KikiApplication.Message.getMessage("Common_NameSeparator"));
            name.append(mAppointmentListBean.getAnimalName());
            mName.setText(name.toString());

            mContent.setText(bean.getAppointmentContentNameText());

            // A single tooltip object is shared by all three labels, so hovering over any of them
            // shows the same text.
            Tooltip tooltip = new Tooltip(getTooltipString(bean));
            tooltip.setWrapText(true);
            // Wrapping is capped at the width of the screen's usable area, so long lines wrap
            // instead of running past the screen edge.
            tooltip.setMaxWidth(GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getMaximumWindowBounds().getWidth());
            tooltip.setAnchorLocation(PopupWindow.AnchorLocation.WINDOW_TOP_LEFT);

            // The tooltip is attached with no display time limit, through TooltipUtil.
            TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, mTime);
            TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, mName);
            TooltipUtil.setTooltipToObjectWithNoTimeLimit(tooltip, mContent);
        }

    }

    /**
     * ツールチップに表示する予約情報の文字列を作成する
     *
     * @param bean 予約情報
     * @return ツールチップ文字列
     */
    private String getTooltipString(AppointmentListBean bean) {
        // The tooltip has seven "title + value" lines joined by newlines, with no newline after
        // the last one.
        StringBuilder stBuilder = new StringBuilder();
        stBuilder.append(KikiApplication.Message.getMessage("CalendarWithDoctor_Label_Tooltip_Title_Time"));
        stBuilder.append(bean.getAppointmentTimeText());
        stBuilder.append("\n");
        stBuilder.append(KikiApplication.Message.getMessage("CalendarWithDoctor_Label_Tooltip_Title_Karteno"));
        stBuilder.append(bean.getKarteNoText());
        stBuilder.append("\n");
        stBuilder.append(KikiApplication.Message.getMessage("CalendarWithDoctor_Label_Tooltip_Title_KeeperName"));
        stBuilder.append(bean.getKeeperNameText());
        stBuilder.append("\n");
        stBuilder.append(KikiApplication.Message.getMessage("CalendarWithDoctor_Label_Tooltip_Title_AnimalName"));
        stBuilder.append(bean.getAnimalName());
        stBuilder.append("\n");
        stBuilder.append(KikiApplication.Message.getMessage("CalendarWithDoctor_Label_Tooltip_Title_AnimalSpecies"));
        stBuilder.append(bean.getSpeciesText());
        stBuilder.append("\n");
        stBuilder.append(KikiApplication.Message.getMessage("CalendarWithDoctor_Label_Tooltip_Title_CurrentDoctor"));
        stBuilder.append(bean.getKarteCurrentDoctorText());
        stBuilder.append("\n");
        stBuilder.append(KikiApplication.Message.getMessage("CalendarWithDoctor_Label_Tooltip_Title_Content"));
        stBuilder.append(bean.getAppointmentContentNameText());
        return stBuilder.toString();
    }

    /**
     * 予約情報リスト項目をクリック
     * もし、予約情報が空の場合は「予約新規登録画面」、
     * 既存の予約情報が入っている場合は「予約編集画面」を表示する
     *
     * @param event カラムクリック時のイベント
     */
    public void onClickColumn(final MouseEvent event) {
        // ロギング
        LogUtil.getInstance().AuditLog
                .info("[START]", LogUtil.getActionName(
                        mParentController.mTitle,
                        KikiApplication.Message.getMessage("CalendarWithDoctor_Label_Column")));

        // ログに追加する詳細
        String logDetailMsg = "";

        // The view is created before the branch because both paths use it, one for registration
        // and one for editing.
        ReserveRegistView view = new ReserveRegistView();
        // An empty id marks an empty slot, so this branch opens registration for that doctor on
        // the selected date.
        if (mAppointmentListBean.getId().isEmpty()) {
            // ログ出力用に選択日を日付形式にフォーマット
            DateFormat dateFormat = new SimpleDateFormat(
                    KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());
            // This requires mSelectDate to have been set, because formatting a null date throws.
            logDetailMsg = "selectedDate=" + dateFormat.format(mSelectDate)
                    + ",currentDoctorId=" + mAppointmentListBean.getKarteCurrentDoctorId();

            // 選択日をセッションに保持
            KikiApplication.LoginUser.getShiftDisplayBean().setSelectedDateFromCalendarDisp(mSelectDate);
            // 選択した獣医ID・予約種別をセッションに保持(予約画面遷移時に使用）
            KikiApplication.LoginUser.getShiftDisplayBean()
                    .setSelectedCurrentDoctorIdFromCalendarDisp(mAppointmentListBean.getKarteCurrentDoctorId());
            // The reserve type marks the registration as a doctor booking, so the date, the doctor
            // id and this type must all be in the session before the screen opens.
            KikiApplication.LoginUser.getShiftDisplayBean().setReserveType(ReserveType.CURRENT_DOCTOR);

            // 予約登録画面の各コンポーネントを設定して表示(呼び出し元画面を設定する)
            view.showReserveRegist(mParentController);
        } else {
            // For a filled slot only the appointment id is logged and stored.
            logDetailMsg = "appointmentId=" + mAppointmentListBean.getId();
            // 表示する予約IDをセッションに保持
            KikiApplication.LoginUser.getShiftDisplayBean().setAppointmentId(mAppointmentListBean.getId());
            // The course appointment id in the session is set to null, so only the regular
            // appointment id is carried into editing.
            KikiApplication.LoginUser.getShiftDisplayBean().setAnicomGoAppointmentId(null);
            // 予約編集画面の各コンポーネントを設定して表示(呼び出し元画面を設定する)
            view.showReserveEdit(mParentController);
        }

        // ロギング
        LogUtil.getInstance().AuditLog
                .info("[END]", LogUtil.getActionName(
                        mParentController.mTitle,
                        KikiApplication.Message.getMessage("CalendarWithDoctor_Label_Column")), logDetailMsg);

    }

    /**
     * 親コントローラを設定する
     *
     * @param controller 親コントローラ
     */
    public void setParentController(final CalendarWithDoctorController controller) {
        mParentController = controller;
    }

    /**
     * 選択日を設定する
     *
     * @param selectDate 選択日
     */
    public void setSelectDate(final Date selectDate) {
        mSelectDate = selectDate;
    }

    /**
     * The column box is what the list controller appends to its row.
     */
    public VBox getColumn() {
        return mColumn;
    }

    /**
     * These label getters expose the FXML labels directly without copying them.
     */
    public Label getTimeLabel() {
        return mTime;
    }

    public Label getNameLabel() {
        return mName;
    }

    public Label getContentLabel() {
        return mContent;
    }
}
