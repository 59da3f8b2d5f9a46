package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.annotation.Validate;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.bean.ExaminationBean;
import com.belnonex.jp.kiki.bean.ExaminationHistoryListBean;
import com.belnonex.jp.kiki.bean.InspectionReferenceDetailBean;
import com.belnonex.jp.kiki.bean.InspectionResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.ScatoscopyResultHistoryTableViewData;
import com.belnonex.jp.kiki.bean.UrineAnalysisResultHistoryTableViewData;
import com.belnonex.jp.kiki.model.ExaminationModel;
import com.belnonex.jp.kiki.model.InspectionReferenceModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ControlValidator;
import com.belnonex.jp.kiki.util.DialogManager;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.text.Text;

import org.apache.commons.lang3.StringUtils;

public class InspectionResultHistoryController extends KikiBaseController implements Initializable{

	/** 有効件数 */
	@FXML private Label mCount;

	/** 検査種別 */
	@FXML private ComboBox<String> mInspectionClass;

	/** 検査種別一覧 */
	private ArrayList<String[]> mInspectionClassList = new ArrayList<String[]>();

	/** 受付日（FROM） */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE ,labelKey = "InspectionResultRegist_Label_InspectionDateStart")
	private TextField mInspectionDateStart;

	/** 受付日（TO） */
	@FXML
	@Validate(required = false, validator = ControlValidator.DATE ,labelKey = "InspectionResultRegist_Label_InspectionDateEnd")
	private TextField mInspectionDateEnd;

	/** 項目一覧テーブルビュー */
	@FXML protected TableView<InspectionResultHistoryTableViewData> mInspectionResultTable;

	/** スカトスコピー項目一覧テーブルビュー */
	@FXML protected TableView<ScatoscopyResultHistoryTableViewData> mScatoscopyResultTable;

	/** 尿検査項目一覧テーブルビュー */
	@FXML protected TableView<UrineAnalysisResultHistoryTableViewData> mUrineAnalysisResultTable;




	/** 画面よりの受け渡し情報：動物情報Bean */
	private AnimalBean mAnimalBean;

	/** 受付日チェック数 */
	private int mDateCheckCount = 0;

	/** スカトスコピー項目受付日チェック数 */
	private int mScatoscopyDateCheckCount = 0;

	/** 尿検査項目受付日チェック数 */
	private int mUrineAnalysisDateCheckCount = 0;

	/** 項目一覧行データリスト */
	ArrayList<ExaminationHistoryListBean> mExaminationHistoryListBeanList;

	/** 検査基準項目一覧 */
	private ArrayList<InspectionReferenceDetailBean> mInspectionReferenceDetailList = new ArrayList<InspectionReferenceDetailBean>();

	/** 検査結果管理情報一覧 */
	private ArrayList<ExaminationBean> mExaminationList = new ArrayList<ExaminationBean>();

	/** ページNo */
	private int mPageNo;

	/** 対象項目チェックリスト */
	private boolean[] mTargetItemCheckList = {};

	/** 受付日リスト */
	private ArrayList<String> mExaminationDateList = new ArrayList<String>();

	/** 受付日フォーマット */
	private SimpleDateFormat mExaminationDateFormat = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_Date_Format"), KikiApplication.Message.getLocale());

	/** 検索条件の検査種別 */
	private String mSearchValueInspectionClass = "";

	/** 検索条件の検査参照単位ID */
	private String mSearchValueInspectionReferenceId = "";

	/** 検索条件の受付日（FROM） */
	private String mSearchValueInspectionDateStart = "";

	/** 検索条件の受付日（TO） */
	private String mSearchValueInspectionDateEnd = "";

	/** 履歴表示フラグ */
	private boolean mIsMethodHistory = false;


	/**
	 * 検査情報を検索します。
	 *
	 */
	private void searchExaminationInfoList() throws Exception {
		// This is the same format key used by mExaminationDateFormat, so parsed input and
		// displayed dates agree.
		String dateFormat = KikiApplication.Message.getMessage("Common_Date_Format");

		Date starDate = null;
		Date endDate = null;
		// An empty field passes a null bound to the model.
		if (mInspectionDateStart.getText().length() > 0) {
			starDate = CommonUtil.ConvertStringToDate(dateFormat, mInspectionDateStart.getText());
		}
		if (mInspectionDateEnd.getText().length() > 0) {
			endDate = CommonUtil.ConvertStringToDate(dateFormat, mInspectionDateEnd.getText());
			endDate = CommonUtil.addDays(endDate, 1); //終了日を含めるため１日加算
		}


		ExaminationModel examinationModel = new ExaminationModel(KikiApplication.getAuthInfo());
		// Requires a selected class: with no selection the index is -1 and get throws. Column 0
		// holds the group id and column 3 the contract number.
		String referenceGroupId = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[0];
		String targetContractNo = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[3];
		//検索対象数
		int examinationInfoListCount = examinationModel.getExaminationInfoListCount(mAnimalBean.getId(), referenceGroupId, starDate, endDate, targetContractNo);

		//テーブルの高さを再設定
		setTableViewFixedCellSizeExpectJava8(mInspectionResultTable, 24);
		// All three tables are reset whichever class is selected.
		setTableViewFixedCellSizeExpectJava8(mScatoscopyResultTable, 24);
		setTableViewFixedCellSizeExpectJava8(mUrineAnalysisResultTable, 24);


		// No match: the table for this class is emptied and the page and check states are reset.
		// The search conditions kept below are not updated.
		if (examinationInfoListCount == 0) {
		//Placeholderを使用する
			if (referenceGroupId.equals("11990002")) {
				mScatoscopyResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
				mCount.setText("0");

				mPageNo = 0;

				mScatoscopyDateCheckCount = 0;
				initScatoscopyTargetDateCheckList();

				initTargetItemCheckList();
				setScatoscopyDateCheckSelected();

				// Cleared before the date labels are set so that no dates from the previous search
				// are shown.
				mExaminationDateList.clear();
				setScatoscopyExaminationDate();
				setScatoscopyDateCheckDisableByLabel();

				mScatoscopyResultTable.getItems().clear();

				return;
			}

			if(referenceGroupId.equals("11990003")) {
				mUrineAnalysisResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
				mCount.setText("0");

				mPageNo = 0;

				mUrineAnalysisDateCheckCount = 0;
				initUrineAnalysisTargetDateCheckList();

				initTargetItemCheckList();
				setUrineAnalysisDateCheckSelected();

				mExaminationDateList.clear();
				setUrineAnalysisExaminationDate();
				setUrineAnalysisDateCheckDisableByLabel();

				mUrineAnalysisResultTable.getItems().clear();
				return;
			}

			mInspectionResultTable.setPlaceholder(new Text(KikiApplication.Message.getMessage("InspectionResultHistory_No_List")));
			mCount.setText("0");

			mPageNo = 0;

			mDateCheckCount = 0;
			initTargetDateCheckList();

			initTargetItemCheckList();
			setDateCheckSelected();

			mExaminationDateList.clear();
			setExaminationDate();
			setDateCheckDisableByLabel();

			mInspectionResultTable.getItems().clear();

			return;
		} else if (200 < examinationInfoListCount) {
			DialogManager.alertDialog( "mainStage", KikiApplication.Message.getMessage("InspectionResultHistory_Over_List"));

			return;
		}

		// Shows the total number of matches, not the number on the current page.
		mCount.setText(Integer.toString(examinationInfoListCount));

		//検査情報一覧表示データ取得
		mExaminationList = examinationModel.getExaminationInfoList(mAnimalBean.getId(), referenceGroupId, starDate, endDate, targetContractNo);

		mExaminationDateList.clear();
		for(ExaminationBean bean : mExaminationList) {
			// A null date is added as null rather than skipped, so that date i stays aligned with
			// examination i.
			mExaminationDateList.add(	bean.getExaminationDate() == null ? null : mExaminationDateFormat.format(bean.getExaminationDate()));
		}


		if (referenceGroupId.equals("11990002")) {
			initScatoscopyTargetDateCheckList();
		} else if (referenceGroupId.equals("11990003")) {
			initUrineAnalysisTargetDateCheckList();
		} else {
			initTargetDateCheckList();
		}

		initTargetItemCheckList();

		// Column 2 chooses the row builder and the table to fill, while column 0 above chose the
		// empty-result handling and the date check list.
		mSearchValueInspectionReferenceId = mInspectionClassList.get(mInspectionClass.getSelectionModel().getSelectedIndex())[2];

		//項目行
		if (mSearchValueInspectionReferenceId.equals("11990002")) {
			getAndSetScatoscopyResultHistoryRowDataListMethod();
		} else if (mSearchValueInspectionReferenceId.equals("11990003")) {
			getAndSetUrineAnalysisResultHistoryRowDataListMethod();
		} else {
			// History mode merges rows across every reference used by the results. Otherwise only
			// the selected reference's items are shown.
			if (mIsMethodHistory) {
				getAndSetResultHistoryRowDataListByHistoryMethod();
			} else {
				//検査参照明細
				InspectionReferenceModel inspectionReferenceModel = new InspectionReferenceModel(KikiApplication.getAuthInfo());
				// The aggregation builder reads this list, so it must be loaded first.
				mInspectionReferenceDetailList = inspectionReferenceModel.getInspectionReferenceDetailListByInspectionReferenceId(mSearchValueInspectionReferenceId);
				getAndSetResultHistoryRowDataListByAggregationMethod();
			}
		}

		//以下は共通部分
		if (mSearchValueInspectionReferenceId.equals("11990002")) {
			//受付日（Label＆TextField）の表示非表示 Disable
			setScatoscopyDateCheckSelected();
			setScatoscopyDateCheckDisable();

			//受付日表示
			setScatoscopyExaminationDate();
			setScatoscopyDateCheckDisableByLabel();

			setScatoscopyResultTable();

		} else if (mSearchValueInspectionReferenceId.equals("11990003")) {
			//受付日（Label＆TextField）の表示非表示 Disable
			setUrineAnalysisDateCheckSelected();
			setUrineAnalysisDateCheckDisable();

			//受付日表示
			setUrineAnalysisExaminationDate();
			setUrineAnalysisDateCheckDisableByLabel();

			setUrineAnalysisResultTable();

		} else {

			//受付日（Label＆TextField）の表示非表示 Disable
			setDateCheckSelected();
			setDateCheckDisable();

			//受付日表示
			setExaminationDate();
			setDateCheckDisableByLabel();

			setInspectionResultTable();
		}

		//検索条件を保持
		mSearchValueInspectionClass = mInspectionClass.getSelectionModel().getSelectedItem();
		mSearchValueInspectionDateStart = mInspectionDateStart.getText();
		mSearchValueInspectionDateEnd = mInspectionDateEnd.getText();
	}


	/**
	 * 下限値取得
	 *
	 * @param inspectionReferenceDetailBean 検査基準項目一覧行
	 */
	private String getLowerLimit(InspectionReferenceDetailBean inspectionReferenceDetailBean) {
		// 10990001, 10990002 and 10990005 select the dog, cat and rabbit limits. Any other species
		// uses the other limits.
		if (mAnimalBean.getSpecies() == 10990001) {
			return inspectionReferenceDetailBean.getLowerLimitDog();
		} else if (mAnimalBean.getSpecies() == 10990002) {
			return inspectionReferenceDetailBean.getLowerLimitCat();
		} else if (mAnimalBean.getSpecies() == 10990005) {
			return inspectionReferenceDetailBean.getLowerLimitRabbit();
		} else {
			return inspectionReferenceDetailBean.getLowerLimitOther();
		}
	}

	/**
	 * 上限値取得
	 *
	 * @param inspectionReferenceDetailBean 検査基準項目一覧行
	 */
	private String getUpperLimit(InspectionReferenceDetailBean inspectionReferenceDetailBean) {
		if (mAnimalBean.getSpecies() == 10990001) {
			return inspectionReferenceDetailBean.getUpperLimitDog();
		} else if (mAnimalBean.getSpecies() == 10990002) {
			return inspectionReferenceDetailBean.getUpperLimitCat();
		} else if (mAnimalBean.getSpecies() == 10990005) {
			return inspectionReferenceDetailBean.getUpperLimitRabbit();
		} else {
			return inspectionReferenceDetailBean.getUpperLimitOther();
		}
	}


	/**
	 * 共通の項目一覧行データ取得しセットします。
	 * @throws Exception
	 */
	private void getAndSetResultHistoryRowDataListByAggregationMethod() throws Exception {
		// One row per reference detail in list order, with no merging and no number column set.
		mExaminationHistoryListBeanList = new ArrayList<ExaminationHistoryListBean>();

		for (int j = 0; j < mInspectionReferenceDetailList.size(); j++) {
			InspectionReferenceDetailBean inspectionReferenceDetailBean = mInspectionReferenceDetailList.get(j);

			ExaminationHistoryListBean examinationHistoryListBean = new ExaminationHistoryListBean();
			examinationHistoryListBean.setExaminationItem(inspectionReferenceDetailBean.getItemLabel());
			examinationHistoryListBean.setExaminationUnit(inspectionReferenceDetailBean.getUnitLabel());
			examinationHistoryListBean.setInspectionMin(inspectionReferenceDetailBean.getInspectionMin());
			examinationHistoryListBean.setInspectionMax(inspectionReferenceDetailBean.getInspectionMax());

			// This species mapping repeats getLowerLimit and getUpperLimit, so the two must be
			// changed together.
			switch (mAnimalBean.getSpecies()) {
				case 10990001:
					examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitDog());
					examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitDog());
					break;
				case 10990002:
					examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitCat());
					examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitCat());
					break;
				case 10990005:
					examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitRabbit());
					examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitRabbit());
					break;
				default:
					examinationHistoryListBean.setLowerLimit(inspectionReferenceDetailBean.getLowerLimitOther());
					examinationHistoryListBean.setUpperLimit(inspectionReferenceDetailBean.getUpperLimitOther());
					break;
			}
			Method setMethod = null;

			//1項目行に検査結果をセットします。
			for (int i = 0; i < 10; i++) {

				// The bean must declare setExaminationResultColumn1 to
				// setExaminationResultColumn10 taking a String, or getMethod throws
				// NoSuchMethodException.
				setMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);

				// Ten examinations per page, one per result column. Example: mPageNo 2 and i 3
				// read examination 23 into setExaminationResultColumn4. Once the list runs out,
				// the remaining columns are left unset.
				int targetNo = i + (10 * mPageNo);
				if (mExaminationList.size() <= targetNo) {
					//表示する行数分まで格納したらループを抜ける
					break;
				}

				// Results are read by item id. A missing result shows as an empty cell.
				String examinationResult = (String) mExaminationList.get(targetNo).getFieldValue(inspectionReferenceDetailBean.getItemId());
				setMethod.invoke(examinationHistoryListBean, examinationResult != null ? examinationResult : "");
			}

			mExaminationHistoryListBeanList.add(examinationHistoryListBean);
		}

		// The check states are indexed by row, so a non-empty array must have at least as many
		// entries as there are rows. An empty array is replaced by an all-false one sized to the
		// rows.
		if (mTargetItemCheckList.length != 0 ) {
			for (int i = 0; i < mExaminationHistoryListBeanList.size(); i++) {
				mExaminationHistoryListBeanList.get(i).setGraphCheckExaminationItem(mTargetItemCheckList[i]);
			}
		} else {
			mTargetItemCheckList = new boolean[mExaminationHistoryListBeanList.size()];
		}
	}


	/**
	 * 検査基準の履歴から項目一覧行データを取得しセットします。
	 * @throws Exception
	 */
	private void getAndSetResultHistoryRowDataListByHistoryMethod() throws Exception {

		// 検査結果管理情報に存在する検査基準に限定
		List<String> referenceIdList = mExaminationList.stream().map(bean -> bean.getReferenceId())
				.distinct().collect(Collectors.toList());

		// 更新日時の新しい順に検査基準IDを取得
		InspectionReferenceModel referenceModel = new InspectionReferenceModel();
		// The order matters: the first reference in this list with at least one labelled item
		// becomes the standard and keeps its blank rows. Every later reference adds only its
		// labelled rows.
		ArrayList<String> inspectionReferenceIdList = referenceModel.getIdListByDescendingUpdateAt(referenceIdList);

		// 表示する行
		ArrayList<InspectionReferenceDetailBean> tableRows = new ArrayList<InspectionReferenceDetailBean>();

		// 基準となる検査基準を決定済み
		boolean isConfiguredStandard = false;

		// 検査基準管理
		for(String inspectionReferenceId: inspectionReferenceIdList) {

			// 検査基準詳細
			ArrayList<InspectionReferenceDetailBean> inspectionReferenceDetail = referenceModel
					.getInspectionReferenceDetailListByInspectionReferenceId(inspectionReferenceId);

			// Once the standard is fixed, blank-label details from the remaining references are
			// dropped entirely.
			if (isConfiguredStandard) {
				// 基準以降の検査基準は項目ラベル名のある項目のみ取得
				for(InspectionReferenceDetailBean detail: inspectionReferenceDetail) {
					if (!CommonUtil.strIsEmpty(detail.getItemLabel())) {
						tableRows.add(detail);
					}
				}
			} else {
				// 項目ラベル名のある最も更新日時が新しい検査基準を基準とする
				ArrayList<InspectionReferenceDetailBean> tempList = new ArrayList<InspectionReferenceDetailBean>();
				// Scanned from the end so that detail rows after the last labelled item are
				// dropped, while blank rows before it are kept as spacers. Example: labels [A, "",
				// B, "", ""] give [A, "", B] after the reverse below.
				boolean blankRequiredFlag = false;

				// 逆順（最後の項目ラベル名が入っているものから取得）
				for(int i = (inspectionReferenceDetail.size() - 1); i >= 0; i--) {
					if (CommonUtil.strIsEmpty(inspectionReferenceDetail.get(i).getItemLabel())) {
						if (blankRequiredFlag) {
							tempList.add(inspectionReferenceDetail.get(i));
						}
					} else {
						// 項目ラベル名が入っているものより前の空欄部分も採用
						tempList.add(inspectionReferenceDetail.get(i));
						blankRequiredFlag = true;
					}
				}

				// すべて空白で配列が空になった場合
				if (tempList.size() == 0) continue;

				// 逆になっているので、正順に戻す
				Collections.reverse(tempList);
				tableRows.addAll(tempList);

				// 基準項目として認識済み
				isConfiguredStandard = true;
			}
		}

		//項目一覧制御用データを取得します。
		mExaminationHistoryListBeanList = new ArrayList<ExaminationHistoryListBean>();
		// 項目・単位の組み合わせをユニークで生成だが、項目・区分、項目・コード、下限値、上限値も判断基準となります。

		// データセット
		for(InspectionReferenceDetailBean detailBean: tableRows) {

			// 動物種別の下限値・上限値
			String lowerLimit = getLowerLimit(detailBean);
			String upperLimit = getUpperLimit(detailBean);

			// 同一項目条件の検索
			ExaminationHistoryListBean existedBean = mExaminationHistoryListBeanList.stream()
					.filter(b -> StringUtils.equals(b.getItemId(), detailBean.getItemId()))
					.filter(b -> StringUtils.equals(b.getItemSection(), detailBean.getItemSection()))
					.filter(b -> StringUtils.equals(b.getItemCode(), detailBean.getItemCode()))
					.filter(b -> StringUtils.equals(b.getExaminationItem(), detailBean.getItemLabel()))
					.filter(b -> StringUtils.equals(b.getExaminationUnit(), detailBean.getUnitLabel()))
					.filter(b -> StringUtils.equals(b.getMinUnderComment(), detailBean.getMinUnderComment()))
					.filter(b -> StringUtils.equals(b.getMaxOverComment(), detailBean.getMaxOverComment()))
					.filter(b -> StringUtils.equals(b.getLowerLimit(), lowerLimit))
					.filter(b -> StringUtils.equals(b.getUpperLimit(), upperLimit))
					.findAny().orElse(null);

			if (existedBean == null) {
				ExaminationHistoryListBean examinationHistoryListBean = new ExaminationHistoryListBean();
				examinationHistoryListBean.setItemId(detailBean.getItemId());
				examinationHistoryListBean.setItemSection(detailBean.getItemSection());
				examinationHistoryListBean.setItemCode(detailBean.getItemCode());
				examinationHistoryListBean.setExaminationItem(detailBean.getItemLabel());
				examinationHistoryListBean.setExaminationUnit(detailBean.getUnitLabel());
				examinationHistoryListBean.setMinUnderComment(detailBean.getMinUnderComment());
				examinationHistoryListBean.setMaxOverComment(detailBean.getMaxOverComment());
				examinationHistoryListBean.setLowerLimit(lowerLimit);
				examinationHistoryListBean.setUpperLimit(upperLimit);
				examinationHistoryListBean.setInspectionMin(detailBean.getInspectionMin());
				examinationHistoryListBean.setInspectionMax(detailBean.getInspectionMax());
				// Records every reference that contributed to this row.
				examinationHistoryListBean.getInspectionReferenceIds().add(detailBean.getInspectionReferenceId());

				//1項目行に検査結果をセットします。
				for (int i = 0; i < 10; i++) {
					// 結果取得
					int examIndex = i + (10 * mPageNo);
					if (mExaminationList.size() <= examIndex) break;
					ExaminationBean examinationBean = mExaminationList.get(examIndex);
					// A result goes into a column only when that examination used the same
					// reference as this detail row. Columns for other references stay unset.
					if (! examinationBean.getReferenceId().equals(detailBean.getInspectionReferenceId())) continue;

					String examinationResult = (String) examinationBean.getFieldValue(detailBean.getItemId());

					Method setMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);
					setMethod.invoke(examinationHistoryListBean, examinationResult != null ? examinationResult : "");
				}

				mExaminationHistoryListBeanList.add(examinationHistoryListBean);
			} else {
				//結果がある場合のみ既存行にセット
				for (int i = 0; i < 10; i++) {
					// 結果取得
					int examIndex = i + (10 * mPageNo);
					if (mExaminationList.size() <= examIndex) break;
					ExaminationBean examinationBean = mExaminationList.get(examIndex);
					if (! examinationBean.getReferenceId().equals(detailBean.getInspectionReferenceId())) continue;

					final String examinationResult = (String) examinationBean.getFieldValue(detailBean.getItemId());

					// For a merged row, empty results are skipped so they do not overwrite a value
					// already placed in this column by another detail row.
					if (CommonUtil.strIsEmpty(examinationResult)) continue;

					Method setMethod = ExaminationHistoryListBean.class.getMethod("setExaminationResultColumn" + (i + 1), String.class);
					setMethod.invoke(existedBean, examinationResult != null ? examinationResult : "");
				}

				existedBean.getInspectionReferenceIds().add(detailBean.getInspectionReferenceId());
			}
		}

		//番号列のセット
		int number = 1;
		// Numbers start at 1 and follow the final row order.
		for(ExaminationHistoryListBean historyBean: mExaminationHistoryListBeanList) {
			historyBean.setNumber(number++);
		}

		if (mTargetItemCheckList.length != 0) {
			for (int i = 0; i < mExaminationHistoryListBeanList.size(); i++) {
				mExaminationHistoryListBeanList.get(i).setGraphCheckExaminationItem(mTargetItemCheckList[i]);
			}
		} else {
			mTargetItemCheckList = new boolean[mExaminationHistoryListBeanList.size()];
		}
	}



}
