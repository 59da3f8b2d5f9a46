/*
 * Plays fixed success and failure sounds, loaded once per constant from the sound folder next to
 * this class.
 */
package com.belnonex.jp.kiki.util.nfc;

import javafx.scene.media.AudioClip;

/**
 * 効果音
 */
public enum SoundEffect {
	/** 正常 */
	SUCCEEDED("succeeded.mp3"),
	/** 失敗 */
	FAILED("failed.mp3"),
	;

	private final AudioClip mAudioClip;

	/**
	 * コンストラクタ
	 *
	 * @param fileName 効果音ファイル
	 */
	private SoundEffect(String fileName) {
		// If the file is missing, getResource returns null and enum initialisation fails.
		String source = getClass().getResource("sound/" + fileName).toString();
		this.mAudioClip = new AudioClip(source);
	}

	/**
	 * 音を鳴らす
	 */
	public void play() {
		this.mAudioClip.play();
	}

}
