/*
 * Keeps one shared instance that holds a logger object for each log category, plus the hospital ID
 * and login ID. Callers reach a logger as LogUtil.getInstance().AppLog and so on. Those fields
 * stay null until initialize() runs, so it must be called before any logging. The static helpers
 * build action-name strings from a heading label's text, the message for key "Log_DispName" and a
 * control's or caller's text, joined with "::" or half-width hyphen messages.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.ToggleButton;

/**
 * ログに関する処理をまとめたクラス
 */
public final class LogUtil {

    /** インスタントオブジェクト**/
    private static LogUtil mInstance = new LogUtil();

    /** 操作ログ */
    public AuditLog AuditLog;

    /** 診療業務ログ */
    public AppLog AppLog;

    /** DBアクセスログ */
    public DbLog DbLog;

	/** わんペットクラウド連携ログ */
    public PcsLog PcsLog;

    /** その他のAPI連携ログ */
    public InsurerLog InsurerLog;

	/** システムログ */
    public SystemLog SystemLog;

    /** 病院ID */
    private String mHospitalId = "";

    /** ユーザID */
    private String mLoginId = "";

    /** リクエスト開始時、終了時を表す定数文字列 */
    public static final String START = "START";
    public static final String END = "END";

    /** log4j.xmlファイル相対パス */
    public static final String LOG4J_CONFIG_WIN = "properties/log4j_win.xml";
    public static final String LOG4J_CONFIG_MAC = "properties/log4j_mac.xml";

    /**
     * 任意のログを操作可能にする
     * ログ操作は、 LogUtil.getInstance().[ログ種類].MethodName();  で行う
     */
    private LogUtil(){
    }

    /**
     * getInstance
     * @return LogUtil
     */
    public static LogUtil getInstance()
    {
        // The instance is created eagerly in the static initializer, so every call returns the
        // same object, whether or not initialize() has run yet.
        return mInstance;
    }

    /**
     * 全てのログ出力についてのインスタンス化
     */
    public void initialize() {
    	// Each call replaces all six logger objects with new ones, so callers holding an earlier
    	// reference keep the old object.
    	AuditLog = new AuditLog();
    	AppLog   = new AppLog();
    	DbLog    = new DbLog();
    	PcsLog   = new PcsLog();
    	InsurerLog = new InsurerLog();
    	SystemLog = new SystemLog();
    }

	/**
	 * 全てのログファイル圧縮処理（処理なし）
	 */
	public void logCompress() {
	}

	/**
	 * 全てのログファイル削除処理（処理なし）
	 */
	public void logDelete() {
	}

	/**
	 * 病院IDを取得します。
	 * @return mHospitalId
	 */
	public String getHospitalId() {
		return mHospitalId;
	}

	/**
	 * 病院IDを設定します。
	 * @param mHospitalId
	 */
	public void setHospitalId(String mHospitalId) {
		// The value is stored as given, including null, and is shared by every caller of the
		// single instance.
		this.mHospitalId = mHospitalId;
	}

	/**
	 * ログインIDを取得します。
	 * @return mLoginId
	 */
	public String getLoginId() {
		return mLoginId;
	}

	/**
	 * ログインIDを設定します。
	 * @param mLoginId
	 */
	public void setLoginId(String mLoginId) {
		this.mLoginId = mLoginId;
	}

	/**
	 * 見出しラベル＋表示名文言 の形で戻す
	 * @param title
	 * @return title_supplement
	 */
	public static String getActionName(Label title) {
		// No "::" and no action part here: the result is only the title text directly followed by
		// the "Log_DispName" message.
		return title.getText() + KikiApplication.Message.getMessage("Log_DispName");
	}

	// （処置ボタン）
	// 文言 例）「見出しラベル::＜文言＞」
	public static String getActionName(Label title, Button button) {
		// Only the controls' text is used; for title "受付" and button "保存" the result is "受付" + the
		// "Log_DispName" message + "::保存".
		return getActionName(title.getText(), button.getText());
	}

	// （メニュー）
	// 文言 例）「見出しラベル::＜文言＞」
	public static String getActionName(Label title, CheckMenuItem checkMenuItem) {
		return getActionName(title.getText(), checkMenuItem.getText());
	}

	// （トグルボタン）
	// 文言 例）「見出しラベル::＜文言＞」
	public static String getActionName(Label title, ToggleButton button) {
		return getActionName(title.getText(), button.getText());
	}

	// （チェックボックス）
	// 文言 例）「見出しラベル::＜文言＞」
	public static String getActionName(Label title, CheckBox checkBox) {
		return getActionName(title.getText(), checkBox.getText());
	}

	// （ハイパーリンク）
	// 文言 例）「見出しラベル::＜文言＞」
	public static String getActionName(Label title, Hyperlink link) {
		return getActionName(title.getText(), link.getText());
	}

	// （タブ）
	// 文言 例）「見出しラベル::＜文言＞」
	public static String getActionName(Label title, Tab tab) {
		return getActionName(title.getText(), tab.getText());
	}

	// タイトルと文言
	// 文言 例）「見出し::＜文言＞」
	public static String getActionName(Label title, String action) {
		// A null action is concatenated as the text "null".
		return getActionName(title.getText(), action);
	}

	// タイトルと文言
	// 文言 例）「見出し::＜文言＞」
	public static String getActionName(String title, String action) {
		// All the Label and control overloads above end here, so changing this format changes
		// every one of them.
		return title + KikiApplication.Message.getMessage("Log_DispName") + "::" + action;
	}

	/**
	 * 見出しラベル＋前方一致文言＋ハイフン＋後方一致文言 の形で戻す
	 * @param title
	 * @param supplementaryMessageKey
	 * @return title supplementaryMessageKey
	 */
	public static String getTitleWithSupplementByMessageKey(Label title, String... supplementaryMessageKey ) {
		// Each key adds the "Common_HalfHyphen" message and then that key's message. With keys k1
		// and k2 the result is title + disp + hyphen + msg(k1) + hyphen + msg(k2). With no keys
		// the result equals getActionName(Label).
		String titleWithSupplement = title.getText() + KikiApplication.Message.getMessage("Log_DispName");

		for (String messageKey : supplementaryMessageKey) {
			titleWithSupplement += KikiApplication.Message.getMessage("Common_HalfHyphen");
			titleWithSupplement += KikiApplication.Message.getMessage(messageKey);
		}

		return titleWithSupplement;
	}

	/**
	 * 見出しラベル＋前方一致文言＋ハイフン＋後方一致文言 の形で戻す
	 * @param title
	 * @param supplementary
	 * @return title supplementary
	 */
	public static String getTitleWithSupplement(Label title, String... supplementary ) {
		// Same layout as the message-key variant, but each supplementary string is appended as
		// given, without a message lookup.
		String titleWithSupplement = title.getText() + KikiApplication.Message.getMessage("Log_DispName");

		for (String message : supplementary) {
			titleWithSupplement += KikiApplication.Message.getMessage("Common_HalfHyphen");
			titleWithSupplement += message;
		}

		return titleWithSupplement;
	}

	/**
	 * タイトル＋"::"＋メッセージキーの文言 の形で戻す
	 * @param title
	 * @param actionMessageKey
	 * @return String
	 */
	public static String getActionNameWithSupplement(String title, String actionMessageKey) {

		// Unlike getActionName(String, String), no "Log_DispName" message is added after the
		// title; only the action key is resolved.
		return title + "::" + KikiApplication.Message.getMessage(actionMessageKey);
	}

	public static String getActionNameWithSupplement(String title, Button button) {

		// The button's current text is used as is, with no message lookup.
		return title + "::" + button.getText();
	}

	/**
	 * 同期用
	 * title＋"::"+文言 の形で戻す
	 * @param title
	 * @param actionWord
	 * @return String
	 */
	public static String getActionNameSync(String title, String actionWord) {
		// A plain join with no message lookup at all; title "A" and word "B" give "A::B".
		return title + "::" + actionWord;
	}
}
