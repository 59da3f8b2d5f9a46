package com.belnonex.jp.kiki.model;

import com.belnonex.jp.kiki.bean.AuthInfo;

/**
 * Master data synchronization data operations (cell location specific) Model.
 * Just to get the classification, if the location is unique, it's overwritten and used.
 */
public abstract class AbstractMasterSpecialModel extends AbstractKikiModel {

    private String mPrefix;

    public AbstractMasterSpecialModel(AuthInfo authInfo, String prefix) {
        super(authInfo);
        this.mPrefix = prefix;
    }

    /**
     * "p" and "s" share one box, and "h" has its own. Any other prefix returns null, and a null
     * prefix throws NullPointerException.
     */
    @Override
    public String getBoxName() {
        if (this.mPrefix.equals("p") || this.mPrefix.equals("s")) {
            return "__";
        } else if (this.mPrefix.equals("h")) {
            return "anicom_receptor";
        }
        // Return null because processing corresponding to parameters is others
        return null;
    }

    @Override
    public String getCollectionName() {
        if (this.mPrefix.equals("p") || this.mPrefix.equals("s")) {
            return "public";
        }
        // Return null because other prefixes have no collection
        return null;
    }

    /**
     * The mapping follows getBoxName(): "p" and "s" give "odata", "h" gives "master", and anything
     * else gives null.
     */
    @Override
    public String getODataCollectionName() {
        if (this.mPrefix.equals("p") || this.mPrefix.equals("s")) {
            return "odata";
        } else if (this.mPrefix.equals("h")) {
            return "master";
        }
        // Return null because processing corresponding to parameters is others
        return null;
    }

    @Override
    public String getKeyName() {
        // Every subclass uses the same key whatever the prefix.
        return "last_syncdate_pethrMaster";
    }

    @Override
    public String getEntitySetName() {
        return "master";
    }

}
