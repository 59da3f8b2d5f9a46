/*
 * Carries the result of one card read to JavaFX handlers, either the read string or one of the
 * three exceptions that read can throw. getId gives the result back in the same form, returning
 * the string or throwing the stored exception, so a handler can treat the event like a direct call
 * to read. Each public constructor sets exactly one of the four values and leaves the others null.
 */
package com.belnonex.jp.kiki.util.nfc;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * カードリーダの読み取り結果のイベント
 */
public class CardReaderStateEvent extends Event {
	private static final long serialVersionUID = 1L;

	/**
	 * A subtype of ANY, so handlers registered for ANY also receive this event.
	 */
	public static final EventType<CardReaderStateEvent> EVENT_TYPE = new EventType<>(
		ANY,
		"CardReaderStateEvent"
		);

	/** カードから読み取った文字列 */
	private final String mId;
	/** カード読み取り例外 */
	private final NfcReadException mNfcReadException;
	/** NFCリーダ接続例外 */
	private final CannotConnectToNfcException mCannotConnectToNfcException;
	/** 割り込み例外 */
	private final InterruptedException mInterruptedException;

	/**
	 * コンストラクタ。
	 *
	 * @param id カードから読み取った文字列
	 * @param nfcReadException カード読み取り例外
	 * @param cannotConnectToNfcException NFCリーダ接続例外
	 * @param interruptedException 割り込み例外
	 */
	CardReaderStateEvent(
			String id,
			NfcReadException nfcReadException,
			CannotConnectToNfcException cannotConnectToNfcException,
			InterruptedException interruptedException) {
		super(EVENT_TYPE);
		this.mId = id;
		this.mNfcReadException = nfcReadException;
		this.mCannotConnectToNfcException = cannotConnectToNfcException;
		this.mInterruptedException = interruptedException;
	}

	/**
	 * IDからのコンストラクタ。
	 *
	 * @param id カードから読み取った文字列
	 */
	public CardReaderStateEvent(String id) {
		this(id, null, null, null);
	}

	/**
	 * コンストラクタ。カードを読み取れなかった場合のコンストラクタ。
	 *
	 * @param nfcReadException カード読み取り例外
	 */
	public CardReaderStateEvent(NfcReadException nfcReadException) {
		this(null, nfcReadException, null, null);
	}

	/**
	 * コンストラクタ。NFCリーダ接続例外の場合のコンストラクタ。
	 *
	 * @param cannotConnectToNfcException NFCリーダ接続例外
	 */
	public CardReaderStateEvent(CannotConnectToNfcException cannotConnectToNfcException) {
		this(null, null, cannotConnectToNfcException, null);
	}

	/**
	 * コンストラクタ。割り込み例外の場合のコンストラクタ。
	 *
	 * @param interruptedException 割り込み例外
	 */
	public CardReaderStateEvent(InterruptedException interruptedException) {
		this(null, null, null, interruptedException);
	}

	/**
	 * カードから読み取った文字列
	 *
	 * @return カードから読み取った文字列
	 * @throws NfcReadException カード読み取り例外
	 * @throws CannotConnectToNfcException NFCリーダ接続例外
	 * @throws InterruptedException 割り込み例外
	 */
	public String getId() throws NfcReadException, CannotConnectToNfcException, InterruptedException {
		// The exceptions are checked in a fixed order; if more than one were set through the
		// package constructor, only the first one found is thrown.
		if (this.mNfcReadException != null) {
			throw this.mNfcReadException;
		}
		if (this.mCannotConnectToNfcException != null) {
			throw this.mCannotConnectToNfcException;
		}
		if (this.mInterruptedException != null) {
			throw this.mInterruptedException;
		}
		// Null only when the event was built with a null id; an empty string passes through
		// unchanged.
		return this.mId;
	}
}
