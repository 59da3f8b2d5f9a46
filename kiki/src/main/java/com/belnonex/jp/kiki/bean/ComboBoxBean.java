package com.belnonex.jp.kiki.bean;

public class ComboBoxBean {

    private String mId;
    private String mParentId;
    private String mLabel;
    private String mInnerLabel1;

    /**
     * @param id
     * @param label
     */
    public ComboBoxBean(String id, String label) {
        // innerLabel1 stays null, and the parent defaults to "-1" so that getParentItemId returns
        // -1.
        this.mId = id;
        this.mLabel = label;
        this.mParentId = "-1";
    }

    /**
     * @param id
     * @param label
     */
    public ComboBoxBean(int id, String label) {
        this(String.valueOf(id), label, "-1");
    }

    /**
     * @param id
     * @param label
     * @param innerLabel1
     */
    public ComboBoxBean(int id, String label, String innerLabel1) {
        // Passes "-1" as the parentId, the last argument of the four-string constructor.
        this(String.valueOf(id), label, innerLabel1, "-1");
    }

    /**
     * @param parentId
     * @param id
     * @param label
     */
    public ComboBoxBean(int parentId, int id, String label) {
        // Here the parentId comes first, but in the String overload it comes last. Swapping the
        // arguments here would silently exchange id and parent.
        this(String.valueOf(id), label, String.valueOf(parentId));
    }

    /**
     * @param id
     * @param label
     * @param parentId
     */
    public ComboBoxBean(String id, String label, String parentId) {
        this.mId = id;
        this.mLabel = label;
        this.mParentId = parentId;
    }

    /**
     * @param id
     * @param label
     * @param innerLabel1
     * @param parentId
     */
    public ComboBoxBean(String id, String label, String innerLabel1, String parentId) {
        this.mId = id;
        this.mLabel = label;
        this.mInnerLabel1 = innerLabel1;
        this.mParentId = parentId;
    }

    /**
     * @return id
     */
    public String getId() {
        return this.mId;
    }

    /**
     * @return itemId
     */
    public int getItemId() {
        // Throws NumberFormatException when the id is null or not a decimal integer, for example
        // "abc".
        return Integer.parseInt(this.mId);
    }

    /**
     * @param id セットする id
     */
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * @return label
     */
    public String getLabel() {
        return this.mLabel;
    }

    /**
     * @param label セットする label
     */
    public void setLabel(String label) {
        this.mLabel = label;
    }

    /** @return innerLabel1 */
    public String getInnerLabel1() {
        return this.mInnerLabel1;
    }

    /** @param innerLabel1 セットする innerLabel1 */
    public void setInnerLabel1(String innerLabel1) {
        this.mInnerLabel1 = innerLabel1;
    }

    /** @return parentId */
    public String getParentId() {
        return this.mParentId;
    }

    /** @return parentItemId */
    public int getParentItemId() {
        // Throws NumberFormatException if setParentId has stored null or a non-numeric value.
        return Integer.parseInt(this.mParentId);
    }

    /** @param parentId セットする parentId */
    public void setParentId(String parentId) {
        this.mParentId = parentId;
    }

    @Override
    public String toString() {
        // Text-rendering callers see the label, and the result is null when the label is null.
        return this.mLabel;
    }
}
