/*
 * JavaFX controller for the memo tab of the animal information screen. It loads the displayed
 * animal's medical memos and shows each one as a row built from its own FXML file. It keeps the
 * checked state of each memo in that memo's print flag. It prints the checked memos through a
 * Jasper report. mMedicalMemoList is the shared state: the all-check handler, the print button
 * state and the print data are all derived from the print flags in that list, and setMemoTab
 * rebuilds the rows from it. One checked memo prints with the sheet layout and two or more with
 * the list layout, on A4 or B5 according to the stored print settings.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.FxmlStreamBean;
import com.belnonex.jp.kiki.bean.HospitalBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalMemoBean;
import com.belnonex.jp.kiki.bean.MemoDetailBean;
import com.belnonex.jp.kiki.bean.MemoSheetBean;
import com.belnonex.jp.kiki.bean.PrintSettingBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.model.AnimalModel;
import com.belnonex.jp.kiki.model.CentralizedCustomerModel;
import com.belnonex.jp.kiki.model.HospitalModel;
import com.belnonex.jp.kiki.model.MasterMap;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalMemoModel;
import com.belnonex.jp.kiki.model.PrintSettingModel;
import com.belnonex.jp.kiki.model.SexModel;
import com.belnonex.jp.kiki.model.SomatometryModel;
import com.belnonex.jp.kiki.print.CommonPrint;
import com.belnonex.jp.kiki.print.PrintUtil;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.DialogManager;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MemoRegistView;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang3.SystemUtils;

/**
 * Controller bound to the memo tab FXML; the title label, error message list and dialog helpers it
 * uses come from KikiBaseController.
 */
public class AnimalInfoReferTabMemoController extends KikiBaseController implements Initializable {
	/** 経過	 */
	private static final int COLUMN_INDEX_MEMO = 2;
	/** 施行日	 */
	private static final int COLUMN_INDEX_ENFORCEMENT = 3;
	/** TableViewの幅	 */
	public static final double MEMO_WIDTH = 430;

	/**
	 * Animal and keeper are read once, in initialize, from the login user's shift display bean;
	 * printing and memo registration use these copies.
	 */
	private AnimalBean mAnimalBean;
	private KeeperBean mKeeperBean;

	/**
	 * Row views handed to mMemoList; once setItems has run, the ListView's items and this list are
	 * the same object, so clearing either one clears both.
	 */
	private ObservableList<Parent> mAddList = FXCollections.observableArrayList();
	/**
	 * Memos for the animal in display order; each bean's print flag is the row's checked state,
	 * and the list is replaced whenever memos are reloaded.
	 */
	private ArrayList<MedicalMemoBean> mMedicalMemoList = new ArrayList<MedicalMemoBean>();

	/**
	 * All-check box; disabled while there are no memos.
	 */
	@FXML
	private EnterKeyEnableCheckBox mAllCheck;

	@FXML
	protected TableView<Node> mMemoHeader;

	@FXML
	protected ListView<Parent> mMemoList;

	/**
	 * Memo registration button; also the Tab target when focus leaves the memo list.
	 */
	@FXML
	private EnterKeyEnableButton mMemoRegistButton;

	/**
	 * Print button; enabled only while at least one memo is checked.
	 */
	@FXML
	private EnterKeyEnableButton mPrintSheetButton;

	/**
	 * 画面表示時に呼ばれる初期化メソッド
	 * @param location
	 *		画面のXMLファイル位置
	 * @param resources
	 *		画面用のリソース
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// try/finally writes the end log even when a load or display failure returns early.
		try {
			// 開始ログの記載
			LogUtil.getInstance().AppLog
					.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

			// 継承元のイニシャライズ
			super.initialize(location, resources);

			// 動物情報の画面値格納
			mAnimalBean = KikiApplication.LoginUser.getShiftDisplayBean().getAnimalBean();
			mKeeperBean = KikiApplication.LoginUser.getShiftDisplayBean().getKeeperBean();

			// 画面タイトル設定
			mTitle = new Label(KikiApplication.Message.getMessage("AnimalInfoRefer_Label_AnimalInfoRefer"));
			// メモテーブルの情報を取得して設定
			MedicalMemoModel medicalMemoModel = new MedicalMemoModel();

			// Key filters are installed before loading, so Tab navigation works even if the memo
			// load fails and initialize returns.
			setFocusComponent();

			try {
				// On failure, the parent AnimalInfoReferController shows the error and the tab
				// stays empty; the cast assumes this tab is hosted by that controller.
				mMedicalMemoList = medicalMemoModel.getMedicalMemoList(mAnimalBean.getId());
			} catch (Exception e1) {
				// メモの取得に失敗した場合
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetMemo", e1);
				return;
			}

			// 画面表示
			try {
				// A failure while building the row views is logged and reported through the
				// parent, and no rows are shown.
				setMemoTab();
			} catch (Exception e) {
				LogUtil.getInstance().AppLog
						.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);

				// 画面表示に失敗した場合
				AnimalInfoReferController parentController = (AnimalInfoReferController) getParentController();
				parentController.showErrorDialog("Error_FailGetMemo");
				return;
			}

		} finally {
			// 終了ログの記載
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoEndControllerInitialize"));
		}
	}

	/**
	 * メモ情報の設定
	 * @throws Exception
	 *		画面部品の読み込みに失敗した場合
	 */
	private void setMemoTab() throws Exception {
		// ヘッダのプレースホルダを空にする
		mMemoHeader.setPlaceholder(new Text(""));

		// Both lists are cleared so rows or the empty-list label from an earlier build do not
		// remain.
		mMemoList.getItems().clear();
		mAddList.clear();
		// Column positions are fixed by the header's column order in the FXML: index 2 is the
		// progress memo column and index 3 is the enforcement date column.
		TableColumn<Node, ?> memoColumn = mMemoHeader.getColumns().get(COLUMN_INDEX_MEMO);
		// [施行日]列
		TableColumn<Node, ?> enforcementColumn = mMemoHeader.getColumns().get(COLUMN_INDEX_ENFORCEMENT);

		// Outside a centralized customer group, the enforcement date column is hidden and the memo
		// column widened to 430 so the header still spans the list.
		if (!CommonUtil.isCentralizedCustomerGroup()) {
			enforcementColumn.setVisible(false);
			memoColumn.setPrefWidth(MEMO_WIDTH);
		}

		// モニタ情報の取得
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Usable desktop width, excluding taskbars, is passed to every row so each row can size
		// its content.
		Rectangle desktopBounds = env.getMaximumWindowBounds();

		// A fresh FXML load is made per memo; the row's root keeps its controller as user data, so
		// code holding only the node can reach the row controller.
		for (MedicalMemoBean medicalMemoBean : mMedicalMemoList) {
			// メモ一覧の行のViewオブジェクトを作成
			FxmlStreamBean fxml = CommonUtil.fxmlLoad("view/fxml/AnimalInfoReferMemoListItem.fxml");
			AnimalInfoReferMemoListController animalInfoReferMemoListController = (AnimalInfoReferMemoListController) fxml
					.getLoader().getController();
			animalInfoReferMemoListController.setListItem(medicalMemoBean, desktopBounds.getWidth());
			animalInfoReferMemoListController.setParentController(this);
			fxml.getParent().setUserData(animalInfoReferMemoListController);
			mAddList.add(fxml.getParent());
		}

		// With memos, the rows become the list items and the all-check box is enabled. With none,
		// a centred "no list" label sized 25 px smaller than the list and header is shown and the
		// all-check box is disabled. In both cases the print button is then disabled, so callers
		// must re-enable it afterwards.
		if (mAddList.size() > 0) {
			// メモ情報の一覧をセット
			mMemoList.setItems(mAddList);
			mAllCheck.setDisable(false);
		} else {
			// リストがない場合
			Label label = new Label(KikiApplication.Message.getMessage("Common_NoList"));
			label.setPrefHeight(mMemoList.getPrefHeight() - 25);
			label.setPrefWidth(mMemoHeader.getPrefWidth() - 25);
			label.setAlignment(Pos.CENTER);
			label.setStyle("-fx-font-weight: normal;");
			mMemoList.getItems().add(label);
			mAllCheck.setDisable(true);
		}
		// 診断シート印刷ボタン
		mPrintSheetButton.setDisable(true);
	}

	/**
	 * メモ情報更新
	 */
	public void updateMemoList() {
		// メモテーブルの情報を取得して設定
		MedicalMemoModel medicalMemoModel = new MedicalMemoModel();

		// 全チェックを初期化
		mAllCheck.selectedProperty().setValue(false);

		// The animal id comes from the shift display bean; the registration handler sets it to
		// mAnimalBean's id, so reloading after registration targets the same animal.
		try {
			mMedicalMemoList = medicalMemoModel
					.getMedicalMemoList(KikiApplication.LoginUser.getShiftDisplayBean().getAnimalId());

			// 画面表示
			setMemoTab();

		} catch (Exception e) {
			// ダイアログの生成
			final Stage dialogStage = new Stage();
			// OK handler for the error dialog; it only closes the dialog's own stage.
			EventHandler<ActionEvent> action = null;

			action = new EventHandler<ActionEvent>() {

				public void handle(ActionEvent event) {
					dialogStage.close();
				}
			};

			// メモ更新失敗のエラーメッセージ
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailShowDisp"), e.getMessage(), e);

			// The failure dialog is owned by the main stage, and the tab keeps whatever rows it
			// showed before the reload.
			DialogManager.alertDialog(dialogStage, "mainStage",
					KikiApplication.Message.getMessage("Error_FailGetMemo"), action);
			return;
		}
	}

	/**
	 * 全チェックのアクションメソッド
	 * @param event
	 *		アクション
	 */
	public void onClickAllCheckBox(ActionEvent event) throws Exception {
		// 開始ログの記載
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mAllCheck));

		// Every memo gets the all-check state. Rows are then rebuilt from the beans, and that
		// rebuild disables the print button.
		for (MedicalMemoBean medicalMemoBean : mMedicalMemoList) {
			medicalMemoBean.setPrint(mAllCheck.selectedProperty().getValue());
		}
		// チェック状態を反映
		setMemoTab();

		// メモがある場合は全チェックの状態で印刷ボタンを制御
		if (mMedicalMemoList.size() > 0) {
			// Re-enables printing after the rebuild when memos exist; for example, checking all of
			// three memos sets three flags true and enables the button, while unchecking disables
			// it.
			mPrintSheetButton.setDisable(!mAllCheck.selectedProperty().getValue());
		}

		// 終了ログの記載
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mAllCheck));
	}

	/**
	 * メモ登録ボタン押下時のアクションメソッド
	 */
	public void onClickRegistMemoRegistButton(ActionEvent event) {
		// 開始ログの記載
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMemoRegistButton));

		// 新規画面表示
		createNewStage();

		// 表示中の動物IDを設定
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());

		//メモ登録画面を表示
		MemoRegistView memoRegistView = new MemoRegistView();
		// The registration view receives this controller as its caller.
		memoRegistView.showMemoRegist(this);

		// 終了ログの記載
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMemoRegistButton));
	}

	/**
	 * 診断シート印刷アクションメソッド
	 */
	public void onClickRegistPrintSheetButton(ActionEvent event) {
		// 開始ログの記載
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPrintSheetButton));

		// 任意拡張文字がある場合はエラーとする
		validateIncludeModifiedUtf8();

		// エラーチェック
		if (getErrorMsg().size() > 0) {
			// Any unsupported character found by the validation aborts printing; all messages are
			// joined without separators into one dialog.
			alertDialog("mainStage", CommonUtil.implode("", getErrorMsg()));
			return;
		}

		// Any failure below, including a Jasper file that cannot be set, ends in the catch. The
		// catch logs the error and shows a print failure dialog, and no end audit log is written.
		try {
			CommonPrint print = new CommonPrint();

			// jasperファイルを設定
			String jasperFileName = getJasperFileName();
			// An empty name means no memo is checked, so nothing is printed and no dialog is
			// shown.
			if (CommonUtil.strIsEmpty(jasperFileName)) {
				return;
			}

			// A report that cannot be loaded is turned into an exception so it reaches the shared
			// failure handling.
			if (!print.setJasper(jasperFileName)) {
				throw new KikiException(KikiApplication.Message.getMessage("Log_FailPrint"));
			}
			// The data source receives a single MemoSheetBean; multiple memos travel inside it as
			// detail rows.
			ArrayList<MemoSheetBean> beanList = getMemoSheetPrintData();

			HashMap<String, Object> params = new HashMap<>();
			// Directory the report uses to resolve its subreports.
			params.put("SUBREPORT_DIR", "com/belnonex/jp/kiki/print/jrxml/");

			// OSがwindowsの場合はパラメーターに設定調整用パラメータ追加
			if (SystemUtils.IS_OS_WINDOWS) {
				// The OS parameter is set only on Windows; elsewhere the report receives no value
				// for it.
				params.put("OS", "win");
			}

			// データソースに引数をセットしてDataSourceのJavaBean配列を生成
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(
					beanList);
			print.setPrintData(params, ds);

			// PDFファイルに出力
			ArrayList<String> pdfList = print.outputAddPagePDF();

			// 印刷処理
			print.printPDF(pdfList);

		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailPrint"), e.getMessage(), e);
			// メッセージ出力
			alertDialog("mainStage", KikiApplication.Message.getMessage("Error_FailPrint"));
			return;
		}
		// 終了ログの記載
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPrintSheetButton));
	}

	/**
	 * 取得済みの設定からメモシート印刷用Jasperファイル名を取得します
	 *
	 * @return 選択されたメモリストファイル名
	 * @throws Exception DBへのアクセスで発生した不具合
	 */
	private String getJasperFileName() throws Exception {
		// Print settings are read on every print, so a changed paper size applies without
		// reopening the screen.
		final PrintSettingModel printSettingModel = new PrintSettingModel();
		final PrintSettingBean printSettingBean = printSettingModel.getPrintSetting();

		// チェックのついている個数を数える
		final long printCount = (mMedicalMemoList == null) ? 0
				: mMedicalMemoList.stream().filter(MedicalMemoBean::isPrint).count();
		// A null or fully unchecked list yields an empty name, which the caller treats as "nothing
		// to print".
		if (printCount == 0) {
			return "";
		}

		// Paper size 0 selects A4; any other value selects B5.
		final boolean isA4 = (printSettingBean.getPaperSizeMemoSheet() == 0);
		// メモリストが1つのみの時はメモシートとし、2枚以上の時はメモリストとする
		String jasperFile;
		// One checked memo with A4 gives MemoSheetA4.jasper; three checked memos with B5 give
		// MemoListB5.jasper.
		if (printCount == 1) {
			jasperFile = isA4 ? "MemoSheetA4.jasper" : "MemoSheetB5.jasper";
		} else {
			jasperFile = isA4 ? "MemoListA4.jasper" : "MemoListB5.jasper";
		}
		return jasperFile;
	}

	/**
	 * メモシート印刷に使う準備
	 *
	 * @return jrxmlに渡すデータを追加したもの
	 * @throws Exception 問題発生時
	 */
	private ArrayList<MemoSheetBean> getMemoSheetPrintData() throws Exception {
		// Checked memos keep their list order, which becomes the order of the detail rows.
		List<MedicalMemoBean> targerList = mMedicalMemoList.stream().filter(MedicalMemoBean::isPrint).collect(Collectors.toList());

		// The count passed in decides whether the first medical date is filled.
		MemoSheetBean memoBean = getBaseMemoSheetBean(targerList.size());

		ArrayList<MemoSheetBean> printList = new ArrayList<>();

		// A single memo fills only the sheet's memo field; two or more memos each become a detail
		// row holding date, time, diagnosis names and memo text.
		if (targerList.size() == 1) {
			// 1枚の場合はメモ欄のみ
			memoBean.setMemo(targerList.get(0).getMemo());
			printList.add(memoBean);
		} else {
			// 2枚以上の場合はメモ詳細列を追加
			ArrayList<MemoDetailBean> mMemoDetail = new ArrayList<>();
			for (MedicalMemoBean medicalMemoBean : targerList) {
				MemoDetailBean detail = new MemoDetailBean();

				// 日付文字列を取得
				detail.setDate(CommonUtil.convertDateToFormattedString(medicalMemoBean.getMemoDate(),
						KikiApplication.Message.getMessage("Common_DateAndDayOfTheWeek_FormatPrint")));
				// A nonzero medical time class prints the label from the consultation hour master
				// for the memo's contract number. Zero prints the memo's medical time, formatted
				// without seconds.
				if (medicalMemoBean.getMedicalTimeClass() != 0) {
					MasterItemBean masterItemBean =
							MasterModel.getLabel("consultationHour", medicalMemoBean.getTargetContractNo(),
									medicalMemoBean.getMedicalTimeClass());
					detail.setTime(masterItemBean.getLabel());
				} else {
					// 時間文字列を取得
					String timeValue = CommonUtil.convertDateToFormattedString(medicalMemoBean.getMedicalMemoMedicalTime(),
							KikiApplication.Message.getMessage("Common_Time_Format_NoSecond"));
					detail.setTime(timeValue);
				}
				detail.setDiagnosisName1(medicalMemoBean.getDiagnosisName1());
				detail.setDiagnosisName2(medicalMemoBean.getDiagnosisName2());
				detail.setMemo(medicalMemoBean.getMemo());

				mMemoDetail.add(detail);
			}
			// Details are attached to the same base bean, so the list layout also carries the
			// header data.
			memoBean.setMemoDetail(mMemoDetail);
			printList.add(memoBean);
		}

		return printList;
	}

	/**
	 * メモシートの基本値を設定して返す
	 *
	 * @param printCount 入力されていたチェックボックスの数
	 * @return 基本値設定済みのBean
	 * @throws Exception 印刷に必要な情報が取れなかった時
	 */
	private MemoSheetBean getBaseMemoSheetBean(int printCount) throws Exception {
		MemoSheetBean memoSheetBean = new MemoSheetBean();

		// Hospital, keeper and animal report beans are built from the animal's keeper id and id
		// with their master maps.
		memoSheetBean.setReportHospitalBean(PrintUtil.createReportHospitalBean());

		memoSheetBean.setReportKeeperBean(PrintUtil.createReportKeeperBean(mAnimalBean.getKeeperId(),
				MasterMap.createForKeeper()));
		memoSheetBean.setReportAnimalBean(PrintUtil.createReportAnimalBean(mAnimalBean.getId(),
				MasterMap.createForAnimal()));

		// カルテ番号の接頭辞の取得
		Map<String, String> karteNoPrefixMap = null;
		// From here on, every lookup logs its own message and rethrows, so any failure aborts the
		// print and reaches the print handler's catch.
		CentralizedCustomerModel centralizedCustomerModel = new CentralizedCustomerModel();
		try {
			karteNoPrefixMap = centralizedCustomerModel.getKarteNoPrefixMap();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
			throw e;
		}
		// Chart number is built from its two parts, the animal's contract number and the prefix
		// map.
		memoSheetBean.setKarteNo(CommonUtil.getKarteNo(
				mAnimalBean.getKarteNoFirst(),
				mAnimalBean.getKarteNoSecond(),
				mAnimalBean.getTargetContractNo(),
				karteNoPrefixMap));
		// Keeper name is family and first name separated by one space; the address parts are
		// concatenated with no separator.
		memoSheetBean.setKeeperName(
				mKeeperBean.getFamilyName() + " " + mKeeperBean.getFirstName());
		memoSheetBean.setKeeperAddress(
				mKeeperBean.getAddressFirst() + mKeeperBean.getAddressDetailFirst() + mKeeperBean.getBillNameFirst());

		memoSheetBean.setKeeperPhoneNumber(mKeeperBean.getPhoneNoFirst());

		// Animal name joins the keeper's family name with the animal's first name.
		memoSheetBean.setAnimalName(CommonUtil.strJoinSpace(mKeeperBean.getFamilyName(), mAnimalBean.getFirstName()));
		memoSheetBean.setAnimalBirth(returnBirthDateFormat_Print());
		String age = AnimalModel.getAnimaAgeString(mAnimalBean);
		// A null age prints as an empty string.
		memoSheetBean.setAnimalAganimalAgee(age == null ? "" : age);
		try {
			// 動物の種類
			if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSpecies())) {
				memoSheetBean.setAnimalSpecies("");
			} else {
				memoSheetBean.setAnimalSpecies(MasterModel.getLabel("species",
						mAnimalBean.getTargetContractNo(),
						mAnimalBean.getSpecies()).getLabel());
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		}
		try {
			// 動物の性別
			if (CommonUtil.isItemIdNotSelected(mAnimalBean.getSex())) {
				memoSheetBean.setAnimalSex("");
			} else {
				SexModel sexModel = new SexModel();
				memoSheetBean.setAnimalSex(sexModel.getSexByItemId(
						mAnimalBean.getTargetContractNo(),
						mAnimalBean.getSex(), false).getSign());
			}
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		}
		// Coat colour and variety are looked up with the animal's species passed as an additional
		// key.
		try {
			// 動物の毛色
			memoSheetBean.setAnimalCoatColor(MasterModel.getLabel(
					"coatColor",
					mAnimalBean.getTargetContractNo(),
					mAnimalBean.getFurColor(),
					"species",
					mAnimalBean.getSpecies()).getLabel());
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		}
		try {
			// 動物の品種
			memoSheetBean.setAnimalVariety(MasterModel.getLabel(
					"variety",
					mAnimalBean.getTargetContractNo(),
					mAnimalBean.getVariety(),
					"species",
					mAnimalBean.getSpecies()).getLabel());
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		}
		// Weight comes from the somatometry records for this animal id.
		SomatometryModel model = new SomatometryModel();
		// 動物の体重
		try {
			memoSheetBean.setAnimalWeight(model.getSomatometryWeightByAnimalId(mAnimalBean.getId()));
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
			throw e;
		}

		// 1件のみ印刷する場合は初診日を設定
		if (printCount == 1) {
			// 初診日を取得
			SimpleDateFormat sft = new SimpleDateFormat(
					KikiApplication.Message.getMessage("Common_Date_FormatPrint"),
					KikiApplication.Message.getLocale());
			// 動物の初診日
			Date firstVisitedDate = mAnimalBean.getFirstVisitedDate();
			// Only a single memo sheet shows the first medical date; a missing date prints as
			// empty.
			if (firstVisitedDate == null) {
				memoSheetBean.setFirstMedicalDate("");
			} else {
				memoSheetBean.setFirstMedicalDate(sft.format(firstVisitedDate));
			}
		}

		// 施設情報の取得
		HospitalModel hospitalModel = new HospitalModel(KikiApplication.getAuthInfo());
		// Hospital data supplies the hospital name and logo; it is read with the application's
		// auth info.
		HospitalBean hospitalBean;
		try {
			hospitalBean = hospitalModel.getHospitalData();
		} catch (Exception e) {
			LogUtil.getInstance().AppLog
					.error(KikiApplication.Message.getMessage("Log_FailGetHospitalData"), e.getMessage(), e);
			throw e;
		}

		// 動物病院名
		memoSheetBean.setHospitalName(hospitalBean.getName());

		// ロゴ画像追加
		byte[] logoImage = hospitalBean.getLogoFile();
		// The logo is set only when image bytes exist; otherwise the bean's logo stays unset.
		if (logoImage != null && logoImage.length > 0) {
			memoSheetBean.setLogoImage(ImageIO.read(new ByteArrayInputStream(logoImage)));
		}

		return memoSheetBean;
	}

	/**
	 * 生年月日のフォーマットメソッド
	 * @return 生年月日文字列
	 */
	private String returnBirthDateFormat_Print() {
		// The parse format comes from the message resources; each branch builds input text in the
		// slash-separated year/month/day shape that this format reads.
		SimpleDateFormat sftInput = new SimpleDateFormat(
				KikiApplication.Message.getMessage("AnimalInfoRefer_DateFormat"),
				KikiApplication.Message.getLocale());
		// Stays empty when the year is empty or parsing fails.
		String birthDateStrInput = ""; // 生年月日の文字列（InpStream用）
		String birthDateStrOutput = ""; // 生年月日の文字列（OutputStream用）
		Date birthDateDate = null; // 日付型の生年月日

		// 生年月日が未入力の場合
		if (mAnimalBean.getBirthYear().equals("")) {
			// No birth year means no date text, whatever month or day hold.
			birthDateStrOutput = "";

			// 生年月日＝日も入力の場合
		} else if (!mAnimalBean.getBirthDay().equals("")) {
			// 生年月日をYYYY/MM/DDに変換
			birthDateStrInput = mAnimalBean.getBirthYear() + "/" + mAnimalBean.getBirthMonth() + "/"
					+ mAnimalBean.getBirthDay();
			// 生年月日を日付型に変換
			try {
				// A full year/month/day prints with the full print date format.
				birthDateDate = sftInput.parse(birthDateStrInput);
				// 印刷用フォーマットに変換
				SimpleDateFormat sftOutput = new SimpleDateFormat(
						KikiApplication.Message.getMessage("Common_Date_FormatPrint"),
						KikiApplication.Message.getLocale());
				birthDateStrOutput = sftOutput.format(birthDateDate);
			} catch (ParseException e) {
				LogUtil.getInstance().AppLog
						.error(KikiApplication.Message.getMessage("Error_ParseError"),
								e.getMessage(), e);
			}


			// 生年月日＝月も入力の場合
		} else if (!mAnimalBean.getBirthMonth().equals("")) {
			// 生年月日をYYYY/MM/01に変換
			birthDateStrInput = mAnimalBean.getBirthYear() + "/" + mAnimalBean.getBirthMonth()
					+ "/01";
			// 生年月日を日付型に変換
			try {
				// Year and month only: day 01 is filled in for parsing, and the output uses the
				// year-month format so the made-up day is never printed.
				birthDateDate = sftInput.parse(birthDateStrInput);
				// 印刷用フォーマットに変換
				SimpleDateFormat sftOutput = new SimpleDateFormat(
						KikiApplication.Message.getMessage("Common_Date_FormatPrint_YearMonth"),
						KikiApplication.Message.getLocale());
				birthDateStrOutput = sftOutput.format(birthDateDate);
			} catch (ParseException e) {
				LogUtil.getInstance().AppLog
						.error(KikiApplication.Message.getMessage("Error_ParseError"),
								e.getMessage(), e);
			}


			// 生年月日＝年のみ入力の場合
		} else {
			// 生年月日をYYYY/01/01に変換
			birthDateStrInput = mAnimalBean.getBirthYear() + "/01/01";
			// 生年月日を日付型に変換
			try {
				// Year only: month and day 01 are filled in, and the output uses the year-only
				// format.
				birthDateDate = sftInput.parse(birthDateStrInput);
				// 印刷用フォーマットに変換
				SimpleDateFormat sftOutput = new SimpleDateFormat(
						KikiApplication.Message.getMessage("Common_Date_FormatPrint_Year"),
						KikiApplication.Message.getLocale());
				birthDateStrOutput = sftOutput.format(birthDateDate);
			} catch (ParseException e) {
				LogUtil.getInstance().AppLog
						.error(KikiApplication.Message.getMessage("Error_ParseError"),
								e.getMessage(), e);
			}
		}

		// 推定チェックボックスの値で文字列を編集（非推定の場合推定年齢のラベルを削除）
		String estimateStr = (mAnimalBean.getEstimateBirthDate() == 0) ? ""
				: "（" + KikiApplication.Message.getMessage("AnimalRegist_CheckBox_EstimatedAge") + "）";

		// 戻り値の編集
		return birthDateStrOutput + " " + estimateStr;
	}

	/**
	 * 診断シート印刷ボタン有効・無効制御
	 */
	public void setSheetPrintButtonEnable() {
		// The button is enabled as soon as one checked memo is found and disabled when none is; it
		// is public so the row controllers, which hold this controller as parent, can reach it.
		for (MedicalMemoBean medicalMemoBean : mMedicalMemoList) {
			if (medicalMemoBean.isPrint()) {
				mPrintSheetButton.setDisable(false);
				return;
			}
		}
		mPrintSheetButton.setDisable(true);
	}

	/**
	 * 任意拡張文字がある場合はエラーとする
	 */
	private void validateIncludeModifiedUtf8() {
		// The error list is reset on each call so messages from an earlier print attempt do not
		// pile up.
		setErrorMsg(new ArrayList<>());

		// 飼い主1
		if (CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyNameKana())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressFirst())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getAddressDetailFirst())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getBillNameFirst())) {
			// Keeper address fields and the name kana are checked together; each of the three
			// groups adds the same key independently.
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}

		// 飼い主名
		if (CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyNameKana())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstNameKana())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFamilyName())
				|| CommonUtil.isIncludeModifiedUtf8(mKeeperBean.getFirstName())) {
			// Keeper name fields, kana and kanji.
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}

		// 動物
		if (CommonUtil.isIncludeModifiedUtf8(mAnimalBean.getFirstName())) {
			// Only the animal's first name is checked; its printed family name comes from the
			// keeper, which is covered above.
			addErrValidateMsg("Common_IncludeModifiedUtf8OnPrint");
		}
	}

	/***
	 * フォーカスの設定
	 */
	private void setFocusComponent() {
		// 経過リストでフォーカスがあって「Tab」キーが押された場合
		mMemoList.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			// Event filters run before the focused control handles the key, so consuming Tab here
			// stops the default traversal.
			@Override
			public void handle(KeyEvent keyEvent) {
				// Tab without Shift moves focus from the memo list straight to the registration
				// button.
				if (keyEvent.getCode() == KeyCode.TAB && !keyEvent.isShiftDown()) {
					keyEvent.consume();
					// The focus change is deferred until the current key event has finished.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mMemoRegistButton.requestFocus();
						}
					});
				}
			}
		});

		// メモ登録ボタンでフォーカスがあって「Shift+Tab」キーが押された場合
		mMemoRegistButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Shift+Tab on the registration button moves focus back to the memo list, the
				// reverse of the filter above.
				if (keyEvent.getCode() == KeyCode.TAB && keyEvent.isShiftDown()) {
					keyEvent.consume();
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							mMemoList.requestFocus();
						}
					});
				}
			}
		});
	}
}
