/*
 * Checks strings against named rules (minimum and maximum length, and a regex) that
 * ValidatorDefineConst supplies per locale. The int version reports which check failed and also
 * enforces the required flag. The boolean version checks rules only. The class also checks karte
 * numbers for duplicates through AnimalModel. Email addresses are checked for syntax with
 * commons-validator, and their domain is checked for an MX record through a JNDI DNS lookup.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.AnimalBean;
import com.belnonex.jp.kiki.exception.ApiException;
import com.belnonex.jp.kiki.model.AnimalModel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.commons.validator.routines.EmailValidator;

/**
 *
 * 引数・入力値の形式チェックを行う
 *
 */
public class ParamaterValidator {

	/** インスタンス **/
	private static ParamaterValidator mInstace = new ParamaterValidator();

	/** ロケール **/
	private String mLocale;

	/** 未指定(バリデーション無し) **/
	public static final int SUCCESS = 0;

	/** 必須エラー **/
	public static final int ERROR_REQUIRED = 1;

	/** 下限エラー **/
	public static final int ERROR_UNDER_MIN = 2;

	/** 上限エラー **/
	public static final int ERROR_OVER_MAX = 3;

	/** フォーマットエラー **/
	public static final int ERROR_FORMAT = 4;

   /** ルール定義エラー **/
    public static final int ERROR_RULE_DEFINE = 5;

	/**
	 * シングルトンインスタンス
	 * @return 自インスタンス
	 */
	public static ParamaterValidator getInstance() {
		// The constructor is public, so other instances with their own locale can exist. setLocale
		// on this shared one changes the result for every caller that uses getInstance().
		return mInstace;
	}

	/** コンストラクタ **/
	public ParamaterValidator() {
		// The locale key starts as "ja" until setLocale replaces it.
		mLocale = "ja";
	}

	/**
	 * ロケールを設定します
	 * @param locale ロケール(国コード)
	 */
	public void setLocale(String locale) {
		mLocale = locale;
	}

	/**
	 * パラメータチェックを実行します
	 * @param targetValue 検査対象文字列
	 * @param isRequired true:必須 false:任意
	 * @param rule ValidatorDefineConst内のフィールド変数
	 * @return 未指定は、SUCCESSを返します。
	 */
	public int validate(String targetValue, boolean isRequired, String rule) {
		// 必須チェック
		if (isRequired && (targetValue == null || targetValue.length() == 0)) {
			// Null or empty fails only when the value is required. An optional empty string
			// continues to the rule checks; an optional null passes once the rule is found.
			return ERROR_REQUIRED;
		}

		// ルール指定なし
		if (rule == null) {
			// A null rule skips every check, so an optional empty value with no rule succeeds.
			return SUCCESS;
		}

		HashMap<String, ValidatorDefineConst.Rule> ruleMap = ValidatorDefineConst.getRule(mLocale);
		if(ruleMap == null) {
			// If no rule map exists for the current locale, the map for the country code of
			// Locale.JAPAN is used instead.
			ruleMap = ValidatorDefineConst.getRule(Locale.JAPAN.getCountry());
		}
		ValidatorDefineConst.Rule ruleData = ruleMap.get(rule);
		if (ruleData == null) {
			// The rule name is checked before the null-value shortcut, so even an optional null
			// value fails when the rule name is unknown.
			return ERROR_RULE_DEFINE;
		}

		// 未指定
		if (targetValue == null) {
			return SUCCESS;
		}

		// 下限チェック
		if ((ruleData.getMin() != -1) && (targetValue.length() < ruleData.getMin())) {
			return ERROR_UNDER_MIN;
		}

		// 上限チェック
		if ((ruleData.getMax() != -1) && (targetValue.length() > ruleData.getMax())) {
			return ERROR_OVER_MAX;
		}

		// パターンマッチ
		if ((ruleData.getPattern() != null)&& (!ruleData.getPattern().matcher(targetValue).find()) ) {
			return ERROR_FORMAT;
		}

		return SUCCESS;
	}
	/**
	 * パラメータチェックを実行します
	 * 必須チェックを行いません。任意入力、かつルールを指定する場合に使用、
	 * ルールチェックのみ行う
	 *
	 * @param targetValue 検査対象文字列
	 * @param rule ValidatorDefineConst内のフィールド変数
	 * @return 未指定は、trueを返します。
	 */
	public boolean validate(String targetValue,  String rule) {

		// ルール指定なし
		if (rule == null) {
			// The boolean variant gives no reason for a failure; it returns true both when the
			// value passes and when there is nothing to check.
			return true;
		}

		HashMap<String, ValidatorDefineConst.Rule> ruleMap = ValidatorDefineConst.getRule(mLocale);
		if(ruleMap == null) {
			ruleMap = ValidatorDefineConst.getRule(Locale.JAPAN.getCountry());
		}
		ValidatorDefineConst.Rule ruleData = ruleMap.get(rule);

		if (ruleData == null) {
			// Unlike the int variant, a rule missing from the current locale's map is looked up
			// again in the Locale.JAPAN country-code map. The method fails only when the rule is
			// absent there too.
			ruleMap = ValidatorDefineConst.getRule(Locale.JAPAN.getCountry());

			if(ruleMap == null) {
				return false;
			}

			ruleData = ruleMap.get(rule);
			if (ruleData == null) {
				return false;
			}
		}

		// 未指定
		if (targetValue == null) {
			// A null value passes once the rule is found, because this variant has no required
			// check.
			return true;
		}

		// 下限チェック
		if ((ruleData.getMin() != -1) && (targetValue.length() < ruleData.getMin())) {
			return false;
		}

		// 上限チェック
		if ((ruleData.getMax() != -1) && (targetValue.length() > ruleData.getMax())) {
			return false;
		}

		// パターンマッチ
		if ((ruleData.getPattern() != null)&& (!ruleData.getPattern().matcher(targetValue).find()) ) {
			return false;
		}

		return true;
	}

	/**
	 * 診療患者系バリデータ
	 * @param animalBean
	 * @param newData
	 * @return String ""の場合、検証OK、それ以外は検証NG
	 */
	public static String checkKarteNo(AnimalBean animalBean,boolean newData) {
		// Returns "" when there is no duplicate, or a message key for the caller to resolve.
		try {
			AnimalModel animalModel = new AnimalModel();
			// A true result from checkKarteNoExists means a duplicate was found. The update
			// overload also receives the record's own ID.
			boolean chkResult = false;
			//新規データかどうかで検証用メソッドを変更する
			if(newData){
				// 登録時のカルテNo.重複チェックを行う
				chkResult = animalModel.checkKarteNoExists(
								animalBean.getTargetContractNo(),
										animalBean.getKarteNoFirst(),
												animalBean.getKarteNoSecond()
				);
			}else{
				// 更新時のカルテNo.重複チェックを行う
				chkResult = animalModel.checkKarteNoExists(
								animalBean.getTargetContractNo(),
										animalBean.getKarteNoFirst(),
												animalBean.getKarteNoSecond(),
													animalBean.getId()
				);
			}

			if (!chkResult) {
				return "";
			} else {
				return "Error_FailDuplicationKarteNo";
			}

		} catch (ApiException e) {
			// 例外発生時はログ出力後、「登録失敗」とする
			LogUtil.getInstance().AppLog.warn(
					KikiApplication.Message.getMessage("Log_FailPcsCheckKarteNo"),
					e.getMessage()
			);
			// The AppLog warning depends on LogUtil.initialize() having run. Any ApiException is
			// reported to the caller as the registration-failure key.
			return "Error_FailRegist";
		}
	}
	/**
	 * Email-addressのメールアドレスの形式チェック（RFC用)
	 * ローカルにおいて,UTF8エンコーディングをサポート、ドメインにおいて、IPV6をサポート、
	 * @param emailaddress
	 * @return true or false
	 */
	public boolean validateEmailAddressRfcRegulations(String emailaddress) {
		// Uses the default EmailValidator instance, which rejects null.
		if (!EmailValidator.getInstance().isValid(emailaddress)) {
		    return false;
		}
		return true;
	}


	/**
	 * Emailドメインのチェック
	 * @param emailaddress
	 * @return true or false
	 */
	public boolean validateEmailAddressDomain(String emailaddress){
		//ドメイン部分取得
		int index = emailaddress.lastIndexOf("@");
		if(index == -1){
			// An address without "@" is not rejected here; the domain check is skipped and only
			// the syntax check can fail it.
			return true;
		}
		String domain = emailaddress.substring(index + 1, emailaddress.length());

		//ドメイン有効性チェック
		try {
		    Hashtable<String, String> envMap = new Hashtable<>();
		    // Selects the JDK's DNS provider for JNDI, so the attribute lookup below becomes a DNS
		    // query.
		    envMap.put("java.naming.factory.initial","com.sun.jndi.dns.DnsContextFactory");
		    DirContext ictx = new InitialDirContext( envMap );
		    try {
		        // Only MX records are requested, so a domain that has other records but no MX
		        // returns false.
		        Attributes attrs = ictx.getAttributes(domain, new String[]{ "MX" });
		        Attribute attr = attrs.get( "MX" );
		        if( attr == null ){
		            return false;
		        }else{
		            return true;
		        }
		    } finally {
		        try {
		            // Runs on both return paths, and an error while closing is ignored so it
		            // cannot change the result.
		            ictx.close();
		        } catch (NamingException ignored) {
		        }
		    }
		} catch (NamingException e) {
			// Any naming failure, such as an unknown domain or an unreachable DNS server, counts
			// as an invalid domain.
			return false;
		}
	}

}
