/*
 * Shows one external examination record in a screen that works either inside the main window or as
 * a modal stage, with a header and an HTML report in a WebView. initialize takes the exam ID from
 * the login user's shared shift display bean, then sets up the buttons, then fills the header
 * labels (setInfo), then renders the report (setExtExamination). Each step re-reads the
 * examination kind from that bean: kind "1" uses ExtExaminationModel and kind "2" uses
 * FujiFilmExaminationModel. setInfo also fills mKarteNoPrefixMap and mVariety, which the print and
 * tying handlers read later. Printing reloads the report bean, adjusts it and prints it through
 * CommonPrint. Tying copies the header values into search conditions in the shared bean and opens
 * a keeper search modal.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalSearchConditionBean;
import com.belnonex.jp.kiki.bean.ExtExaminationDetailBean;
import com.belnonex.jp.kiki.bean.ExtExaminationReportBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationDetailBean;
import com.belnonex.jp.kiki.bean.FujiFilmExaminationReportBean;
import com.belnonex.jp.kiki.bean.KeeperSearchConditionBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.ExtExaminationModel;
import com.belnonex.jp.kiki.model.FujiFilmExaminationModel;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.ReportType;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.VelocityUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;
import com.belnonex.jp.kiki.view.AnimalKeeperSearchView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.commons.lang.StringUtils;

/**
 * Main and modal modes are told apart only by isMain; the close/return button, the window close
 * request and the error dialog all branch on it.
 */
public class ExtExaminationDetailController extends KikiBaseController implements Initializable 
{

	//FXID
	//KarteNo
	@FXML
	protected Label mKarteNo;
	//KeeperName
	@FXML
	protected Label mKeeperName;
	//AnimalName
	@FXML
	protected Label mAnimalName;
	//Species
	@FXML
	protected Label mSpecies;
	//KarteView
	@FXML
	protected WebView mKarteView;
	//ボタンエリアHBox
	@FXML
	protected HBox mButtonHBox;
	//ペインエリア(連携)
	@FXML
	protected AnchorPane mTyingPane;
	//ペインエリア(閉じる/戻る)
	@FXML
	protected AnchorPane mCloseReturnPane;
	//ボタン(閉じる/戻る)
	@FXML
	protected EnterKeyEnableButton mCloseReturnButton;
	//ボタン(印刷)
	@FXML
	protected EnterKeyEnableButton mPrintButton;
	//ボタン(連携)
	@FXML
	protected EnterKeyEnableButton mTyingButton;
	
	//IDs
	//外部検査ID
	private String mExamId;
	//品種
	private String mVariety;

	//KarteNo-Prefixマッピング
	private Map<String, String> mKarteNoPrefixMap = null;

	
	/**
	 * 画面初期化
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) 
	{
		// Any exception from loading or rendering stops initialization. The error dialog is queued
		// with Platform.runLater, so it runs after this initialize call has returned rather than
		// inside it.
		try 
		{
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			super.initialize(location, resources);
			
			LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle));
			
			//外部検査IDを設定
			mExamId = KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationId();

			//ボタン初期化
			initButton();
			
			//情報設定
			setInfo();

			//外部検査詳細を表示
			setExtExamination();
			
			//閉じるボタンボタン選択取得(閉じるボタン押下時)
			if(!this.isMain())
			{
				// In modal mode, closing the window from its title bar fires the close/return
				// button, so it takes the same closeDisplay path and audit logging as a button
				// click.
				KikiApplication.getStage(getStageName()).setOnCloseRequest(new EventHandler<WindowEvent>(){

				@Override
				public void handle(WindowEvent event) {

					mCloseReturnButton.fire();
				}

				});
			}
			
			LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle));
			
		}
		catch(Exception e)
		{
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailControllerInitialize"), e.getMessage(), e);
			
			//エラー画面表示
			Platform.runLater(new Runnable(){
			  @Override
			  public void run() {
			    showErrorDialog();
			  }
			});
			// The finally block still writes the end-of-initialize log after this return.
			return;
		}
		finally
		{
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * 情報設定
	 * @throws Exception 
	 */
	private void setInfo() throws Exception 
	{
		// mKarteNoPrefixMap stays null outside the centralized customer group; setInfo and the
		// print handler treat null as "no prefix".
		if(CommonUtil.isCentralizedCustomerGroup())
		{
			//KarteNo-Prefixマッピング取得
			CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
			mKarteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
		}

		//外部検査区分が「1：網羅検査」の場合、網羅検査詳細レポートデータを取得
		if(KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationKbn().equals("1")) {

			// Only kinds "1" and "2" are handled; any other kind leaves the labels empty and
			// mVariety unchanged.
			ExtExaminationModel extExaminationModel = new ExtExaminationModel();
			ExtExaminationReportBean extExaminationReportBean = extExaminationModel.getExtExaminationReportBean(mExamId, false, false, null);

			//カルテNoを表示
			String karteNo = extExaminationReportBean.getKarteNo();
			if(mKarteNoPrefixMap != null){
				// For kind 1 the prefix is applied through CommonUtil.getKarteNo with the animal's
				// target contract number, whatever the tying flag is.
				karteNo = CommonUtil.getKarteNo(karteNo, extExaminationReportBean.getAnimalTargetContractNo(), mKarteNoPrefixMap);
			}

			mKarteNo.setText(karteNo);
			
			//動物名を表示
			mAnimalName.setText(extExaminationReportBean.getAnimalName());
			
			//飼育者を表示
			mKeeperName.setText(extExaminationReportBean.getKeeperName());
			
			//種を表示
			mSpecies.setText(extExaminationReportBean.getSpecies());
			
			//品種を表示
			//網羅検査の場合、品種はありません。
			mVariety = null;
		}
		//外部検査区分が「2：富士フイルム検査」の場合、富士フイルム検査詳細レポートデータを取得
		else if(KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationKbn().equals("2")) {

			FujiFilmExaminationModel fujiFilmExaminationModel = new FujiFilmExaminationModel();
			FujiFilmExaminationReportBean fujiFilmExaminationReportBean = fujiFilmExaminationModel.getFujiFilmExaminationReportBean(mExamId, false, false, null);

			//カルテNoを表示
			String karteNo = fujiFilmExaminationReportBean.getKarteNo();
			// For kind 2 the prefix is added only when the record is tied (non-tying flag false),
			// so unlinked records show the bare karte number.
			if(mKarteNoPrefixMap != null && !KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationNonTyingFlag()){ //連携済みの場合のみPrefix付き
				// The prefix is looked up by target contract number and joined with the
				// Common_HalfHyphen message. For example, prefix "A" and karte number "123" give
				// "A" + hyphen + "123", which onClickTyingButton later splits back apart.
				karteNo = mKarteNoPrefixMap.get(fujiFilmExaminationReportBean.getAnimalTargetContractNo()) + KikiApplication.Message.getMessage("Common_HalfHyphen") + karteNo;
			}
			mKarteNo.setText(karteNo);

			//動物名を表示
			mAnimalName.setText(fujiFilmExaminationReportBean.getAnimalName());
			
			//飼育者を表示
			mKeeperName.setText(fujiFilmExaminationReportBean.getKeeperName());
			
			//種を表示
			mSpecies.setText(fujiFilmExaminationReportBean.getSpecies());
			
			//品種を表示
			mVariety = fujiFilmExaminationReportBean.getVariety();
			
		}
	}
	
	/**
	 * 外部検査詳細を表示
	 * @throws Exception 
	 */
	private void setExtExamination() throws Exception 
	{
		VelocityUtil velocityUtil = new VelocityUtil();
		String html = null;
		
		//外部検査区分が「1：網羅検査」の場合、網羅検査詳細レポートデータを取得してVelocity配置
		if(KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationKbn().equals("1")) {
			
			html = velocityUtil.createExtExaminationDetailHTML(mExamId);
		}
		//外部検査区分が「2：富士フイルム検査」の場合、富士フイルム検査詳細レポートデータを取得してVelocity配置
		else if(KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationKbn().equals("2")) {
			
			html = velocityUtil.createFujiFilmExaminationDetailHTML(mExamId);
		}

		// VelocityUtil turns the generated HTML into a page URL that the WebView loads. With the
		// context menu disabled, right-clicking the report shows no WebView menu.
		mKarteView.getEngine().load(VelocityUtil.toPageUrl(html));
		mKarteView.setContextMenuEnabled(false);

		// With this handler set, JavaScript alert() calls in the report page open no dialog; their
		// text only goes to standard output.
		mKarteView.getEngine().setOnAlert(new EventHandler<WebEvent<String>>() {
			@Override
			public void handle(WebEvent<String> event) 
			{
				//コンソールに出力
				System.out.println(event.getData());
			}
			});
	}
	
	/**
	 * ボタン初期化
	 */
	private void initButton() 
	{
		//閉じる/戻る設定
		if(KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 416)
		//特定時は「戻る」
		{
			// On the main screen the close button becomes "return"; the tying flag is applied below.
			mCloseReturnPane.getStyleClass().clear();
			// Clearing the style classes first leaves img-back as the pane's only style class,
			// replacing whatever the FXML gave it.
			mCloseReturnPane.getStyleClass().add("img-back");
			mCloseReturnButton.setText(KikiApplication.Message.getMessage("Common_Return"));
		}
		
		//印刷ボタン,連携ボタン表示設定
		if(KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationNonTyingFlag())
		//非連携時
		{
			// Records that are not tied cannot be printed but keep the tying button. Tied records
			// keep the print button and lose the tying pane.
			mPrintButton.setVisible(false);
		}
		else
		//連携済時
		{
			// Removing the pane from the HBox, instead of hiding it, takes it out of the layout,
			// so it leaves no empty slot among the buttons.
			mButtonHBox.getChildren().remove(mTyingPane);
		}
	}
	
	/**
	 * 「閉じる/戻る」ボタン押下時アクション
	 */
	public void onClickCloseReturnButton(javafx.event.ActionEvent e)
	{
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mCloseReturnButton));	
		
		//動物情報参照画面表示
		if(isMain()) 
		{
			// In main mode "return" opens the animal info reference screen. In modal mode the
			// stage named by getStageName is closed instead.
			AnimalInfoReferView animalInfoReferView = new AnimalInfoReferView();
			animalInfoReferView.showAnimalInfoRefer(true);
		}
		
		else
		{
			closeDisplay(this.getStageName());
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mCloseReturnButton));	

	}
	
	/**
	 * エラー画面表示
	 */
	private void showErrorDialog()
	{
		Stage dialogStage = new Stage();

		// The owner stage name passed to alertDialog follows the mode: the main stage, or this
		// screen's own modal stage.
		String stageName = this.isMain()? "mainStage" : "ExtExaminationDetail";
		
		//エラー画面OKボタン押下時アクション設定
		EventHandler<javafx.event.ActionEvent> action = null;
		// The OK handler always closes the error dialog. In modal mode it then also closes this
		// screen's stage, so a screen that failed to load does not stay open.
		action = new EventHandler<javafx.event.ActionEvent>()
		{
			@Override
			public void handle(javafx.event.ActionEvent e)
			{
				//エラー画面を閉じる
				dialogStage.close();
				//閉じる処理を実行
				if(ExtExaminationDetailController.this.isMain())
				{
					System.out.println("");
				}
				else
				{
					KikiBaseController.closeDisplay(getStageName());
				}
			}
		};
		
		alertDialog(dialogStage,stageName,KikiApplication.Message.getMessage("Error_FailDispScreen"), action);
	}
	
	/**
	 * Main判定処理
	 * @return true:Main遷移時, false:モーダル遷移時
	 */
	private boolean isMain()
	{
		// The mode is decided only by the shared current display ID equalling 416; initButton uses
		// the same test to switch the button to "return".
		return KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() == 416;
	}
	
	/**
	 * Prints the current examination. The report bean is fetched again rather than reusing what
	 * setInfo loaded, then adjusted for printing, checked for modified UTF-8 characters, and
	 * passed to CommonPrint. Exceptions are logged and shown in a dialog. The END audit entry is
	 * skipped only on the early returns after a failed character check.
	 */
	public void onClickPrintButton(ActionEvent e)
	{
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintButton));
		
		try
		{
			//外部検査区分が「1：網羅検査」の場合、印刷処理を実行
			if(KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationKbn().equals("1")) {
			
				ExtExaminationModel extExaminationModel = new ExtExaminationModel();
				ExtExaminationReportBean extExaminationReportBean;

				//網羅検査詳細レポートデータを取得
				extExaminationReportBean = extExaminationModel.getExtExaminationReportBean(mExamId, false, false, null);
				//結果に種別ラベルを加える
				String kindCodeLabel ;
				// Each detail result gets the label for its kind code appended; for example,
				// result "5.2" with label "X" becomes "5.2X". A kind code with no matching label
				// entry would end in the outer catch.
				for(ExtExaminationDetailBean bean : extExaminationReportBean.getExtExaminationDetailList())
				{
					kindCodeLabel = ExtExaminationModel.KindCodeLabel.fromKindCode(bean.getKindCode()).getKindCodeLabel();
					bean.setResult(bean.getResult().concat(kindCodeLabel));
				}
			
				if(mKarteNoPrefixMap != null) {
					// Unlike setInfo, the print path adds the prefix whenever a prefix map exists,
					// for either kind, by direct concatenation. It runs before the character
					// check, so the check sees the prefixed number.
					extExaminationReportBean.setKarteNo(mKarteNoPrefixMap.get(extExaminationReportBean.getAnimalTargetContractNo()) + KikiApplication.Message.getMessage("Common_HalfHyphen") + extExaminationReportBean.getKarteNo());
				}
	
				//モデファイド　UTF-8文字チェック
				validateIncludeModifiedUtf8(extExaminationReportBean);
				// validateIncludeModifiedUtf8 resets the error list first, so a non-empty list
				// here comes only from this check.
				if ( this.getErrorMsg().size() > 0 ) 
				{
					//モデファイド　UTF-8文字時は処理中止
					alertDialog("mainStage", CommonUtil.implode("",getErrorMsg()));
					return;
				}	
				//帳票印刷
				int duplicate = 1;	//部数(無効の為1固定)
				// The Jasper file is chosen from the report type, paper size 0, one copy, and
				// whether the application is in offline mode.
				int paperSize = 0;	//用紙サイズ(無効の為0固定)
				String fileName = ReportType.EXTEXAMINATION.getJasperFileName(paperSize, duplicate, KikiApplication.isOfflineMode());
				CommonPrint commonPrint = new CommonPrint();
				commonPrint.execPrint(extExaminationReportBean, fileName);
			}
			//外部検査区分が「2：富士フイルム検査」の場合、印刷処理を実行
			else if(KikiApplication.LoginUser.getShiftDisplayBean().getExtExaminationKbn().equals("2")) {
				
				FujiFilmExaminationModel fujiFilmExaminationModel = new FujiFilmExaminationModel();
				FujiFilmExaminationReportBean fujiFilmExaminationReportBean;

				//富士フイルム検査詳細レポートデータを取得
				fujiFilmExaminationReportBean = fujiFilmExaminationModel.getFujiFilmExaminationReportBean(mExamId, false, false, null);
			
				if(mKarteNoPrefixMap != null) {
					// Same prefix concatenation as for kind 1, keyed by the FujiFilm bean's target
					// contract number.
					fujiFilmExaminationReportBean.setKarteNo(mKarteNoPrefixMap.get(fujiFilmExaminationReportBean.getAnimalTargetContractNo()) + KikiApplication.Message.getMessage("Common_HalfHyphen") + fujiFilmExaminationReportBean.getKarteNo());
				}

				//1～3の材料を1項目にまとめる
				ArrayList<String> materialArr = new ArrayList<String>();
				// Materials 1 to 3 are merged into material1 in order, skipping empty ones, and
				// joined with the Common_BlankEm message. For example, "A", "", "C" gives "A" +
				// separator + "C". material2 and material3 keep their own values.
				if (!CommonUtil.strIsEmpty(fujiFilmExaminationReportBean.getMaterial1())) {
					materialArr.add(fujiFilmExaminationReportBean.getMaterial1());
				}
				if (!CommonUtil.strIsEmpty(fujiFilmExaminationReportBean.getMaterial2())) {
					materialArr.add(fujiFilmExaminationReportBean.getMaterial2());
				}
				if (!CommonUtil.strIsEmpty(fujiFilmExaminationReportBean.getMaterial3())) {
					materialArr.add(fujiFilmExaminationReportBean.getMaterial3());
				}
				fujiFilmExaminationReportBean.setMaterial1( CommonUtil.join(materialArr, KikiApplication.Message.getMessage("Common_BlankEm")) );
			
				//コメント
				fujiFilmExaminationReportBean.setComment(toChangeLineFujiFilmExamination(fujiFilmExaminationReportBean.getComment()));

				//明細の文字列を変換する。
				//項目、結果(追加ラベル付加)、基準上限値、基準下限値
				for(FujiFilmExaminationDetailBean bean : fujiFilmExaminationReportBean.getFujiFilmExaminationDetailList()) {

					// Item label, result, upper value and lower value all go through
					// toChangeLineFujiFilmExamination, so each must be non-null; a null ends in
					// the outer catch as a print failure.
					bean.setItemLabel(toChangeLineFujiFilmExamination(bean.getItemLabel()));

					String result = toChangeLineFujiFilmExamination(bean.getResult());
					// The additional label is appended after the "&" replacement, so an "&" inside
					// the label is kept as it is; the label itself must be non-null.
					if(!bean.getAdditionalLabel().isEmpty()) {
						result += bean.getAdditionalLabel();
					}
					bean.setResult(result);

					bean.setUpperValue(toChangeLineFujiFilmExamination(bean.getUpperValue()));
					bean.setLowerValue(toChangeLineFujiFilmExamination(bean.getLowerValue()));
				}

				//モデファイド　UTF-8文字チェック
				validateIncludeModifiedUtf8(fujiFilmExaminationReportBean);
				// Same abort rule as for kind 1: if any checked field fails, only the dialog is
				// shown and nothing is printed.
				if ( this.getErrorMsg().size() > 0 ) 
				{
					//モデファイド　UTF-8文字時は処理中止
					alertDialog("mainStage", CommonUtil.implode("",getErrorMsg()));
					return;
				}	
				//帳票印刷
				int duplicate = 1;	//部数(無効の為1固定)
				int paperSize = 0;	//用紙サイズ(無効の為0固定)
				String fileName = ReportType.FUJIFILMEXAMINATION.getJasperFileName(paperSize, duplicate, KikiApplication.isOfflineMode());
				CommonPrint commonPrint = new CommonPrint();
				commonPrint.execPrint(fujiFilmExaminationReportBean, fileName);
			}
		}
		catch(Exception ex)
		{
			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailPrint"), ex.getMessage(), ex);

			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"), ex);
		}
		
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintButton));
	}
	
	/**
	 * 連携ボタン処理
	 */
	public void onClickTyingButton(javafx.event.ActionEvent e){
		
		// Builds animal search conditions from the header labels and hands them to the keeper
		// search modal through the shared shift display bean.
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTyingButton));
		
		//入力データセット
		AnimalSearchConditionBean animalSearchConditionBean = new AnimalSearchConditionBean();
		//カルテNo
		if(StringUtils.isNotEmpty(mKarteNo.getText())) {
			// String.split treats the Common_HalfHyphen message as a regular expression and splits
			// at most once. For example, "A" + hyphen + "123" gives first "A" and second "123",
			// while an unprefixed "123" sets only the first part.
			String[] karteNos = mKarteNo.getText().split(KikiApplication.Message.getMessage("Common_HalfHyphen"), 2);
			animalSearchConditionBean.setKarteNoFirst(karteNos[0]);
			if(karteNos.length >= 2){
				animalSearchConditionBean.setKarteNoSecond(karteNos[1]);
			}
		}
		//動物名
		if(StringUtils.isNotEmpty(mAnimalName.getText())){
			animalSearchConditionBean.setFirstName(mAnimalName.getText());
		}
		//種
		if(StringUtils.isNotEmpty(mSpecies.getText())) {
			MasterItemBean retMasterItemBean = null;
			try {
				// The species label is looked up in the species master for the login hospital.
				// Item ID -1 means no match, and then the variety lookup is skipped as well.
				retMasterItemBean = MasterModel.getItemByLabel("species",  KikiApplication.LoginUser.getHospitalId(), mSpecies.getText(),false);
				if(retMasterItemBean.getItemId() != -1) {
					animalSearchConditionBean.setSpecies(retMasterItemBean.getItemId());
					
					//品種
					if(StringUtils.isNotEmpty(mVariety)) {
						// The variety is searched under the matched species ID. mVariety is null
						// for kind 1, so only kind 2 can set a variety condition.
						retMasterItemBean = MasterModel.getItemByLabel("variety",  KikiApplication.LoginUser.getHospitalId(), mVariety ,"species",retMasterItemBean.getItemId(),false);
						if(retMasterItemBean.getItemId() != -1) {
							animalSearchConditionBean.setVariety(retMasterItemBean.getItemId());
						}
					}
				}
			} catch(Exception ex) {
				// On a lookup failure the method returns before any shared bean is changed, so the
				// search modal does not open.
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), ex.getMessage(), ex);
				//エラー画面表示
				showErrorDialog();
				return;
			}
		}
		
		//モーダル画面へセットする
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalSearchConditionBean(animalSearchConditionBean);
		// The modal receives its input through the shared bean: the animal conditions, a new empty
		// keeper condition that replaces any earlier one, this exam ID, and previous popup display
		// ID 417.
		KeeperSearchConditionBean keeperSearchConditionBean = new KeeperSearchConditionBean();
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperSearchConditionBean(keeperSearchConditionBean);
		//外部検査ID
		KikiApplication.LoginUser.getShiftDisplayBean().setExtExaminationId(mExamId);
		//遷移元画面ID(popup)
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(417);
		//ポップアップフラグ(popup)
		KikiApplication.LoginUser.getShiftDisplayBean().setDispPopupFlag(true);
	
		//ポップアップ画面遷移
		AnimalKeeperSearchView animalKeeperSearchView = new AnimalKeeperSearchView();
		// The popup flag is set to true just before this call and cleared right after it.
		animalKeeperSearchView.showSearchSubModal("ExtExaminationDetail");
		//ポップアップフラグ(popup)解除
		KikiApplication.LoginUser.getShiftDisplayBean().setDispPopupFlag(false);
		
		// The exam ID is logged under the key fujiFilmExaminationId for both examination kinds.
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTyingButton), "fujiFilmExaminationId=" + mExamId);
	}
	
	/**
	 * モデファイド　UTF-8文字チェック
	 */	
	private void validateIncludeModifiedUtf8(ExtExaminationReportBean extExaminationReportBean)
	{
		// The error list is replaced rather than appended to. If any of the eleven fields contains
		// a modified UTF-8 character, exactly one message key is added.
		setErrorMsg(new ArrayList<String>());
		boolean isIncludeModifiedUtf8 = false;
		if(CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getPrimaryDoctor())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getKarteNo())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getKeeperName())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getAnimalName())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getSpecies())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getVariety())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getSex())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getHospitalName())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getHospitalPostalCode())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getHospitalAddress())
		|| CommonUtil.isIncludeModifiedUtf8(extExaminationReportBean.getHospitalPhoneNo())) 
		{
			isIncludeModifiedUtf8 = true;
		}
		if(isIncludeModifiedUtf8) 
		{
			//Parentクラスのメッセージキーをセット
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}
	

	/**
	 * 富士フイルム検査レポートの改行対応
	 * "&"を改行ラベルに置換します。
	 * @param str
	 * @return 置換後の文字列
	 */
	private String toChangeLineFujiFilmExamination(String str) {
		// "&" has no special meaning in a regular expression, so each literal "&" becomes the
		// EHR_label_changeline message; for example, "a&b" gives "a" + label + "b". The message is
		// used as a replacement string, so a "$" or "\" in it would be read specially. A null str
		// throws NullPointerException.
		return str.replaceAll("&", KikiApplication.Message.getMessage("EHR_label_changeline"));
	}
	
	/**
	 * モデファイド　UTF-8文字チェック
	 */	
	private void validateIncludeModifiedUtf8(FujiFilmExaminationReportBean fujiFilmExaminationReportBean)
	{
		// Same check as the ExtExaminationReportBean overload, over the same eleven fields of the
		// FujiFilm report bean.
		setErrorMsg(new ArrayList<String>());
		boolean isIncludeModifiedUtf8 = false;
		if(CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getPrimaryDoctor())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getKarteNo())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getKeeperName())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getAnimalName())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getSpecies())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getVariety())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getSex())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getHospitalName())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getHospitalPostalCode())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getHospitalAddress())
		|| CommonUtil.isIncludeModifiedUtf8(fujiFilmExaminationReportBean.getHospitalPhoneNo()))
		{
			isIncludeModifiedUtf8 = true;
		}
		if(isIncludeModifiedUtf8) 
		{
			//Parentクラスのメッセージキーをセット
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

}
