package com.belnonex.jp.kiki.controller;

/** The karte tests' animal for the tests of other packages. */
public final class KarteScreensAccess {

	private KarteScreensAccess() {
	}

	/** Signs in, registers the animal once and returns its id. */
	public static String animal() throws Exception {
		KarteScreens.animal();
		return KarteScreens.sAnimalId;
	}
}
