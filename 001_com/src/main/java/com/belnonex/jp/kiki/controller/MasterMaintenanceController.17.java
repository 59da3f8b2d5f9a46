package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MedicineBean;
import com.belnonex.jp.kiki.bean.MedicineCsvBean;
import com.belnonex.jp.kiki.bean.MedicineSubjectBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.model.MedicineModel;
import com.belnonex.jp.kiki.model.MedicineSubjectModel;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class MasterMaintenanceController extends KikiBaseController {

	@FXML
	AnchorPane mTopPane;
	@FXML
	ScrollPane mScrollPane;
	@FXML
	private EnterKeyEnableButton mMedicineListUploadButton;
	private ArrayList<MedicineBean> mUpdateMedicineBeanList;

	private ArrayList<MedicineBean> mRegistMedicineBeanList;

	/**
	 * 医薬マスタCSVダウンロード用データを作成する
	 * @param targetContractNo 選択された契約No
	 * @return 医薬マスタCSVダウンロード用のArrayList
	 * @throws Exception
	 */
	private ArrayList<String[]> createMedicineListDownloadData(String targetContractNo) throws Exception {

		//医薬マスタのデータを取得
		MedicineModel medicineModel = new MedicineModel();
		ArrayList<MedicineCsvBean> medicineBeanList = medicineModel.getMedicineListCsvDownload(targetContractNo);


		ArrayList<String[]> csvList = new ArrayList<String[]>();
		for(MedicineCsvBean bean : medicineBeanList) {
			// The "id" prefix is added on download and stripped again on upload, so a downloaded
			// file can be uploaded as is.
			String csvId = "id" + bean.getId();
			String csvDisplayOrder = String.valueOf(bean.getDisplayOrder());
			String csvSubjectName = bean.getSubjectName();
			String csvName = bean.getName();
			String csvIngredient = bean.getIngredient();
			String csvEfficacy = bean.getEfficacy();
			String csvDosingTimeMorning = "";
			// A flag of 1 becomes the dosing-time marker text and anything else stays blank. The
			// upload accepts only these two values.
			if(bean.getDosingTimeMorning() == 1) {
				csvDosingTimeMorning = KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True");
			}
			String csvDosingTimeNoon = "";
			if(bean.getDosingTimeNoon() == 1) {
				csvDosingTimeNoon = KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True");
			}
			String csvDosingTimeNight = "";
			if(bean.getDosingTimeNight() == 1) {
				csvDosingTimeNight = KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True");
			}
			String csvDosingTimeBeforeSleep = "";
			if(bean.getDosingTimeBeforeSleep() == 1) {
				csvDosingTimeBeforeSleep = KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True");
			}
			String csvUsage = bean.getUsage();
			String csvUsageUnit = bean.getUsageUnit();
			String csvImportantPoint = bean.getImportantPoint();
			String csvNote = bean.getNote();
			String csvDeleteFlag = "";
			if(bean.getDeleteFlag() == 1) {
				csvDeleteFlag = KikiApplication.Message.getMessage("CSVOutput_MedicineList_Deleteflag_True");
			}

			String[] array = { csvId, csvDisplayOrder, csvSubjectName, csvName
					, csvIngredient, csvEfficacy
					, csvDosingTimeMorning, csvDosingTimeNoon, csvDosingTimeNight, csvDosingTimeBeforeSleep
					, csvUsage, csvUsageUnit
					, csvImportantPoint, csvNote, csvDeleteFlag};

			csvList.add(array);
		}
		return csvList;
	}
	/**
	 * 医薬マスタCSVダウンロード完了メッセージ表示ダイアログ
	 */
	private void showMedicineListDownloadDialog() {

		final Stage dialogStage = new Stage();

		EventHandler<ActionEvent> closeEvent = new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent arg0) {
				dialogStage.close();
			}
		};

		//ダイアログを表示
		confirmDialog("mainStage", dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_DownloadComplete"), closeEvent, true);
	}

	/**
	 * [医薬マスタ]CSVアップロードボタンをクリックした際のイベント処理
	 * @param event Actionイベント
	 */
	@FXML
	void onClickMedicineListUploadButton(ActionEvent event) {

		//AuditLog出力
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(mTitle, mMedicineListUploadButton));

		final Stage dialogStage = new Stage();
		EventHandler<ActionEvent> action = new EventHandler<ActionEvent>() {

		    @Override
		    public void handle(ActionEvent event) {

		    	// The confirmation dialog is closed before the file chooser opens.
		    	dialogStage.close();
		    	try {

		    		//CSVファイルを選択させる
		    		ArrayList<String[]> csvLineList = CommonUtil.selectCsvFile(getStageName(), true, 10000);
		    		// A null result ends the upload without any message.
		    		if (csvLineList == null) {
		    			return;
		    		}

		    		// 複数行となる可能性のある項目をセット
		    		Set<Integer> multipleLinesItemSet = new HashSet<>();
		    		// These are columns 5, 12 and 13 (efficacy, important point and note), in the
		    		// same 15-column order as the download. They may hold line breaks, which must
		    		// be removed before the rows are validated.
		    		multipleLinesItemSet.add(5);
		    		multipleLinesItemSet.add(12);
		    		multipleLinesItemSet.add(13);
		    		// 複数行となっている項目の改行を除去する
		    		CommonUtil.removeNewline(csvLineList, multipleLinesItemSet);

		    		//医薬科目マスターを取得し、HashMapに格納
		    		ArrayList<MedicineSubjectBean> msBeanList = null;

		    		try {
		    			msBeanList = MedicineSubjectModel.getList(KikiApplication.LoginUser.getHospitalId());
		    		} catch (Exception e) {
		    			// エラーログ出力
		    			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetMedicineSubjectList"), e.getMessage(), e);
		    			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicineSubjectList"));
		    			return;
		    		}
		    		HashMap<String, MedicineSubjectBean> medicineSubjectMap = new HashMap<String, MedicineSubjectBean>();

		    		//医薬科目名をキーに医薬科目マスター、法人管理コードをキーに医薬科目名を格納
		    		HashMap<String, String> medicineSubjectNameMap = new HashMap<String, String>();

		    		for(MedicineSubjectBean bean : msBeanList) {
		    			// If two subjects share a name, or two share a management code, the later
		    			// entry overwrites the earlier one.
		    			medicineSubjectMap.put(bean.getSubjectName(), bean);
		    			medicineSubjectNameMap.put(bean.getCorporateManagementCode(), bean.getSubjectName());
		    		}

		    		//病院に登録されている医薬マスタＩＤをキーに医薬情報を格納
		    		ArrayList<MedicineBean> mBeanList = null;
		    		try {
		    			mBeanList = MedicineModel.getList(KikiApplication.LoginUser.getHospitalId());
		    		} catch (Exception e) {
		    			// エラーログ出力
		    			LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailGetMedicineSubjectList"), e.getMessage(), e);
		    			alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailGetMedicineSubjectList"));
		    			return;
		    		}
		    		HashMap<String, MedicineBean> medicineMap = new HashMap<String, MedicineBean>();
		    		for(MedicineBean bean : mBeanList) {
		    			medicineMap.put(bean.getId(), bean);
		    		}

		    		mUpdateMedicineBeanList =  new ArrayList<MedicineBean>();
		    		mRegistMedicineBeanList = new ArrayList<MedicineBean>();
		    		// The lists are reset just before validation fills them, so rows from an
		    		// earlier upload are never carried over.
		    		ArrayList<String> msgList = validateAndSetMedicineItemUpload(csvLineList, medicineSubjectMap, medicineSubjectNameMap, medicineMap, true);

		    		if(msgList.size() > 0) {
		    			// Once there are 100 or more errors, the list is cut short rather than
		    			// shown in full.
		    			if (msgList.size() >= 100) {
		    				ArrayList<String> tempMsgList = new ArrayList<String>();
		    				msgList.add(0, KikiApplication.Message.getMessage("MasterMaintenance_Csv_Error_LimitOver"));
		    				// The limit notice is inserted at index 0, so indices 0 to 100 give
		    				// the notice plus the first 100 errors. The notice gets no leading
		    				// bullet; each later entry is joined with a newline and a bullet.
		    				for (int i = 0; i <= 100 ;i++) {
		    					tempMsgList.add(msgList.get(i));
		    				}
		    				//エラーメッセージを表示
		    				alertDialog("mainStage", CommonUtil.implode("\n\u25CF", tempMsgList));
		    				return;
		    			}
		    			//エラーメッセージを表示
		    			alertDialog("mainStage", "\u25CF" + CommonUtil.implode("\n\u25CF", msgList));
		    			return;
		    		}

		    		// Valid rows may still queue nothing, for example when every row is blank or
		    		// no update passes its check. In that case no task is started.
		    		if(mUpdateMedicineBeanList.isEmpty() && mRegistMedicineBeanList.isEmpty()) {
		    			//医薬マスタCSVアップロード対象データが存在しない場合、メッセージを表示
		    			showMedicineNotUpdateDialog();
		    			return;
		    		}

		    		// The progress display is shown and the scroll pane is disabled before the
		    		// update runs on its own thread.
		    		showProgress(mTopPane);
		    		mScrollPane.setDisable(true);

		    		//更新処理用のクラス初期化
		    		Task<Boolean> task = new UpdateMedicineTask();

		    		//更新処理を実行
		    		new Thread(task).start();
		    	}catch(Exception e) {
		    		// エラーログ出力
		    		LogUtil.getInstance().AppLog.error(KikiApplication.Message.getMessage("Error_FailCSVIntput"), e.getMessage(), e);
		    		alertDialog(getStageName(), KikiApplication.Message.getMessage("Error_FailCSVIntput"));
		    	}
		    }
		};

		showSelectDialog(dialogStage, KikiApplication.Message.getMessage("MasterMaintenance_Message_MedicineList_Upload"), action);

		//AuditLog出力
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(mTitle, mMedicineListUploadButton));
	}

	/**
	 * 医薬マスタアップロード情報チェック
	 * @param csvLineList CSVの各行データ
	 * @param medicineSubjectMap 登録されている医薬科目マスタ情報Map
	 * @param medicineSubjectNameMap 法人管理コードをキーとした医薬科目名Map
	 * @param medicineMap 登録されている医薬マスタ情報Map
	 * @param isExsistHeader ヘッダーが存在するかどうかのフラグ
	 * @return エラーメッセージを格納したArrayList
	 */
	protected ArrayList<String> validateAndSetMedicineItemUpload(ArrayList<String[]> csvLineList, HashMap<String, MedicineSubjectBean> medicineSubjectMap, HashMap<String, String> medicineSubjectNameMap
			,HashMap<String, MedicineBean> medicineMap, boolean isExsistHeader) {

		// Errors are kept on the controller, so the list is reset on each call.
		this.setErrorMsg(new ArrayList<String>());

		HashSet<String>hs = new HashSet<String>();
		HashMap<Integer, String[]> dupMap = new HashMap<Integer, String[]>();

		//各行の文字列チェック処理
		for (int i = 0; i < csvLineList.size(); i++) {
			// This records the error count before the row is checked. The check at the end of the
			// row compares against it to tell whether this row added an error.
			int startErrMsgSize = getErrorMsg().size();

			String[] csvLineStr = csvLineList.get(i);

			// With a header, file lines are counted from 1 and the header takes line 1. So i = 0
			// is reported as line 2.
			int lineCount = i + 1;
			if (isExsistHeader == true) {
				lineCount++;
			}

			//１行丸ごと空行だったら飛ばす
			if (isEmptyLine(csvLineStr)) {
				continue;
			}

			//レイアウトチェック
			//医薬マスタアップロード情報のレイアウトは全て必須
			if (csvLineStr.length != 15) {
				addErrValidateMsg2(String.format(KikiApplication.Message.getMessage("MasterMaintenance_Csv_Error_CsvFormat"), lineCount));
			} else {

				//マスタＩＤが存在する場合、更新なのでＩＤが変更されていないかチェックする
				boolean idExist = false;
				String id = csvLineStr[0];
				String idstr = "";
				if (!id.isEmpty()) {
					//マスタＩＤは先頭の「id」を取り除く
					idstr = id.replaceFirst("id", "");
					ParamaterValidator validator = new ParamaterValidator();
					// The format is checked on the value that still has its "id" prefix, but the
					// lookup uses the stripped value.
					if (validator.validate(id, true, "Master_Maintenance_Medicine_Csv_Id_Format") == 0) {
						if(medicineMap.containsKey(idstr)) {
							//既にデータが存在し更新可能な場合、更新処理対象となる
							if(isMedicineCsvUpload(medicineMap.get(idstr))) {
								idExist = true;
							} else {
								addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Update_Id", lineCount);
							}
						} else {
							//登録されていないマスタＩＤが指定された場合はエラーとする
							addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Exists_Id", lineCount);
						}
					} else {
						//マスタＩＤの形式が不正な場合はフォーマットNGとする
						addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Format_Id", lineCount);
					}
				}

				//表示順
				//入力ルール
				// １～１００万
				//ルール１：数字であること
				if(validateNumberCsv(csvLineStr[1], true, lineCount, KikiApplication.Message.getMessage("CSVHeader_MedicineList_DisplayOrder"),"Master_Maintenance_Display_Order_Csv_Format")) {
					// The value is parsed only after validateNumberCsv accepts it. The allowed
					// range is 1 to 1,000,000 inclusive.
					int dispOrder = Integer.parseInt(csvLineStr[1]);
					if(dispOrder > 1000000 || dispOrder < 1) {
						addErrValidateMsg("MasterMaintenance_Csv_Error_DisplayOrder", lineCount, KikiApplication.Message.getMessage("CSVHeader_MedicineList_DisplayOrder"));
					}
				}

				//医薬科目（医薬科目名から取得する）
				//入力ルール
				//１．医薬科目名の必須チェック
				//２．医薬科目名の存在チェック
				//３．削除対象でない場合、削除済みの医薬科目は指定不可
				//４．アプリ提供以外の医薬をアプリ提供の医薬科目へ変更することは許可しない
				//５．ＩＤなしの新規追加でアプリ提供の医薬科目が選択された場合は追加を許可しない
				String subjectName = csvLineStr[2];
				if(validateText(subjectName, "CSVHeader_MedicineList_SubjectName", lineCount)){
					if (!medicineSubjectMap.containsKey(subjectName)) {
						addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Exists_SubjectName", lineCount);
					} else if (csvLineStr[14].equals("") && medicineSubjectMap.get(subjectName).getDeleteFlag() == 1){
						addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Exists_SubjectName", lineCount);
					} else if (idExist) {
						// The management code must parse as an int. A NumberFormatException here
						// reaches the outer catch and is shown as a CSV input failure.
						if (!CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(medicineMap.get(idstr).getCorporateManagementCode()))
						&& CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(medicineSubjectMap.get(subjectName).getCorporateManagementCode()))) {
							addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_NotAllowedChangeToSubject", lineCount, subjectName);
						}
					} else if (id.isEmpty() && CommonUtil.isCorporateManagementCodeAppData(Integer.parseInt(medicineSubjectMap.get(subjectName).getCorporateManagementCode()))) {
						addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_NotAllowedId", lineCount, subjectName);
					}
				}

				//医薬品名
				//１．医薬品名の必須チェック
				validateText(csvLineStr[3], "CSVHeader_MedicineList_MedicineName", lineCount);

				//有効成分
				//１．１２８文字列のチェック
				validateText(csvLineStr[4], "CSVHeader_MedicineList_Ingredient", lineCount);

				//使用目的
				//１．１２８文字列のチェック
				validateText(csvLineStr[5], "CSVHeader_MedicineList_Efficacy", lineCount);

				//服用タイミング：朝
				//使用可能な値は空欄と服用指定の値のみ、それ以外はＮＧとする
				validateDosingTime(csvLineStr[6], "CSVHeader_MedicineList_DosingTimeMorning", lineCount);

				//服用タイミング：昼
				//使用可能な値は空欄と服用指定の値のみ、それ以外はＮＧとする
				validateDosingTime(csvLineStr[7], "CSVHeader_MedicineList_DosingTimeNoon", lineCount);

				//服用タイミング：夜
				//使用可能な値は空欄と服用指定の値のみ、それ以外はＮＧとする
				validateDosingTime(csvLineStr[8], "CSVHeader_MedicineList_DosingTimeNight", lineCount);

				//服用タイミング：寝る前
				//使用可能な値は空欄と服用指定の値のみ、それ以外はＮＧとする
				validateDosingTime(csvLineStr[9], "CSVHeader_MedicineList_DosingTimeBeforeSleep", lineCount);

				//使用量
				//1.１２８文字列のチェック
				validateText(csvLineStr[10], "CSVHeader_MedicineList_Usage", lineCount);

				//使用量単位
				//1.１２８文字列のチェック
				validateText(csvLineStr[11], "CSVHeader_MedicineList_UsageUnit", lineCount);

				//注意点
				//1.１２８文字列のチェック
				validateText(csvLineStr[12], "CSVHeader_MedicineList_ImportantPoint", lineCount);

				//メモ
				//1.１２８文字列のチェック
				validateText(csvLineStr[13], "CSVHeader_MedicineList_Note", lineCount);

				//削除対象
				String deleteFlag = csvLineStr[14];
				// The only accepted values are blank or the exact delete marker text that the
				// download writes.
				if(!deleteFlag.equals("") && !deleteFlag.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_Deleteflag_True"))) {
					addErrValidateMsg("MasterMaintenance_Csv_Error_Delete", lineCount, KikiApplication.Message.getMessage("CSVHeader_MedicineList_DeleteFlag"));
				}

				//マスタＩＤがブランクの場合は更新対象外なので重複チェックの対象外とする
				if(!idstr.isEmpty() && hs.contains(idstr)) {
					//一度解析したマスタＩＤは重複データなのでエラーとする
					dupMap.put(lineCount, csvLineStr);
				} else {
					// Blank IDs are also added to the set. They never match, because the duplicate
					// test needs a non-empty ID.
					hs.add(idstr);
				}

				//エラーが発生していなかった場合
				if(getErrorMsg().size() <= startErrMsgSize){
					//アップロードデータをビーンに格納
					MedicineBean bean = setCsvDataToBean(csvLineStr, medicineSubjectMap);
					//マスタＩＤが空白でエラーが発生してなければ、新規登録データとする
					if(bean.getId().isEmpty() && getErrorMsg().size() == 0) {
						mRegistMedicineBeanList.add(bean);
					} else if (idExist && checkMedicineUpdatedCorrectly(bean, medicineMap, lineCount, medicineSubjectNameMap) && getErrorMsg().size() == 0){
						//更新内容に問題がなければ更新処理の対象となる
						mUpdateMedicineBeanList.add(medicineMap.get(bean.getId()));
					}
				}
			}
		}

		// Duplicate master IDs produce a single message after all rows are read, with no line
		// numbers. Rows with duplicate IDs raise no error of their own, so this message is what
		// blocks the upload.
		if(dupMap.size() > 0) {
			addErrValidateMsg("MasterMaintenance_Csv_Error_Medicine_Duplicate_Id");
		}

		return getErrorMsg();
	}


	/**
	 * 文字列のチェック
	 * @param text インポートファイルに記述しているテキストデータ
	 * @param medicineColumnName 医薬マスタのカラム名
	 * @param dispOrder 行番号
	 * @return true:正常終了 false:エラー
	 */
	private boolean validateText(String text, String medicineColumnName, int dispOrder) {
		ParamaterValidator validator = ParamaterValidator.getInstance();

		//医薬マスタの値をセット
		boolean isRequired = false;
		String ruleName = "";
		int maxLength = 0;
		switch (medicineColumnName){
		case "CSVHeader_MedicineList_SubjectName":
			isRequired = true;
			ruleName = "Master_Maintenance_Medicine_Subject_Name_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_MedicineName":
			isRequired = true;
			ruleName = "Master_Maintenance_Medicine_Csv_Name_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_Ingredient":
			ruleName = "Master_Maintenance_Medicine_Csv_Ingredient_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_Efficacy":
			ruleName = "Master_Maintenance_Medicine_Csv_Efficacy_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_Usage":
			ruleName = "Master_Maintenance_Medicine_Csv_Usage_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_UsageUnit":
			ruleName = "Master_Maintenance_Medicine_Csv_Usage_Unit_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_ImportantPoint":
			ruleName = "Master_Maintenance_Medicine_Csv_Important_Point_Format";
			maxLength = 128;
			break;
		case "CSVHeader_MedicineList_Note":
			ruleName = "Master_Maintenance_Medicine_Csv_Note_Format";
			maxLength = 128;
			break;
		// An unknown column name returns false without adding a message.
		default: return false;
		}

		// Only results 1 (required) and 3 (too long) add a message. Any other result counts as
		// valid here.
		switch (validator.validate(text, isRequired, ruleName)) {
			case 1:
				addErrValidateMsg("MasterMaintenance_Csv_Error_Required", dispOrder, KikiApplication.Message.getMessage(medicineColumnName));
				return false;
			case 3:
				addErrValidateMsg("MasterMaintenance_Csv_Error_SizeOver", dispOrder, KikiApplication.Message.getMessage(medicineColumnName), maxLength);
				return false;

			default:
				break;
		}
		return true;

	}

	/**
	 * 服薬タイミングのチェック
	 * @param text インポートファイルに記述しているテキストデータ
	 * @param medicineColumnName 医薬マスタのカラム名
	 * @param dispOrder 行番号
	 */
	private void validateDosingTime(String text, String medicineColumnName, int dispOrder) {
		// The only accepted values are blank or the exact dosing marker text that the download
		// writes.
		if(!text.isEmpty() && !text.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			addErrValidateMsg("MasterMaintenance_Csv_Error_Target", dispOrder, KikiApplication.Message.getMessage(medicineColumnName));
		}
	}


	/**
	 * アップロードされたデータをビーンに格納するメソッド
	 * @param csvLine １行分のcsvデータ
	 * @param msMap 医薬科目マスタ情報Map
	 * @return csvデータを格納したbean
	 */
	private MedicineBean setCsvDataToBean(String[] csvLine, HashMap<String, MedicineSubjectBean> msMap) {
		MedicineBean bean = new MedicineBean();
		// A blank ID leaves the bean's ID unset, and the caller treats that as a new registration.
		String id = csvLine[0].replace("id", "");
		if (!id.isEmpty()) {
			bean.setId(id);
		}
		bean.setDisplayOrder(Integer.parseInt(csvLine[1]));
		// This is called only for rows without errors, so the subject name is known to be in
		// msMap.
		bean.setCorporateManagementCode(msMap.get(csvLine[2]).getCorporateManagementCode());
		bean.setName(csvLine[3]);
		bean.setIngredient(csvLine[4]);
		bean.setEfficacy(csvLine[5]);
		String dosingTimeMorning = csvLine[6];
		if(dosingTimeMorning.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			bean.setDosingTimeMorning(1);
		}
		String dosingTimeNoon = csvLine[7];
		if(dosingTimeNoon.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			bean.setDosingTimeNoon(1);
		}
		String dosingTimeNight = csvLine[8];
		if(dosingTimeNight.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			bean.setDosingTimeNight(1);
		}
		String dosingTimeBeforeSleep = csvLine[9];
		if(dosingTimeBeforeSleep.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_DosingTime_True"))) {
			bean.setDosingTimeBeforeSleep(1);
		}
		bean.setUsage(csvLine[10]);
		bean.setUsageUnit(csvLine[11]);
		bean.setImportantPoint(csvLine[12]);
		bean.setNote(csvLine[13]);

		//削除フラグ
		String deleteFlag = csvLine[14];
		if(deleteFlag.equals(KikiApplication.Message.getMessage("CSVOutput_MedicineList_Deleteflag_True"))) {
			bean.setDeleteFlag(1);
		}

		return bean;
	}
}
