package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.MasterEditBean;
import com.belnonex.jp.kiki.bean.MasterEditTableViewData;
import com.belnonex.jp.kiki.bean.MedicalServiceItemBean;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.ParamaterValidator;
import java.math.BigDecimal;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import org.apache.commons.lang.StringUtils;

public class MasterMaintenanceController extends KikiBaseController {

    /**
     * Deposit bounds with two decimal places, used for the cash payment amount range check.
     */
    private static final BigDecimal MAX_DEPOSIT = new BigDecimal("99999999.99").setScale(2);
    private static final BigDecimal MIN_DEPOSIT = new BigDecimal("-99999999.99").setScale(2);

    //メインテーブルビューコラム1
    @FXML
    private TableColumn<MasterEditTableViewData, MasterEditBean> mItemColumn1;

    /**
     * 編集値をビーンにセットします。
     * @param  item テーブルビューの編集行
     * @return なし
     * @exception なし
     */
    private void setItemToBean(MasterEditTableViewData item) {
        MasterEditBean masterEditBean = item.masterItemListProperty().get();

        // Each category copies only its own edited columns into the bean; columns not listed here
        // keep their previous bean values. Categories without a case, medicineSubject among them,
        // fall to the default and copy items 1, 2 and 21 only.
        switch (item.masterItemListProperty().get().getCategory()) {
        case "medicalServiceItem" :
            //医療行為項目
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem4toBean();
            masterEditBean.setItem5toBean();
            masterEditBean.setItem6toBean();
            masterEditBean.setItem7toBean();
            masterEditBean.setItem8toBean();
            masterEditBean.setItem9toBean();
            masterEditBean.setItem10toBean();
            masterEditBean.setItem11toBean();
            masterEditBean.setItem12toBean();
            masterEditBean.setItem13toBean();
            masterEditBean.setItem14toBean();
            masterEditBean.setItem15toBean();
            masterEditBean.setItem16toBean();
            masterEditBean.setItem17toBean();
            masterEditBean.setItem18toBean();
            masterEditBean.setItem19toBean();
            masterEditBean.setItem20toBean();
            masterEditBean.setItem21toBean();
            masterEditBean.setItem22toBean();
            break;
        case "cashPayment" :
            //入出金項目
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem4toBean();
            masterEditBean.setItem5toBean();
            masterEditBean.setItem6toBean();
            masterEditBean.setItem21toBean();
            break;
        case "differentialDiagnosis" :
            //鑑別診断
            masterEditBean.setItem2toBean();
            masterEditBean.setItem21toBean();
            break;
        case "recommendedTreatment" :
            //診断推奨治療
            masterEditBean.setItem2toBean();
            masterEditBean.setItem21toBean();
            break;
        case "chiefComplaint" :
            //主訴
            masterEditBean.setItem1toBean();
            masterEditBean.setItem2toBean();
            masterEditBean.setItem21toBean();
            break;
        case "discount" :
            //値引き
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem21toBean();
            break;
        case "diagnosisName" :
            //診断名
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem21toBean();
            break;
        case "medicineEfficacy" :
            //医薬品作用
            masterEditBean.setItem1toBean();
            masterEditBean.setItem2toBean();
            masterEditBean.setItem3toBean();
            masterEditBean.setItem4toBean();
            masterEditBean.setItem11toBean();
            masterEditBean.setItem12toBean();
            masterEditBean.setItem14toBean();
            masterEditBean.setItem15toBean();
            masterEditBean.setItem16toBean();
            masterEditBean.setItem17toBean();
            masterEditBean.setItem18toBean();
            masterEditBean.setItem19toBean();
            masterEditBean.setItem21toBean();
            masterEditBean.setItem22toBean();
            break;
        default :
            masterEditBean.setItem1toBean();
            masterEditBean.setItem2toBean();
            masterEditBean.setItem21toBean();

        }
    }

	/**
	 * バリデーションを実行します。
	 * @param  item テーブルビューの編集行
	 * @return なし
	 * @exception なし
	 */
	private void validate(MasterEditTableViewData item) {
	    // 編集データの値のチェック
		switch (item.masterItemListProperty().get().getCategory()) {
			case "medicalServiceItem":
				// 医療行為項目
			     validateMedicalServiceItem(item.masterItemListProperty().get());
				break;
			case "cashPayment":
				// 入出金項目
				validateCashpayment(item.masterItemListProperty().get());
				break;
			case "differentialDiagnosis":
				// 鑑別診断
				validateDifferentialDiagnosis(item.masterItemListProperty().get());
				break;
			case "recommendedTreatment":
				// 診断推奨治療
				validateRecommendedTreatment(item.masterItemListProperty().get());
				break;
			case "chiefComplaint":
				// 主訴
				validateChiefComplaint(item.masterItemListProperty().get());
				break;
			case "discount":
				// 値引き
				validateDiscount(item.masterItemListProperty().get());
				break;
			case "diagnosisName":
				// 診断名
				validateDiagnosis(item.masterItemListProperty().get());
				break;
			case "medicineEfficacy":
				// 医薬品作用
				validateMedicineEfficacy(item.masterItemListProperty().get());
				break;
			case "medicineSubject":
				// 医薬品対象
				validateMedicineSubject(item.masterItemListProperty().get());
				break;
			default:
				validateCommon(item.masterItemListProperty().get());
				break;

		}

		// For a centralized customer group the Item ID in item 20 is checked for every category,
		// and the medicine management code check below is then never reached. Otherwise only
		// hospital-side rows of the medicineEfficacy category get a check, and it reads the same
		// item 20.
		if (CommonUtil.isCentralizedCustomerGroup()) {

		    // 一元顧客の場合、総合病院側・病院側にかかわらず Item ID の検証を行う。
		        validateItemId(item.masterItemListProperty().get());

		} else if (item.masterItemListProperty().get().getCategory().equals("medicineEfficacy")&& item.masterItemListProperty().get().isHospitalData() ) {
			// Runs only when the customer group is not centralized.
			validateMedicineManagementCode(item.masterItemListProperty().get());

        }
	}

	/**
	 * 共通バリデーションを実行します。
	 * @param  masterEditBean 行のビーン
	 * @return なし
	 * @exception なし
	 */
	private void validateCommon(MasterEditBean masterEditBean) {
	    // Item
        if (mItemColumn1.isVisible() && Integer.parseInt(masterEditBean.getItem(0)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
        }
		// Name
        ParamaterValidator validator = ParamaterValidator.getInstance();
        switch (validator.validate(masterEditBean.getItem(1), true, "Master_Maintenance_Label_Format")) {
            // Result code 1 means the name is empty, and 3 means it is longer than 50 characters.
            // Other codes are accepted.
            case 1:
                addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                        , masterEditBean.getDisplayOrder()
                        ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
                break;
            case 3:
                addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver"
                        , masterEditBean.getDisplayOrder()
                        ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name")
                        , 50);
                break;
            default:
                //NOP
                break;
        }
	}

	/**
	 * ItemId用のバリデーションを実行します。
     * @param  masterEditBean 行のビーン
     * @return なし
     * @exception なし
	 */
	private void validateItemId(MasterEditBean masterEditBean) {
    ParamaterValidator validator = ParamaterValidator.getInstance();

    String itemIdStr = masterEditBean.getItem(20);

    // Only a value longer than 5 characters is shortened, and the cut is by length alone: the
    // first three characters are dropped without checking what they are, so "13512345" becomes
    // "12345" and is then checked against the 5-character limit below.
    if(!itemIdStr.isEmpty() && itemIdStr.length() > 5) {

        // 先頭の「135」の文字数分を削除する。
        itemIdStr = itemIdStr.substring("135".length());
    }

	// ＜注意＞ 「必須を考慮（必須にするかどうか）」について　***********************
	// 　　　　 　isRequired　に必須にするかどうかの真偽値を設定します。
	// 　　　　　　trueに設定した場合、空欄は許可されません。
	// 　　　　　　falseに設定した場合、空欄が許可されます。
	// ***************************************************************************
	switch (validator.validate(itemIdStr, true, "Master_Maintenance_Item_Id_Format")) {

	// Result code 1 is reported as a required error, 3 as a size error against 5 characters, and 4
	// as a number format error. Other codes are accepted.
	case 1:
        addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                                 , masterEditBean.getDisplayOrder()
                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
		break;
	case 3:
        addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver"
                                 , masterEditBean.getDisplayOrder()
                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID")
                                 , 5);
		break;
	case 4:
        addErrValidateMsg("MasterMaintenance_Error_Label_NumberFormat"
                                 , masterEditBean.getDisplayOrder()
                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
		break;
	default:
		//NOP
		break;
	    }
	}

	/**
	 * 医薬品管理コードのバリデーションを実行します。
	 * @param  masterEditBean 行のビーン
	 */
	public void validateMedicineManagementCode(MasterEditBean masterEditBean) {

		ParamaterValidator validator = ParamaterValidator.getInstance();
		String codeStr = masterEditBean.getItem(20);

		// ＜注意＞ 「必須を考慮（必須にするかどうか）」について *********************
		// 　　　　 　isRequired　に必須にするかどうかの真偽値を設定します。
		// 　　　　　　trueに設定した場合、空欄は許可されません。
		// 　　　　　　falseに設定した場合、空欄が許可されます。
		// 	*************************************************************************
	    switch (validator.validate(codeStr, true, "Master_Maintenance_Medicine_MedicineManagementCode_input_Format")) {

	    case 1:
	        addErrValidateMsg("MasterMaintenance_Error_Label_Required"
	                                 , masterEditBean.getDisplayOrder()
	                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
	        break;
	    // The size error here reports a limit of 8 characters.
	    case 3:
	        addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver"
	        				  ,masterEditBean.getDisplayOrder()
	        				  ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID")
	        				  ,8);
	        break;
	    case 4:
	        addErrValidateMsg("MasterMaintenance_Error_Label_NumberFormat"
	                                 ,masterEditBean.getDisplayOrder()
	                                 ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item_ID"));
	        break;
	    default:
	        //NOP
	        break;
	    }
    }

    /*******主訴登録内容をチェック*******/
    /**
     * 主訴入力内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateChiefComplaint(MasterEditBean masterEditBean) {
        // Item
        if (Integer.parseInt(masterEditBean.getItem(0)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
        }
        // Name
        validateText(masterEditBean.getItem(1), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
    }

    /*******推奨治療内容をチェック*******/
    /**
     * 推奨治療入力内容チェック処理
     * @param masterEditBean 行のビーン
     * @return なし
     * @exception なし
     */
    private void validateRecommendedTreatment(MasterEditBean masterEditBean) {
        // Item1
        if (Integer.parseInt(masterEditBean.getItem(1)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Diagnosis_Name"));
        }
        // Item2
        if (masterEditBean.getItem(2).isEmpty()) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Item"));
        }
    }

    /*******鑑別診断内容をチェック*******/
    /**
     * 鑑別診断入力内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateDifferentialDiagnosis(MasterEditBean masterEditBean) {
        // Item1
        if (Integer.parseInt(masterEditBean.getItem(1)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Diagnosis_Name"));
        }
        // Item2 or 3
        if (masterEditBean.getItem(2).isEmpty() && masterEditBean.getItem(3).isEmpty()) {
            //　鑑別診断、疑い診断の一方は入力する必要があります。
            addErrValidateMsg("MasterMaintenance_Error_Item_No_Input"
                    , masterEditBean.getDisplayOrder());
        }
    }

    /*******入出金内容をチェック*******/
    /**
     * 入出金登録内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateCashpayment(MasterEditBean masterEditBean) {
        // Name
        if (masterEditBean.isCreatedAndAdding()) {
            validateText(masterEditBean.getItem(1), masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
        }
        // medical Service Item
        if (!(masterEditBean.getItem(2).length() > 0) || masterEditBean.getItem(2).equals("-1")) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Item"));
        }
        // Pre Text
        validateText(masterEditBean.getItem(3), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Pre_Text"));
        // Cash Payment Amount
        if (validateNumber(masterEditBean.getItem(4), true, masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Cash_Payment_Amount"))) {

            // 金額の範囲チェック
            BigDecimal amountNumber = new BigDecimal(CommonUtil.parseAmountNumber(masterEditBean.getItem(4)));
            // compareTo ignores scale, so the bounds work whatever scale the parsed amount has.
            // For example, 99999999.99 and -99999999.99 pass, while 100000000 or -100000000.00 are
            // reported as out of range.
            if (amountNumber.compareTo(MAX_DEPOSIT) > 0 || amountNumber.compareTo(MIN_DEPOSIT) < 0) {
                addErrValidateMsg("MasterMaintenance_Error_DepositRange"
                        , masterEditBean.getDisplayOrder()
                        , KikiApplication.Message.getMessage("MasterMaintenance_Label_Cash_Payment_Amount"));
            }
        }
    }

    /*******診断名内容をチェック*******/
    /**
     * 診断名登録内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateDiagnosis(MasterEditBean masterEditBean) {
        // Item
        if (Integer.parseInt(masterEditBean.getItem(1)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Item"));
        }
        // Name
        validateText(masterEditBean.getItem(2), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Name"));
    }

    /**
     * テキスト入力チェックを実行します。（必須項目に使用）
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @param  mastermaintenanceLabelName 項目名
     * @return 入力値が正当の場合 true,不正の場合 false
     * @exception なし
     */
    private boolean validateText(String text, int dispOrder, String mastermaintenanceLabelName) {
        // Fixes isRequired to true, so an empty value is reported as required.
        return validateText(text, true, dispOrder, mastermaintenanceLabelName);
    }

    /**
     * テキスト入力チェックを実行します。（必須か非必須か選択可）
     */
    private boolean validateText(String text, boolean isRequired, int dispOrder, String mastermaintenanceLabelName) {
        ParamaterValidator validator = ParamaterValidator.getInstance();

        switch (validator.validate(text, isRequired, "Master_Maintenance_Label_Format")) {
            case 1:
                addErrValidateMsg("MasterMaintenance_Error_Label_Required", dispOrder, mastermaintenanceLabelName, 50);
                return false;
            case 3:
                addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver", dispOrder, mastermaintenanceLabelName, 50);
                return false;
            default:
                return true;
        }

    }

    /**
     * 医薬品テキスト入力チェックを実行します。（CSVヘッダー番号選択可）
     * @param  text 入力値
     * @param  columnNum 項目番号（CSVヘッダー番号）
     * @param  dispOrder 表示順
     */
    private void validateMedicineText(String text, int columnNum, int dispOrder) {
        ParamaterValidator validator = ParamaterValidator.getInstance();

        boolean isRequired = false;
        String ruleName = "";
        int maxLength = 0;
        String labelName = "";

        // Only columns 1, 2, 3 and 15 to 18 are checked; any other column number returns without a
        // check. Of these, only the name (column 1) is required, and each has a 128-character
        // limit.
        switch (columnNum) {

            case 1: // Name
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Name");
                isRequired = true;
                ruleName = "Master_Maintenance_Medicine_Csv_Name_Format";
                maxLength = 128;
                break;
            case 2: //Ingredient
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Ingredient");
                ruleName = "Master_Maintenance_Medicine_Csv_Ingredient_Format";
                maxLength = 128;
                break;
            case 3: //Efficacy
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Efficacy");
                ruleName = "Master_Maintenance_Medicine_Csv_Efficacy_Format";
                maxLength = 128;
                break;
            case 15: //Usage
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Usage");
                ruleName = "Master_Maintenance_Medicine_Csv_Usage_Format";
                maxLength = 128;
                break;
            case 16: //UsageUnit
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_UsageUnit");
                ruleName = "Master_Maintenance_Medicine_Csv_Usage_Unit_Format";
                maxLength = 128;
                break;
            case 17: //ImportantPoint
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_ImportantPoint");
                ruleName = "Master_Maintenance_Medicine_Csv_Important_Point_Format";
                maxLength = 128;
                break;
            case 18: //Note
                labelName = KikiApplication.Message.getMessage("MasterMaintenance_Label_Medicine_Note");
                ruleName = "Master_Maintenance_Medicine_Csv_Note_Format";
                maxLength = 128;
                break;
            default:
                return;
        }

        switch (validator.validate(text, isRequired, ruleName)) {
            case 1:
                addErrValidateMsg("MasterMaintenance_Error_Label_Required", dispOrder, labelName, maxLength);
                break;
            case 3:
                addErrValidateMsg("MasterMaintenance_Error_Label_SizeOver", dispOrder, labelName, maxLength);
                break;
            default:
                break;
        }

    }

    /**
     * 半角数字入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @param  mastermaintenanceLabelName 項目名
     * @return 入力値が正当の場合 true,不正の場合 false
     * @exception なし
     */
    private boolean validateNumber(String text, boolean isRequired, int dispOrder, String mastermaintenanceLabelName) {
        ParamaterValidator validator = ParamaterValidator.getInstance();

        switch (validator.validate(text, isRequired, "Master_Maintenance_Number_Format")) {
            case 1:
                addErrValidateMsg("MasterMaintenance_Error_Label_Required", dispOrder, mastermaintenanceLabelName, 50);
                return false;
            // Only result codes 1 and 4 are reported here. Any other code, including 3, returns
            // true, so the caller then goes on to treat the text as a number.
            case 4:
                addErrValidateMsg("MasterMaintenance_Error_Label_NumberFormat", dispOrder, mastermaintenanceLabelName);
                return false;
            default:
                return true;
        }
    }

    /**
     * 消費税対象 入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @return 入力値が必ずtrueの場合 true,該当しない場合 false
     * @exception なし
     */
    private boolean validateTaxableTarget(String text, int dispOrder) {
        // An empty value or the taxable-true text passes, and any other text is reported.
        return validateCompareText(
                text,
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_TaxableTrue"),
                dispOrder,
                "MasterMaintenance_Csv_Error_Target",
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Taxable")
                );
    }

    /**
     * アニコム保険対象 入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @return 入力値が必ずtrueの場合 true,該当しない場合 false
     * @exception なし
     */
    private boolean validateAnicomInsuredTarget(String text, int dispOrder) {
     return validateCompareText(
                text,
               KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Anicom_Insured_True"),
                dispOrder,
                "MasterMaintenance_Csv_Error_Target",
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Anicom_Insured")
                );
    }

    /**
     * アイペット保険対象 入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @return 入力値が必ずtrueの場合 true,該当しない場合 false
     * @exception なし
     */
    private boolean validateIpetInsuredTarget(String text, int dispOrder) {
        return validateCompareText(
                text,
               KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Ipet_Insured_True"),
                dispOrder,
                "MasterMaintenance_Csv_Error_Target",
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Ipet_Insured")
                );
    }

    /**
     * 値引き対象 入力チェックを実行します。
     * @param  text 入力値
     * @param  dispOrder 表示順
     * @return 入力値が必ずtrueの場合 true,該当しない場合 false
     * @exception なし
     */
    private boolean validateDiscountTarget(String text, int dispOrder) {
        return validateCompareText(
                text,
                KikiApplication.Message.getMessage("CSVOutput_MedicalServiceItem_Discount_True"),
                dispOrder,
                "MasterMaintenance_Csv_Error_Target",
                KikiApplication.Message.getMessage("CSVHeader_MedicalServiceItem_Discount")
                );
    }

    /**
     * 入力値が空でなく比較値とも一致しない場合にエラーを登録します。
     */
    private boolean validateCompareText(String text, String key, int dispOrder, String errMsgKey, String mastermaintenanceLabelName) {
        // An empty value passes, and so does one that exactly equals the key; the comparison is
        // case-sensitive. For example, with a key of "1", "" and "1" pass, while "0" or " 1" are
        // reported.
        if (!text.isEmpty() && !text.equals(key)) {
            addErrValidateMsg(errMsgKey, dispOrder, mastermaintenanceLabelName);
            return false;
        }
        return true;
    }

    /*******医療行為項目内容をチェック*******/
    /**
     * 医療行為項目在登録内容チェック処理
     * @param masterEditBean 行のビーン
     */
    private void validateMedicalServiceItem(MasterEditBean masterEditBean) {
        //顧客表示
        validateText(masterEditBean.getItem(1), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Customer_Display"));
        //電子カルテ
        validateText(masterEditBean.getItem(2), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Erectronic_Medical_Records"));
        //ひらがな
        validateText(masterEditBean.getItem(3), false , masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Hiragana"));
        //有効成分、ひらがな
        if (isMedicine((MedicalServiceItemBean)masterEditBean.getMasterItemBean())) {
            //有効成分
            validateText(masterEditBean.getItem(4), false, masterEditBean.getDisplayOrder()
            ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Primary_Ingredient"));
            //有効成分、ひらがな
            validateText(masterEditBean.getItem(5), false, masterEditBean.getDisplayOrder()
            ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Primary_Ingredient_Hiragana"));
        }
        //医療項目番号
        validateText(masterEditBean.getItem(9), masterEditBean.getDisplayOrder()
                ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Number"));
        //医療項目金額
        String medicalAmountErrMsg = validateMedicalServiceItemEditMedicalAmount(masterEditBean.getItem(12));
        // The amount check returns a message rather than registering one; a null or empty message
        // means the amount is acceptable.
        if (!StringUtils.isEmpty(medicalAmountErrMsg)) {
            this.addErrValidateMsg2(medicalAmountErrMsg);
        }
        //医療項目区分（システム管理用）
        if (Integer.parseInt(masterEditBean.getItem(15)) <= 0) {
            addErrValidateMsg("MasterMaintenance_Error_Label_Required"
                    , masterEditBean.getDisplayOrder()
                    ,KikiApplication.Message.getMessage("MasterMaintenance_Label_Medical_Service_Division"));
        }
    }

}
