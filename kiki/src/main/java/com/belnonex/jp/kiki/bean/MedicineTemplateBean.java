/*
 * Holds one row of the medicineTemplate table: a template ID and a template name. Its class
 * annotations give the table name, storage version and sync settings, with manual sync under its
 * own sync key. The field annotations give column digits and mark the ID not-null. Both fields
 * start as null.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.annotation.DataBaseBind;
import com.belnonex.jp.kiki.annotation.PcsBind;
import com.belnonex.jp.kiki.annotation.SyncType;

/**
 * 薬テンプレートテーブルのBeanクラス。
 *
 */
@DataBaseBind(name = "medicineTemplate", isUpgrade = true, dbVersion = "27")
@PcsBind(name = "medicinetemplate", syncType = SyncType.MANUAL, syncKey = "last_syncdate_medicineTemplate")
public class MedicineTemplateBean extends MetaBaseBean {

    /** テンプレートID。 */
    @DataBaseBind(digit = "20", notNull = true)
    @PcsBind
    private String mTemplateId;

    /** テンプレート名。 */
    @DataBaseBind(digit = "30")
    @PcsBind
    private String mTemplateName;

    /**
     * コンストラクタ。
     */
    public MedicineTemplateBean() {
    }

    /**
     * テンプレートIDを取得します。
     *
     * @return テンプレートID。
     */
    public String getTemplateId() {
        // Returns null until set, even though the column is marked notNull.
        return mTemplateId;
    }

    /**
     * テンプレートIDを設定します。
     *
     * @param templateId テンプレートID。
     */
    public void setTemplateId(final String templateId) {
        // Stored as given, with no check against the 20-digit annotation.
        this.mTemplateId = templateId;
    }

    /**
     * テンプレート名を取得します。
     *
     * @return テンプレート名。
     */
    public String getTemplateName() {
        // Returns null when never set, since the field has no initializer.
        return mTemplateName;
    }

    /**
     * テンプレート名を設定します。
     *
     * @param templateName テンプレート名。
     */
    public void setTemplateName(final String templateName) {
        // The annotation allows 30 digits; nothing here checks the length.
        this.mTemplateName = templateName;
    }
}
