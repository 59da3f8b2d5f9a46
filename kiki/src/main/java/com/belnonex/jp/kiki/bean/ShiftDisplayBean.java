package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.ReserveType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javafx.scene.control.ListView;
import javafx.scene.control.TableView;

import org.json.simple.JSONObject;

/**
 * 画面遷移時のBeanクラス.
 */
public class ShiftDisplayBean {

	/** 前画面ID. */
	private int mPrevDispId;
	/** 現在画面ID. */
	private int mCurrentDispId;
	/** 1つ前のポップアップ画面ID. */
	private int mPrevPopupDispId;
	/** 現在ポップアップ画面ID. */
	private int mCurrentPopupDispId;
	/** 画面ID履歴. */
	private Stack<Integer> mDispHistory = new Stack<Integer>();
	/** ポップアップ画面ID履歴. */
	private Stack<Integer> mPopupDispHistory = new Stack<Integer>();
	/** 共通検索コンポーネントに入力された文字列. */
	private String mCommonSearchKeyword = "";
	/** 飼主ID. */
	private String mKeeperId;
	/** 飼主情報Bean. */
	private KeeperBean mKeeperBean = new KeeperBean();
	/** 動物フィーリングBean. */
	private AnimalBean mAnimalBean = new AnimalBean();
	/** 動物写真Bean. */
	private PhotoBean mPhotoBean = new PhotoBean();
	/** 各種共通設定Bean. */
	private AccountSettingBean mAccountSettingBean = new AccountSettingBean();
	/** 領収書出力依頼リクエストBean(検索用). */
	private ReceiptRequestBean mReceiptRequestBean = new ReceiptRequestBean();
	/** 領収書出力依頼リクエストBean(出力用). */
	private ReceiptRequestBean mReceiptRequestIpet = new ReceiptRequestBean();
	/** 診療検索条件Bean. */
	private MedicalSearchConditionBean mMedicalSearchConditionBean = new MedicalSearchConditionBean (); 
	/** 領収書出力候補リスト. */
	private ArrayList<ReceiptIpetListItemBean> mReceiptIpetList = new ArrayList<ReceiptIpetListItemBean>();
	/** 領収書出力候補リスト(過去分). */
	private ArrayList<ReceiptIpetListItemBean> mReceiptIpetListPast = new ArrayList<ReceiptIpetListItemBean>();
	/** 未会計を表示するかのフラグ. */
	private boolean mNotBillDisplay = true;
	/** 受付情報Bean(会計用). */
	private ReceptInfoBean mReceptInfoBean = null;
	/** 診療ID. */
	private String mMedicalId;
	/** 診療ID処理契約番号. */
	private String mMedicalTargetContractNo;
	/** 診療情報Bean. */
	private MedicalBean mMedicalBean;
	/** 処置コード一覧 (未会計の場合処置アイテムを記録します). */
	private ArrayList<MedicalDetailBean> mMedicalDatailList;
	/** 削除処置一覧 (未会計の場合、削除された処置アイテムを記録します). */
	private ArrayList<MedicalDetailBean> mMedicalDetailDeleteList;
	/** 動物資格BeanEstimateInfo(会計用). */
	private MedicalInsuranceCoverageBean mMedicalInsuranceCoverageBean;
	/** 見積ID. */
	private String mEstimateId;
	/** 見積情報Bean. */
	private EstimateBean mEstimateBean = new EstimateBean();
	/** 処置コード一覧 (見積). */
	private ArrayList<EstimateDetailBean> mEstimateDatailList;
	/** 削除処置一覧. */
	private ArrayList<EstimateDetailBean> mEstimateDetailDeleteList;
	/** 動物画面からの遷移の場合trueを保有します。. */
	private boolean mShouldReturnToAnimalInfoRefer = false;
	/** 動物検索フォーム生成Bean. */
	private AnimalSearchConditionBean mAnimalSearchConditionBean = new AnimalSearchConditionBean();
	/** 飼主検索フォーム生成Bean. */
	private KeeperSearchConditionBean mKeeperSearchConditionBean = new KeeperSearchConditionBean();
	/** dm送付先検索フォーム生成Bean. */
	private DmSendSearchConditionBean mDmSendSearchConditionBean = new DmSendSearchConditionBean();
	/** カルテ動物検索フォーム生成Bean. */
	private AnimalSearchConditionBean mKarteAnimalSearchConditionBean = new AnimalSearchConditionBean();
	/** カルテ検索フォーム生成Bean. */
	private KarteSearchConditionBean mKarteSearchConditionBean = new KarteSearchConditionBean();
	/** 動物ID. */
	private String mAnimalId;
	/** 動物検索画面で選択された動物IDリスト. */
	private ArrayList<String> mSelectedAnimaIdList = new ArrayList<String>();
	/** 動物検索画面で検索された動物IDリスト. */
	private ArrayList<String> mAnimalSearchResultAnimalIdList = new ArrayList<String>();
	/** 参照モード(在高画面起動時true). */
	private boolean mDispReadOnlyFlag = false;
	/** ポップアップ画面モード(ポップアップ画面からの起動かどうかを判別するのに使用).
	 *  在高画面からの起動時にtrueに設定される */
	private boolean mDispPopupFlag = false;
	/** 飼主変更フラグ(trueの場合は変更された). */
	private boolean mKeeperChangeFlag = false;
	/** 領収書ID. */
	private String mDepositReceiptId;
	/** 飼主新規登録でeTag値. */
	private String mKeeperRegistKeeperEtag;
	/** 動物新規登録で飼主Register用eTag値. */
	private String mAnimalregistKeeperEtag;
	/** 動物新規登録で動物登録用eTag値. */
	private String mAnimalregistAnimalEtag;
	/** 動物新規登録で写真登録用eTag値. */
	private String mAnimalregistPhotoEtag;
	/** 動物新規登録で画像登録用eTag値. */
	private String mAnimalregistPhotoImageEtag;
	/** 飼主新規登録で飼主登録用Json. */
	private JSONObject mKeeperRegistKeeperJson;
	/** 動物新規登録で動物登録用Json. */
	private JSONObject mAnimalregistAnimalJson;
	/** 動物新規登録で写真登録用Json. */
	private JSONObject mAnimalregistPhotoJson;
	/** 予防接種日種別(更新前データの比較用). */
	private int mInoculationDateType;
	/** スタッフID. */
	private String mStaffId;
	/** 会計情報. */
	private DailyAccountBean mDailyAccountBean;
	/** TableViewリストMAP(グリッドの状態を保持するためのキャッシュ). */
	private Map<String,List<TableView<?>>> mTableViewList = new HashMap <String,List<TableView<?>>> ();
	/** ListViewリストMAP(グリッドの状態を保持するためのキャッシュ). */
	private Map<String,List<ListView<?>>> mListViewList = new HashMap <String,List<ListView<?>>> ();
	/** 現在の担当獣医師ID. */
	private String mCurrentDoctorId;
	/** 申し送りBean. */
	private MedicalMemoBean mMemoBean;
	/** 強制実施一覧検索条件Bean. */
	private RvEnforcementListConditionBean mRvEnforcementListConditionBean = new RvEnforcementListConditionBean();
	/** 強制実施一覧Bean. */
	private ArrayList<RvEnforcementListBean> mRvEnforcementListBean;
	/** カレンダー画面で選択された日付. */
	private Date mSelectedDateFromCalendarDisp;
	/** カレンダー画面で選択された現在の担当獣医師ID. */
	private String mSelectedCurrentDoctorIdFromCalendarDisp;
	/** 予約ID. */
	private String mAppointmentId;
	/** 予防情報Bean. */
	private PreventiveBean mPreventiveBean;
	/** 予防ID. */
	private String mPreventiveId;
	/** 予防ID処理契約番号. */
	private String mPreventiveTargetContractNo;
	/** 検査ID. */
	private String mExaminationId;
	/** 検査ID処理契約番号. */
	private String mExaminationTargetContractNo;
	/** 検査情報の取得日時. */
	private Date mExamFetchDate;
	/** 予防履歴 対象歴年. */
	private int mPreventHistoryTargetYear;
	/** 体格情報Bean. */
	private SomatometryBean mSomatometryBean;
	/** 写真添付Bean. */
	private MedicalPhotoBean mMedicalPhotoBean;
	/** 左側写真の撮影日. */
	private Date mLeftShootingDate;
	/** 左側写真情報. */
	private MedicalPhotoDetailBean mLeftPhotoDetail;
	/** 右側写真の撮影日. */
	private Date mRightShootingDate;
	/** 右側写真情報. */
	private MedicalPhotoDetailBean mRightPhotoDetail;
	/** ネコエイズBean. */
	private ExaminationBean mFelineImmunodeficiencyVirusBean;
	/** ネコ白血病Bean. */
	private ExaminationBean mFelineLeukemiaBean;
	/** ネコ伝染性腹膜炎. */
	private ExaminationBean mFelineInfectiousPeritonitisBean;
	/** 見積履歴画面のときの検索条件を保持. */
	private EstimateSearchConditionBean mEstimateSearchConditionBean;
	/** 検査予約から診療受付を登録する時のみセット. */
	private ExaminationListItemBean mExaminationListItemBean;
	/** DM送付先リスト（検索結果）. */
	private ArrayList<DmSendSearchBean> mDmSendSearchListBeanList;
	/** 施術、処方テンプレートID. */
	private String mMedicalTemplateId;
	/** 鑑別診断Bean. */
	private MasterItemBean mDifferentialDiagnosisBean;
	/** サービス項目マスタBean*/
	private MedicalServiceItemBean mMedicalServiceItemBean;
	/** 医薬品マスタBean */
	private MedicineMasterItemBean mMedicineMasterItemBean;
	/** 証明書印刷リクエストBean */
	private CertificateBaseReportBean mCertificateBaseReportBean;
	/** 前受金残高Bean */
	private DepositNotPaymentConditionBean mDepositNotPaymentConditionBean;
	/** 横断検索の動物選択条件 */
	private MultiSearchBean mMultiSearchCondition[];
	/** 横断検索の選択済ラジオボタンインデックス */
	private int mMultiSearchSelectedRadio;
	/** 横断検索の条件文字列 */
	private String mMultiSearchSelectedCondition;
	/** 横断検索の選択済検索結果タブインデックス */
	private int mMultiSearchSelectedTabIndex;
	/** 横断検索のカルテ検索ステータス */
	private boolean mMultiSearchSelectedmKarteStatus[];
	/** メールテンプレートID */
	private String mMailTemplateId;


	/** アプリ最低バージョンチェック結果(ログイン時のみ利用). */
	private boolean mAppMinVersionCheckResult = true;
	/** アプリ最新バージョンチェック結果(ログイン時のみ利用). */
	private boolean mAppCurrentVersionCheckResult = true;
	/** データ構造バージョンチェック結果(ログイン時のみ利用). */
	private boolean mDataStructureVersionCheckResult = true;

	/** 横断検索の対象データ種別. */
	private int mSearchScope;

	/**
	 * 検索モード.
	 * 	0：指定ID、1：指定担当医
	 *  2：顧客情報より選択、3：動物情報より選択
	 */
	private int mSearchMode = 0;
	/**
	 * 飼主情報、動物情報より選択するモード
	 *  リターン時、カルテ登録モードに戻るためのフラグ
	 */
	private boolean mSearchOnlyFlag = false;
	/** 交換先依頼画面より依頼を行った交換先のユーザーID. */
	private String mExchangeUserId = "";
	/** 動物情報参照画面から初期動物が指定された受付登録モードの受付中状態であるか否か */
	private boolean mReceptByAnimalInfoReferFlag = false;
	/** 検査受付時の検査拒否で獣医師が入力したメッセージ */
	private String mNotTakingMessage = "";
	/** 企業別検査企業区分 */
	private String mExtExaminationKbn = "";
	/** 企業別検査ID */
	private String mExtExaminationId = "";
	/** 企業別検査で依頼書不要の場合 */
	private boolean mExtExaminationNonTyingFlag = false;
	/** 画面遷移の時true. */
	private boolean mNavigationMove = false;
	/** 診療記録(動物情報参照画面の右ペイン)のタブ番号. */
	private AnimalInfoReferTab mAnimalInfoReferTab;
	/** e-park予約ID. */
	private String mEparkAppointmentId;
	/** アニコムGo予約ID. */
	private String mAnicomGoAppointmentId;
	/** アニコムGo予約情報bean. */
	private AnicomGoAppointmentBean mAnicomGoAppointmentBean;
	/** 受付の選択日. */
	private Calendar mReceptSelectDate;
	/** 受付受付一覧から飛んできた場合のみに設定する.その他の遷移時には-1.*/
	private int mReceptListButtonId = -1;
	/** 予約種別(ワクチン予約or健診予約). */
	private ReserveType mReserveType;
	/** 自動コース予約に使うコースID. */
	private String mCourseId;
	/** 飼主画面でメールアドレスの上書き確認済みの場合. */
	private boolean mMailAddressOverwriteFlag;
	/** プッシュ通知予定ID. */
	private String mPushNotificationId;
	/** プシュー通知予定登録の動物検索結果リスト. */
	private ArrayList<PushNotificationSearchBean> mPushNotificationSearchBeanList;
	/** プシュー通知予定登録の確認画面Bean. */
	private PushNotificationConfirmBean mPushNotificationConfirmBean;

	/** 未会計の診療記録を保持する. */
	private ArrayList<MedicalSearchBean> mNavigationMedicalList = new ArrayList<MedicalSearchBean>();
	/** 医薬品マスタID. */
	private String mMedicineId;
	/** 見積詳細一覧画面の初期動物ID. */
	private String mEstimateDetailListInitDisplayAnimalId;
	/** 未収金会計月報のパスワードチェック済みかどうか. */
	private boolean mAccountMonthlyYearPasswordAuthedFlag;

	/** 飼主カルテ履歴用の飼主情報Bean. */
	private KeeperBean mKeeperBeanForHistory = new KeeperBean();
	/** 飼主カルテ履歴用の動物フィーリングBean. */
	private AnimalBean mAnimalBeanForHistory = new AnimalBean();
	/** 表示中の飼主カルテ履歴IDを保持する. */
	private String mKarteIdForHistory;
	/** 表示中の飼主カルテ履歴の編集カウントを保持する. */
	private int mKarteEditCountForHistory;
	/** 飼主カルテ履歴のリストでの位置を保持する. */
	private int mKarteHistoryListNo;
	/** 飼主カルテ履歴が最新かどうかを保持する. */
	private boolean mIsLatestKarteHistory;
	public String getMedicalTemplateId() {
		return this.mMedicalTemplateId;
	}
	public void setMedicalTemplateId(String mMedicalTemplateId) {
		this.mMedicalTemplateId = mMedicalTemplateId;
	}
	public ExaminationListItemBean getExaminationListItemBean() {
		return mExaminationListItemBean;
	}
	public void setExaminationListItemBean(ExaminationListItemBean mExaminationListItemBean) {
		this.mExaminationListItemBean = mExaminationListItemBean;
	}
	public String getAppointmentId() {
		return mAppointmentId;
	}
	public void setAppointmentId(String appointmentId) {
		this.mAppointmentId = appointmentId;
	}

	/**
	 * カレンダー画面で選択された日付を取得するメソッド
	 * @return the selectedDateFromCalendarDisp
	 */
	public Date getSelectedDateFromCalendarDisp() {
		return mSelectedDateFromCalendarDisp;
	}
	/**
	 * カレンダー画面で選択された日付を保持するメソッド
	 * @param selectedDateFromCalendarDisp the mSelectedDateFromCalendarDisp to set
	 */
	public void setSelectedDateFromCalendarDisp(Date selectedDateFromCalendarDisp) {
		this.mSelectedDateFromCalendarDisp = selectedDateFromCalendarDisp;
	}

	/**
	 * カレンダー画面で選択された担当獣医師IDを取得するメソッド
	 * @return the selectedCurrentDoctorIdFromCalendarDisp
	 */
	public String getSelectedCurrentDoctorIdFromCalendarDisp() {
		return mSelectedCurrentDoctorIdFromCalendarDisp;
	}

	/**
	 * カレンダー画面で選択された現在の担当獣医師IDを保持するメソッド
	 * @param selectedCurrentDoctorIdFromCalendarDisp the selectedCurrentDoctorIdFromCalendarDisp to set
	 */
	public void setSelectedCurrentDoctorIdFromCalendarDisp(
			String selectedCurrentDoctorIdFromCalendarDisp) {
		this.mSelectedCurrentDoctorIdFromCalendarDisp = selectedCurrentDoctorIdFromCalendarDisp;
	}
	/**
	 * 飼主変更フラグを取得するメソッド
	 * @return the mKeeperChangeFlag
	 */
	public boolean getKeeperChangeFlag() {
		return mKeeperChangeFlag;
	}
	/**
	 * 飼主変更フラグをセットするメソッド
	 * @param keeperChangeFlag the keeperChangeFlag to set
	 */
	public void setKeeperChangeFlag(boolean keeperChangeFlag) {
		this.mKeeperChangeFlag = keeperChangeFlag;
	}

	/** メインのステージ名. */
	private String mStageName = "";
	/** フォワードする画面ID. */
	private int mFwdDispId;

	/**
	 * 前画面IDを保持する.
	 *
	 * @return 前画面ID
	 */
	public int getPrevDispId() {
		return mPrevDispId;
	}

	/**
	 * 前画面IDをセットするメソッド.
	 *
	 * @param dispId
	 *            前画面ID
	 */
	public void setPrevDispId(int dispId) {
		mPrevDispId = dispId;
	}

	/**
	 * 現在画面IDを保持する.
	 *
	 * @return 現在画面ID
	 */
	public int getCurrentDispId() {
		return mCurrentDispId;
	}

	/**
	 * 現在画面IDをセットするメソッド.
	 *
	 * @param currentDispId
	 *            現在画面ID
	 */
	public void setCurrentDispId(int currentDispId) {
		mCurrentDispId = currentDispId;
	}

	/**
	 * 1つ前のポップアップ画面IDを保持する.
	 *
	 * @return 1つ前のポップアップ画面ID
	 */
	public int getPrevPopupDispId() {
		return mPrevPopupDispId;
	}

	/**
	 * 1つ前のポップアップ画面IDをセットするメソッド.
	 *
	 * @param popupDispId
	 *            1つ前のポップアップ画面ID
	 */
	public void setPrevPopupDispId(int popupDispId) {
		mPrevPopupDispId = popupDispId;
	}

	/**
	 * 画面ID履歴を保持する.
	 * 
	 * @return 画面ID履歴
	 */
	public Stack<Integer> getDispHistory() {
		// Returns the live stack, not a copy. Pushes and pops made by callers change the history
		// kept here directly.
		return mDispHistory;
	}

	/**
	 * 画面ID履歴を保持する.
	 *
	 * @param dispHistory
	 *            画面ID履歴
	 */
	public void setDispHistory(Stack<Integer> dispHistory) {
		// Replaces the reference, and later reads use the given stack. A null here makes
		// getHistoryPrevId and toStringDispHistory throw NullPointerException.
		mDispHistory = dispHistory;
	}

	/**
	 * 画面IDの履歴に保持されている前画面のIDを取得する
	 *
	 */
	public int getHistoryPrevId() {
		// Picks the entry just below the top of the stack, which is the screen shown before the
		// current one. The stack is only read, never popped. With history [10, 20, 30] the size is
		// 3, the index is 1 and the result is 20.
		int prevIndex = 0;
		// With a single entry the index stays 0, so the current screen's own ID is returned. With
		// an empty history get(0) throws ArrayIndexOutOfBoundsException, so at least one ID must
		// have been pushed before this is called.
		if (mDispHistory.size()>=2){
			prevIndex = mDispHistory.size()-2;
		}
		return mDispHistory.get(prevIndex);
	}
	/**
	 * 画面IDの履歴を文字列で返す
	 *
	 */
	public String toStringDispHistory(){
		StringBuilder sb = new StringBuilder ();
		sb.append("DispID History : ");
		String separator=null;
		// Stack iterates in push order, bottom first, so the oldest screen is printed first.
		for(Integer i :mDispHistory){
			// The separator is assigned only after the first element, so it goes between entries
			// and never before the first. [10, 20, 30] gives "DispID History : 10, 20, 30", and an
			// empty history gives the prefix alone.
			if(separator==null) separator=", "; else sb.append(separator);
			sb.append(i);
		}
		return sb.toString ();
	}

	/**
	 * ポップアップ画面ID履歴を保持する.
	 * 
	 * @return ポップアップ画面ID履歴
	 */
	public Stack<Integer> getPopupDispHistory() {
		// Also the live popup stack; changes made by callers are seen here.
		return mPopupDispHistory;
	}

	/**
	 * ポップアップ画面ID履歴を保持する.
	 *
	 * @param dispHistory
	 *            ポップアップ画面ID履歴
	 */
	public void setPopupDispHistory(Stack<Integer> dispHistory) {
		// Replaces the reference. A null here makes getPopupHistoryPrevId throw
		// NullPointerException.
		mPopupDispHistory = dispHistory;
	}

	/**
	 * ポップアップ画面の履歴に保持されている前画面のIDを取得する
	 *
	 */
	public int getPopupHistoryPrevId() {
		// Same rule as getHistoryPrevId, applied to the popup history. [5, 7] gives index 0 and
		// returns 5. A single entry returns itself, and an empty stack throws.
		int prevIndex = 0;
		if (mPopupDispHistory.size()>=2){
			prevIndex = mPopupDispHistory.size()-2;
		}
		return mPopupDispHistory.get(prevIndex);
	}

	/**
	 * 現在ポップアップ画面IDを保持する.
	 *
	 * @return ポップアップ画面ID
	 */
	public int getCurrentPopupDispId() {
		return mCurrentPopupDispId;
	}

	/**
	 * ポップアップ画面IDをセットするメソッド.
	 *
	 * @param popupDispId
	 *            ポップアップ画面ID
	 */
	public void setCurrentPopupDispId(int popupDispId) {
		mCurrentPopupDispId = popupDispId;
	}

	/**
	 * 共通検索コンポーネントに入力されてた文字列を取得する.
	 * 
	 * @return 共通検索コンポーネントに入力されてた文字列
	 */
	public String getCommonSearchKeyword() {
		// Starts as an empty string, not null, until a keyword is set.
		return mCommonSearchKeyword;
	}

	/**
	 * 共通検索コンポーネントに入力されてた文字列をセットする.
	 * 
	 * @param keyword
	 *            共通検索コンポーネントに入力されてた文字列
	 */
	public void setCommonSearchKeyword(String keyword) {
		mCommonSearchKeyword = keyword;
	}

	/**
	 * 飼主IDを保持する.
	 *
	 * @return 飼主ID
	 */
	public String getKeeperId() {
		return mKeeperId;
	}

	/**
	 * 飼主IDをセットするメソッド.
	 *
	 * @param value
	 *            飼主ID
	 */
	public void setKeeperId(String value) {
		mKeeperId = value;
	}

	/**
	 * 飼主情報を保持する.
	 *
	 * @return 飼主情報Bean
	 */
	public KeeperBean getKeeperBean() {
		// Starts as a newly created KeeperBean, so it is not null unless null is set.
		return mKeeperBean;
	}


	/**
	 * 動物検索Beanのリストから動物IDの検索結果を設定します。
	 * 
	 * @param animalSearchResult
	 *            ArrayList<AnimalSearchBean> 引数
	 */
	public void setAnimalSearchResultFromAnimalSearchBean(ArrayList<AnimalSearchBean> animalSearchResult) {
		// The existing list is cleared rather than replaced, so it stays the same instance. A list
		// obtained earlier from getAnimalSearchResult therefore sees the new contents.
		mAnimalSearchResultAnimalIdList.clear();
		// A null result leaves the list empty instead of failing.
		if (animalSearchResult != null) {
			for (int index = 0; index < animalSearchResult.size(); index++) {
				// The index always equals the current size, so add appends and the IDs keep the
				// order of the search result.
				mAnimalSearchResultAnimalIdList.add(index, animalSearchResult.get(index).getAnimalId());
			}
		}
	}

	/**
	 * DM送付先検索Beanのリストから動物IDの検索結果を設定します。
	 * 
	 * @param animalSearchResult
	 *            ArrayList<DmSendSearchBean> 引数
	 */
	public void setAnimalSearchResultFromDMSearchBean(ArrayList<DmSendSearchBean> animalSearchResult) {
		// The argument must not be null, since it is read without a check. The previous IDs are
		// cleared before it is read.
		mAnimalSearchResultAnimalIdList.clear();
		for (int index = 0; index < animalSearchResult.size(); index++) {
			// As in the AnimalSearchBean variant, the index equals the current size, so the IDs
			// are appended in result order.
			mAnimalSearchResultAnimalIdList.add(index, animalSearchResult.get(index).getAnimalId());
		}
	}

	/**
	 * 動物検索画面で検索された動物IDリストを保持する.
	 * 
	 * @return 動物IDリスト
	 */
	public ArrayList<String> getAnimalSearchResult() {
		// Returns the live list that both setAnimalSearchResult methods refill in place, not a
		// copy.
		return mAnimalSearchResultAnimalIdList;
	}

	/**
	 * 飼主情報をセットするメソッド.
	 * 
	 * @param value
	 *            飼主Bean
	 */
	public void setKeeperBean(KeeperBean value) {
		this.mKeeperBean = value;
	}

	/**
	 * 動物IDを保持する.
	 *
	 * @return 動物ID
	 */
	public String getAnimalId() {
		return mAnimalId;
	}

	/**
	 * 動物IDをセットするメソッド.
	 *
	 * @param animalId
	 *            動物ID
	 */
	public void setAnimalId(String animalId) {
		mAnimalId = animalId;
	}

	/**
	 * 動物フィーリングを保持する.
	 *
	 * @return 動物BEAN
	 */
	public AnimalBean getAnimalBean() {
		// Starts as a newly created AnimalBean, so it is not null unless null is set.
		return mAnimalBean;
	}

	/**
	 * 動物フィーリングをセットするメソッド.
	 * 
	 * @param value
	 *            動物BEAN
	 */
	public void setAnimalBean(AnimalBean value) {
		this.mAnimalBean = value;
	}

	/**
	 * 動物写真情報を保持する.
	 *
	 * @return 動物写真BEAN
	 */
	public PhotoBean getPhotoBean() {
		return mPhotoBean;
	}

	/**
	 * 動物写真情報をセットするメソッド.
	 * 
	 * @param value
	 *            動物写真BEAN
	 */
	public void setPhotoBean(PhotoBean value) {
		this.mPhotoBean = value;
	}

	/**
	 * 各種共通設定情報を保持する.
	 * 
	 * @return 各種共通設定BEAN
	 */
	public AccountSettingBean getAccountSettingBean() {
		return mAccountSettingBean;
	}

	/**
	 * 各種共通設定情報をセットするメソッド.
	 * 
	 * @param value
	 *            各種共通設定BEAN
	 */
	public void setAccountSettingBean(AccountSettingBean value) {
		this.mAccountSettingBean = value;
	}
	/**
	 * 領収書出力依頼リクエスト(検索用)情報を保持する.
	 * 
	 * @return 領収書出力依頼リクエスト(検索用)BEAN
	 */
	public ReceiptRequestBean getReceiptRequestBean() {
		return mReceiptRequestBean;
	}

	/**
	 * 領収書出力依頼リクエスト(検索用)情報をセットするメソッド.
	 * 
	 * @param value
	 *            領収書出力依頼リクエスト(検索用)BEAN
	 */
	public void setReceiptRequestBean(ReceiptRequestBean value) {
		// Replaces only the search-side request. The output-side request held in
		// mReceiptRequestIpet is left as it is.
		this.mReceiptRequestBean = value;
	}
	/**
	 * 領収書出力依頼リクエスト(出力用)情報を保持する.
	 * 
	 * @return 領収書出力依頼リクエスト(出力用)BEAN
	 */
	public ReceiptRequestBean getReceiptRequestIpet() {
		return mReceiptRequestIpet;
	}

	/**
	 * 領収書出力依頼リクエスト(出力用)情報をセットするメソッド.
	 *
	 * @param value
	 *            領収書出力依頼リクエスト(出力用)BEAN
	 */
	public void setReceiptRequestIpetpet(ReceiptRequestBean value) {
		// Replaces only the output-side request held in mReceiptRequestIpet. The search-side
		// request set through setReceiptRequestBean is left as it is.
		this.mReceiptRequestIpet = value;
	}
	/**
	 * 診療検索条件Beanを保持する.
	 *
	 * @return 診療検索条件Bean
	 */
	public MedicalSearchConditionBean getMedicalSearchConditionBean() {
		return mMedicalSearchConditionBean;
	}
	/**
	 * 診療検索条件Beanをセットするメソッド.
	 *
	 * @param value
	 *            診療検索条件Bean
	 */
	public void setMedicalSearchConditionBean(MedicalSearchConditionBean value) {
		this.mMedicalSearchConditionBean = value;
	}
	/**
	 * 領収書出力候補リストを保持する.
	 * 
	 * @return 領収書出力候補リスト
	 */
	public ArrayList<ReceiptIpetListItemBean> getReceiptIpetList() {
		// Starts as an empty list, not null. The list is returned live, so callers' changes are
		// kept.
		return mReceiptIpetList;
	}

	/**
	 * 領収書出力候補リストをセットするメソッド.
	 * 
	 * @param value
	 *            領収書出力候補リスト
	 */
	public void setReceiptIpetList(ArrayList<ReceiptIpetListItemBean> value) {
		this.mReceiptIpetList = value;
	}
	/**
	 * 領収書出力候補リスト(過去分)を保持する.
	 * 
	 * @return 領収書出力候補リスト(過去分)
	 */
	public ArrayList<ReceiptIpetListItemBean> getReceiptIpetListPast() {
		// Starts as an empty list, not null. The list is returned live, so callers' changes are
		// kept.
		return mReceiptIpetListPast;
	}

	/**
	 * 領収書出力候補リスト(過去分)をセットするメソッド.
	 * 
	 * @param value
	 *            領収書出力候補リスト(過去分)
	 */
	public void setReceiptIpetListPast(ArrayList<ReceiptIpetListItemBean> value) {
		mReceiptIpetListPast = value;
	}
	/**
	 * 未会計を表示するかのフラグを保持する.
	 * 
	 * @return 未会計を表示するかのフラグ
	 */
	public boolean getNotBillDisplay() {
		// Starts as true, so unbilled records are shown unless this is turned off.
		return mNotBillDisplay;
	}

	/**
	 * 未会計を表示するかのフラグをセットするメソッド.
	 * 
	 * @param value
	 *            未会計を表示するかのフラグ
	 */
	public void setNotBillDisplay(boolean value) {
		mNotBillDisplay = value;
	}


	/**
	 * 受付情報Bean(会計用)を保持する.
	 * 
	 * @return 受付情報Bean(会計用)
	 */
	public ReceptInfoBean getReceptInfoBean() {
		// Null until set; this class never creates one itself.
		return mReceptInfoBean;
	}

	/**
	 * 受付情報Bean(会計用)をセットするメソッド.
	 * 
	 * @param value
	 *            受付情報Bean(会計用)
	 */
	public void setReceptInfoBean(ReceptInfoBean value) {
		mReceptInfoBean = value;
	}

	/**
	 * 診療ID(操作対象)を保持する.
	 *
	 * @return 診療ID
	 */
	public String getMedicalId() {
		return mMedicalId;
	}

	/**
	 * Holds the contract number passed with the last setMedicalId call. It is null until that
	 * call.
	 */
	public String getMedicalTargetContractNo() {
		return mMedicalTargetContractNo;
	}

	/**
	 * 診療IDをセットするメソッド.
	 * 
	 * @param value
	 *            診療ID
	 * @param targetContractNo
	 *            処理契約番号
	 */
	public void setMedicalId(String value, String targetContractNo) {
		// The ID and its contract number are always replaced together, so a new ID never keeps the
		// contract number of the previous one.
		this.mMedicalId = value;
		this.mMedicalTargetContractNo = targetContractNo;
	}

	/**
	 * 診療情報Beanを保持する.
	 * 
	 * @return 診療情報Bean
	 */
	public MedicalBean getMedicalBean() {
		// Null until set; unlike the keeper and animal beans it has no initial instance.
		return mMedicalBean;
	}

	/**
	 * 診療情報Beanをセットするメソッド.
	 * 
	 * @param value
	 *            診療情報Bean
	 */
	public void setMedicalBean(MedicalBean value) {
		this.mMedicalBean = value;
	}
	/**
	 * 処置コード一覧 (未会計の場合処置アイテムを記録します)を保持する.
	 * 
	 * @return 処置コード一覧
	 */
	public ArrayList<MedicalDetailBean> getMedicalDetailList() {
		// Null until set, so callers must not assume an empty list.
		return mMedicalDatailList;
	}

	/**
	 * 処置コード一覧 (未会計の場合処置アイテムを記録します)をセットするメソッド.
	 * 
	 * @param value
	 *            処置コード一覧
	 */
	public void setMedicalDetailList(ArrayList<MedicalDetailBean> value) {
		mMedicalDatailList = value;
	}

	/**
	 * 削除処置一覧 (未会計の場合、削除された処置アイテムを記録します)を保持する.
	 * 
	 * @return 処置コード一覧
	 */
	public ArrayList<MedicalDetailBean> getMedicalDetailDeleteList() {
		// Null until set, so callers must not assume an empty list.
		return mMedicalDetailDeleteList;
	}

	/**
	 * 削除処置一覧 (未会計の場合、削除された処置アイテムを記録します)をセットするメソッド.
	 * 
	 * @param value
	 *            処置コード一覧
	 */
	public void setMedicalDetailDeleteList(ArrayList<MedicalDetailBean> value) {
		mMedicalDetailDeleteList = value;
	}
	/**
	 * 動物資格BeanEstimateInfo(会計用)を保持する.
	 * 
	 * @return 動物資格BeanEstimateInfo(会計用)
	 */
	public MedicalInsuranceCoverageBean getMedicalInsuranceCoverageBean() {
		return mMedicalInsuranceCoverageBean;
	}

	/**
	 * 動物資格BeanEstimateInfo(会計用)をセットするメソッド.
	 * 
	 * @param value
	 *            動物資格BeanEstimateInfo(会計用)
	 */
	public void setMedicalInsuranceCoverageBean(MedicalInsuranceCoverageBean value) {
		mMedicalInsuranceCoverageBean = value;
	}


	/**
	 * 見積IDを保持する.
	 *
	 * @return 見積ID
	 */
	public String getEstimateId() {
		return mEstimateId;
	}

	/**
	 * 見積IDをセットするメソッド.
	 *
	 * @param value
	 *            見積ID
	 */
	public void setEstimateId(String value) {
		this.mEstimateId = value;
	}

	/**
	 * 見積情報Beanを保持する.
	 *
	 * @return 見積情報Bean
	 */
	public EstimateBean getEstimateBean() {
		// Starts as a newly created EstimateBean, so it is not null unless null is set.
		return mEstimateBean;
	}

	/**
	 * 見積情報Beanをセットするメソッド.
	 *
	 * @param value
	 *            見積情報Bean
	 */
	public void setEstimateBean(EstimateBean value) {
		this.mEstimateBean = value;
	}

	/**
	 * 処置コード一覧 (見積)を保持する.
	 *
	 * @return 処置コード一覧
	 */
	public ArrayList<EstimateDetailBean> getEstimateDetailList() {
		// Null until set, so callers must not assume an empty list.
		return mEstimateDatailList;
	}

	/**
	 * 処置コード一覧 (見積)をセットするメソッド.
	 *
	 * @param value
	 *            処置コード一覧
	 */
	public void setEstimateDetailList(ArrayList<EstimateDetailBean> value) {
		this.mEstimateDatailList = value;
	}

	/**
	 * 削除処置一覧 (見積)を保持する.
	 *
	 * @return 処置名一覧
	 */
	public ArrayList<EstimateDetailBean> getEstimateDetailDeleteList() {
		// Null until set, so callers must not assume an empty list.
		return mEstimateDetailDeleteList;
	}

	/**
	 * 削除処置一覧 (見積)をセットするメソッド.
	 *
	 * @param value
	 *            処置コード一覧
	 */
	public void setEstimateDetailDeleteList(ArrayList<EstimateDetailBean> value) {
		mEstimateDetailDeleteList = value;
	}
	/**
	 * 動物画面からの遷移の場合trueを保有します。.
	 *
	 * @param shouldReturnToAnimalInfoRefer
	 *            true 動物情報参照画面から遷移の場合
	 */
	public void setShouldReturnToAnimalInfoRefer(boolean shouldReturnToAnimalInfoRefer) {
		mShouldReturnToAnimalInfoRefer = shouldReturnToAnimalInfoRefer;
	}
	/**
	 * 動物画面からの遷移の場合trueを保持します。.
	 *
	 * @return boolean 値
	 */
	public boolean getShouldReturnToAnimalInfoRefer() {
		return mShouldReturnToAnimalInfoRefer;
	}

	/**
	 * 動物検索フォームBeanを返およびセットする.
	 * 
	 * @return 動物Search検索生成Bean
	 */
	public AnimalSearchConditionBean getAnimalSearchConditionBean() {
		return mAnimalSearchConditionBean;
	}
	/**
	 * 動物検索フォームBeanを返およびセットする.
	 * 
	 * @param value
	 *            動物Search検索生成Bean
	 */
	public void setAnimalSearchConditionBean(AnimalSearchConditionBean value) {
		mAnimalSearchConditionBean = value;
	}

	/**
	 * 飼主検索フォームBeanを返およびセットする.
	 * 
	 * @return 飼主Search検索生成Bean
	 */
	public KeeperSearchConditionBean getKeeperSearchConditionBean() {
		return mKeeperSearchConditionBean;
	}
	/**
	 * 飼主検索フォームBeanを返およびセットする.
	 * 
	 * @param value
	 *            飼主Search検索生成Bean
	 */
	public void setKeeperSearchConditionBean(KeeperSearchConditionBean value) {
		mKeeperSearchConditionBean = value;
	}

	/**
	 * 動物検索フォームBeanを返およびセットする.
	 * 
	 * @return カルテ動物Search検索生成Bean
	 */
	public AnimalSearchConditionBean getKarteAnimalSearchConditionBean() {
		return mKarteAnimalSearchConditionBean;
	}
	/**
	 * 動物検索フォームBeanを返およびセットする.
	 * 
	 * @param value
	 *            カルテ動物Search検索生成Bean
	 */
	public void setKarteAnimalSearchConditionBean(AnimalSearchConditionBean value) {
		mKarteAnimalSearchConditionBean = value;
	}

	/**
	 * カルテ検索フォームBeanを返およびセットする.
	 * 
	 *
	 * @return カルテSearch検索生成Bean
	 */
	public KarteSearchConditionBean getKarteSearchConditionBean() {
		return mKarteSearchConditionBean;
	}

	/**
	 * カルテ検索フォームBeanを返およびセットする.
	 * 
	 * @param value
	 *            カルテSearch検索生成Bean
	 */
	public void setKarteSearchConditionBean(KarteSearchConditionBean value) {
		mKarteSearchConditionBean = value;
	}
	/**
	 * 動物検索、飼主検索、カルテ検索の各条件を初期化する。
	 *
	 */
	public void clearSearchConditionBean(){
		// Only these three conditions are reset. The DM send and karte animal search conditions
		// keep their values. New instances are created, so condition objects handed out earlier
		// keep their old contents and are no longer the ones held here.
		mAnimalSearchConditionBean = new AnimalSearchConditionBean();
		mKeeperSearchConditionBean = new KeeperSearchConditionBean();
		mKarteSearchConditionBean = new KarteSearchConditionBean();
	}

	/**
	 * dm送付先検索フォームBeanを返およびセットする.
	 * 
	 *
	 * @return dm送付先Search検索生成Bean
	 */
	public DmSendSearchConditionBean getDmSendSearchConditionBean(){
		return this.mDmSendSearchConditionBean;
	}

	/**
	 * dm送付先検索フォームBeanを返およびセットする.
	 * 
	 * @param value
	 *            dm送付先Search検索生成Bean
	 */
	public void setDmSendSearchConditionBean(DmSendSearchConditionBean value){
		this.mDmSendSearchConditionBean = value;
	}
	/**
	 *  参照モード(在高画面起動時true).
	 *
	 *
	 * @return boolean
	 */
	public boolean isDispReadOnlyFlag() {
		return mDispReadOnlyFlag;
	}

	/**
	 * 参照モード(在高画面起動時true).
	 * 
	 * @param value
	 *            boolean
	 */
	public void setDispReadOnlyFlag(boolean value) {
		mDispReadOnlyFlag = value;
	}

	/**
	 * ポップアップ画面モード(ポップアップ画面からの起動かどうかを判別するのに使用).
	 * 
	 *
	 * @return 値
	 */
	public boolean isDispPopupFlag() {
		return mDispPopupFlag;
	}

	/**
	 * ポップアップ画面モード(ポップアップ画面からの起動かどうかを判別するのに使用).
	 * 
	 * @param value
	 *            true 在高画面からの起動 false その他
	 */
	public void setDispPopupFlag(boolean value) {
		mDispPopupFlag = value;
	}

	/**
	 * フォワードする画面IDを取得する.
	 *
	 * @return フォワードする画面ID
	 */
	public int getFwdDispId() {
		// Starts at 0 until a forward target is set.
		return mFwdDispId;
	}

	/**
	 * フォワードする画面IDをセットするメソッド
	 *
	 * @param fwdDispId
	 *            フォワードする画面ID
	 */
	public void setFwdDispId(int fwdDispId) {
		mFwdDispId = fwdDispId;
	}

	/**
	 * 動物検索画面で選択された動物IDリストを取得する.
	 *
	 * @return 動物IDリスト
	 */
	public ArrayList<String> getSelectedAnimaIdList() {
		// Returns the live list, not a copy, so additions by callers change the selection kept
		// here.
		return mSelectedAnimaIdList;
	}
	/**
	 * 動物検索画面で選択された動物IDリストをセットするメソッド
	 *
	 * @param selectedAnimaIdList
	 *            動物IDリスト
	 */
	public void setSelectedAnimaIdList(ArrayList<String> selectedAnimaIdList) {
		mSelectedAnimaIdList = selectedAnimaIdList;
	}

	/**
	 * メインのステージ名を取得しステージ名を破棄する.
	 *
	 * @return メインのステージ名
	 */
	public String getStageNameAndClear() {
		// This is a one-shot read. The name is handed back once and reset to an empty string, so a
		// second call without setStageName in between returns "".
		String stageNameTmp = mStageName;
		mStageName = "";
		return stageNameTmp;
	}

	/**
	 * メインのステージ名を保持する.
	 *
	 * @param stageName
	 *            メインのステージ名
	 */
	public void setStageName(String stageName) {
		mStageName = stageName;
	}
	/**
	 * 領収書IDを保持する.
	 * 
	 * @return 領収書ID
	 */
	public String getDepositReceiptId() {
		return mDepositReceiptId;
	}

	/**
	 * 領収書IDをセットするメソッド.
	 * 
	 * @param value
	 *            領収書ID
	 */
	public void setDepositReceiptId(String value) {
		mDepositReceiptId = value;
	}

	/**
	 * 飼主新規登録でeTag値を保持する.
	 * 
	 * @return eTag値
	 */
	public String getKeeperRegistKeeperEtag() {
		return mKeeperRegistKeeperEtag;
	}

	/**
	 * 飼主新規登録でeTag値をセットするメソッド.
	 * 
	 * @param value
	 *            eTag値
	 */
	public void setKeeperRegistKeeperEtag(String value) {
		mKeeperRegistKeeperEtag = value;
	}

	/**
	 * 動物新規登録で飼主登録用eTag値を保持する.
	 * 
	 * @return 飼主登録用eTag値
	 */
	public String getAnimalregistKeeperEtag() {
		return mAnimalregistKeeperEtag;
	}

	/**
	 * 動物新規登録で飼主登録用eTag値をセットするメソッド.
	 * 
	 * @param value
	 *            飼主登録用eTag値
	 */
	public void setAnimalregistKeeperEtag(String value) {
		mAnimalregistKeeperEtag = value;
	}

	/**
	 * 動物新規登録で動物登録用eTag値を保持する.
	 * 
	 * @return 動物登録用eTag値
	 */
	public String getAnimalregistAnimalEtag() {
		return mAnimalregistAnimalEtag;
	}

	/**
	 * 動物新規登録で動物登録用eTag値をセットするメソッド.
	 * 
	 * @param value
	 *            動物登録用eTag値
	 */
	public void setAnimalregistAnimalEtag(String value) {
		mAnimalregistAnimalEtag = value;
	}

	/**
	 * 動物新規登録で写真登録用eTag値を保持する.
	 * 
	 * @return 写真登録用eTag値
	 */
	public String getAnimalregistPhotoEtag() {
		return mAnimalregistPhotoEtag;
	}

	/**
	 * 動物新規登録で写真登録用eTag値をセットするメソッド.
	 * 
	 * @param value
	 *            写真登録用eTag値
	 */
	public void setAnimalregistPhotoEtag(String value) {
		mAnimalregistPhotoEtag = value;
	}

	/**
	 * 動物新規登録で画像登録用eTag値を保持する.
	 * 
	 * @return 画像登録用eTag値
	 */
	public String getAnimalregistPhotoImageEtag() {
		return mAnimalregistPhotoImageEtag;
	}

	/**
	 * 動物新規登録で画像登録用eTag値をセットするメソッド.
	 * 
	 * @param value
	 *            画像登録用eTag値
	 */
	public void setAnimalregistPhotoImageEtag(String value) {
		mAnimalregistPhotoImageEtag = value;
	}

	/**
	 * 飼主新規登録で飼主登録Jsonを保持する.
	 * 
	 * @return 飼主登録Json
	 */
	public JSONObject getKeeperRegistKeeperJson() {
		return mKeeperRegistKeeperJson;
	}

	/**
	 * 飼主新規登録で飼主登録Jsonをセットするメソッド.
	 * 
	 * @param value
	 *            飼主登録Json
	 */
	public void setKeeperRegistKeeperJson(JSONObject value) {
		mKeeperRegistKeeperJson = value;
	}

	/**
	 * 動物新規登録で動物登録Jsonを取得する.
	 * 
	 * @return 動物登録Json
	 */
	public JSONObject getAnimalRegistAnimalJson() {
		return mAnimalregistAnimalJson;
	}

	/**
	 * 動物新規登録で動物登録Jsonを保持する.
	 * 
	 * @param value
	 *            動物登録Json
	 */
	public void setAnimalRegistAnimalJson(JSONObject value) {
		mAnimalregistAnimalJson = value;
	}

	/**
	 * 動物新規登録で写真登録Jsonを取得する.
	 * 
	 * @return 写真登録Json
	 */
	public JSONObject getAnimalRegistPhotoJson() {
		return mAnimalregistPhotoJson;
	}

	/**
	 * 動物新規登録で写真登録Jsonを保持する.
	 * 
	 * @param value
	 *            写真登録Json
	 */
	public void setAnimalRegistPhotoJson(JSONObject value) {
		mAnimalregistPhotoJson = value;
	}

	/**
	 * 予防接種日種別(更新前データの比較用)
	 *
	 * @return 予防接種日種別(更新前データの比較用)
	 */
	public int getInoculationDateType() {
		return mInoculationDateType;
	}

	/**
	 * 予防接種日種別(更新前データの比較用)
	 *
	 * @param value
	 *            予防接種日種別
	 */
	public void setInoculationDateType(int value) {
		mInoculationDateType = value;
	}

	/**
	 * スタッフIDを保持する.
	 * 
	 * @return スタッフID
	 */
	public String getStaffId() {
		return mStaffId;
	}

	/**
	 * スタッフIDをセットするメソッド.
	 * 
	 * @param value
	 *            スタッフID
	 */
	public void setStaffId(String value) {
		mStaffId = value;
	}
	/**
	 * 会計情報を保持する.
	 * 
	 * @return 会計情報
	 */
	public DailyAccountBean getDailyAccountBean() {
		return mDailyAccountBean;
	}

	/**
	 * 会計情報をセットするメソッド.
	 * 
	 * @param value
	 *            会計情報
	 */
	public void setDailyAccountBean(DailyAccountBean value) {
		mDailyAccountBean = value;
	}

	/**
	 * 現在の担当獣医師IDを保持する.
	 * 
	 * @return 現在の担当獣医師ID
	 */
	public String getCurrentDoctorId() {
		// Reads the calendar screen's doctor field, not mCurrentDoctorId, so this getter and
		// getSelectedCurrentDoctorIdFromCalendarDisp always return the same value.
		return mSelectedCurrentDoctorIdFromCalendarDisp;
	}

	/**
	 * 現在の担当獣医師IDをセットするメソッド.
	 * 
	 * @param value
	 *            現在の担当獣医師ID
	 */
	public void setCurrentDoctorId(String value) {
		// Writes the same field as setSelectedCurrentDoctorIdFromCalendarDisp. Setting the doctor
		// here overwrites the calendar selection, and the other way round.
		mSelectedCurrentDoctorIdFromCalendarDisp = value;
	}

	/**
	 * 申し送りを保持する.
	 * 
	 * @return 申し送り
	 */
	public MedicalMemoBean getMemoBean() {
		return mMemoBean;
	}

	/**
	 * 申し送りをセットするメソッド.
	 * 
	 * @param value
	 *            申し送り
	 */
	public void setMemoBean(MedicalMemoBean value) {
		mMemoBean = value;
	}

	/**
	 * 強制実施一覧検索リクエストを保持する.
	 * 
	 * @return 強制実施一覧検索リクエスト
	 */
	public RvEnforcementListConditionBean getRvEnforcementListConditionBean() {
		return mRvEnforcementListConditionBean;
	}

	/**
	 * 強制実施一覧検索リクエストをセットする.
	 * 
	 * @param value
	 *            強制実施一覧検索リクエスト
	 */
	public void setRvEnforcementListConditionBean(RvEnforcementListConditionBean value) {
		mRvEnforcementListConditionBean = value;
	}

	/**
	 * 強制実施一覧レスポンスを保持する.
	 * 
	 * @return 強制実施一覧レスポンス
	 */
	public ArrayList<RvEnforcementListBean> getRvEnforcementList() {
		// Null until set, so callers must not assume an empty list.
		return mRvEnforcementListBean;
	}

	/**
	 * 強制実施一覧レスポンスをセットする.
	 * 
	 * @param value
	 *            強制実施一覧レスポンス
	 */
	public void setRvEnforcementList(ArrayList<RvEnforcementListBean> value) {
		mRvEnforcementListBean = value;
	}

	/**
	 * 予防情報Beanを取得する.
	 *
	 * @return preventiveBean 予防情報Bean
	 */
	public PreventiveBean getPreventiveBean() {
		return mPreventiveBean;
	}

	/**
	 * 予防情報Beanを保持するメソッド.
	 *
	 * @param preventiveBean
	 *            予防情報Bean
	 */
	public void setPreventiveBean(PreventiveBean preventiveBean) {
		this.mPreventiveBean = preventiveBean;
	}

	/**
	 * 予防IDを保持する.
	 * 
	 * @return 予防ID
	 */
	public String getPreventiveId() {
		return mPreventiveId;
	}

	/**
	 * Holds the contract number passed with the last setPreventiveId call. It is null until that
	 * call.
	 */
	public String getPreventiveTargetContractNo() {
		return mPreventiveTargetContractNo;
	}

	/**
	 * 予防IDをセットするメソッド.
	 * 
	 * @param preventiveId
	 *            予防ID
	 * @param targetContractNo
	 *            処理契約番号
	 */
	public void setPreventiveId(String preventiveId, String targetContractNo) {
		// The ID and its contract number are replaced together, as in setMedicalId.
		mPreventiveId = preventiveId;
		mPreventiveTargetContractNo = targetContractNo;
	}

	/**
	 * 検査IDを保持する.
	 * 
	 * @return 検査ID
	 */
	public String getExaminationId() {
		return mExaminationId;
	}

	/**
	 * Holds the contract number passed with the last setExaminationId call. It is null until that
	 * call.
	 */
	public String getExaminationTargetContractNo() {
		return mExaminationTargetContractNo;
	}

	/**
	 * 検査IDをセットするメソッド.
	 * 
	 * @param examinationId
	 *            検査ID
	 * @param targetContractNo
	 *            処理契約番号
	 */
	public void setExaminationId(String examinationId, String targetContractNo) {
		// The ID and its contract number are replaced together, as in setMedicalId.
		mExaminationId = examinationId;
		mExaminationTargetContractNo = targetContractNo;
	}

	/**
	 * 検査情報の取得日時を保持する.
	 *
	 * @return 検査情報の取得日時
	 */
	public Date getExamFetchDate() {
		return mExamFetchDate;
	}

	/**
	 * 検査情報の取得日時をセットするメソッド.
	 *
	 * @param examFetchDate
	 *            検査情報の取得日時
	 */
	public void setExamFetchDate(Date examFetchDate) {
		mExamFetchDate = examFetchDate;
	}

	/**
	 * 体格情報Beanを取得する.
	 *
	 * @return 体格情報Bean
	 */
	public SomatometryBean getSomatometryBean() {
		return mSomatometryBean;
	}

	/**
	 * 体格情報Beanをセットするメソッド.
	 *
	 * @param somatometryBean
	 *            体格情報Bean
	 */
	public void setSomatometryBean(SomatometryBean somatometryBean) {
		this.mSomatometryBean = somatometryBean;
	}

	/**
	 * 写真添付情報Beanを返す.
	 *
	 * @return 写真添付情報Bean
	 */
	public MedicalPhotoBean getMedicalPhotoBean() {
		return mMedicalPhotoBean;
	}

	/**
	 * 写真添付情報Beanをセットするメソッド.
	 *
	 * @param medicalPhotoBean
	 *            写真添付情報Bean
	 */
	public void setMedicalPhotoBean(MedicalPhotoBean medicalPhotoBean) {
		this.mMedicalPhotoBean = medicalPhotoBean;
	}

	/**
	 * 左側写真の撮影日を取得する.
	 *
	 * @return 左側写真の撮影日
	 */
	public Date getLeftShootingDate() {
		return mLeftShootingDate;
	}

	/**
	 * 左側写真の撮影日をセットするメソッド.
	 *
	 * @param leftShootingDate
	 *            左側写真の撮影日
	 */
	public void setLeftShootingDate(Date leftShootingDate) {
		this.mLeftShootingDate = leftShootingDate;
	}

	/**
	 * 左側写真情報を取得する.
	 *
	 * @return 左側写真情報
	 */
	public MedicalPhotoDetailBean getLeftPhotoDetail() {
		return mLeftPhotoDetail;
	}

	/**
	 * 左側写真情報をセットするメソッド
	 *
	 * @param leftPhotoDetail
	 *            左側写真情報
	 */
	public void setLeftPhotoDetail(MedicalPhotoDetailBean leftPhotoDetail) {
		this.mLeftPhotoDetail = leftPhotoDetail;
	}

	/**
	 * 右側写真の撮影日を取得する.
	 *
	 * @return 右側写真の撮影日
	 */
	public Date getRightShootingDate() {
		return mRightShootingDate;
	}

	/**
	 * 右側写真の撮影日をセットするメソッド.
	 *
	 * @param rightShootingDate
	 *            右側写真の撮影日
	 */
	public void setRightShootingDate(Date rightShootingDate) {
		this.mRightShootingDate = rightShootingDate;
	}

	/**
	 * 右側写真情報を取得する.
	 *
	 * @return 右側写真情報
	 */
	public MedicalPhotoDetailBean getRightPhotoDetail() {
		return mRightPhotoDetail;
	}

	/**
	 * 右側写真情報をセットするメソッド.
	 *
	 * @param rightPhotoDetail
	 *            右側写真情報
	 */
	public void setRightPhotoDetail(MedicalPhotoDetailBean rightPhotoDetail) {
		this.mRightPhotoDetail = rightPhotoDetail;
	}

	/**
	 * 予防履歴の対象歴年を取得する.
	 *
	 * @return 予防履歴の対象歴年
	 */
	public int getPreventHistoryTargetYear() {
		// Starts at 0 until a target year is set.
		return mPreventHistoryTargetYear;
	}

	/**
	 * 予防履歴の対象歴年を設定する.
	 *
	 * @param preventHistoryTargetYear
	 *            予防履歴の対象歴年
	 */
	public void setPreventHistoryTargetYear(int preventHistoryTargetYear) {
		this.mPreventHistoryTargetYear = preventHistoryTargetYear;
	}

	/**
	 * @return the felineImmunodeficiencyVirusBean
	 */
	public ExaminationBean getFelineImmunodeficiencyVirusBean() {
		return mFelineImmunodeficiencyVirusBean;
	}
	/**
	 * @param felineImmunodeficiencyVirusBean the felineImmunodeficiencyVirusBean to set
	 */
	public void setFelineImmunodeficiencyVirusBean(ExaminationBean felineImmunodeficiencyVirusBean) {
		this.mFelineImmunodeficiencyVirusBean = felineImmunodeficiencyVirusBean;
	}

	/**
	 * @return the felineLeukemiaBean
	 */
	public ExaminationBean getFelineLeukemiaBean() {
		return mFelineLeukemiaBean;
	}
	/**
	 * @param felineLeukemiaBean the felineLeukemiaBean to set
	 */
	public void setFelineLeukemiaBean(ExaminationBean felineLeukemiaBean) {
		this.mFelineLeukemiaBean = felineLeukemiaBean;
	}

	/**
	 * @return the felineInfectiousPeritonitisBean
	 */
	public ExaminationBean getFelineInfectiousPeritonitisBean() {
		return mFelineInfectiousPeritonitisBean;
	}

	/**
	 * @param felineInfectiousPeritonitisBean the felineInfectiousPeritonitisBean to set
	 */
	public void setFelineInfectiousPeritonitisBean(ExaminationBean felineInfectiousPeritonitisBean) {
		this.mFelineInfectiousPeritonitisBean = felineInfectiousPeritonitisBean;
	}
	/**
	 * @return the estimateSearchConditionBean
	 */
	public EstimateSearchConditionBean getEstimateSearchConditionBean() {
		return mEstimateSearchConditionBean;
	}
	/**
	 * @param estimateSearchConditionBean the estimateSearchConditionBean to set
	 */
	public void setEstimateSearchConditionBean(EstimateSearchConditionBean estimateSearchConditionBean) {
		this.mEstimateSearchConditionBean = estimateSearchConditionBean;
	}
	/**
	 *  DM送付先リスト（検索結果）.
	 * @return ArrayList<DmSendSearchBean>
	 */
	public ArrayList<DmSendSearchBean> getDmSendSearchListBeanList() {
		// Null until set, so callers must not assume an empty list.
		return mDmSendSearchListBeanList;
	}
	/**
	 *  DM送付先リスト（検索結果）.
	 * @param dmSendSearchListBeanList 値
	 */
	public void setDmSendSearchListBeanList(ArrayList<DmSendSearchBean> dmSendSearchListBeanList) {
		this.mDmSendSearchListBeanList = dmSendSearchListBeanList;
	}

	/**
	 * 検索モードを返す.
	 * 
	 * @return 検索モード
	 */
	public int getSearchMode() {
		// The value follows the 0 to 3 meanings listed on the field, and starts at 0. The setter
		// stores any int without checking the range.
		return mSearchMode;
	}

	/**
	 * 検索モードをセットする.
	 * 
	 * @param value
	 *            検索モード
	 */
	public void setSearchMode(int value) {
		mSearchMode = value;
	}
	/**
	 * 飼主情報、動物情報より選択するモードのフラグを返す.
	 *
	 * @return 飼主情報、動物情報より選択するモードのフラグ
	 */
	public boolean getSearchOnlyFlag() {
		return mSearchOnlyFlag;
	}

	/**
	 * 飼主情報、動物情報より選択するモードのフラグをセットする.
	 * 
	 * @param value
	 *            飼主情報、動物情報より選択するモードのフラグ
	 */
	public void setSearchOnlyFlag(boolean value) {
		mSearchOnlyFlag = value;
	}
	/**
	 * 交換先依頼画面より依頼を行った交換先のユーザーIDを返すメソッド.
	 * 
	 * @return mExchangeUserId 交換先依頼画面より依頼を行った交換先のユーザーID
	 */
	public String getExchangeUserId() {
		// Starts as an empty string, not null.
		return mExchangeUserId;
	}

	/**
	 * 交換先依頼画面より依頼を行った交換先のユーザーIDをセットとするメソッド.
	 * 
	 * @param exchangeUserId
	 *            exchangeUserId交換先依頼画面より依頼を行った交換先のユーザーID
	 */
	public void setExchangeUserId(String exchangeUserId) {
		this.mExchangeUserId = exchangeUserId;
	}
	/**
	 * ステージ名に対する TableViewリストを返す。指定ステージにない場合はnullとする。
	 * 
	 * @param stageName
	 *            ステージ名
	 * @return TableViewリスト
	 */
	public List<TableView<?>> getTableViewList(String stageName) {
		// The map is a HashMap keyed by stage name, so a null stage name is a valid key like any
		// other.
		return mTableViewList.get(stageName);
	}

	/**
	 * ステージ名に対するTableViewリストをセットする
	 * 
	 * @param stageName
	 *            ステージ名
	 * @param tableViewList
	 *            TableViewリスト
	 */
	public void setTableViewList(String stageName, List<TableView<?>> tableViewList) {
		// Storing again under the same stage name replaces the earlier list rather than merging
		// into it.
		mTableViewList.put(stageName, tableViewList);
	}

	/**
	 * ステージ名に対する ListViewリストを返す。指定ステージにない場合はnullとする。
	 * 
	 * @param stageName
	 *            ステージ名
	 * @return ListViewリスト
	 */
	public List<ListView<?>> getListViewList(String stageName) {
		return mListViewList.get(stageName);
	}

	/**
	 * ステージ名に対するListViewリストをセットする
	 * 
	 * @param stageName
	 *            ステージ名
	 * @param listViewList
	 *            ListViewリスト
	 */
	public void setListViewList(String stageName, List<ListView<?>> listViewList) {
		// Storing again under the same stage name replaces the earlier list rather than merging
		// into it.
		mListViewList.put(stageName, listViewList);
	}
	
	/**
	 * @return the differentialDiagnosisBean
	 */
	public MasterItemBean getDifferentialDiagnosisBean() {
		return mDifferentialDiagnosisBean;
	}

	/**
	 * @param differentialDiagnosisBean the differentialDiagnosisBean to set
	 */
	public void setDifferentialDiagnosisBean(MasterItemBean differentialDiagnosisBean) {
		this.mDifferentialDiagnosisBean = differentialDiagnosisBean;
	}
	
	
	/**
	 * サービス項目BeanDataを保持する.
	 *
	 * @return サービス項目BeanData
	 */
	public MedicalServiceItemBean getMedicalServiceItemBean() {
		return mMedicalServiceItemBean;
	}

	/**
	 * サービス項目BeanDataをセットメソッド.
	 *
	 * @param medicalServiceItemBean
	 *            サービス項目BeanData
	 */
	public void setMedicalServiceItemBean(MedicalServiceItemBean medicalServiceItemBean) {
		mMedicalServiceItemBean = medicalServiceItemBean;
	}

	/**
	 * 医薬品マスタBeanDataを保持する.
	 *
	 * @return 医薬品マスタBeanData
	 */
	public MedicineMasterItemBean getMedicineMasterItemBean() {
		return mMedicineMasterItemBean;
	}

	/**
	 * 医薬品マスタBeanData保持するメソッド.
	 *
	 * @param medicineMasterItemBean
	 *            医薬品マスタBeanData
	 */
	public void setMedicineMasterItemBean(MedicineMasterItemBean medicineMasterItemBean) {
		mMedicineMasterItemBean = medicineMasterItemBean;
	}

	
	/**
	 * 証明書印刷リクエストBeanを保持する
	 *
	 * @return mCertificateBaseReportBean
	 */
	public CertificateBaseReportBean getCertificateBaseReportBean() {
		return mCertificateBaseReportBean;
	}

	/**
	 * 証明書印刷リクエストBeanデータ保持するメソッド.
	 *
	 * @param certificateBaseReportBean
	 *            証明書印刷リクエストBean
	 */
	public void setCertificateBaseReportBean(CertificateBaseReportBean certificateBaseReportBean) {
		mCertificateBaseReportBean = certificateBaseReportBean;
	}

	
	
	
	/**
	 * 前受金残高Beanを保持する
	 *
	 * @return 前受金残高Bean
	 */
	public DepositNotPaymentConditionBean getDepositNotPaymentConditionBean() {
		return this.mDepositNotPaymentConditionBean;
	}

	/**
	 * 前受金残高Beanを保持するメソッド.
	 *
	 * @param depositNotPaymentConditionBean
	 *            前受金残高Bean
	 */
	public void setDepositNotPaymentConditionBean(DepositNotPaymentConditionBean depositNotPaymentConditionBean) {
		this.mDepositNotPaymentConditionBean = depositNotPaymentConditionBean;
	}
	
	/**
	 * 横断検索の動物選択条件を返す.
	 * 
	 * @return 横断検索の動物選択条件
	 */
	public MultiSearchBean[] getMultiSearchCondition() {
		// The array is returned as held, so changing its elements changes the stored condition.
		return this.mMultiSearchCondition;
	}
	/**
	 * 横断検索の動物選択条件をセットするメソッド.
	 * 
	 * @param multiSearchCondition
	 *            横断検索の動物選択条件
	 */
	public void setMultiSearchCondition(MultiSearchBean multiSearchCondition[]) {
		// The given array is kept by reference. Later changes the caller makes to it show up here.
		this.mMultiSearchCondition = multiSearchCondition;
	}
	
	/**
	 * 横断検索の選択済ラジオボタンインデックスを返す.
	 * 
	 * @return 横断検索の選択済ラジオボタンインデックス
	 */
	public int getMultiSearchSelectedRadio() {
		return this.mMultiSearchSelectedRadio;
	}
	/**
	 * 横断検索の選択済ラジオボタンインデックスをセットするメソッド.
	 * 
	 * @param multiSearchSelectedRadio
	 *            横断検索の選択済ラジオボタンインデックス
	 */
	public void setMultiSearchSelectedRadio(int multiSearchSelectedRadio) {
		this.mMultiSearchSelectedRadio = multiSearchSelectedRadio;
	}
	
	/**
	 * 横断検索の条件文字列を返す.
	 * 
	 * @return 横断検索の条件文字列
	 */
	public String getMultiSearchSelectedCondition() {
		return this.mMultiSearchSelectedCondition;
	}
	/**
	 * 横断検索の条件文字列をセットするメソッド.
	 * 
	 * @param multiSearchSelectedCondition
	 *            横断検索の条件文字列
	 */
	public void setMultiSearchSelectedCondition(String multiSearchSelectedCondition) {
		this.mMultiSearchSelectedCondition = multiSearchSelectedCondition;
	}
	
	/**
	 * 横断検索の選択済検索結果タブインデックスを返す.
	 * 
	 * @return 横断検索の選択済検索結果タブインデックス
	 */
	public int getMultiSearchSelectedTabIndex() {
		return this.mMultiSearchSelectedTabIndex;
	}
	/**
	 * 横断検索の選択済検索結果タブインデックスをセットするメソッド.
	 * 
	 * @param multiSearchSelectedTabIndex
	 *            横断検索の選択済検索結果タブインデックス
	 */
	public void setMultiSearchSelectedTabIndex(int multiSearchSelectedTabIndex) {
		this.mMultiSearchSelectedTabIndex = multiSearchSelectedTabIndex;
	}
	
	/**
	 * 横断検索のカルテ検索ステータスを返す.
	 * 
	 * @return 横断検索のカルテ検索ステータス
	 */
	public boolean[] getMultiSearchSelectedmKarteStatus() {
		// The array is returned as held, so changing its elements changes the stored status.
		return this.mMultiSearchSelectedmKarteStatus;
	}
	/**
	 * 横断検索のカルテ検索ステータスをセットするメソッド.
	 * 
	 * @param multiSearchSelectedmKarteStatus
	 *            横断検索のカルテ検索ステータス
	 */
	public void setMultiSearchSelectedmKarteStatus(boolean multiSearchSelectedmKarteStatus[]) {
		// The given array is kept by reference. Later changes the caller makes to it show up here.
		this.mMultiSearchSelectedmKarteStatus = multiSearchSelectedmKarteStatus;
	}
	
	/**
	 * メールテンプレートIDを保持する.
	 *
	 * @return メールテンプレートID
	 */
	public String getMailTemplateId() {
		return this.mMailTemplateId;
	}
	/**
	 * メールテンプレートIDをセットするメソッド.
	 *
	 * @param mailTemplateId
	 *            メールテンプレートID
	 */
	public void setMailTemplateId(String mailTemplateId) {
		this.mMailTemplateId = mailTemplateId;
	}
	public boolean getAppMinVersionCheckResult() {
		// Starts as true, so a read made before any check has stored a result reports success.
		return mAppMinVersionCheckResult;
	}

	public void setAppMinVersionCheckResult(boolean appMinVersionCheckResult) {
		this.mAppMinVersionCheckResult = appMinVersionCheckResult;
	}

	public boolean getAppCurrentVersionCheckResult() {
		// Starts as true, so a read made before any check has stored a result reports success.
		return mAppCurrentVersionCheckResult;
	}

	public void setAppCurrentVersionCheckResult(boolean appCurrentVersionCheckResult) {
		this.mAppCurrentVersionCheckResult = appCurrentVersionCheckResult;
	}

	public boolean getDataStructureVersionCheckResult() {
		// Starts as true, so a read made before any check has stored a result reports success.
		return mDataStructureVersionCheckResult;
	}

	public void setDataStructureVersionCheckResult(boolean dataStructureVersionCheckResult) {
		this.mDataStructureVersionCheckResult = dataStructureVersionCheckResult;
	}
	public boolean getReceptByAnimalInfoReferFlag() {
		return this.mReceptByAnimalInfoReferFlag;
	}

	public void setReceptByAnimalInfoReferFlag(boolean receptByAnimalInfoReferFlag) {
		this.mReceptByAnimalInfoReferFlag = receptByAnimalInfoReferFlag;
	}

	public int getSearchScope() {
		return mSearchScope;
	}

	/**
	 * 横断検索の対象データ種別をセットする.
	 * 
	 * @param searchScope
	 *            対象データ種別
	 */
	public void setSearchScope(int searchScope) {
		this.mSearchScope = searchScope;
	}
	
	/**
	 * 診療の受付で獣医師が入力した、検査依頼の拒否メッセージを取得する.
	 * 
	 * @return 診療の受付で獣医師が入力した、検査依頼の拒否メッセージ
	 */
	public String getNotTakingMessage() {
		// Starts as an empty string, not null.
		return mNotTakingMessage;
	}
	/**
	 * 診療の受付で獣医師が入力した、検査依頼の拒否メッセージを設定する.
	 * 
	 * @param notTakingMessage 診療の受付で獣医師が入力した、検査依頼の拒否メッセージ
	 */
	public void setNotTakingMessage(String notTakingMessage) {
		mNotTakingMessage = notTakingMessage;
	}
	/**
	 * mExtExaminationKbn(企業別検査区分).
	 *
	 * @return mExtExaminationKbn(企業別検査区分).
	 */
	public String getExtExaminationKbn() {
		// Starts as an empty string, not null.
		return mExtExaminationKbn;
	}

	/**
	 * mExtExaminationKbn(企業別検査区分).
	 *
	 * @param extExaminationKbn 企業別検査区分
	 */
	public void setExtExaminationKbn(String extExaminationKbn) {
		this.mExtExaminationKbn = extExaminationKbn;
	}
	/**
	 * mExtExaminationId(企業別検査ID).
	 *
	 * @return mExtExaminationId(企業別検査ID).
	 */
	public String getExtExaminationId() {
		// Starts as an empty string, not null.
		return mExtExaminationId;
	}
	/**
	 * mExtExaminationId(企業別検査ID).
	 *
	 * @param extExaminationId 企業別検査ID
	 */
	public void setExtExaminationId(String extExaminationId) {
		this.mExtExaminationId = extExaminationId;
	}
	
	/**
	 *  mExtExaminationNonTyingFlag(企業別検査 依頼書不要フラグ).
	 *
	 * @return mExtExaminationNonTyingFlag(企業別検査 依頼書不要フラグ).
	 */
	public boolean getExtExaminationNonTyingFlag() {
		return mExtExaminationNonTyingFlag;
	}
	
	/**
	 *  mExtExaminationNonTyingFlag(企業別検査 依頼書不要フラグ).
	 *
	 * @param extExaminationNonTyingFlag 企業別検査 依頼書不要フラグ
	 */
	public void setExtExaminationNonTyingFlag(boolean extExaminationNonTyingFlag) {
		this.mExtExaminationNonTyingFlag = extExaminationNonTyingFlag;
	}
	
	/**
	 * 未会計の診療記録リストを取得する.
	 *
	 * @return 未会計の診療記録リスト
	 */
	public ArrayList<MedicalSearchBean> getNavigationMedicalList() {
		// Starts as an empty list, not null. The list is returned live, so callers' changes are
		// kept.
		return mNavigationMedicalList;
	}

	/**
	 * 未会計の診療記録リストをセットするメソッド.
	 * 
	 * @param value
	 *            未会計の診療記録リスト
	 */
	public void setNavigationMedicalList(ArrayList<MedicalSearchBean> value) {
		mNavigationMedicalList = value;
	}

	/**
	 * 遷移の場合の状態を保持するメソッド.
	 * 
	 * @param move
	 *            遷移の場合に true
	 */
	public void setNavigationMove(boolean move) {
		mNavigationMove = move;
	}

	/**
	 * 遷移の場合の状態を取得するメソッド.
	 *
	 * @return 遷移の場合に true
	 */
	public boolean isNavigationMove() {
		return mNavigationMove;
	}

	/**
	 * 診療記録(動物情報参照画面の右ペイン)のタブ番号を取得する.
	 * 
	 * @return 診療記録(動物情報参照画面の右ペイン)のタブ番号
	 */
	public AnimalInfoReferTab getAnimalInfoReferTab() {
		return mAnimalInfoReferTab;
	}

	/**
	 * 診療記録(動物情報参照画面の右ペイン)のタブ番号をセットするメソッド.
	 * 
	 * @param animalInfoReferTab
	 *            診療記録(動物情報参照画面の右ペイン)のタブ番号
	 */
	public void setAnimalInfoReferTab(AnimalInfoReferTab animalInfoReferTab) {
		mAnimalInfoReferTab = animalInfoReferTab;
	}

	/**
	 * e-park予約IDを取得する.
	 *
	 * @return String e-park予約ID
	 */
	public String getEparkAppointmentId() {
		return mEparkAppointmentId;
	}

	/**
	 * e-park予約IDを設定する.
	 *
	 * @param eparkAppointmentId
	 *            e-park予約ID
	 */
	public void setEparkAppointmentId(String eparkAppointmentId) {
		mEparkAppointmentId = eparkAppointmentId;
	}
	/** mAnicomGoAppointmentId.
	 * @return mAnicomGoAppointmentId アニコムGo予約ID
	 */
	public String getAnicomGoAppointmentId() {
		return mAnicomGoAppointmentId;
	}
	/** mAnicomGoAppointmentId.
	 * @param anicomGoAppointmentId アニコムGo予約ID
	 */
	public void setAnicomGoAppointmentId(String anicomGoAppointmentId) {
		this.mAnicomGoAppointmentId = anicomGoAppointmentId;
	}
	/**
	 * @return the mAnicomGoAppointmentBean
	 */
	public AnicomGoAppointmentBean getAnicomGoAppointmentBean() {
		return mAnicomGoAppointmentBean;
	}

	/**
	 * @param anicomGoAppointmentBean the mAnicomGoAppointmentBean to set
	 */
	public void setAnicomGoAppointmentBean(AnicomGoAppointmentBean anicomGoAppointmentBean) {
		this.mAnicomGoAppointmentBean = anicomGoAppointmentBean;
	}
	/** mReceptSelectDate.
	 * @return mReceptSelectDate
	 */
	public Calendar getReceptSelectDate() {
		return mReceptSelectDate;
	}
	/** mReceptSelectDate.
	 * @param receptSelectDate セットするmReceptSelectDate.
	 */
	public void setReceptSelectDate(Calendar receptSelectDate) {
		this.mReceptSelectDate = receptSelectDate;
	}

	/**
	 * 受付受付一覧の受付ボタンを取得する.
	 *
	 *
	 * @return 受付受付一覧の受付ボタン
	 */
	public int getReceptListButtonId() {
		// Starts at -1. The setter stores any value, so the value returns to -1 only when a caller
		// sets it back.
		return mReceptListButtonId;
	}

	/**
	 * 受付受付一覧の受付ボタンを設定する.
	 *
	 *
	 * @param receptListButtonId
	 *            受付受付一覧の受付ボタン
	 */
	public void setReceptListButtonId(int receptListButtonId) {
		this.mReceptListButtonId = receptListButtonId;
	}
	
	
	/**
	 * 予約種別(ワクチン予約or健診予約)を取得する.
	 * 
	 * @return 予約種別
	 */
	public ReserveType getReserveType() {
		return mReserveType;
	}
	
	/**
	 * 予約種別(ワクチン予約or健診予約)を設定する.
	 * 
	 * @param reserveType
	 *            予約種別
	 */
	public void setReserveType(ReserveType reserveType) {
		this.mReserveType = reserveType;
	}
	
	
	/**
	 * 自動コース（ワクチン接種,健康診断）予約実行処理　進捗画面の自動ワクチン（健診）予約連携選択時（全件，個別選択）に使うコースID.
	 *
	 * @return 自動コース（ワクチン接種,健康診断）予約実行処理　進捗画面の自動ワクチン（健診）予約連携選択時（全件，個別選択）に使うコースID
	 */
	public String getCourseId() {
		return mCourseId;
	}

	/**
	 * 自動コース（ワクチン接種,健康診断）予約実行処理　進捗画面の自動ワクチン（健診）予約連携選択時（全件，個別選択）に使うコースID.
	 *
	 * @param courseId
	 *            自動コース（ワクチン接種,健康診断）予約実行処理　進捗画面の自動ワクチン（健診）予約連携選択時（全件，個別選択）に使うコースID
	 */
	public void setCourseId(String courseId) {

		this.mCourseId = courseId;
	}

	/**
	 * 飼主画面でメールアドレスの上書き確認済みの場合にtrueにする.
	 *
	 * @return 飼主画面でメールアドレスの上書き確認済みの場合にtrue
	 */
	public boolean getMailAddressOverwriteFlag() {
		return mMailAddressOverwriteFlag;
	}

	/**
	 * 飼主画面でメールアドレスの上書き確認済みの場合にtrueにする
	 *
	 * @param mailAddressOverwriteFlag
	 *            飼主画面でメールアドレスの上書き確認済みの場合にtrueにする
	 */
	public void setMailAddressOverwriteFlag(boolean mailAddressOverwriteFlag) {
		this.mMailAddressOverwriteFlag = mailAddressOverwriteFlag;
	}
	
	/**
	 * プッシュ通知予定IDを取得します.
	 * 
	 * @return プッシュ通知予定ID
	 */
	public String getPushNotificationId() {
		return this.mPushNotificationId;
	}

	/**
	 * プッシュ通知予定IDを設定メソッド.
	 * 
	 * @param pushNotificationId
	 *            プッシュ通知予定ID
	 */
	public void setPushNotificationId(String pushNotificationId) {
		this.mPushNotificationId = pushNotificationId;
	}

	/**
	 * プシュー通知予定登録の動物検索結果リストを取得する.
	 * 
	 * @return プシュー通知予定登録の動物検索結果リスト
	 */
	public ArrayList<PushNotificationSearchBean> getPushNotificationSearchBeanList() {
		return mPushNotificationSearchBeanList;
	}

	/**
	 * プシュー通知予定登録の動物検索結果リストをセットするメソッド
	 * 
	 * @param pushNotificationSearchBeanList
	 *            プシュー通知予定登録の動物検索結果リスト
	 */
	public void setPushNotificationSearchBeanList(
			ArrayList<PushNotificationSearchBean> pushNotificationSearchBeanList) {
		this.mPushNotificationSearchBeanList = pushNotificationSearchBeanList;
	}

	/**
	 * プシュー通知予定登録の確認画面Beanを返す.
	 * 
	 * @return プシュー通知予定登録の確認画面Bean
	 */
	public PushNotificationConfirmBean getPushNotificationConfirmBean() {
		return this.mPushNotificationConfirmBean;
	}

	/**
	 * プシュー通知予定登録の確認画面Beanをセットするメソッド
	 * 
	 * @param pushNotificationConfirmBean
	 *            プシュー通知予定登録の確認画面Bean
	 */
	public void setPushNotificationConfirmBean(PushNotificationConfirmBean pushNotificationConfirmBean) {
		this.mPushNotificationConfirmBean = pushNotificationConfirmBean;
	}

	/**
	 * 医薬品マスタIDを取得します.
	 * 
	 * @return medicineId 医薬品マスタID
	 */
	public String getMedicineId() {
		return mMedicineId;
	}

	/**
	 * 医薬品マスタIDを設定します.
	 * 
	 * @param medicineId 医薬品マスタID
	 */
	public void setMedicineId(String medicineId) {
		this.mMedicineId = medicineId;
	}

	/**
	 * 見積詳細一覧画面の初期表示動物IDを取得する.
	 * 
	 * @return String EstimateDetailListInitDisplayAnimalId or null
	 */
	public String getEstimateDetailListInitDisplayAnimalId() {
		return mEstimateDetailListInitDisplayAnimalId;
	}

	/**
	 * 見積詳細一覧画面の初期表示動物IDを設定する.
	 * 
	 * @param estimateDetailListInitDisplayAnimalId 見積詳細一覧画面の初期表示動物ID
	 */
	public void setEstimateDetailListInitDisplayAnimalId(String estimateDetailListInitDisplayAnimalId) {
		this.mEstimateDetailListInitDisplayAnimalId = estimateDetailListInitDisplayAnimalId;
	}
	/**
	 * 未収金会計月報のパスワードチェック済みかどうかを取得する.
	 * 
	 * @return AccountMonthlyYearPasswordAuthedFlag 未収金会計月報のパスワードチェック済みかどうか
	 */
	public boolean getAccountMonthlyYearPasswordAuthedFlag() {
		return mAccountMonthlyYearPasswordAuthedFlag;
	}

	/**
	 * 未収金会計月報のパスワードチェック済みかどうかを設定する.
	 * 
	 * @param accountMonthlyYearPasswordAuthedFlag 未収金会計月報のパスワードチェック済みかどうか
	 */
	public void setAccountMonthlyYearPasswordAuthedFlag(boolean accountMonthlyYearPasswordAuthedFlag) {
		this.mAccountMonthlyYearPasswordAuthedFlag = accountMonthlyYearPasswordAuthedFlag;
	}
	
	/**
	 * 飼主カルテ履歴用の飼主情報Bean.
	 * @return KeeperBean 飼主情報Bean
	 */
	public KeeperBean getKeeperBeanForHistory() {
		// Starts as its own KeeperBean, separate from the one returned by getKeeperBean.
		return mKeeperBeanForHistory;
	}
	/**
	 * 飼主カルテ履歴用の飼主情報Bean.
	 * @param value 飼主情報Bean
	 */
	public void setKeeperBeanForHistory(KeeperBean value) {
		this.mKeeperBeanForHistory = value;
	}
	/**
	 * 飼主カルテ履歴用の動物フィーリングBean.
	 * @return AnimalBean 動物フィーリングBean
	 */
	public AnimalBean getAnimalBeanForHistory() {
		// Starts as its own AnimalBean, separate from the one returned by getAnimalBean.
		return mAnimalBeanForHistory;
	}
	/**
	 * 飼主カルテ履歴用の動物フィーリングBean.
	 * @param value 動物フィーリングBean
	 */
	public void setAnimalBeanForHistory(AnimalBean value) {
		this.mAnimalBeanForHistory = value;
	}

	/**
	 * 表示中の飼主カルテ履歴IDを保持する.
	 * @return KarteIdForHistory 表示中の飼主カルテ履歴ID
	 */
	public String getKarteIdForHistory() {
		return mKarteIdForHistory;
	}
	/**
	 * 表示中の飼主カルテ履歴IDを保持する.
	 * @param value 表示中の飼主カルテ履歴ID
	 */
	public void setKarteIdForHistory(String value) {
		this.mKarteIdForHistory = value;
	}
	/**
	 * 表示中の飼主カルテ履歴の編集カウントを保持する.
	 * @return KarteEditCountForHistory 表示中の飼主カルテ履歴の編集カウント
	 */
	public int getKarteEditCountForHistory() {
		// Starts at 0 until set.
		return mKarteEditCountForHistory;
	}
	/**
	 * 表示中の飼主カルテ履歴の編集カウントを保持する.
	 * @param value 表示中の飼主カルテ履歴の編集カウント
	 */
	public void setKarteEditCountForHistory(int value) {
		this.mKarteEditCountForHistory = value;
	}
	/**
	 * 飼主カルテ履歴のリストでの位置を保持する.
	 * @return KarteHistoryListNo 飼主カルテ履歴のリストでの位置
	 */
	public int getKarteHistoryListNo() {
		// Starts at 0 until set.
		return mKarteHistoryListNo;
	}
	/**
	 * 飼主カルテ履歴のリストでの位置を保持する.
	 * @param value 飼主カルテ履歴のリストでの位置
	 */
	public void setKarteHistoryListNo(int value) {
		this.mKarteHistoryListNo = value;
	}
	/**
	 * 飼主カルテ履歴が最新かどうかを保持する.
	 * @return IsLatestKarteHistory 飼主カルテ履歴が最新かどうか
	 */
	public boolean getIsLatestKarteHistory() {
		return mIsLatestKarteHistory;
	}
	/**
	 * 飼主カルテ履歴が最新かどうかを保持する.
	 * @param value 飼主カルテ履歴が最新かどうか
	 */
	public void setIsLatestKarteHistory(boolean value) {
		this.mIsLatestKarteHistory = value;
	}
}
