/*
 * Holds the selection state of the animal-info reference screen: the first-level tab, the
 * second-level tab and which prevention/annual-plan pane is shown. All three fields start null
 * until their setters are called, and each setter stores the value as given without checks.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.navigation.NavitationEnumAnimalInfoReferFirstTab;
import com.belnonex.jp.kiki.util.navigation.NavitationEnumAnimalInfoReferPreventInfoPane;
import com.belnonex.jp.kiki.util.navigation.NavitationEnumAnimalInfoReferSecondTab;

/**
 * 動物情報参照画面 Tab・ペイン情報Bean
 */
public class AnimalInfoReferTab {

	/** 1階層目タブ */
	private NavitationEnumAnimalInfoReferFirstTab mFirstTab;
	/** 2階層目タブ（診療） */
	private NavitationEnumAnimalInfoReferSecondTab mSecondTab;
	/** 予防・年間設計ペイン表示種別 */
	private NavitationEnumAnimalInfoReferPreventInfoPane mPreventPane;


	/**
	 * 1階層ナビゲーション種別列挙型を取得する。<br>
	 * @return 1階層ナビゲーション種別列挙型
	 */
	public NavitationEnumAnimalInfoReferFirstTab getFirstTab() {
		// Returns null if setFirstTab has not been called.
		return mFirstTab;
	}

	/**
	 * 1階層ナビゲーション種別列挙型を設定する。<br>
	 * @param firstTab 1階層ナビゲーション種別列挙型
	 */
	public void setFirstTab(NavitationEnumAnimalInfoReferFirstTab firstTab) {
		mFirstTab = firstTab;
	}

	/**
	 * 2階層ナビゲーション種別列挙型を取得する。<br>
	 * @return 2階層ナビゲーション種別列挙型
	 */
	public NavitationEnumAnimalInfoReferSecondTab getSecondTab() {
		// Returns null until setSecondTab is called.
		return mSecondTab;
	}

	/**
	 * 2階層ナビゲーション種別列挙型を設定する。<br>
	 * @param secondTab 2階層ナビゲーション種別列挙型
	 */
	public void setSecondTab(NavitationEnumAnimalInfoReferSecondTab secondTab) {
		mSecondTab = secondTab;
	}

	/**
	 * 予防・年間設計ペイン表示種別を取得する。<br>
	 * @return 予防・年間設計ペイン表示種別
	 */
	public NavitationEnumAnimalInfoReferPreventInfoPane getPreventPane() {
		return mPreventPane;
	}

	/**
	 * 予防・年間設計ペイン表示種別を設定する。<br>
	 * @param preventPane 予防・年間設計ペイン表示種別
	 */
	public void setPane(NavitationEnumAnimalInfoReferPreventInfoPane preventPane) {
		// Stores the value read back by getPreventPane; the setter's name differs from the
		// getter's.
		mPreventPane = preventPane;
	}
}
