/*
 * Fills and handles one row of the memo tab's memo list. setListItem copies a MedicalMemoBean into
 * the row's labels, date/time, interim icons, tooltips and hospital column, and keeps the bean.
 * The print check box then writes its state back into that same bean and asks the parent
 * AnimalInfoReferTabMemoController to refresh its sheet print button. The edit button places the
 * bean in the shift display bean and opens the memo editor for the parent controller. setListItem
 * must run before either handler, since both use the stored bean.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.TooltipUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.MemoRegistView;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.PopupWindow;

/**
 * 閲覧画面 動物情報参照のメモタブのメモリストのコントローラです。<br>
 *
 */
public class AnimalInfoReferMemoListController extends KikiBaseController implements Initializable {

	/** 印刷チェック */
	@FXML private EnterKeyEnableCheckBox mPrint;
	/** 診療時間 */
	@FXML private Label mMedicalTime;
	/** 暫定1 */
	@FXML private Label mInterim1;
	/** 基準病名1 */
	@FXML private Label mDiagnosisName1;
	/** 暫定2 */
	@FXML private Label mInterim2;
	/** 基準病名2 */
	@FXML private Label mDiagnosisName2;
	/** メモ */
	@FXML private Label mMemo;
	/** メモヘッダ */
	@FXML private AnchorPane mMemoAnchorPane;
	/** 転帰病院ヘッダ **/
	@FXML private Label mEnforcementHospitalColumn;
	/** 転帰病院ヘッダ **/
	@FXML private AnchorPane mEnforcementHospitalAnchorPane;
	/** 編集ボタン */
	@FXML private EnterKeyEnableButton mEditButton;

	/** メモの内容 **/
	private MedicalMemoBean mMedicalMemoBean;

	/**
	 * Used as the action name in the check box's audit log lines.
	 */
	private static final String PRINT_CHECK = "印刷チェック";

	/**
	 * 画面表示時の初期化処理。<br>
	 */
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
	}

	/**リスト項目の設定
	 *
	 * @param bean メモ情報Bean
	 * @param maxWidth 最大幅
	 * @throws Exception
	 */
	public void setListItem(MedicalMemoBean bean, double maxWidth) throws Exception {
		// Kept so the check box and edit handlers act on the same bean the row shows.
		mMedicalMemoBean = bean;

		//印刷チェック
		mPrint.selectedProperty().set(bean.isPrint());

		//時間
		String medicalDateTime = CommonUtil.convertDateToFormattedString(bean.getMemoDate(),
				KikiApplication.Message.getMessage("Common_Date_Format"));
		// 診療時刻が指定されている場合は選択されている時刻を表示する
		if (bean.getMedicalTimeClass() != 0) {
			// A nonzero time class shows the date plus the label from the "consultationHour"
			// master; class 0 shows the date plus the stored time formatted without seconds.
			MasterItemBean masterItemBean =
					MasterModel.getLabel("consultationHour", bean.getTargetContractNo(),
							bean.getMedicalTimeClass());
			masterItemBean.getLabel();
			mMedicalTime.setText(medicalDateTime + " " + masterItemBean.getLabel());

		} else {
			// 任意を選択しているため、保存された時刻を表示
			String timeValue = CommonUtil.convertDateToFormattedString(bean.getMedicalMemoMedicalTime(),
					KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"));
			mMedicalTime.setText(medicalDateTime + " " + timeValue);

		}

		//暫定1
		if (bean.getInterim1() == 1) {
			ImageView imageview = new ImageView();
			// The icon path is built from the "image" resource next to AnimalInfoReferView.
			imageview.setImage(new Image(AnimalInfoReferView.class.getResource("image").toString() + "/interim.png"));
			mInterim1.setGraphic(imageview);
			mInterim1.setAlignment(Pos.CENTER);
		}

		//基準病名1
		mDiagnosisName1.setText(bean.getDiagnosisName1());
		// Only a non-empty name gets a tooltip.
		if (!"".equals(bean.getDiagnosisName1())) {
			Tooltip tooltip1 = new Tooltip(bean.getDiagnosisName1());
			mDiagnosisName1.setTooltip(tooltip1);
		}

		//暫定2
		if (bean.getInterim2() == 1) {
			ImageView imageview = new ImageView();
			imageview.setImage(new Image(AnimalInfoReferView.class.getResource("image").toString() + "/interim.png"));
			mInterim2.setGraphic(imageview);
			mInterim2.setAlignment(Pos.CENTER);
		}

		//基準病名2
		mDiagnosisName2.setText(bean.getDiagnosisName2());
		if (!"".equals(bean.getDiagnosisName2())) {
			Tooltip tooltip2 = new Tooltip(bean.getDiagnosisName2());
			mDiagnosisName2.setTooltip(tooltip2);
		}

		//メモ
		mMemo.setText(bean.getMemo());
		// The memo must be non-null here, because isEmpty is called on it directly.
		if (!bean.getMemo().isEmpty()) {
			// The memo tooltip alone stays shown with no time limit; other tooltips keep 5000 ms.
			Tooltip tooltipMemo = new Tooltip(bean.getMemo());
			TooltipUtil.setTooltipBehavior(tooltipMemo, 1000.0, Double.POSITIVE_INFINITY, 200.0);
			// The memo tooltip wraps within the maximum width given by the caller and is anchored
			// at its top-left corner.
			tooltipMemo.setMaxWidth(maxWidth);
			tooltipMemo.setWrapText(true);
			tooltipMemo.setAnchorLocation(PopupWindow.AnchorLocation.WINDOW_TOP_LEFT);
			mMemo.setTooltip(tooltipMemo);
		}

		//医療法人でなければ転帰病院を非表示
		if (!CommonUtil.isCentralizedCustomerGroup()) {
			// Outside a centralized customer group the hospital column is hidden and shrunk to
			// width 0, and the memo pane is widened to 430 to use the space.
			mEnforcementHospitalAnchorPane.setVisible(false);
			mEnforcementHospitalColumn.setVisible(false);
			mEnforcementHospitalAnchorPane.setPrefWidth(0);
			mEnforcementHospitalColumn.setPrefWidth(0);
			mMemoAnchorPane.setPrefWidth(430);
		}

		//転帰病院名
		CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
		// The prefix is still looked up and set even when the column is hidden.
		String karteNoPrefix = centralizedCustomerModel.getKarteNoPrefixByContractNo(bean.getTargetContractNo(), true);
		mEnforcementHospitalColumn.setText(karteNoPrefix);
		// The prefix must be non-null, because isEmpty is called on it directly.
		if (!karteNoPrefix.isEmpty()) {
			Tooltip tooltipEnforcementHospital = new Tooltip(karteNoPrefix);
			mEnforcementHospitalColumn.setTooltip(tooltipEnforcementHospital);
		}
	}

	/**
	 * 印刷チェックボックスの変更処理。<br>
	 *
	 * @param event アクション
	 */
	public void onClickPrintCheckBox(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(
				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), PRINT_CHECK));
		// 項目の値を保持
		mMedicalMemoBean.setPrint(mPrint.selectedProperty().getValue());
		// メイン画面のコントローラを取得し、当該メソッドを呼び出す
		((AnimalInfoReferTabMemoController) getParentController()).setSheetPrintButtonEnable();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(
				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), PRINT_CHECK));
	}

	/**
	 * 編集ボタンの押下処理。<br>
	 *
	 * @param event アクション
	 */
	public void onClickEditButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(
				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), mEditButton.getText()));

		// A new stage is created before the editor opens.
		createNewStage();
		// メモ情報を設定
		KikiApplication.LoginUser.getShiftDisplayBean().setMemoBean(mMedicalMemoBean);
		// メモ編集共通処理を呼び出す
		MemoRegistView memoRegistView = new MemoRegistView();
		memoRegistView.showMemoEdit(getParentController());

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(
				KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"), mEditButton.getText()));
	}
}
