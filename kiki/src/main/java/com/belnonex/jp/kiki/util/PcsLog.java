package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * わんペットクラウド連携のログ出力
 */
public class PcsLog extends LogBase {

	/** log4jのインターフェース */
	private Logger mPcsLogger = Logger.getLogger(PcsLog.class.getName());

	/** ログ識別ID：スレッド名とする */
	private HashMap<String, Long>  mStarttime  = new HashMap<>();
	/**
	 * All per-request state is keyed by the current thread's name. Entries are only overwritten by
	 * the next request on the same thread, never removed.
	 */
	private HashMap<String, String> mRequest   = new HashMap<>();
	private HashMap<String, String> mMethod    = new HashMap<>();
	private HashMap<String, Integer> mNum      = new HashMap<>();
	private HashMap<String, String> mContractNo = new HashMap<>();

	/**
	 * スレッド名の取得
	 * @return スレッド名
	 */
	public String getThreadName() {
		Thread thread = Thread.currentThread();
		return thread.getName();
	}

	/**
	 * わんペットクラウド連携開始日時
	 * スレッドSetとする
	 */
	public void setStartTime() {
		// The START line is written before the start time is stored. setMethod and setRequest must
		// be called first for the line to include them.
		LogUtil.getInstance().PcsLog.infoStart();
		synchronized (this) {
			mStarttime.put(getThreadName(), System.currentTimeMillis());

			// リクエスト開始時はこちらを初期化する
			mNum.put(getThreadName(),0);
		}
	}

	/**
	 * REST API： リクエスト情報の設定
	 * スレッドSetとする
	 * @param value
	 */
	public synchronized void setRequest(String value) {
		mRequest.put(getThreadName(), value);
	}

	/**
	 * 関数名情報の設定
	 * スレッドSetとする
	 * @param value
	 */
	public synchronized void setMethod(String value) {
		mMethod.put(getThreadName(), value);
	}

	/**
	 * 送受信件数の設定
	 * スレッドSetとする
	 * @param num
	 */
	public synchronized void setNum(int num) {
		mNum.put(getThreadName(), num);
	}

	/**
	 * 契約者番号情報の設定
	 * スレッドSetとする
	 * @param contractNo
	 */
	public synchronized void setContractNo(String contractNo) {
		mContractNo.put(getThreadName(), contractNo);
	}

	/**
	 * わんペットクラウド連携開始日時の取得（スレッド名による取得）
	 * @return 開始時間
	 */
	public synchronized Long getStartTime() {
		return  mStarttime.get(getThreadName());
	}

	/**
	 * リクエスト情報の取得（スレッド名による取得）
	 * @return リクエスト情報
	 */
	public synchronized String getRequest() {
		return  mRequest.get(getThreadName());
	}

	/**
	 * 関数名情報の取得（スレッド名による取得）
	 * @return 関数名情報
	 */
	public synchronized String getMethod() {
		return  mMethod.get(getThreadName());
	}

	/**
	 * 件数情報の取得（スレッド名による取得）
	 * @return 件数
	 */
	public synchronized int getNum() {
		// Unboxing throws NullPointerException if setStartTime or setNum was never called on this
		// thread.
		return  mNum.get(getThreadName());
	}

	/**
	 * 契約者番号情報の取得（スレッド名による取得）
	 * @return 契約者番号
	 */
	public synchronized String getContractNo() {
		return  mContractNo.get(getThreadName());
	}

	/**
	 * 処理時間を取得
	 * @return 処理時間
	 */
	public String getProcTime() {
		SimpleDateFormat sdf = new SimpleDateFormat(KikiApplication.Message.getMessage("Common_LogProcessTimeFormat"));
		// Requires setStartTime on this thread first; a missing entry fails on unboxing.
		long proctime  = System.currentTimeMillis() - getStartTime();
		// The elapsed milliseconds are formatted as a date value. For example, with the pattern
		// "ss.SSS", 1500 ms prints "01.500".
		return sdf.format(proctime);
	}

	/**
	 * わんペットクラウドのDEBUGログ出力
	 * @param filter
	 * @param order
	 */
	public void debug(String filter, String order) {
		// カンマ区切りで以下を連結した文字列をログとして出す
		String outputMsg = mLogUtil.getHospitalId()								// 病院ID
							+ "," + mLogUtil.getLoginId() 						// ログイン中のログインID
							+ "," + getMethod()  								// 通信メソッド
							+ "," + getRequest() 								// わんペットクラウドへのリクエストAPI文字列
							+ "," + filter 										// フィルタ
							+ "," + order; 										// 並び順
		// Holds no time or count fields, so it needs no prior setStartTime.
		mPcsLogger.debug(outputMsg);
	}

	/**
	 * REST API 終端ログ
	 */
	public void info() {
		// 処理時間の取得
		String proctime = getProcTime();

		// カンマ区切りで以下を連結した文字列をログとして出す
		String outputMsg = mLogUtil.getHospitalId()								// 病院ID
							+ "," + mLogUtil.getLoginId() 						// ログイン中のログインID
							+ ",[END]"                  						// 処理の終わりを示す文字列
							+ "," + getMethod()  								// 通信メソッド
							+ "," + getRequest() 								// わんペットクラウドAPIのリクエストAPI文字列
							+ "," + proctime                        			// 処理時間
							+ "," + getNum()									// 送信件数
							+ "," + getContractNo() ; 							// 契約情報の契約者番号

		// The field order is a fixed comma-separated layout. Reordering it shifts the columns of
		// every END line.
		mPcsLogger.info(outputMsg);
	}
	/**
	 * REST API 終端時ログ
	 * @param responseCode は httpステータスコード
	 * @param responseBody 受信結果
	 */
	public void info(String responseCode, String responseBody) {
		// 処理時間の取得
		String proctime = getProcTime();

		// カンマ区切りで以下を連結した文字列をログとして出す
		String outputMsg = mLogUtil.getHospitalId()								// 病院ID
							+ "," + mLogUtil.getLoginId() 						// ログイン中のログインID
							+ ",[END]"                  						// 本処理の終わりを示す文字列
							+ "," + getMethod()  								// 通信メソッド
							+ "," + getRequest() 								// わんペットクラウドAPIのリクエストAPI文字列
							+ "," + proctime                     				// 処理時間
							+ "," + getNum()									// 送信件数
							+ "," + getContractNo()								// 契約情報の契約者番号
							+ "," + responseCode								// httpステータスコード
							+ "," + "\"" + responseBody + "\""; 				// わんペットクラウドAPIの受信データ

		// The response body is wrapped in double quotes as the last field.
		mPcsLogger.info(outputMsg);
	}
	/**
	 * REST API 開始ログ
	 */
	public void infoStart() {
		// カンマ区切りで以下を連結した文字列をログとして出す
		String outputMsg = mLogUtil.getHospitalId()								// 病院ID
							+ "," + mLogUtil.getLoginId() 						// ログイン中のログインID
							+ ",[START]"                						// 処理のはじまりを示す文字列
							+ "," + getMethod()  								// 通信メソッド
							+ "," + getRequest() 								// わんペットクラウドAPIのリクエストAPI文字列
							+ ",,";                          					// 処理時間・送信件数は出さない

		// The trailing ",," leaves empty columns where END lines carry the processing time and
		// count.
		mPcsLogger.info(outputMsg);
	}
	/**
	 * REST API 警告ログ
	 * @param responseCode は httpステータスコード
	 * @param responseBody 受信結果
	 */
	public void warn(String responseCode, String responseBody) {
		// 処理時間の取得
		String proctime = getProcTime();

		// カンマ区切りで以下を連結した文字列をログとして出す
		String outputMsg = mLogUtil.getHospitalId()							// 病院ID
							+ "," + mLogUtil.getLoginId() 					// ログイン中のログインID
							+ "," + getMethod()  							// 通信メソッド
							+ "," + getRequest() 							// わんペットクラウドAPIのリクエストAPI文字列
							+ "," + proctime                 				// 処理時間
							+ "," + getNum()								// 送信件数
							+ "," + getContractNo()							// 契約情報の契約者番号
							+ "," + responseCode							// httpステータスコード
							+ "," + "\"" + responseBody + "\"" ; 			// わんペットクラウドAPIの受信データ

		// Warn and error lines have no [START]/[END] column, so their fields sit one column
		// earlier than in info lines.
		mPcsLogger.warn(outputMsg);
	}
	/**
	 * REST API エラーログ
	 * @param responseCode は httpステータスコード
	 * @param responseBody 受信結果
	 */
	public void error(String responseCode, String responseBody) {
		// 処理時間の取得
		String proctime = getProcTime();

		// カンマ区切りで以下を連結した文字列をログとして出す
		String outputMsg = mLogUtil.getHospitalId()							// 病院ID
							+ "," + mLogUtil.getLoginId() 					// ログイン中のログインID
							+ "," + getMethod()  							// 通信メソッド
							+ "," + getRequest() 							// わんペットクラウドAPIのリクエストAPI文字列
							+ "," + proctime                     			// 処理時間
							+ "," + getNum()								// 送信件数
							+ "," + getContractNo()							// 契約情報の契約者番号
							+ "," + responseCode							// httpステータスコード
							+ "," + "\"" + responseBody + "\""; 			// わんペットクラウドAPIの受信データ

		mPcsLogger.error(outputMsg);
	}
}
