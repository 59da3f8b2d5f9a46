/*
 * Carries one photo row: photo id, owning animal id and image bytes, with the id accessors
 * overriding those inherited from MetaBean.
 */
package com.belnonex.jp.kiki.bean;

/**
 * Photoテーブルを表すBeanです。
 *
 */
public class PhotoBean extends MetaBean {

    /**
     * 写真ID
     */
    private String mId = "";

    /**
     * 動物ID
     */
    private String mAnimalId = "";

    /**
     * 写真データ
     */
    private byte[] mFile = new byte[0];

    @Override
    public String getId() {
        // Returns this class's own mId, which is an empty string until setId is called.
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    /**
     * 動物IDを取得します。
     * 
     * @return 動物ID
     */
    public String getAnimalId() {
        return mAnimalId;
    }

    /**
     * 動物IDを設定します。
     * 
     * @param animalId
     *            動物ID
     */
    public void setAnimalId(String animalId) {
        mAnimalId = animalId;
    }

    /**
     * 写真データを取得します。
     * 
     * @return 写真データ
     */
    public byte[] getFile() {
        // Returns the stored array itself, not a copy; it is a zero-length array until setFile is
        // called.
        return mFile;
    }

    /**
     * 写真データを設定します。
     * 
     * @param file
     *            写真データ
     */
    public void setFile(byte[] file) {
        mFile = file;
    }
}
