package com.belnonex.jp.kiki.util.navigation;

/**　第一階層タブ　「動物情報」
 * animalInfoRefer_firstTabPane	第一階層ペイン　「動物情報」
 * animalInfoRefer_secondTabPane	第二階層ペイン　「動物情報」のうちの動物リスト、保険情報 */
public enum NavitationEnumAnimalInfoReferSecondTab {
    /**
     * Second-level panes under the animal info tab, as listed above.
     */
    ANIMAL_LIST,
    HOKEN
}
