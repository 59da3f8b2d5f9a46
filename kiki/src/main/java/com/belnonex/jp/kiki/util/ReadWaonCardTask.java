/*
 * Meant for periodic scheduling: the two constants set a one-second start delay and a one-second
 * period. Each run does nothing unless display ID 100 is current. Otherwise it reads a WAON ID
 * through NFC and fires a CardReaderStateEvent on the "mainStage" stage. The event carries either
 * the ID read or the exception from a read error, a connection failure or an interrupt.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.util.nfc.CannotConnectToNfcException;
import com.belnonex.jp.kiki.util.nfc.CardReaderStateEvent;
import com.belnonex.jp.kiki.util.nfc.NfcReadException;

import javafx.event.Event;
import javafx.stage.Stage;

/**
 * 定期実行用WAON ICカード読み取りタスク
 *
 */
public class ReadWaonCardTask implements Runnable{

	/** 周期処理：呼び出しまでの秒数 */
	public static final int START_TASK_SECOND = 1;

	/** 周期処理：周期の秒数の指定 */
	public static final int INTERVAL_SECOND = 1;

	/**
	 * 処理定義部
	 */
	@Override
	public void run() {
		// 対象画面(画面ID 100)が表示されていなければ終了
		if (KikiApplication.LoginUser.getShiftDisplayBean().getCurrentDispId() != 100) {
			// The screen check comes first, so the card reader is not touched while any other
			// display is shown.
			return;
		}

		// WAON IDの読み取り
		String id = null;
		CardReaderStateEvent event = null;
		try {
			// Each of the three caught exceptions is wrapped in the event rather than thrown, so
			// the periodic run keeps going after a failure.
			id = WaonIdCooperate.read();
			event = new CardReaderStateEvent(id);
		} catch (NfcReadException e) {
			// NFCで読み取り失敗
			event = new CardReaderStateEvent(e);
		} catch (CannotConnectToNfcException e) {
			// NFCとの通信に失敗
			event = new CardReaderStateEvent(e);
		} catch (InterruptedException e) {
			// スレッドの割り込みが発生
			event = new CardReaderStateEvent(e);
		}

		// WAON IDの読み取りイベント発行
		Stage stage = KikiApplication.getStage("mainStage");
		// Event.fireEvent dispatches synchronously on the thread that calls run.
		Event.fireEvent(stage, event);
	}


}
