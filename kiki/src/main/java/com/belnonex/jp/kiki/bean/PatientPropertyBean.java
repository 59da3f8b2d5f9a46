package com.belnonex.jp.kiki.bean;

/**
 * 患者属性を表すBean
 *
 */
public class PatientPropertyBean extends MasterItemBean {

    /**
     * URL
     */
    private String mUrl = "";

    /**
     * URL 取得
     *
     * @return URL
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * URL 設定
     *
     * @param url
     *            URL
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Throws NullPointerException if getId() or getLabel() returns null. Example: id hash 1,
        // label hash 2 and item id 3 give 32, then 994, then 30817; int overflow wraps silently.
        result = prime * result + getId().hashCode();
        result = prime * result + getLabel().hashCode();
        result = prime * result + getItemId();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PatientPropertyBean other = (PatientPropertyBean) obj;
        // Equality is decided by id, label and item id, so the URL never affects it.
        if (hashCode() != other.hashCode() || !getId().equals(other.getId())
                || !getLabel().equals(other.getLabel()) || getItemId() != other.getItemId()) {
            return false;
        }
        return true;
    }

}
