package com.belnonex.jp.kiki.util.navigation;

/**　第一階層タブ　「予防情報」
 * animalInfoRefer_firstTabPane	第一階層ペイン　「予防情報」
 * animalInfoRefer_secondTabPane	第二階層ペイン　「予防情報」のうちの、ワクチン予定 ・ ワクチン履歴 ・ フィラリア予防 */
public enum NavitationEnumAnimalInfoReferPreventInfoPane {
    /**
     * Three constants, one for each prevention pane listed above.
     */
    FIRST,
    SECOND,
    THIRD
}
