package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.HospitalDetailBean;
import com.belnonex.jp.kiki.bean.KeeperBean;
import com.belnonex.jp.kiki.bean.MedicalBean;
import com.belnonex.jp.kiki.bean.MedicalDetailBean;
import com.belnonex.jp.kiki.bean.PreventiveBean;
import com.belnonex.jp.kiki.bean.VaccinationCertificateBean;
import com.belnonex.jp.kiki.model.HospitalDetailModel;
import com.belnonex.jp.kiki.model.MedicalServiceItemModel;
import com.belnonex.jp.kiki.model.PreventiveModel;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.PreventInfoFilariaView;
import com.belnonex.jp.kiki.view.PreventInfoFleaRegistView;
import com.belnonex.jp.kiki.view.PreventInfoRabiesRegistView;
import com.belnonex.jp.kiki.view.PreventRabiesPreInjectionPrintView;
import com.belnonex.jp.kiki.view.SelectPrintPreventHistoryView;
import com.belnonex.jp.kiki.view.VaccineInfoRegistView;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

/**
 * This controller runs the billing detail screen. After accounting is finalized, it decides from
 * the bill's detail lines which preventive-history registration screens and certificate print
 * screens to open, one per call, before moving on with moveDisp.
 */
public class BillMedicalDetailController extends KikiBaseController implements Initializable{

	/**
	 * This is the caller's screen id. Both isChanged and checkCertificationPrint stop early when
	 * it is 137.
	 */
	private int mDispId =0;

	/** 共通引き継ぎ情報 */
	private KeeperBean mKeeperBean;
	private AnimalBean mAnimalBean;

	private MedicalBean mMedicalBean;

	/**
	 * These are the detail lines of the current bill. Every item-id match and name lookup below
	 * streams this list, so it must be set before those checks run.
	 */
	private ArrayList<MedicalDetailBean> mMedicalDetailList;

	@FXML private TextArea mNote;

	@FXML private TextField mPaymentInCash;
	@FXML private TextField mPaymentInCard;
	@FXML private TextField mPaymentInTransfer;

	@FXML private ComboBox<ComboBoxBean> mOtherPaymentType;
	@FXML private TextField mPaymentInOther;

	/** 診療明細に予防の医療品が含まれるか */
	private boolean mHasVaccineMedicalDetail = false;
	private boolean mHasFilariaMedicalDetail = false;
	private boolean mHasFleaMedicalDetail = false;
	private boolean mHasRabiesMedicalDetail = false;
	/** 予防歴更新フラグ */
	private boolean mIsPreventiveUpdateVaccine = false;
	private boolean mIsPreventiveUpdateFilaria = false;
	private boolean mIsPreventiveUpdateFlea = false;
	private boolean mIsPreventiveUpdateRabies = false;

	/** 証明書印刷フラグ */
	private boolean mIsCertificationPrintVaccine = false;
	private boolean mIsCertificationPrintRabies = false;

	/** ワクチン名 */
	private String mVaccineName = "";
	private String mFilariaName = "";
	/** ノミ・マダニ項目名（1件目、2件目） */
	private String mFirstFleaName = "";
	private String mSecondFleaName = "";

	//	画面遷移前の会計状態を保持する
	private int mPrePrintedFlag = 0;

	/**
	 * 呼出されている診察ID（=予診ID）から取得した診療情報を比較する
	 * @return true:更新前と状況が変わった false:更新前と同じ
	 */
	public boolean isChanged(){

		// This is checked before any field is read, so on that screen the form controls and
		// mMedicalBean are never compared.
		if(mDispId ==137) {
//			会計終了画面からの会計修正では、何も変更できないためfalseを返す
			return false;
		}

		//預り金
		if(mMedicalBean.getDepositOffset() != getDepositOffset()) return true;

		//預り金日付
		try {
			if(!mMedicalBean.getDepositDate().equals(getDepositDate())) return true;
		} catch (ParseException e) {
			LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Error_ParseError"));
			// An unparsable date counts as changed, so a bad entry is never taken for the saved
			// value.
			return true;
		}

		//預り金 現金
		if(mMedicalBean.getDepositCash().compareTo(getDeposit(mPaymentInCash)) != 0) return true;

		//預り金 カード
		if(mMedicalBean.getDepositCard().compareTo(getDeposit(mPaymentInCard)) != 0) return true;

		//預り金 振替
		if(mMedicalBean.getDepositTransfer().compareTo(getDeposit(mPaymentInTransfer)) != 0) return true;

		//預り金 その他
		if(mMedicalBean.getDepositOther().compareTo(getDeposit(mPaymentInOther)) != 0) return true;

		//預り金 その他の支払方法
		if(!mMedicalBean.getPaymentMethodNameOther().equals(
				mOtherPaymentType.getSelectionModel().getSelectedItem().getLabel())) return true;

		//預り金 返金種別
		if(mMedicalBean.getDepositKind() != getDepositKind()) return true;

		//預り金 返金方法
		if(mMedicalBean.getDepositReturnWay() != getDepositReturnWay()) return true;

		//備考
		if(!mMedicalBean.getMemo().equals(mNote.getText())) return true;

		// 発行者ID
		if (!mMedicalBean.getIssuerId().equals(getIssuerId())) {
			return true;
		}

		// This is reached only when every deposit field, the memo and the issuer match the loaded
		// bean.
		return false;
	}

	/**
	 * 予防歴を更新すべきかチェックする
	 * @return true:更新すべき、false:更新しない
	 * @throws Exception
	 */
	private boolean checkPreventiveUpdate() throws Exception {

		// メンバー変数を初期化
		mIsPreventiveUpdateVaccine = false;
		// All four flags are cleared first. Otherwise an early return below could leave a true
		// from a previous call for controlDispPreventiveUpdate to act on.
		mIsPreventiveUpdateFilaria = false;
		mIsPreventiveUpdateFlea = false;
		mIsPreventiveUpdateRabies = false;

		// 会計完了判定
		if (!isAccountingJustFinalized()) {
			// Preventive history is considered only right after accounting is finalized on this
			// screen.
			return false;
		}

		// 環境設定判定
		if (!isPreventiveUpdateEnvironmentSetting()) {
			return false;
		}

		// 予防歴を更新対象の医療品を取得
		MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
		// Each list is looked up by contract number and a fixed category code. The codes are
		// passed as they stand.
		ArrayList<ComboBoxBean> vaccineItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
			12990002, false, false);
		ArrayList<ComboBoxBean> rabiesItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
				12990005, false, false);
		// フィラリアとノミ・マダニは電子カルテのみ対象
		ArrayList<ComboBoxBean> filariaItemList = new ArrayList<ComboBoxBean>();
		ArrayList<ComboBoxBean> fleaItemList = new ArrayList<ComboBoxBean>();
		// Offline, the filaria and flea lists stay empty, so they can never match a detail line.
		if (!KikiApplication.isOfflineMode()) {
			filariaItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
					12990003, false, false);
			fleaItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
					12990004, false, false);
		}

		// 診療明細に予防の更新対象の医療品が無いか判定
		if (!isExistPreventiveForMedicalDetail(vaccineItemList, filariaItemList, fleaItemList, rabiesItemList)) {
			// Besides its result, this call sets the four mHas... flags that the checks below
			// read.
			return false;
		}

		// 電子カルテの場合、予防情報をDBに反映する
		if (!KikiApplication.isOfflineMode()) {
			// This runs before the registered-history checks below, which query the preventive
			// history by animal and medical date.
			updatePreventivePcsToDb();
		}

		// ワクチン
		if (mHasVaccineMedicalDetail && !isExistVaccineForPreventiveUpdate()) {
			// A vaccine screen is queued only when the bill holds a vaccine item and no vaccine
			// history exists yet for the medical date.
			mIsPreventiveUpdateVaccine = true;

			// ワクチン名を取得
			getAndSetVaccineNameFromMedicalDetail(vaccineItemList);
		}

		// 狂犬病
		if (mHasRabiesMedicalDetail && !isExistRabiesForPreventiveUpdate()) {
			mIsPreventiveUpdateRabies = true;
		}

		// 以下は電子カルテのみ予防歴を更新する
		if (!KikiApplication.isOfflineMode()) {

			//フィラリア
			if (mHasFilariaMedicalDetail && !isExistFilariaForPreventiveUpdate()) {
				mIsPreventiveUpdateFilaria = true;

				//フィラリア名を取得
				getAndSetFilariaNameFromMedicalDetail(filariaItemList);
			}

			//ノミ・マダニ
			if (mHasFleaMedicalDetail && !isExistFleaForPreventiveUpdate()) {
				mIsPreventiveUpdateFlea = true;

				// ノミ・マダニ名を取得
				getAndSetFleaNameFromMedicalDetail(fleaItemList);
			}
		}

		// This is true when at least one registration screen is pending.
		// controlDispPreventiveUpdate then takes the flags one by one.
		return mIsPreventiveUpdateVaccine 
			|| mIsPreventiveUpdateFilaria
			|| mIsPreventiveUpdateFlea
			|| mIsPreventiveUpdateRabies;
	}

	/**
	 * 予防歴更新処理の制御
	 */
	public void controlDispPreventiveUpdate() {

		// 先に出す画面からチェック
		if (mIsPreventiveUpdateVaccine) {
			// ワクチン更新画面遷移フラグfalse
			mIsPreventiveUpdateVaccine = false;

			// ワクチン情報登録 画面を表示
			VaccineInfoRegistView vaccineInfoRegistView = new VaccineInfoRegistView();
			// Each call clears one flag before opening its screen, so calling again moves on to
			// the next pending one in the order vaccine, filaria, flea, rabies. moveDisp runs only
			// once no flag remains.
			vaccineInfoRegistView.showVaccineInfoRegist(this);

		} else if (mIsPreventiveUpdateFilaria) {
			// フィラリア更新画面遷移フラグfalse
			mIsPreventiveUpdateFilaria = false;

			// フィラリア登録 画面を表示
			PreventInfoFilariaView preventInfoFilariaView = new PreventInfoFilariaView();
			preventInfoFilariaView.showFilariaRegist(this);

		} else if (mIsPreventiveUpdateFlea) {
			// ノミ・マダニ更新画面遷移フラグfalse
			mIsPreventiveUpdateFlea = false;

			//動物IDの設定
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);

			// ノミ・マダニ登録 画面を表示
			PreventInfoFleaRegistView preventInfoFleaRegistView = new PreventInfoFleaRegistView();
			preventInfoFleaRegistView.showFleaRegist(this);

		} else if (mIsPreventiveUpdateRabies) {
			// 狂犬病更新画面遷移フラグfalse
			mIsPreventiveUpdateRabies = false;

			//動物IDの設定
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
			// Unlike the flea screen, the rabies screen also receives the keeper through the shift
			// display bean.
			KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);

			// 狂犬病登録(ワクチン情報取り込み)画面を表示
			PreventInfoRabiesRegistView preventInfoRabiesRegistView = new PreventInfoRabiesRegistView();
			preventInfoRabiesRegistView.showPreventInfoRabiesRegist(this);

		} else {
			//各登録画面を表示していない場合、次の処理を行う
			moveDisp();
		}

	}

	/**
	 * 予防歴更新環境設定に設定値が"する"か判定
	 * @return true:する false:しない
	 * @throws Exception
	 */
	private boolean isPreventiveUpdateEnvironmentSetting() throws Exception {

		// [予防歴更新]の設定値
		int preventiveUpdate = 0;

		// 【環境設定】[予防歴更新]の取得
		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
		// Setting 26 holds the preventive-update switch. A missing row leaves 0, which means off.
		HospitalDetailBean  hospitalDetailBean = hospitalDetailModel.getHospitalDetail(26);
		if (hospitalDetailBean != null) {
			// parseInt throws NumberFormatException when the stored value is not an integer. Only
			// 1 turns the feature on.
			preventiveUpdate = Integer.parseInt(hospitalDetailBean.getKindValue());
		}

		// 設定値が"する"の場合にtrueを返す
		if (preventiveUpdate == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 予防歴の更新対象に診療明細の医療品が含まれているか判定
	 * @param vaccineItemList ワクチンリスト
	 * @param filariaItemList フィラリアリスト
	 * @param fleaItemList ノミ・マダニリスト
	 * @param rabiesItemList 狂犬病
	 * @return true:含む false:含まない
	 */
	private boolean isExistPreventiveForMedicalDetail(ArrayList<ComboBoxBean> vaccineItemList,
			ArrayList<ComboBoxBean> filariaItemList,
			ArrayList<ComboBoxBean> fleaItemList,
			ArrayList<ComboBoxBean> rabiesItemList) {

		// メンバー変数
		mHasVaccineMedicalDetail = isExistVaccineForMedicalDetail(vaccineItemList);
		// The results are kept in members because checkPreventiveUpdate reads them after this
		// returns.
		mHasRabiesMedicalDetail = isExistRabiesForMedicalDetail(rabiesItemList);
		// フィラリアとノミ・マダニは電子カルテのみ対象
		mHasFilariaMedicalDetail = false;
		// These are reset explicitly, so offline mode always leaves them false.
		mHasFleaMedicalDetail = false;
		if (!KikiApplication.isOfflineMode()) {
			mHasFilariaMedicalDetail = isExistFilariaForMedicalDetail(filariaItemList);
			mHasFleaMedicalDetail = isExistFleaForMedicalDetail(fleaItemList);
		}

		//１つでも含まれれば
		return mHasVaccineMedicalDetail
			|| mHasRabiesMedicalDetail
			|| mHasFilariaMedicalDetail
			|| mHasFleaMedicalDetail;
	}

	/**
	 * 診療明細からワクチン名を取得する
	 * @param vaccineItemList ワクチンリスト
	 */
	private void getAndSetVaccineNameFromMedicalDetail(ArrayList<ComboBoxBean> vaccineItemList) {

		// メンバー変数
		mVaccineName = "";

		// Mapに変換
		Map<String, String> vaccineMap = vaccineItemList.stream()
			.collect(Collectors.toMap(
					ComboBoxBean::getId,
					vaccineBean -> Optional.ofNullable(vaccineBean.getLabel()).orElse(""),
					(existing, replacement) -> existing // 衝突時どちらか残す（先勝ち）
					));

		// The first detail line, in list order, whose item id is a key of vaccineMap decides the
		// name. An item with a null label maps to "" and still ends the search. With no match the
		// name stays "". The map is keyed by getId, while the membership checks compare
		// String.valueOf(getItemId()).
		mMedicalDetailList.stream()
			.map(MedicalDetailBean::getMedicalItemId)    // 医療品IDを取り出す
			.map(vaccineMap::get)						 // Mapから名称を取得する
			.filter(Objects::nonNull)             // nullの場合スキップする
			.findFirst()							 // 初めにみつけたワクチン名を取得する
			.ifPresent(label -> mVaccineName = label); //ワクチン名を設定
	}

	/**
	 * ワクチンの予防歴が登録済みかどうかを取得する
	 * @return true:登録済み（更新不要） false:未登録
	 * @throws Exception
	 */
	private boolean isExistVaccineForPreventiveUpdate() throws Exception {

		// Without a medical date nothing can be looked up, so this reports the vaccine as
		// registered and no vaccine screen is queued.
		if(mMedicalBean.getMedicalDate() == null) return true;

		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		// Any vaccine record for this animal on the medical date counts as registered.
		List<PreventiveBean> list = preventiveModel.getVaccineListForPrescriptionDate(mAnimalBean.getId(), mMedicalBean.getMedicalDate());

		//登録済みならtrue
		if(!list.isEmpty()){
			return true;

		}
		return false;
	}

	/**
	 * 診療明細にフィラリアの医療品が含まれているか判定
	 * @param filariaItemList フィラリアリスト
	 * @return true:含む false:含まない
	 */
	private boolean isExistFilariaForMedicalDetail(ArrayList<ComboBoxBean> filariaItemList) {

		// SetA：診療明細の医療品IDのリスト
		Set<String> medicalItemIdSet = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)
				.collect(Collectors.toSet());

		// SetB：フィラリア一覧から作成
		Set<String> filariaItemIdSet = filariaItemList.stream()
				.map(bean -> String.valueOf(bean.getItemId()))
				.collect(Collectors.toSet());

		// SetAとSetBの両方に含まれる要素があるか判定
		return medicalItemIdSet.stream().anyMatch(filariaItemIdSet::contains);
	}

	/**
	 * フィラリアの予防歴が登録済みかどうかを取得する
	 * @return true:登録済み（更新不要） false:未登録
	 * @throws Exception
	 */
	private boolean isExistFilariaForPreventiveUpdate() throws Exception {

		// As in the vaccine check, a missing medical date means no filaria update.
		if(mMedicalBean.getMedicalDate() == null) return true;

		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		List<PreventiveBean> list = preventiveModel.getFilariaListForPrescriptionDate(mAnimalBean.getId(), mMedicalBean.getMedicalDate());

		//登録済みならtrue
		if(!list.isEmpty()){
			return true;

		}
		return false;
	}

	/**
	 * 診療明細からフィラリア名を取得する
	 * @param filariaItemList フィラリアリスト
	 */
	private void getAndSetFilariaNameFromMedicalDetail(ArrayList<ComboBoxBean> filariaItemList) {

		// メンバー変数
		mFilariaName = "";

		// Mapに変換
		Map<String, String> filariaMap = filariaItemList.stream()
			.collect(Collectors.toMap(
					ComboBoxBean::getId,
					filariaBean -> Optional.ofNullable(filariaBean.getLabel()).orElse(""),
					(existing, replacement) -> existing // 衝突時どちらか残す（先勝ち）
					));

		mMedicalDetailList.stream()
			.map(MedicalDetailBean::getMedicalItemId)    // 医療品IDを取り出す
			.map(filariaMap::get)						 // Mapから名称を取得する
			.filter(Objects::nonNull)                    // nullの場合スキップする
			.findFirst()							 // 初めにみつけたフィラリア名を取得する
			.ifPresent(label -> mFilariaName = label); //フィラリア名を設定
	}

	/**
	 * 診療明細にノミ・マダニの医療品が含まれているか判定
	 * @param fleaItemList ノミ・マダニリスト
	 * @return true:含む false:含まない
	 */
	private boolean isExistFleaForMedicalDetail(ArrayList<ComboBoxBean> fleaItemList) {

		// SetA：診療明細の医療品IDのリスト
		Set<String> medicalItemIdSet = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)
				.collect(Collectors.toSet());

		// SetB：ノミ・マダニ一覧から作成
		Set<String> fleaItemIdSet = fleaItemList.stream()
				.map(bean -> String.valueOf(bean.getItemId()))
				.collect(Collectors.toSet());

		// SetAとSetBの両方に含まれる要素があるか判定
		return medicalItemIdSet.stream().anyMatch(fleaItemIdSet::contains);
	}

	/**
	 * ノミ・マダニの予防歴が登録済みかどうかを取得する
	 * @return true:登録済み（更新不要） false:未登録
	 * @throws Exception
	 */
	private boolean isExistFleaForPreventiveUpdate() throws Exception {

		// As in the vaccine check, a missing medical date means no flea update.
		if(mMedicalBean.getMedicalDate() == null) return true;

		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		List<PreventiveBean> list = preventiveModel.getFleaListForPrescriptionDate(mAnimalBean.getId(), mMedicalBean.getMedicalDate());

		//登録済みならtrue
		if(!list.isEmpty()){
			return true;

		}
		return false;
	}

	/**
	 * 診療明細からノミ・マダニ名を取得する
	 * 1件目と2件目のみ取得する
	 * @param fleaItemList ノミ・マダニリスト
	 */
	private void getAndSetFleaNameFromMedicalDetail(ArrayList<ComboBoxBean> fleaItemList) {

		// メンバー変数
		mFirstFleaName = "";
		mSecondFleaName = "";

		// Mapに変換
		Map<String, String> fleaMap = fleaItemList.stream()
			.collect(Collectors.toMap(
					ComboBoxBean::getId,
					fleaBean -> Optional.ofNullable(fleaBean.getLabel()).orElse(""),
					(existing, replacement) -> existing // 衝突時どちらか残す（先勝ち）
					));

		//上限は2件
		List<String> foundFleaNames = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)    // 医療品IDを取り出す
				.map(fleaMap::get)						 // Mapから名称を取得する
                .filter(Objects::nonNull)                    // nullの場合スキップする
                .limit(2)                                    // 上限2件まで
                .collect(Collectors.toList());

		//ノミ・マダニ名を設定
        if (!foundFleaNames.isEmpty()) {
        	// Example: detail items A (not flea), B labelled X, C labelled Y and D labelled Z give
        	// first X and second Y, and Z is dropped. The same item on two lines gives the same
        	// name twice, since nothing removes duplicates.
        	mFirstFleaName = foundFleaNames.get(0);
        }
        if (foundFleaNames.size() >= 2) {
        	mSecondFleaName = foundFleaNames.get(1);
        }
	}

	/**
	 * 診療明細に狂犬病の医療品が含まれているか判定
	 * @param rabiesItemList 狂犬病リスト
	 * @return true:含む false:含まない
	 */
	private boolean isExistRabiesForMedicalDetail(ArrayList<ComboBoxBean> rabiesItemList) {

		// SetA：診療明細の医療品IDのリスト
		Set<String> medicalItemIdSet = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)
				.collect(Collectors.toSet());

		// SetB：狂犬病一覧から作成
		Set<String> rabiesItemIdSet = rabiesItemList.stream()
				.map(bean -> String.valueOf(bean.getItemId()))
				.collect(Collectors.toSet());

		// SetAとSetBの両方に含まれる要素があるか判定
		return medicalItemIdSet.stream().anyMatch(rabiesItemIdSet::contains);
	}

	/**
	 * 狂犬病の予防歴が登録済みかどうかを取得する
	 * @return true:登録済み（更新不要） false:未登録
	 * @throws Exception
	 */
	private boolean isExistRabiesForPreventiveUpdate() throws Exception {

		// As in the vaccine check, a missing medical date means no rabies update.
		if(mMedicalBean.getMedicalDate() == null) return true;

		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		List<PreventiveBean> list = preventiveModel.getRabiesListForPrescriptionDate(mAnimalBean.getId(), mMedicalBean.getMedicalDate());

		//登録済みならtrue
		if(!list.isEmpty()){
			return true;

		}
		return false;
	}

	/**
	 * 証明書印刷条件を満たしているかチェックする
	 * @return true:満たしている false:満たしていない
	 * @throws Exception
	 */
	private boolean checkCertificationPrint() throws Exception {

		// メンバー変数を初期化
		mIsCertificationPrintVaccine = false;
		mIsCertificationPrintRabies = false;

		// 会計終了画面からの会計修正では、何も処理しないためfalseを返す
		if (mDispId == 137) {
			// Unlike the preventive update, this path has no finalize check. Only the 137 screen
			// id and the setting decide whether it goes on.
			return false;
		}

		// 環境設定判定
		if (!isCertificationPrintEnvironmentSetting()) {
			return false;
		}

		// ワクチン判定
		mIsCertificationPrintVaccine = isCertificationPrintVaccine();
		// 狂犬病判定
		mIsCertificationPrintRabies = isCertificationPrintRabies();

		// Both checks run even when the first is true, so both flags can be set and their screens
		// shown in turn.
		if (!mIsCertificationPrintVaccine && !mIsCertificationPrintRabies) {
			return false;
		}

		return true;
	}

	/**
	 * 証明書発行処理の制御
	 */
	public void controlDispCertificationPrint() {

		//先にワクチン
		if(mIsCertificationPrintVaccine) {
			// The flag is cleared before the screen opens, so the next call moves on to rabies or
			// to moveDisp.
			mIsCertificationPrintVaccine = false;

			//別ウィンドウで開くため新しいステージを作成する
			createNewStage();
			SelectPrintPreventHistoryView selectPrintPreventHistoryView = new SelectPrintPreventHistoryView();
			selectPrintPreventHistoryView.showSelectPrintPreventHistory(this);

		}else if(mIsCertificationPrintRabies){
			// The flag is cleared before the screen opens, so the next call reaches moveDisp.
			mIsCertificationPrintRabies = false;

			//動物IDの設定
			KikiApplication.LoginUser.getShiftDisplayBean().setAnimalBean(mAnimalBean);
			KikiApplication.LoginUser.getShiftDisplayBean().setKeeperBean(mKeeperBean);

			//狂犬病の印刷画面を表示
			PreventRabiesPreInjectionPrintView view = new PreventRabiesPreInjectionPrintView();
			view.showPreventRabiesPreInjectionPrint(this);

		}else{
			//各印刷画面を表示していない場合、次の処理を行う
			moveDisp();
		}

	}

	/**
	 * 証明書発行環境設定に設定値が"する"か判定
	 * @return true:する false:しない
	 * @throws Exception
	 */
	private boolean isCertificationPrintEnvironmentSetting() throws Exception {

		// [証明書発行]の設定値
		int certificationPrint = 0;

		// 【環境設定】[証明書発行]の取得
		HospitalDetailModel hospitalDetailModel = new HospitalDetailModel();
		// Setting 14 holds the certificate switch, with the same missing-row and parsing rules as
		// setting 26.
		HospitalDetailBean  hospitalDetailBean = hospitalDetailModel.getHospitalDetail(14);
		if (hospitalDetailBean != null) {
			certificationPrint = Integer.parseInt(hospitalDetailBean.getKindValue());
		}

		// 設定値が"する"の場合にtrueを返す
		if (certificationPrint == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ワクチン証明書の発行条件を満たしているかチェック
	 * ・診療明細にワクチンがある
	 * ・ワクチン予防歴が存在する
	 * @return true:満たしている false:満たしていない
	 * @throws Exception
	 */
	private boolean isCertificationPrintVaccine() throws Exception {

		// 診療明細にワクチンがあるか判定

		// 予防歴を更新対象の医療品を取得
		MedicalServiceItemModel medicalServiceItemModel = new MedicalServiceItemModel(KikiApplication.getAuthInfo());
		// The list is fetched again here, so this check does not depend on checkPreventiveUpdate
		// having run.
		ArrayList<ComboBoxBean> vaccineItemList = medicalServiceItemModel.getComboItemList(mMedicalBean.getTargetContractNo(),
			12990002, false, false);

		if(!isExistVaccineForMedicalDetail(vaccineItemList)) return false;

		// ワクチン予防歴が存在するか判定
		if(!isExistVaccineForCertificationPrint()) return false;

		return true;
	}

	/**
	 * 狂犬病証明書の発行条件を満たしているかチェック
	 * ・診療明細に狂犬病がある
	 * ・狂犬病予防歴が存在する
	 * @return true:満たしている false:満たしていない
	 * @throws Exception
	 */
	private boolean isCertificationPrintRabies() throws Exception {
		// 診療明細に狂犬病があるか判定
		if(!isExistRvRabiesForMedicalDetail()) return false;

		// 狂犬病予防歴が存在するか判定
		if(!isExistRabiesForCertificationPrint()) return false;

		// This is reached only when a detail line has class id 11990002 and a dog registration
		// exists. The rabies item list used for the preventive update is not consulted here.
		return true;
	}

	/**
	 * 診療明細にワクチンの医療品が含まれているか判定
	 * @param vaccineItemList ワクチンリスト
	 * @return true:含む false:含まない
	 */
	private boolean isExistVaccineForMedicalDetail(ArrayList<ComboBoxBean> vaccineItemList) {

		// SetA：診療明細の医療品IDのリスト
		Set<String> medicalItemIdSet = mMedicalDetailList.stream()
				.map(MedicalDetailBean::getMedicalItemId)
				.collect(Collectors.toSet());

		// SetB：ワクチン一覧から作成
		Set<String> vaccineItemIdSet = vaccineItemList.stream()
				.map(bean -> String.valueOf(bean.getItemId()))
				.collect(Collectors.toSet());

		// SetAとSetBの両方に含まれる要素があるか判定
		return medicalItemIdSet.stream().anyMatch(vaccineItemIdSet::contains);
	}

	/**
	 * ワクチン証明書の印刷対象が存在するか判定
	 * ・ワクチン予防歴が存在する
	 * @return true:存在する false:存在しない
	 * @throws Exception
	 */
	private boolean isExistVaccineForCertificationPrint() throws Exception {

		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		// Any certificate row returned for the animal allows the vaccine print.
		List<VaccinationCertificateBean> list = preventiveModel.getVaccinationCertificateList(mAnimalBean.getId(), null);

		//ワクチン予防歴が存在するならtrue
		if(!list.isEmpty()){
			return true;

		}
		return false;
	}

	/**
	 * 診療明細に狂犬病ワクチンがあるか判定
	 * @return true:含む false:含まない
	 */
	private boolean isExistRvRabiesForMedicalDetail() throws Exception {
		// 種別IDが「11990002：狂犬病」の診療明細が存在するか判定
		return mMedicalDetailList.stream()
		                        .anyMatch(bean -> 11990002 == bean.getMedicalClassId());
	}

	/**
	 * 狂犬病証明書の印刷対象が存在するか判定
	 * ・犬の登録情報が存在する
	 * @return true:存在する false:存在しない
	 * @throws Exception
	 */
	private boolean isExistRabiesForCertificationPrint() throws Exception {
		PreventiveModel preventiveModel = new PreventiveModel(KikiApplication.getAuthInfo());
		PreventiveBean preventiveBean = preventiveModel.getDogRegistInfo(mAnimalBean.getId());
		// Only the existence of a dog registration record is checked, not its contents.
		if(preventiveBean != null) return true;
		return false;
	}

	/**
	 * 現在の会計状態が会計完了直後の状態であるか判定する
	 * @return true:会計完了直後の状態 false:それ以外
	 */
	private boolean isAccountingJustFinalized() {
		// mPrePrintedFlag holds the printed flag from before this screen, so only a change from 0
		// to 1 while here counts. A bean already printed on entry, a printed flag other than 1, or
		// a null bean all give false.
		if (   mPrePrintedFlag == 0
				&& mMedicalBean != null
				&& mMedicalBean.getPrintedFlag() == 1){
			return true;
		}else{
			return false;
		}
	}


}
