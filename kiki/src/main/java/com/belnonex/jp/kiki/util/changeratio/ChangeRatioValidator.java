/*
 * Checks a policy number typed on the change-ratio screen and returns the error messages it finds.
 * The insurance status given to the constructor decides which format pattern applies. An empty
 * list means the input passed every check.
 */
package com.belnonex.jp.kiki.util.changeratio;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.ParamaterValidator;

import java.util.ArrayList;

/**
 * 変更割合画面の入力チェック
 *
 */
public class ChangeRatioValidator {

    /**  入力チェック用クラス(正規表現) */
    private ParamaterValidator mValidator = ParamaterValidator.getInstance();

    /** 保険のステータス */
    private int mInsuranceStatus;

    /**
     * コンストラクタ
     * @param insuranceStatus 保険のステータス
     */
    public ChangeRatioValidator(int insuranceStatus){
        // Status 1, 2 or 3 selects one of the three format patterns in validate. Any other value
        // skips format checking, which leaves only the presence and length checks.
        mInsuranceStatus = insuranceStatus;
    }

    /**
     * 証券番号チェック
     * @param  policyNumber   証券番号
     * @return エラーメッセージ
     */
    public ArrayList<String> validate(String policyNumber) {
        // A fresh list is built on each call, so messages never carry over from an earlier call.
        ArrayList<String> errMsgList = new ArrayList<>();

        // Empty input gives only the not-entered message. The early return stops length and format
        // errors from being added on top of it.
        if(policyNumber.length() == 0){
            errMsgList.add(KikiApplication.Message.getMessage("AnimalRegist_PolicyNumberNotInputError"));
            return errMsgList;
        }

        // 証券番号の桁数チェック
        if(policyNumber.length() != 10){
            // The length check and the format check are independent. A 9-character value with
            // status 1 that also fails its pattern therefore produces two messages.
            errMsgList.add(KikiApplication.Message.getMessage("AnimalRegist_PolicyNumberInputOverError"));
        }

        // アニコムの形式チェック
        if(mInsuranceStatus == 1 && !mValidator.validate(policyNumber, "Animal_Hoken_Policy_Num_Anicom_Reg")){
            // The status is fixed for each instance, so at most one of the three format branches
            // can add a message.
            errMsgList.add(KikiApplication.Message.getMessage("AnimalRegist_AnicomPolicyNumberFormatError"));
        }

        // イーペットの形式チェック
        if(mInsuranceStatus == 2 && !mValidator.validate(policyNumber, "Animal_Hoken_Policy_Num_Ipet_Reg")){
            errMsgList.add(KikiApplication.Message.getMessage("AnimalRegist_IpetPolicyNumberFormatError"));
        }

        // SONYの形式チェック
        if(mInsuranceStatus == 3 && !mValidator.validate(policyNumber, "Animal_Hoken_Policy_Num_Sony_Reg")){
            errMsgList.add(KikiApplication.Message.getMessage("AnimalRegist_SonyPolicyNumberFormatError"));
        }

        return errMsgList;
    }

}
