package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.EstimateBean;
import com.belnonex.jp.kiki.bean.EstimateDetailBean;
import com.belnonex.jp.kiki.bean.EstimateDetailTableViewData;
import com.belnonex.jp.kiki.bean.IdObjectBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.bean.MedicalServiceItemListTableViewData;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.component.EnterKeyEnableCheckBox;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.InvoiceUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.MedicalDetailTemplateListView;
import com.belnonex.jp.kiki.view.MedicalRecordsListView;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Screen controller for estimate details. mEstimateDetailTableViewData is what every handler
 * edits, and it is capped at mListItemMax rows (200).
 */
public class EstimateDetailController extends KikiBaseController implements KarteItemImportable {
	/* コンポーネント */
	/** 見積明細テーブル */
	@FXML
	protected TableView<EstimateDetailTableViewData>	 	mDetailTable;
	/** 削除ボタン */
	@FXML
	private EnterKeyEnableButton							mLineDelete;
	/** 再計算ボタン */
	@FXML
	private EnterKeyEnableButton 							mPayRecalc;
	/** 医療項目登録ボタン */
	@FXML
	protected EnterKeyEnableButton							mMergeMedicalItem;


	/* タブ(右) */
	/** コンポーネント（タブ）：カテゴリ（入力選択リスト）リスト */
	@FXML
	private ComboBox<String>								mEntryComboBox;
	/** コンポーネント（タブ）：カテゴリ（入力選択リスト）リストのデータ */
	private ArrayList<String[]>								mEntryList = new ArrayList<>();
	/** コンポーネント（タブ）：検索ボタン */
	@FXML
	private EnterKeyEnableButton							mEntrySearch;
	/** コンポーネント（タブ）：追加ボタン */
	@FXML
	private EnterKeyEnableButton							mEntryAdd;
	/** コンポーネント（タブ）：診療項目選択テーブル */
	@FXML
	protected TableView<MedicalServiceItemListTableViewData> mEntryTable;

	/* コンポーネント（割引） */
	/** コンポーネント（割引）：定率割引(%表面)テキストボックス */
	@FXML
	private TextField										mTreatmentInfoKeeperDiscount;
	/** コンポーネント（割引）：クリアボタン */
	@FXML
	private EnterKeyEnableButton							mTreatmentInfoClear;
	/** コンポーネント（割引）：反映ボタン */
	@FXML
	private EnterKeyEnableButton							mTreatmentInfoReflect;

	/* コンポーネント（テンプレート） */
	/** コンポーネント（テンプレート）：テンプレートボタン */
	@FXML
	private EnterKeyEnableButton 							mTemplateTaking;

	/* コンポーネント（カルテ別紙参照） */
	/** コンポーネント（カルテ別紙参照）：カルテ別紙参照ボタン */
	@FXML
	private EnterKeyEnableButton 							mMedicalRecordTaking;

	/* コンポーネント（入院加算） */
	/** コンポーネント（入院加算）チェック */
	@FXML
	private EnterKeyEnableCheckBox 							mInsuranceKindHospitalization;
	/** コンポーネント（入院加算）日数 */
	@FXML
	private TextField 										mInsuranceKindHospitalizationDays;

	/* 変数 */
	/** 親画面ID */
	@SuppressWarnings("unused")
	private int												mDispId = 0;
	/** 動物情報 */
	private AnimalBean										mAnimalBean;
	/** 見積情報 */
	private EstimateBean									mEstimateBean;
	/** 【モデル】MedicalServiceItemModel */
	private MedicalServiceItemModel 						mMedicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
	/** 画面アクセス後に発生する、致命的でないエラー */
	private StringBuilder									mAlertMseeage = new StringBuilder();
	/** 見積明細  */
	private ArrayList<EstimateDetailBean> 					mEstimateDetailList;
	/** 見積明細(削除用) */
	private ArrayList<EstimateDetailBean>					mEstimateDetailDeleteList;
	/** 見積明細  */
	private ObservableList<EstimateDetailTableViewData>		mEstimateDetailTableViewData = FXCollections.observableArrayList();
	/** 見積明細(削除対象件数) */
	private int							 					mEstimateDetailSelectCnt = 0;
	/** 見積明細のエントリ選択数 */
	private int												mEstimateDetailEntrySelectCnt = 0;
	/** 見積書に登録できる医療サービス項目の上限数 */
	private int												mListItemMax = 200;

	public void onClickDiscountReflectButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTreatmentInfoReflect));

		if (!validateEstimate()) {
			return;
		}
		// 定率割引（％表面）取得
		DecimalFormat formatDiscount = new DecimalFormat(KikiApplication.Message.getMessage("Common_DiscountFormat"));
		String keeperDiscount = mTreatmentInfoKeeperDiscount.getText();

		// 入力チェック
		ArrayList<String> msgList = validateDiscount();
		if (msgList.size() > 0) {
			// 入力チェックエラーのアラートを表示して終了
			alertDialog("mainStage",
					"\u25cf" + CommonUtil.implode("\n\u25cf", msgList));
			return;
		}

		// 見積書明細テーブル取得＆ループ
		for (EstimateDetailTableViewData data : mEstimateDetailTableViewData) {
			// 見積明細
			EstimateDetailBean estimateDetail = data.estimateDetailListProperty().get();
			// 見積明細割引(％表面)
			IdObjectBean idObject = data.discountTextProperty().get();
			// 定率割引（％表面)を設定
			if (estimateDetail.getDiscountTarget() == 1) {
				// Both parses rely on validateDiscount() having rejected non-numeric text, or they
				// throw. The stored value stays an exact BigDecimal, while the shown text goes
				// through float and the message-defined format.
				estimateDetail.setDiscount(new BigDecimal(keeperDiscount));
				idObject.setValue(formatDiscount.format(Float.valueOf(keeperDiscount)));
			}
		}


		// 見積書明細をTableViewに再設定
		refreshtEstimateList();

		//入力値が有るため再計算ボタンの色を変更
		setPayRecalButtonColor();

		// The END audit line is written only when validation and recalculation both succeed.
		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTreatmentInfoReflect));
	}

	public void onClickDiscountClearButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTreatmentInfoClear));

		if (!validateEstimate()) {
			return;
		}

		// 見積書明細を取得＆ループ
		for (EstimateDetailTableViewData data : mEstimateDetailTableViewData) {
			// 見積明細
			EstimateDetailBean estimateDetail = data.estimateDetailListProperty().get();
			// 見積明細割引
			IdObjectBean idObject = data.discountTextProperty().get();
			// クリア
			estimateDetail.setDiscount((BigDecimal.valueOf(0L)));
			idObject.setValue("");
		}

		// 見積書明細を表に再設定
		refreshtEstimateList();

		// 変更があるため再計算ボタンの色を変更
		setPayRecalButtonColor();

		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTreatmentInfoClear));
	}

	public void onClickSearchButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntrySearch));


		//診療項目検索処理
		searchMedicalItem();

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEntrySearch));
	}

	/**
	 * 診療項目検索処理
	 */
	private void searchMedicalItem() {

		// 入力/選択値より 検索項目、カテゴリ、検索ワードを算出
		String keyword = "";
		String subjectKeyword = "";
		int keywordIndex = 0;
		// A selected entry gives its category ID from column 0. When the value equals that ID the
		// search is by subject, otherwise it is a keyword search.
		keyword = mEntryComboBox.getValue();
		keywordIndex = mEntryComboBox.getSelectionModel().getSelectedIndex(); //選択・値の場合:0以上 未選択:-1
		if (keywordIndex != -1) { //値を選択した場合
			subjectKeyword = mEntryList.get(keywordIndex)[0];//カテゴリIDを取得
		}
		// With no value, column 1 of the first entry is used as both keyword and subject, which
		// forces a subject search. mEntryList must hold at least one entry here.
		if (keyword == null) { //未選択の場合、先頭のカテゴリ
			keyword = mEntryList.get(0)[1];
			subjectKeyword = keyword;
		}

		// 現在の診療項目テーブルをクリア
		mEntryTable.getItems().clear();

		// Empty text does not search. It only shows the too-many-items placeholder.
		if (keyword != null && keyword.length() > 0) {
			try {
				// 診療項目を取得
				ArrayList<MedicalServiceItemBean> list = new ArrayList<>();
				if (keyword.equals(subjectKeyword)) {
					// 入力選択がカテゴリの場合
					list = mMedicalServiceItemModel.searchBySubject(keyword);
				} else {
					// 入力選択が検索項目の場合
					list = mMedicalServiceItemModel.searchByKeyword(keyword);
				}
				// 診療項目テーブルを設定
				if (list.size() > 0) {
					setMedicalServiceItemlList(list); //現在の診療項目テーブルに一覧を設定
				} else {
					mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemNoList")));
				}
			} catch (Exception e) {
				// 取得失敗の場合、エラーメッセージを蓄積
				mAlertMseeage.append(KikiApplication.Message.getMessage("Error_FailGetMedicalServiceItemSearch"));
				mAlertMseeage.append('\n');
			}
		} else {
			// 検索項目にワードが未入力の場合
			mEntryTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("EstimateRegist_Label_MedicalItemTooManyList")));
		}
	}

	public void onClickAddButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mEntryAdd));

		if (!validateEstimate()) {
			return;
		}

		//見積書明細へ項目を追加
		addMedicalItem(false);

		// Errors from addMedicalItem are shown and recalculation is skipped.
		if (getErrorMsg().size() > 0) {
			// 入力チェックエラーのアラートを表示して終了
			alertDialog("mainStage",
					"\u25cf" + CommonUtil.implode("\n\u25cf", getErrorMsg()));
			return;
		}

		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mEntryAdd));
	}

	/**
	 * 見積書明細へ項目を追加
	 * @param lastFlag true の場合、最後に選択した項目のみ追加する
	 */
	@SuppressWarnings("unused")
	private void addMedicalItem(boolean lastFlag) {

		// Reset on every call so that getErrorMsg() afterwards holds only this add's errors.
		setErrorMsg(new ArrayList<String>());

		List<MedicalServiceItemListTableViewData> selectedItems  = mEntryTable.getSelectionModel().getSelectedItems(); //現在の診療項目テーブル選択項目


		List<MedicalServiceItemBean> items = new ArrayList<MedicalServiceItemBean>();
		// Empty selection returns without changing mEstimateDetailEntrySelectCnt.
		if (selectedItems.size()==0) {
			return;
		}else if (lastFlag) {
			// Only the last element of the selection list is added.
			items.add(selectedItems.get(selectedItems.size()-1).medicalServiceItemBeanProperty().get());
		} else {
			//List<MedicalServiceItemListTableViewData>に重複があるため、HashSetを使い一意とする。
			Set<MedicalServiceItemListTableViewData> medicalServiceItemHash = new HashSet<MedicalServiceItemListTableViewData>(); { //診療項目選択のSet
				medicalServiceItemHash.addAll(selectedItems);
			}
			List<MedicalServiceItemListTableViewData> medicalServicetemArray = new ArrayList<MedicalServiceItemListTableViewData>();{ //診療項目選択をListフォーマットとする
				medicalServicetemArray.addAll(medicalServiceItemHash);
			}

			//ListをMap化
			Map<String, MedicalServiceItemBean>  medicalServiceItemMap = new HashMap<String, MedicalServiceItemBean>();

			// The map is keyed by medical number, so two selected rows sharing a number collapse
			// into one item.
			for (MedicalServiceItemListTableViewData data : medicalServiceItemHash) {
				MedicalServiceItemBean  medicalServiceItem = data.medicalServiceItemBeanProperty().get();
				medicalServiceItemMap.put(medicalServiceItem.getMedicalNumber(), medicalServiceItem);
			}

			//医療項目別Mapのキー（診療番号）順に複数項目を取得する。
			Object[] key = medicalServiceItemMap.keySet().toArray();
			// Keys are Strings, so the sort is lexical: "A10" comes before "A9".
			Arrays.sort(key);
			for (int i = 0; i < key.length; i++) {
				items.add(medicalServiceItemMap.get(key[i]));
			}

		}
		// Counts the distinct items before the row cap below, so it can exceed the rows actually
		// added.
		mEstimateDetailEntrySelectCnt = items.size(); //処理用

		//見積書明細へ追加（Add）する医療項目でRV1重複、RV2重複をチェックする。
		if (InvoiceUtil.isInvoiceForEstimate(mEstimateBean)) {
			//見積対象の医療サービス項目（選択）取得してItemIdのListをつくる
			ArrayList<String> medicalItemIdList = new ArrayList<String>(); //見積対象医療項目を追加する際にRV1重複、RV2重複チェックするためにリストを用意（Id）
			// On any RV1 or RV2 overlap error the method returns before adding anything. The
			// caller then shows getErrorMsg().
			items.forEach(bean -> medicalItemIdList.add(String.valueOf(bean.getItemId())));

			//RV1重複チェック
			if (isRv1OverlapError(medicalItemIdList)) addErrValidateMsg("Error_FailRv1MedicalItemAddingOverlapError");
			//RV2重複チェック
			if (isRv2OverlapError(medicalItemIdList)) addErrValidateMsg("Error_FailRv2MedicalItemAddingOverlapError");

			//RV1またはRV2重複エラーの場合に見積書明細へ追加しない
			if (getErrorMsg().size() > 0) return;
		}



		// Renumbers existing rows 0..n-1 and continues from n. For example, 3 rows become 0,1,2
		// and two added items get 3 and 4.
		int displayOrder = getMaxDisplayOrder();
		// No scroll when the table was empty before this add.
		boolean isScrollTo = displayOrder != 0;

		// 見積書明細へ追加
		for (MedicalServiceItemBean medicalServiceItem : items) {

			// Once the cap is reached, the remaining items are dropped and the earlier ones stay
			// added.
			if (mEstimateDetailTableViewData.size() >= mListItemMax) {
				break;
			}

			// 見積明細型へ詰め替え
			EstimateDetailBean estimateDetail = new EstimateDetailBean();
			estimateDetail.setMedicalItemId(String.valueOf(medicalServiceItem.getItemId()));
			estimateDetail.setItemNo(medicalServiceItem.getMedicalNumber());
			estimateDetail.setItem(medicalServiceItem.getLabelCustomerDisplay());
			estimateDetail.setDiscountTarget(medicalServiceItem.getDiscount());
			estimateDetail.setMedicalClassId(medicalServiceItem.getMedicalServiceDivision());
			estimateDetail.setPreventionId(medicalServiceItem.getPreventionDivision());

			MasterItemBean masterMedicalClass;
			// Returning on a lookup failure keeps the rows already added in this loop and skips
			// the button, colour and RV updates below.
			try {
				masterMedicalClass = MasterModel.getLabel("medicalServiceDivision", medicalServiceItem.getTargetContractNo(), medicalServiceItem.getMedicalServiceDivision());
				estimateDetail.setMedicalClass(masterMedicalClass.getLabel());
			} catch (Exception e) {
				// 取得失敗の場合、ログ出力してエラーダイアログを表示
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
				showErrorDialog("Error_FailGetMedicalClassListMaster");
				return;
			}

			MasterItemBean masterPreventionClass;
			try {
				masterPreventionClass = MasterModel.getLabel("preventionDivision", medicalServiceItem.getTargetContractNo(), medicalServiceItem.getPreventionDivision());
				estimateDetail.setPrevention(masterPreventionClass.getLabel());
			} catch (Exception e) {
				// 取得失敗の場合、ログ出力してエラーダイアログを表示
				LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Log_FailGetDispItem"), e.getMessage(), e);
				showErrorDialog("Error_FailGetPreventionClassListMaster");
				return;
			}

			// 保険対象区分
			int target = 0;
			// Statuses 1 and 3 read the same per-item flag and 2 reads another. Any other status
			// leaves the row at 0.
			switch (mEstimateBean.getInsuranceStatus()) {
			case 1:
			case 3:
				target = medicalServiceItem.getAnicomInsured();
				break;
			case 2:
				target = medicalServiceItem.getIpetInsured();
				break;
			default:
				break;
			}
			estimateDetail.setTarget(target);
			estimateDetail.setTaxable(medicalServiceItem.getTaxable());
			estimateDetail.setPrice(medicalServiceItem.getMedicalAmount());
			// New rows start at quantity 1, so the total and the discounted total both equal the
			// unit amount.
			estimateDetail.setCount(new BigDecimal(1));
			estimateDetail.setTotal(medicalServiceItem.getMedicalAmount());
			estimateDetail.setReflectTotalDiscount(medicalServiceItem.getMedicalAmount());
			estimateDetail.setDisplayOrder(displayOrder++);

			// TableView用データ型に詰め替え
			EstimateDetailTableViewData estimateDetailTableViewData = new EstimateDetailTableViewData(estimateDetail);

			// 明細へ追加
			mEstimateDetailTableViewData.add(estimateDetailTableViewData);
		}

		// ソート順を再設定
		mDetailTable.getSortOrder().clear();

		// コンポーネントの有効化/無効化
		setButtonEnable();

		// 変更があるため再計算ボタンを変更
		setPayRecalButtonColor();

		//診療項目追加後のRV拡張含むチェック(RV1,RV2など)
		setRvEnableFlag();

		// 表の末尾までスクロールする
		if(isScrollTo) mDetailTable.scrollTo(mDetailTable.getItems().size());

	}

	/** 見積書明細の表示順を振り直し、次の表示順を取得
	 * @return int 表示順 */
	private int getMaxDisplayOrder() {
		// An empty table yields 0.
		int orderByIndex = 0;
		for (EstimateDetailTableViewData data : mEstimateDetailTableViewData) {
			EstimateDetailBean edb = data.estimateDetailListProperty().get();
			edb.setDisplayOrder(orderByIndex++);
		}
		return orderByIndex;
	}

	/**
	 * 適用ボタン押下
	 * @param event イベント
	 */
	public void onClickApply(ActionEvent event) {

		//入力値が有るため再計算ボタンの色を変更
		setPayRecalButtonColor();
		//各コンポーネントの有効無効化
		setTreatmentInfoRequired();
	}

	/**
	 * 非適用ボタン押下
	 * @param event イベント
	 */
	public void onClickNotApply(ActionEvent event) {
		//入力値がないため再計算ボタンの色を変更
		setPayRecalButtonColor();
		//各コンポーネントの有効無効化
		setTreatmentInfoRequired();
	}


	/**
	 * テンプレートを開くイベントハンドラ
	 * @param event イベント
	 */
	public void onClickTemplateTakingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mTemplateTaking));

		if (!validateEstimate()) {
			return;
		}
		//ワーク
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);

		// 既存のダイアログを閉じる
		closeSubStage();

		// 選択画面を開く
		Stage newstage = new Stage();
		// Window-modal and owned by the main stage, so the main window is blocked while the
		// template list is open.
		newstage.initModality(Modality.WINDOW_MODAL);
		newstage.initOwner(KikiApplication.getStage("mainStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		// Registered as "PopupStage" so that closeSubStage() finds and closes it the next time a
		// popup opens.
		KikiApplication.putPrimaryStageMap("PopupStage", newstage);
		MedicalDetailTemplateListView view = new MedicalDetailTemplateListView();
		view.showMedicalDetailTemplateListSub(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mTemplateTaking));
	}

	/**
	 * カルテ別紙参照を開く処理
	 * @param event 処理イベント
	 */
	public void onClickMedicalRecordTakingButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicalRecordTaking));

		if (!validateEstimate()) {
			return;
		}

		//ワーク
		KikiApplication.LoginUser.getShiftDisplayBean().setPrevPopupDispId(mDispId);
		// The records list reads the animal, keeper and estimate from the shared shift display
		// bean, so these are set before opening it.
		KikiApplication.LoginUser.getShiftDisplayBean().setAnimalId(mAnimalBean.getId());
		KikiApplication.LoginUser.getShiftDisplayBean().setKeeperId(mAnimalBean.getKeeperId());
		KikiApplication.LoginUser.getShiftDisplayBean().setEstimateBean(mEstimateBean);

		// 既存のダイアログを閉じる
		closeSubStage();

		// 選択画面を開く
		Stage newstage = new Stage();
		newstage.initModality(Modality.WINDOW_MODAL);
		newstage.initOwner(KikiApplication.getStage("mainStage"));
		newstage.getIcons().add(new Image(KikiApplication.class.getResourceAsStream("view/image/icon-titlebar.png")));
		// closeSubStage() looks up only "PopupStage", so a stage registered under this key is not
		// closed by it.
		KikiApplication.putPrimaryStageMap("MedicalRecordsList", newstage);
		MedicalRecordsListView view = new MedicalRecordsListView();
		view.showMedicalRecordsList(this);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicalRecordTaking));
	}



	/**
	 * 既存のダイアログを閉じる
	 */
	private void closeSubStage() {
		// Null when no popup has been registered.
		Stage subStage = KikiApplication.getStage("PopupStage");
		if (subStage != null && subStage.isShowing()) {
				subStage.close();
		}
	}


	/**
	 * IPET保険型で、ペットが入院、宿泊した場合ボタン押下時処理
	 * @param event イベント
	 */
	public void onClickIpetStayCheck(ActionEvent event) {

		// Unchecking also clears the day count so a stale value is not used in recalculation.
		if (mInsuranceKindHospitalization.isSelected()) {
			mInsuranceKindHospitalizationDays.setDisable(false);
		} else {
			mInsuranceKindHospitalizationDays.setDisable(true);
			mInsuranceKindHospitalizationDays.setText("");
		}

		//変更があるため再計算ボタンを変更
		setPayRecalButtonColor();
	}

	/**
	 * 削除ボタン押下時処理
	 * @param event イベント
	 */
	public void onClickDeleteLineButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mLineDelete));

		if (!validateEstimate()) {
			return;
		}

		List<EstimateDetailTableViewData> selectedItems = new ArrayList<>();

		// The selection is copied and deduplicated first, because the selection model's list
		// changes as rows are removed.
		Set<EstimateDetailTableViewData> estimateDetailHash = new HashSet<>();{
			estimateDetailHash.addAll(mDetailTable.getSelectionModel().getSelectedItems());
		}
		selectedItems.addAll(estimateDetailHash);
		//見積書明細の選択件数
		mEstimateDetailSelectCnt = selectedItems.size();

		//後ろから処理
		for (int i = selectedItems.size() - 1; i >= 0; i--) {
			//選択した項目を削除
			EstimateDetailTableViewData selectData = selectedItems.get(i);
			EstimateDetailBean estimateDetail = selectData.estimateDetailListProperty().get();
			String id = estimateDetail.getId();

			// Rows with an empty id are only dropped from the table. Rows with an id are queued
			// for deletion. The id must not be null here.
			if (id.length() > 0) {
				mEstimateDetailDeleteList.add(estimateDetail);
			}
			mEstimateDetailTableViewData.remove(selectData);

			//mEstimateDetailTableViewData → mEstimateDetailListへ
			mEstimateDetailList = new ArrayList<EstimateDetailBean>();
			for(EstimateDetailTableViewData targetData : mEstimateDetailTableViewData) {
				mEstimateDetailList.add( targetData.estimateDetailListProperty().get() );
			}

			//処理のため見積書明細の選択件数をデクリメント
			mEstimateDetailSelectCnt--;
		}

		// 明細欄の残数によってボタンを有効にするか決める
		setButtonEnable();

		//変更があるため再計算ボタンを変更
		setPayRecalButtonColor();

		//見積明細項目を削除後の残りの項目にRV拡張含むチェック(RV1,RV2など)
		setRvEnableFlag();

		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mLineDelete));
	}

	/**
	 * 医療項目登録ボタン押下時処理
	 * @param event イベント
	 */
	public void onClickMergeMedicalItem(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMergeMedicalItem));

		// Recalculation must succeed before the confirmation is offered. The OK action runs only
		// from the dialog.
		if (!validateAndRecalculate()) {
			return;
		}

		// 確認ダイアログ
		Stage dialogStage = new Stage();
		EventHandler<ActionEvent> okAction = okEvent -> _lambda$onClickMergeMedicalItem$2(dialogStage, okEvent);

		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MedicalDetailReceipt_Message_MergeMedicalItem"), okAction, null);

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMergeMedicalItem));
	}

	/**
	 * 再計算ボタン押下時処理
	 * @param event イベント
	 */
	public void onClickRecalculateButton(ActionEvent event) {
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mPayRecalc));

		if (!validateAndRecalculate()) {
			return;
		}

		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mPayRecalc));
	}

	/**
	 * Validates without recalculating. Handlers call it before changing rows and stop on false
	 * after the alert is shown.
	 */
	private boolean validateEstimate() {
		ArrayList<String> msgList = validateWithoutCalcUnnecessary();
		if (msgList.size() > 0) {
			// 入力チェックエラーのアラートを表示して終了
			alertDialog("mainStage",
					"\u25cf" + CommonUtil.implode("\n\u25cf", msgList));
			return false;
		}
		return true;
	}

	/**
	 * Returns false when validation fails, when recalculateExec() returns false, or when it
	 * throws. Only the failing validation and the exception cases show an alert here.
	 */
	private boolean validateAndRecalculate() {
		// バリデーション
		ArrayList<String> msgList = validateWithoutCalcUnnecessary();
		if (msgList.size() > 0) {
			// 入力チェックエラーのアラートを表示して終了
			alertDialog("mainStage",
					"\u25cf" + CommonUtil.implode("\n\u25cf", msgList));
			return false;
		}
		try {
			if (!recalculateExec()) {
				return false;
			}
		} catch (Exception e) {
			// 再計算失敗のアラートを表示して終了
			alertDialog("mainStage",
					KikiApplication.Message.getMessage("Error_FailCalculationEstimateDetail"),
					e);
			return false;
		}

		return true;
	}

}
