/*
 * Wraps a copy of one master-item bean so it can be shown and edited as a row of 22 text columns,
 * mapped to bean properties by the item's category. The constructor copies the source bean through
 * reflection and picks a per-category flag table; each row of that table is a column position and
 * holds view, edit and master flags. For each column, getItemN shows text typed on screen if there
 * is any, and otherwise reads the bean. setItemN only stores the screen text, and setItemNtoBean
 * later parses it into the copied bean, so the bean keeps its old values until those toBean calls
 * run. isEditItem combines the table with category rules and item-ID checks from CommonUtil, and
 * nearly every method needs a non-null category.
 */
package com.belnonex.jp.kiki.bean;

import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.regex.Pattern;

/**
 * マスター編集データの値オブジェクトを定義するクラス。
 */
public final class MasterEditBean extends MetaBean{

    /**
     * 統合マスターの項目IDの先頭3桁
     */
    public static final String UNITED_MASTER_ITEM_ID_PREFIX = "135";

    /**
     * 統合マスターの項目IDの編集桁数
     */
    public static final int UNITED_MASTER_ITEM_ID_EDITABLE_DIGIT = 5;

    /**
     * インデックス（ビューからの表示、もしくは編集用のポジションを示す）
     */
    private static final int POS_VIEW = 0;
    /**
     * POS_EDIT and POS_MASTER are the second and third entries of each flag row; isEditItem reads
     * POS_EDIT, isMasterItem reads POS_MASTER and both visibility methods read POS_VIEW.
     */
    private static final int POS_EDIT = 1;
    private static final int POS_MASTER = 2;

    private static final int PREFIX_STRING_LENFTH = 3;

    /**
     * 編集フラグテーブル（デフォルト）
     */
    private static final boolean[][] FLAG_DEFAULT =
        {
            { true, true, true },
            { true, true, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false }
        };

    /**
     * 編集フラグテーブル（病名）
     */
    private static final boolean[][] FLAG_DIAGNOSIS =
        {
            { true, true, false },
            { true, true, true },
            { true, true, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false }
        };

    /**
     * 編集フラグテーブル（診療行為マスター）
     */
    private static final boolean[][] FLAG_MEDICAL_SERVICE_ITEM =
        {
            { true, false, true },
            { true, false, false }, // 1:ラベル（表示用）
            { true, false, false }, // 2:ラベル（カルテ用）
            { true, false, false }, // 3:ふりがな
            { true, false, false }, // 4:1つ目の診療予防成分
            { true, false, false }, // 5:診療予防成分のふりがな
            { true, false, true },
            { true, false, true },
            { true, false, false },
            { true, false, false },
            { true, true, true },
            { true, true, true },
            { true, false, false },
            { true, true, true },
            { true, true, true },
            { true, false, true },
            { true, false, true },
            { true, false, true },
            { true, false, true },
            { true, false, true },
            { false, false, false },
            { true, false, true },
            { false, false, false }
        };


    /**
     * 編集フラグテーブル（自費マスター）
     */
    private static final boolean[][] FLAG_CASHPAYMENT =
        {
            { true, true, true },
            { true, false, false },
            { true, true, true },
            { true, true, false },  // 3:前置詞(自費項目マスター）
            { true, true, false },  // 4:自費項目料金
            { true, true, true },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false }
        };

    /**
     * 編集フラグテーブル（鑑別疾患マスター）
     */
    private static final boolean[][] FLAG_DIFFERENTIAL_DIAGNOSIS =
        {
            { true, true, true },
            { true, false, false },
            { true, false, false },
            { true, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false }
        };

    /**
     * 編集フラグテーブル（推奨治療マスター）
     */
    private static final boolean[][] FLAG_RECOMMENDED_TREATMENT =
        {
            { true, true, true },
            { true, false, false },
            { true, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false }
        };

    /**
     * 編集フラグテーブル（割引マスター）
     */
    private static final boolean[][] FLAG_DISCOUNT =
        {
            { true, true, true },
            { true, true, false },
            { true, true, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false },
            { false, false, false }
        };

    /**
     * 編集フラグテーブル（薬効薬剤マスター）
     */
    private static final boolean[][] FLAG_MEDICINEEFFICACY =
            {
                { true, false, true },
                { true, false, false },
                { true, false, false },
                { true, false, false },
                { false, false, false },
                { false, false, false },
                { false, false, true },
                { false, false, true },
                { false, false, false },
                { false, false, false },
                { true, true, true },
                { true, true, true },
                { false, false, false },
                { true, true, true },
                { true, true, true },
                { true, false, false },
                { true, false, false },
                { true, false, false },
                { true, false, false },
                { false, false, false },
                { false, false, false },
                { false, false, true },
                { false, false, false }
            };

    /**
     * マスター編集用のマスターデータ本体
     */
    private MasterItemBean mMasterItemBean;

    /**
     * 編集フラグテーブル
     */
    private boolean[][] mFlags;

    /**
     * 編集可能フラグ
     */
    private boolean mEditableFlag;

    /**
     * 画面から入力された1～22列目の値
     * （nullの場合はマスタービーンの値を表示する）
     */
    private String mItem1 = null;
    /**
     * Like mItem1, each field stays null until its setter runs. While a field is null, its getter
     * falls back to the bean and its toBean method writes nothing. An empty string is not null, so
     * it is shown as empty and is parsed or stored by the toBean method.
     */
    private String mItem2 = null;
    private String mItem3 = null;
    private String mItem4 = null;
    private String mItem5 = null;
    private String mItem6 = null;
    private String mItem7 = null;
    private String mItem8 = null;
    private String mItem9 = null;
    private String mItem10 = null;
    private String mItem11 = null;
    private String mItem12 = null;
    private String mItem13 = null;
    private String mItem14 = null;
    private String mItem15 = null;
    private String mItem16 = null;
    private String mItem17 = null;
    private String mItem18 = null;
    private String mItem19 = null;
    private String mItem20 = null;
    private String mItem21 = null;
    private String mItem22 = null;

    /**
     * 新規作成かどうかの判定フラグ
     */
    private boolean mCreate;

    /**
     * 指定したカテゴリに対する表示フラグ配列を取得する
     *
     * @param category 項目カテゴリ
     * @return 表示フラグ配列
     */
    public static boolean[] getVisibleFlags(String category) {
        // A null category makes getFlagSet return null, so this method needs a non-null category.
        // It copies the POS_VIEW entry of every row; for "medicalServiceItem" the row at position
        // 20 is false, so that column is hidden here. The centralized-group override in
        // isVisibleItem is not applied by this static method.
        boolean[][] flagSet = getFlagSet(category);
        boolean[] retArray = new boolean[flagSet.length];
        for (int i = 0; i < retArray.length; i++) {
            retArray[i] = flagSet[i][POS_VIEW];
        }

        return retArray;
    }

    /**
     * 指定したカテゴリの編集フラグテーブルを取得する
     *
     * @param category 項目カテゴリ
     * @return 編集フラグテーブル
     */
    private static boolean[][] getFlagSet(String category) {
        // Both the constructor and getVisibleFlags take this null; the constructor stores it in
        // mFlags, and any later flag lookup then has no table to index.
        if (category == null) {
            return null;
        } else {
            // Only these exact strings have their own table; any other text falls to FLAG_DEFAULT.
            // For example, "medicineSubject" uses FLAG_DEFAULT, whose row at position 1 is {true,
            // true, false}, before isEditItem applies its own check for that category.
            switch (category) {
                case "medicalServiceItem":
                    return FLAG_MEDICAL_SERVICE_ITEM;
                case "diagnosisName":
                    return FLAG_DIAGNOSIS;
                case "cashPayment":
                    return FLAG_CASHPAYMENT;
                case "recommendedTreatment":
                    return FLAG_RECOMMENDED_TREATMENT;
                case "differentialDiagnosis":
                    return FLAG_DIFFERENTIAL_DIAGNOSIS;
                case "discount":
                    return FLAG_DISCOUNT;
                case "medicineEfficacy":
                    return FLAG_MEDICINEEFFICACY;
                default:
                    return FLAG_DEFAULT;
            }
        }
    }

    /**
     * Being private, this constructor stops outside code from making an instance without a source
     * bean, so mMasterItemBean and mFlags are always filled by the public constructor.
     */
    private MasterEditBean() {}

    /**
     * Copies the bean property by property. Each public method of the bean's runtime class,
     * inherited ones included, whose name contains "set" (other than setUpdatedMetaData) is
     * treated as a setter. The text after its first three characters names a matching "get"
     * method, and the getter's result is passed to the setter on the new instance. Every such
     * setter needs a public no-argument getter of that name, or getMethod throws and the exception
     * reaches the caller.
     */
    public MasterEditBean(MasterItemBean bean, boolean editableFlag) throws Exception{
        Class clazz = bean.getClass();

        Method[] methodArray = clazz.getMethods();
        // The copy is created from the source's runtime class, not from MasterItemBean, so the
        // subtype survives; the casts to DiagnosisBean, CashPaymentBean and the others in the item
        // methods depend on this. The class needs a public no-argument constructor.
        mMasterItemBean = (MasterItemBean)clazz.newInstance();
        for (Method method : methodArray) {
            if (!method.getName().equals("setUpdatedMetaData") && method.getName().indexOf("set") >= 0) {
                String fieldName = method.getName().substring(3);
                Method getMethod = clazz.getMethod("get" + fieldName);
                
                // The getter is invoked on the caller's bean, so reading it has no effect on the
                // copy being filled.
                Object value = getMethod.invoke(bean);
                // BigDecimalは値渡しにする
                if (value instanceof BigDecimal) {
                    // Rebuilding from toString keeps both the digits and the scale, so 1.50 stays
                    // 1.50 rather than becoming 1.5. The copy then holds its own BigDecimal
                    // object.
                    value = new BigDecimal(((BigDecimal)value).toString());
                }
                // Primitives, strings and BigDecimals end up independent in the copy, but any
                // other object value is the same reference in both beans. Edits made through this
                // wrapper otherwise touch only mMasterItemBean.
                method.invoke(mMasterItemBean, value);
            }
        }

        // カテゴリ別編集フラグを取得する
        mFlags = getFlagSet(mMasterItemBean.getCategory());
        // The flag is read only by isEditItem, where it keeps an initial item ID editable when it
        // is true.
        mEditableFlag = editableFlag;

    }

    /**
     * List and combo displays that call toString show the bean's label, which can be null.
     */
    @Override
    public String toString() {
        return mMasterItemBean.getLabel();
    }

    /**
     * Returns the internal copy itself and not a new one. Changes made through it skip the item
     * buffers, and every setItemNtoBean writes into this same object.
     */
    public MasterItemBean getMasterItemBean() {
        return mMasterItemBean;
    }

    /**
     * Simple delegates to the copied bean; the item columns read and write many of the same
     * properties.
     */
    public String getCategory() {
        return mMasterItemBean.getCategory();
    }

    /**
     * Changing the category here does not reselect mFlags; the table picked in the constructor
     * stays in use, while the item getters switch to the new category's properties.
     */
    public void setCategory(String category) {
        mMasterItemBean.setCategory(category);
    }

    public int getItemId() {
        return mMasterItemBean.getItemId();
    }

    /**
     * setItem21toBean also writes itemId, so whichever of the two runs last sets the value.
     */
    public void setItemId(int itemId) {
        mMasterItemBean.setItemId(itemId);
    }

    public String getLabel() {
        return mMasterItemBean.getLabel();
    }

    public void setLabel(String label) {
        mMasterItemBean.setLabel(label);
    }

    public int getDisplayOrder() {
        return mMasterItemBean.getDisplayOrder();
    }

    public void setDisplayOrder(int displayOrder) {
        mMasterItemBean.setDisplayOrder(displayOrder);
    }

    public String getMemo() {
        return mMasterItemBean.getMemo();
    }

    public void setMemo(String memo) {
        mMasterItemBean.setMemo(memo);
    }

    public String getParentCategory() {
        return mMasterItemBean.getParentCategory();
    }

    public void setParentCategory(String parentCategory) {
        mMasterItemBean.setParentCategory(parentCategory);
    }

    public int getParentItemId() {
        return mMasterItemBean.getParentItemId();
    }

    /**
     * setItem1toBean for most categories, and setItem2toBean for "diagnosisName", also write this
     * property.
     */
    public void setParentItemId(int parentItemId) {
        mMasterItemBean.setParentItemId(parentItemId);
    }

    public int getAppUse() {
        return mMasterItemBean.getAppUse();
    }

    public void setAppUse(int appUse) {
        mMasterItemBean.setAppUse(appUse);
    }

    public int getHospitalUse() {
        return mMasterItemBean.getHospitalUse();

    }

    public void setHospitalUse(int hospitalUse) {
        mMasterItemBean.setHospitalUse(hospitalUse);
    }

    /**
     * pos is zero-based: 0 returns item1 and 20 returns item21, the column that isItemIdColumn
     * reports. Any pos outside 0 to 21 gives an empty string and no exception.
     */
    public String getItem(int pos) {
        switch(pos) {
            case 0: return getItem1();
            case 1: return getItem2();
            case 2: return getItem3();
            case 3: return getItem4();
            case 4: return getItem5();
            case 5: return getItem6();
            case 6: return getItem7();
            case 7: return getItem8();
            case 8: return getItem9();
            case 9: return getItem10();
            case 10: return getItem11();
            case 11: return getItem12();
            case 12: return getItem13();
            case 13: return getItem14();
            case 14: return getItem15();
            case 15: return getItem16();
            case 16: return getItem17();
            case 17: return getItem18();
            case 18: return getItem19();
            case 19: return getItem20();
            case 20: return getItem21();
            case 21: return getItem22();
            default: return "";
        }
    }

    /**
     * 1列目に表示する項目情報をCategory種類が以下の場合はItem1を取得する
     *
     * 1. 病名マスター
     * 2. 薬効薬剤マスター
     *
     * @return
     */

    public String getItem1() {

        // Screen input takes priority over the bean. Past this point, getCategory().equals needs a
        // non-null category, as it does in every getItemN.
        if (mItem1 != null) return mItem1;

        // 1.病名マスター
        if(mMasterItemBean.getCategory().equals("diagnosisName")) {
            // For "diagnosisName", column 1 shows the diagnosis class label, and the parent item
            // ID moves to column 2.
            DiagnosisBean diagnosisBean = (DiagnosisBean)mMasterItemBean;
            return String.valueOf(diagnosisBean.getDiagnosisClassLabel());
        // 2.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // The corporate management code is shown as it is stored, without String.valueOf.
            return ((MedicineMasterItemBean)mMasterItemBean).getCorporateManagementCode();
        } else {
            // For every other category, column 1 shows the parent item ID as digits, which
            // setItem1toBean parses back.
            return String.valueOf(mMasterItemBean.getParentItemId());
        }

    }

    /**
     * @param newVal : 画面から入力された文字列
     */

    public void setItem1(String newVal) {
        // Only stores the text; nothing is checked or parsed until setItem1toBean.
        this.mItem1 = newVal;
    }

    /**
     * Item1オブジェクトを文字列から、マスタービーンに設定するためのメソッド
     *
     */
    public void setItem1toBean() {
        // item1のInputTextがnullでない、かつカテゴリが病名マスターでない場合にビーンにセットする
        if(mItem1 != null && !mMasterItemBean.getCategory().equals("diagnosisName")) {
            // For every category except "diagnosisName", the text is parsed as the parent item ID.
            // Text that is not an int, such as "" or "12a", throws NumberFormatException, which
            // reaches the caller with the bean unchanged.
            mMasterItemBean.setParentItemId(Integer.parseInt(mItem1));
        }
    }

    /**
     * 2列目に表示する項目情報をCatergory種類が以下の場合はItem2を取得する。
     *
     * 1. 診療行為マスター
     * 2. 鑑別診断マスター
     * 3. 推奨治療マスター
     * 4. 病名マスター
     *
     *
     * @return
     */
    public String getItem2() {

        // Same buffer rule as getItem1: a non-null mItem2 is returned without looking at the bean.
        if (mItem2 != null) return mItem2;

        // 0.診療行為マスター
        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // For "medicalServiceItem", column 2 is the customer-facing display label, not the
            // plain label used by the default branch.
            return ((MedicalServiceItemBean)mMasterItemBean).getLabelCustomerDisplay();

        // 1.鑑別疾患マスター
        }else if(mMasterItemBean.getCategory().equals("differentialDiagnosis")) {
            DifferentialDiagnosisBean differentialDiagnosisBean = (DifferentialDiagnosisBean)mMasterItemBean;
            // The medium diagnosis name is held as a number; setItem2toBean parses it back with
            // Integer.parseInt.
            return String.valueOf(differentialDiagnosisBean.getDiagnosisNameMedium());
        // 2.推奨治療マスター
        }else if(mMasterItemBean.getCategory().equals("recommendedTreatment")) {
            RecommendedTreatmentBean recommendedTreatmentBean = (RecommendedTreatmentBean)mMasterItemBean;
            // Same numeric property as in the differential-diagnosis branch, read from
            // RecommendedTreatmentBean.
            return String.valueOf(recommendedTreatmentBean.getDiagnosisNameMedium());
        // 3,病名マスター
        }else if(mMasterItemBean.getCategory().equals("diagnosisName")) {
            // Diagnosis names show their parent item ID here, which matches setItem2toBean for
            // this category.
            return String.valueOf(mMasterItemBean.getParentItemId());
        // 4.その他
        } else {
            // Categories without their own branch edit the plain label in column 2.
            return mMasterItemBean.getLabel();
        }
    }

    public void setItem2(String value) {
        // Stores the text as typed; setItem2toBean decides whether it is a string or an int for
        // the current category.
        mItem2 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem2toBean() {
        // item2のInputTextがnullでない場合にビーンにセットする
        if(mItem2 != null) {

            // The branches follow the same category order as getItem2, so each category writes
            // back the property it showed. The three numeric branches throw NumberFormatException
            // for text that is not an int.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setLabelCustomerDisplay(mItem2);

            }else if(mMasterItemBean.getCategory().equals("differentialDiagnosis")) {
                ((DifferentialDiagnosisBean)mMasterItemBean).setDiagnosisNameMedium(Integer.parseInt(mItem2));

            }else if(mMasterItemBean.getCategory().equals("recommendedTreatment")) {
                ((RecommendedTreatmentBean)mMasterItemBean).setDiagnosisNameMedium(Integer.parseInt(mItem2));

            }else if(mMasterItemBean.getCategory().equals("diagnosisName")) {
                ((DiagnosisBean)mMasterItemBean).setParentItemId(Integer.parseInt(mItem2));
            } else {
                // The label is stored exactly as entered, with no trimming or length check here.
                mMasterItemBean.setLabel(mItem2);
            }
        }
    }

    /**
     * 指定したカラムのマスタ区分を取得する
     */
    public boolean isMasterItem(int pos) {
        // pos indexes the row directly, so it must be inside the table; for example,
        // "medicalServiceItem" at pos 0 gives true.
        return mFlags[pos][POS_MASTER];
    }

    /**
     * 指定したカラムの表示フラグを取得する
     */
    public boolean isVisibleItem(int pos) {
        // 統一マスタ設定時は項目ID列を表示する
        if (isItemIdColumn(pos) && CommonUtil.isCentralizedCustomerGroup()) {
            // When the centralized-group setting is on, the item-ID column is always shown, even
            // though a table such as FLAG_MEDICAL_SERVICE_ITEM has false at position 20.
            return true;
        }
        // Otherwise the table's view flag decides, using the table picked at construction.
        return mFlags[pos][POS_VIEW];
    }

    /**
     * 指定したカラムの編集フラグを取得する
     *
     */
    public boolean isEditItem(int pos) {
        // Starts from the table's edit flag and then applies rules in order. A category case that
        // returns ends the method at once and skips every item-ID check below. A case that only
        // changes editable can still be overridden by the later rules. Switching on a null
        // category throws NullPointerException.
        boolean editable = mFlags[pos][POS_EDIT];

        // カテゴリごとの補正
        switch (mMasterItemBean.getCategory()) {
        case "medicalServiceItem":
            if ((pos == 10) ||
                (pos == 11) ||
                (pos == 13) ||
                (pos == 14)) {
                // For "medicalServiceItem", positions 10, 11, 13 and 14 are always editable, even
                // for reserved or initial item IDs, because the method returns before those
                // checks.
                return true;
            }
            break;
        case "cashPayment":
            // FLAG_CASHPAYMENT has {true, false, false} at position 1, so this column becomes
            // editable only for new or adding data. The reserved, initial and centralized checks
            // below can still turn it off.
            if (pos == 1) {
                // カテゴリがcash payment かつisCreatedAndAddingの場合は種別（pos == 1）も編集可にする。
                if (isCreatedAndAdding()) {
                    // isCreatedAndAdding is true when setCreate(true) was called or the item ID
                    // counts as adding data.
                    editable = true;
                }
            }
            break;
        // "medicineSubject" has no table of its own, so FLAG_DEFAULT makes position 1 editable;
        // here it is locked when the item ID counts as app data.
        case "medicineSubject":
            if (pos == 1) {// アプリデータの場合は編集不可
                if (CommonUtil.isCorporateManagementCodeAppData(mMasterItemBean.getItemId())) {
                    return false;
                }
            }
            break;
        // For "medicineEfficacy", the corporate management code is parsed with Integer.parseInt,
        // so a code that is not a number throws NumberFormatException from this method.
        case "medicineEfficacy":
            if ((pos == 10) ||
                (pos == 11) ||
                (pos == 13) ||
                (pos == 14)) {
                if (CommonUtil.isCorporateManagementCodeAppData(
                        Integer.parseInt(
                                ((MedicineMasterItemBean)mMasterItemBean).getCorporateManagementCode()))) {
                    // App data locks the dosing columns. Otherwise the table value {true, true,
                    // true} stands, subject to the later checks.
                    return false;
                }
            }
            break;
        case "diagnosisName":
            if (pos == 0) {
                // FLAG_DIAGNOSIS has {true, true, false} at position 0, but the diagnosis class
                // label column is never editable.
                editable = false;
            }
            break;
        default:
            break;
        }

        // itemIdの情報から補正
        if (CommonUtil.isItemIdInitial(mMasterItemBean.getItemId()) && ! mEditableFlag) {
            // 整備済みか追加でない＝統合マスターもしくはADDデータでない
            editable = false;
        }

        // アプリ使用しない（予約済み）なら編集不可
        if (CommonUtil.isItemIdReserved(mMasterItemBean.getItemId())) {
            // A reserved item ID turns editing off for every column that reached this point. The
            // centralized rule below can still turn the item-ID column back on.
            editable = false;
        }

        // 統一マスタ設定時の項目ID列は統合マスター登録済みデータのみ編集可
        if (isItemIdColumn(pos) && CommonUtil.isCentralizedCustomerGroup()) {
            // This rule runs last and decides the item-ID column alone when the centralized-group
            // setting is on. Group hospital data with the regist flag set is editable even if an
            // earlier rule set false; all other data is locked even if the table allowed editing.
            if (CommonUtil.isItemIdGroupHospitalData(mMasterItemBean.getItemId()) && getMasterItemBean().getRegistFlag()) {
                editable = true;
            } else {
                editable = false;
            }
        }
        // Columns with no matching rule keep the table's edit flag.
        return editable;
    }

    /**
     * カラム（位置）が項目IDかどうかを返す
     *
     * @param pos カラム位置
     * @return true：項目IDカラム、false：項目IDカラムではない
     */
    public boolean isItemIdColumn(int pos) {
        // Position 20 is column 21, which getItem21 fills with the item ID, or with the medicine
        // management code for "medicineEfficacy".
        return (pos == 20);
    }

    /**
     * 3列目に表示する項目情報をCatergory種類に応じてItem3を取得する。
     *
     * @return
     */
    public String getItem3() {

        // Same buffer rule: screen input, including an empty string, is returned before any
        // category check.
        if (mItem3 != null) return mItem3;

        // 1.診療行為マスター
        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            return ((MedicalServiceItemBean)mMasterItemBean).getLabelElectronicMedicalRecords();

        // 2.自費マスター
        }else if(mMasterItemBean.getCategory().equals("cashPayment")) {
            // The service item number is text and goes back unparsed in setItem3toBean.
            return ((CashPaymentBean)mMasterItemBean).getMedicalServiceItemNo();

        // 3.鑑別疾患マスター
        }else if(mMasterItemBean.getCategory().equals("differentialDiagnosis")) {
            return ((DifferentialDiagnosisBean)mMasterItemBean).getChiefComplaint();
            
        // 4.推奨治療マスター
        }else if(mMasterItemBean.getCategory().equals("recommendedTreatment")) {
            return ((RecommendedTreatmentBean)mMasterItemBean).getMedicalServiceItem();
        // 5.割引マスター
        }else if(mMasterItemBean.getCategory().equals("discount")) {
            DiscountMasterBean discountMasterBean = (DiscountMasterBean)mMasterItemBean;
            // The discount rate is an int; a value of -1, which setItem3toBean stores for text
            // that is not a number, is shown here as "-1".
            return String.valueOf(discountMasterBean.getDiscount());
        // 6.病名マスター
        }else if(mMasterItemBean.getCategory().equals("diagnosisName")) {
            // For "diagnosisName", the label sits in column 3, while column 2 holds the parent
            // item ID.
            return mMasterItemBean.getLabel();
        // ７.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            return ((MedicineMasterItemBean)mMasterItemBean).getIngredient();
        // 8.その他
        } else {
            // Categories without a branch show an empty column, and setItem3toBean ignores their
            // input.
            return "";
        }
    }

    public void setItem3(String value) {
        mItem3 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem3toBean() {
        // item3のInputTextがnullでない場合にビーンにセットする
        if(mItem3 != null) {

            // The branches follow getItem3's category order. Only the discount branch parses a
            // number, and it catches its own NumberFormatException.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setLabelElectronicMedicalRecords(mItem3);

            }else if(mMasterItemBean.getCategory().equals("cashPayment")) {
                ((CashPaymentBean)mMasterItemBean).setMedicalServiceItemNo(mItem3);

            }else if(mMasterItemBean.getCategory().equals("differentialDiagnosis")) {
                ((DifferentialDiagnosisBean)mMasterItemBean).setChiefComplaint(mItem3);

            }else if(mMasterItemBean.getCategory().equals("recommendedTreatment")) {
                ((RecommendedTreatmentBean)mMasterItemBean).setMedicalServiceItem(mItem3);
            }else if(mMasterItemBean.getCategory().equals("discount")) {
                // 割引マスターの場合
                try {
                    // 割引率が数値変換できる場合は変換した値を設定
                    ((DiscountMasterBean)mMasterItemBean).setDiscount(Integer.parseInt(mItem3));
                } catch (NumberFormatException e) {
                    // 数値変換できなければエラー値を設定
                    ((DiscountMasterBean)mMasterItemBean).setDiscount(-1);
                }
            }else if(mMasterItemBean.getCategory().equals("diagnosisName")) {
                // Writes the diagnosis label, matching what getItem3 shows for this category.
                mMasterItemBean.setLabel(mItem3);
            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setIngredient(mItem3);
            }
        }
    }


    /**
     * 4列目に表示する項目情報をCatergory種類が以下の場合はItem4を取得する。
     *
     * 0. 診療行為マスター
     * 1. 自費マスター
     * 2. 鑑別疾患マスター
     * 3. 薬効薬剤マスター
     *
     * @return
     */
    public String getItem4() {
        // Same buffer rule as the other columns; the bean is read only while mItem4 is null.
        if (mItem4 != null) return mItem4;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            return ((MedicalServiceItemBean)mMasterItemBean).getLabelHiragana();
        // 1.自費マスター
        }else if(mMasterItemBean.getCategory().equals("cashPayment")) {
            // Cash payment items show their prefix text in column 4.
            return ((CashPaymentBean)mMasterItemBean).getPretext();
        // 2.鑑別疾患マスター
        }else if(mMasterItemBean.getCategory().equals("differentialDiagnosis")) {
            return ((DifferentialDiagnosisBean)mMasterItemBean).getPhysicalFindingsClass();
        // 3.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            return ((MedicineMasterItemBean)mMasterItemBean).getEfficacy();
        // その他
        } else {
            // Other categories get an empty column, and setItem4toBean ignores their input.
            return "";
        }
    }

    public void setItem4(String value) {
        mItem4 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem4toBean() {
        // item4のInputTextがnullでない場合にビーンにセットする
        if(mItem4 != null) {
            // All four branches store text without parsing, so this method throws no parse
            // exception.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setLabelHiragana(mItem4);

            }else if(mMasterItemBean.getCategory().equals("cashPayment")) {
                ((CashPaymentBean)mMasterItemBean).setPretext(mItem4);

            }else if(mMasterItemBean.getCategory().equals("differentialDiagnosis")) {
                ((DifferentialDiagnosisBean)mMasterItemBean).setPhysicalFindingsClass(mItem4);

            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setEfficacy(mItem4);
            }

        }
    }


    /**
     * 5列目に表示する項目情報をCatergory種類が以下の場合はItem5を取得する。
     *
     * 1. 診療行為マスター
     * 2. 自費マスター
     *
     * @return
     */


    public String getItem5() {

        // Same buffer rule: typed text wins over the bean value.
        if (mItem5 != null) return mItem5;

        // 1.診療行為マスター
        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            return ((MedicalServiceItemBean)mMasterItemBean).getPrimaryIngredient();
        // 2.自費マスター
        }else if(mMasterItemBean.getCategory().equals("cashPayment")) {
            // intValue drops the fractional part, so an amount of 1200.75 is shown as "1200".
            return String.valueOf(((CashPaymentBean)mMasterItemBean).getCashPaymentAmount().intValue());
        // 3.その他
        } else {
            return "";
        }
    }

    public void setItem5(String value) {
        mItem5 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem5toBean() {
        // item5のInputTextがnullでない場合にビーンにセットする
        if(mItem5 != null) {

            // The medical-service branch stores text as typed; the cash-payment branch parses it
            // as described in the comment below.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setPrimaryIngredient(mItem5);
            }else if(mMasterItemBean.getCategory().equals("cashPayment")) {
                // NumberFormat.parse reads a leading number in the default locale and ignores the
                // rest, so "1,200abc" passes this check. Only text with no leading number raises
                // ParseException, which is logged and leaves the amount unchanged. The stored
                // value comes from CommonUtil.parseAmountNumber, which reads "1,200abc" as 0.
                try {
                    // 値が数値かどうか確認
                    NumberFormat.getInstance().parse(mItem5);
                    // 数値の場合のみ値を切り出して設定
                    ((CashPaymentBean)mMasterItemBean).setCashPaymentAmount(new BigDecimal(CommonUtil.parseAmountNumber(mItem5)));
                } catch (ParseException e) {
                    // The exception is logged and not rethrown, so callers see no failure from
                    // this method for unparseable amount text.
                    LogUtil.getInstance().AppLog.error("", e.getMessage(), e);
                }

            }

        }
    }


    /**
     * False until setCreate(true) is called, because mCreate has no other setter.
     */
    public boolean isCreated() {
        return mCreate;
    }

    /**
     * 指定されたデータが病院ごと追加データかどうかを判定する
     *
     * @return true:病院ごと追加データ、false:病院ごと追加データではない
     */
    public boolean isHospitalData() {
        // For "medicineSubject", the item ID is tested as a corporate management code; the item
        // counts as hospital data only when it is neither app data nor group hospital data.
        if (mMasterItemBean.getCategory().equals("medicineSubject")) {
            return ! CommonUtil.isCorporateManagementCodeAppData(getItemId()) &&
                    ! CommonUtil.isCorporateManagementCodeGroupHospitalData(getItemId());
        } else if (mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // Integer.parseInt throws NumberFormatException if the stored corporate management
            // code is not a number.
            int corporateManagementCode = Integer.parseInt(
                    ((MedicineMasterItemBean)mMasterItemBean).getCorporateManagementCode());
            // Both conditions must hold: the corporate code is not app data, and the medicine
            // management code is classed as hospital data.
            return ! CommonUtil.isCorporateManagementCodeAppData(corporateManagementCode) &&
                    CommonUtil.isMedicineManagementHospitalData(
                        ((MedicineMasterItemBean)mMasterItemBean).getMedicineManagementCode());
        } else {
            // All other categories decide from the item ID alone.
            return CommonUtil.isItemIdHospitalData(getItemId());
        }
    }

    /**
     * 指定されたデータが医療法人統合マスターデータかどうかを判定する
     *
     * @return true:医療法人統合マスターデータ、false:医療法人統合マスターデータではない
     */
    public boolean isGroupHospitalData() {
        if (mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // For medicines, the medicine management code, not the item ID, decides united-master
            // membership.
            return CommonUtil.isMedicineManagementUnitedMasterData(((MedicineMasterItemBean)mMasterItemBean).getMedicineManagementCode());
        } else {
            // Other categories pass the item ID, the same value that setItem21toBean can change.
            return CommonUtil.isItemIdGroupHospitalData(getItemId());
        }
    }

    /**
     * 指定されたデータがユーザ追加データかどうかを判定する
     * @return true:ユーザ追加データ、false:ユーザ追加データではない
     */
    public boolean isUserAddData() {
        // Checks only the item ID; unlike isCreatedAndAdding, it ignores mCreate.
        return CommonUtil.isItemIdAdding(getItemId());
    }

    /**
     * 新規作成、または追加中のデータの判定を行う
     *
     * @return true:新規作成もしくは追加中のデータ、false:そうでない。データが既に追加済みのデータ
     */
    public boolean isCreatedAndAdding() {
        // 新規作成、もしくは追加中のデータ
        return (isCreated() | CommonUtil.isItemIdAdding(this.getItemId()));
    }

    /**
     * 6列目に表示する項目情報をCatergory種類が以下の場合はItem6を取得する。
     *
     * 1. 診療行為マスター
     * 2. 自費マスター
     *
     * @return
     */
    public String getItem6() {

        // Same buffer rule: the bean is consulted only while mItem6 is null.
        if (mItem6 != null) return mItem6;

        // 1.診療行為マスター
        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            return ((MedicalServiceItemBean)mMasterItemBean).getPrimaryIngredientHiragana();
        // 2.自費マスター
        }else if(mMasterItemBean.getCategory().equals("cashPayment")) {
            // The cash payment value is an int here, unlike the BigDecimal amount in column 5.
            return String.valueOf(((CashPaymentBean)mMasterItemBean).getCashPayment());
        // 3.その他
        } else {
            return "";
        }
    }

    /**
     * Stores raw text; setItem6toBean parses it only for "cashPayment".
     */
    public void setItem6(String newVal){
        this.mItem6 = newVal;
    }

    /**
     * Item6オブジェクトを文字列から、マスタービーンに設定するためのメソッド
     *
     */
    public void setItem6toBean() {
        // item6のInputTextがnullでない場合にビーンにセットする
        if(mItem6 != null) {
            // For cash payment, Integer.parseInt throws NumberFormatException on text that is not
            // an int, leaving the bean unchanged.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setPrimaryIngredientHiragana(mItem6);
            }else if(mMasterItemBean.getCategory().equals("cashPayment")) {
                ((CashPaymentBean)mMasterItemBean).setCashPayment(Integer.parseInt(mItem6));
            }
        }
    }

    /**
     * 7列目に表示する項目情報をCatergory種類が以下の場合はItem7を取得する。
     * 1. 診療行為マスター
     *
     * @return
     */
    public String getItem7(){
        // Same buffer rule as the other columns.
        if (mItem7 != null) return mItem7;

        // 1.診療行為マスター
        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // The medicine unit is numeric and is shown as its decimal digits.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getMedicineUnit());
        // その他
        } else {
            return "";
        }
    }

    public void setItem7(String newVal){
        this.mItem7 = newVal;
    }

    /**
     * Item7オブジェクトを文字列から、マスタービーンに設定するためのメソッド
     *
     */
    public void setItem7toBean() {
        // item7のInputTextがnullでない場合にビーンにセットする
        if(mItem7 != null) {
            // Only "medicalServiceItem" parses this column; a value that is not an int throws
            // NumberFormatException.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setMedicineUnit(Integer.parseInt(mItem7));
            }
        }
    }
    /**
     * 8列目に表示する項目情報をCatergory種類が以下の場合はItem8を取得する。
     * 1. 診療行為マスター
     *
     * @return
     */
    public String getItem8(){
        // Same buffer rule as the other columns.
        if (mItem8 != null) return mItem8;

        // 1.診療行為マスター
        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // The medicine route is numeric and is parsed back with Integer.parseInt.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getMedicineRoute());
        // その他
        } else {
            return "";
        }
    }

    public void setItem8(String newVal){
        this.mItem8 = newVal;
    }

    /**
     * Item8オブジェクトを文字列から、マスタービーンに設定するためのメソッド
     *
     */
    public void setItem8toBean() {
        // item8のInputTextがnullでない場合にビーンにセットする
        if(mItem8 != null) {
            // Input for any category other than "medicalServiceItem" is dropped here.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setMedicineRoute(Integer.parseInt(mItem8));
            }
        }
    }
    /**
     * @param newVal : 画面から入力された文字列
     */
    public void setItem9(String newVal){
        // Stores the text; setItem9toBean keeps it as text, with no parsing.
        this.mItem9 = newVal;
    }

    /**
     * Item9オブジェクトを文字列から、マスタービーンに設定するためのメソッド
     *
     */
    public void setItem9toBean() {
        // item9のInputTextがnullでない場合にビーンにセットする
        if(mItem9 != null) {
            // The medicine ID is text, so this column never throws a parse exception.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setMedicineId(mItem9);
            }
        }
    }

    /**
     * 9列目に表示する項目情報をCatergory種類が以下の場合はItem9を取得する。
     * 1. 診療行為マスター
     * @return
     */
    public String getItem9() {
        // Same buffer rule as the other columns.
        if (mItem9 != null) return mItem9;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // Returns the stored text directly, which can be null for an unset ID.
            return ((MedicalServiceItemBean)mMasterItemBean).getMedicineId();
        // その他
        } else {
            return "";
        }
    }

    /**
     * 10列目に表示する項目情報をCatergory種類が以下の場合はItem10を取得する。
     * 1. 診療行為マスター
     * @return
     */
    public String getItem10() {
        // Same buffer rule as the other columns.
        if (mItem10 != null) return mItem10;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // The medical number is text and round-trips without parsing.
            return ((MedicalServiceItemBean)mMasterItemBean).getMedicalNumber();
        // その他
        } else {
            return "";
        }
    }

    public void setItem10(String value) {
        mItem10 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem10toBean() {
        // item10のInputTextがnullでない場合にビーンにセットする
        if(mItem10 != null) {
            // Stored without parsing or validation.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setMedicalNumber(mItem10);
            }
        }
    }


    /**
     * 11列目に表示する項目情報をCatergory種類が以下の場合はItem11を取得する。
     * 1. 診療行為マスター
     * 2. 薬効薬剤マスター
     *
     * @return
     */
    public String getItem11() {

        // Same buffer rule as the other columns.
        if (mItem11 != null) return mItem11;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // For medical services, this insurance column is numeric; FLAG_MEDICAL_SERVICE_ITEM
            // and isEditItem make position 10 editable.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getAnicomInsured());
        // ２.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // For medicines, the same column holds the morning dosing count, locked for app data
            // by isEditItem.
            return String.valueOf(((MedicineMasterItemBean)mMasterItemBean).getDosingTimeMorning());
        // その他
        } else {
            return "";
        }
    }

    public void setItem11(String value) {
        mItem11 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem11toBean() {
        // item11のInputTextがnullでない場合にビーンにセットする
        if(mItem11 != null) {
            // Both branches use Integer.parseInt, so text like "1.0" or "" throws
            // NumberFormatException.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setAnicomInsured(Integer.parseInt(mItem11));
            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setDosingTimeMorning(Integer.parseInt(mItem11));
            }
        }
    }


    /**
     * 12列目に表示する項目情報をCatergory種類が以下の場合はItem12を取得する。
     * 1. 診療行為マスター
     * 2. 薬効薬剤マスター
     * @return
     */

    public String getItem12() {

        // Same buffer rule as the other columns.
        if (mItem12 != null) return mItem12;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // Position 11 holds a second numeric insurance column for medical services.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getIpetInsured());
        // ２.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // Noon dosing count for medicines, also locked for app data by isEditItem.
            return String.valueOf(((MedicineMasterItemBean)mMasterItemBean).getDosingTimeNoon());
        // その他
        } else {
            return "";
        }

    }

    public void setItem12(String value) {
        mItem12 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem12toBean() {
        // item12のInputTextがnullでない場合にビーンにセットする
        if(mItem12 != null) {
            // Both branches parse an int, and bad text throws NumberFormatException.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setIpetInsured(Integer.parseInt(mItem12));
            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setDosingTimeNoon(Integer.parseInt(mItem12));
            }
        }
    }

    /**
     * 13列目に表示する項目情報をCatergory種類が以下の場合はItem13を取得する。
     * 1. 診療行為マスター
     *
     * @return
     */

    public String getItem13() {
        // Same buffer rule as the other columns.
        if (mItem13 != null) return mItem13;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // The medical amount is a BigDecimal, so its scale shows through; a stored 1500.00 is
            // shown as "1500.00".
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getMedicalAmount());
        // その他
        } else {
            return "";
        }
    }

    public void setItem13(String value) {
        mItem13 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem13toBean() {
        // item13のInputTextがnullでない場合にビーンにセットする（小数点以下2桁）
        if(mItem13 != null) {
            // setScale(2) without a rounding mode pads but never rounds: "12.5" becomes 12.50,
            // while "12.345" throws ArithmeticException. Text that is not a number throws
            // NumberFormatException from the BigDecimal constructor.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setMedicalAmount(new BigDecimal(mItem13).setScale(2));
            }
        }
    }


    /**
     * 14列目に表示する項目情報をCatergory種類が以下の場合はItem14を取得する。
     * 1. 診療行為マスター
     * 2. 薬効薬剤マスター
     *
     * @return
     */

    public String getItem14() {
        // Same buffer rule as the other columns.
        if (mItem14 != null) return mItem14;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // The taxable setting is numeric for medical services; position 13 is forced editable
            // by isEditItem.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getTaxable());
        // ２.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // Night dosing count for medicines, locked for app data by isEditItem.
            return String.valueOf(((MedicineMasterItemBean)mMasterItemBean).getDosingTimeNight());
        // その他
        } else {
            return "";
        }
    }

    public void setItem14(String value) {
        mItem14 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem14toBean() {
        // item14のInputTextがnullでない場合にビーンにセットする
        if(mItem14 != null) {
            // Both branches parse an int; a failure throws and leaves the bean unchanged.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setTaxable(Integer.parseInt(mItem14));
            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setDosingTimeNight(Integer.parseInt(mItem14));
            }
        }
    }

    /**
     * 15列目に表示する項目情報をCatergory種類が以下の場合はItem15を取得する。
     * 1. 診療行為マスター
     * 2. 薬効薬剤マスター
     *
     * @return
     */

    public String getItem15() {
        // Same buffer rule as the other columns.
        if (mItem15 != null) return mItem15;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // This is the medical service's own discount property, not the discount master's rate
            // from column 3.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getDiscount());
        // ２.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // Bedtime dosing count for medicines, locked for app data by isEditItem.
            return String.valueOf(((MedicineMasterItemBean)mMasterItemBean).getDosingTimeBeforeSleep());
        // その他
        } else {
            return "";
        }

    }

    public void setItem15(String value) {
        mItem15 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem15toBean() {
        // item15のInputTextがnullでない場合にビーンにセットする
        if(mItem15 != null) {
            // Both branches parse an int, so bad input throws NumberFormatException.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setDiscount(Integer.parseInt(mItem15));
            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setDosingTimeBeforeSleep(Integer.parseInt(mItem15));
            }
        }
    }

    /**
     * 16列目に表示する項目情報をCatergory種類が以下の場合はItem16を取得する。
     * 1. 診療行為マスター
     * 2. 薬効薬剤マスター
     *
     * @return
     */
    public String getItem16() {

        // Same buffer rule as the other columns.
        if (mItem16 != null) return mItem16;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // A numeric division code for medical services.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getMedicalServiceDivision());
        // ２.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // For medicines, the usage text is returned as stored.
            return ((MedicineMasterItemBean)mMasterItemBean).getUsage();
        // その他
        } else {
            return "";
        }

    }

    public void setItem16(String value) {
        mItem16 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem16toBean() {
        // item16のInputTextがnullでない場合にビーンにセットする
        if(mItem16 != null) {
            // Medical services parse an int here, while medicines store the usage text unchanged.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setMedicalServiceDivision(Integer.parseInt(mItem16));
            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setUsage(mItem16);
            }
        }
    }

    /**
     * 17列目に表示する項目情報をCatergory種類が以下の場合はItem17を取得する。
     * 1. 診療行為マスター
     * 2. 薬効薬剤マスター
     *
     * @return
     */
    public String getItem17() {

        // Same buffer rule as the other columns.
        if (mItem17 != null) return mItem17;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // A numeric prevention division for medical services.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getPreventionDivision());
        // ２.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // The medicine usage unit is text.
            return ((MedicineMasterItemBean)mMasterItemBean).getUsageUnit();
        // その他
        } else {
            return "";
        }

    }

    public void setItem17(String value) {
        mItem17 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem17toBean() {
        // item17のInputTextがnullでない場合にビーンにセットする
        if(mItem17 != null) {
            // Only the medical-service branch can throw a parse exception.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setPreventionDivision(Integer.parseInt(mItem17));
            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setUsageUnit(mItem17);
            }
        }
    }

    /**
     * 18列目に表示する項目情報をCatergory種類が以下の場合はItem18を取得する。
     * 1. 診療行為マスター
     * 2. 薬効薬剤マスター
     *
     * @return
     */
    public String getItem18() {

        // Same buffer rule as the other columns.
        if (mItem18 != null) return mItem18;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // A numeric examination division for medical services.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getMedicalExaminationDivision());
        // ２.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // For medicines, column 18 shows the stored important-point text.
            return ((MedicineMasterItemBean)mMasterItemBean).getImportantPoint();
        // その他
        } else {
            return "";
        }

    }

    public void setItem18(String value) {
        mItem18 = value;
    }

    /**
     * Item18オブジェクトを文字列から、マスタービーンに設定するためのメソッド
     *
     */
    public void setItem18toBean() {
        // item18のInputTextがnullでない場合にビーンにセットする
        if(mItem18 != null) {
            // Medical services parse an int, and medicines store the text as typed.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setMedicalExaminationDivision(Integer.parseInt(mItem18));
            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setImportantPoint(mItem18);
            }
        }
    }

    /**
     * 19列目に表示する項目情報をCatergory種類が以下の場合はItem19を取得する。
     * 1. 診療行為マスター
     * 2. 薬効薬剤マスター
     *
     * @return
     */
    public String getItem19(){

        // Same buffer rule as the other columns.
        if (mItem19 != null) return mItem19;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // A numeric treatment division for medical services.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getMedicalTreatmentDivision());
        // ２.薬効薬剤マスター
        }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // 法人管理コードが10の場合はメーカー名、それ以外は備考
            if (((MedicineMasterItemBean)mMasterItemBean).getCorporateManagementCode().equals(String.valueOf(10))) {
                // The check is a string comparison with "10", so a code stored as "010" does not
                // match and shows the note instead.
                return ((MedicineMasterItemBean)mMasterItemBean).getManufacturerName();
            } else {
                // Every other corporate management code shows the note.
                return ((MedicineMasterItemBean)mMasterItemBean).getNote();
            }

            
        // その他
        } else {
            return "";

        }

    }

    public void setItem19(String value) {
        mItem19 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem19toBean() {
        // item19のInputTextがnullでない場合にビーンにセットする
        if(mItem19 != null) {
            // Medical services parse an int; for medicines, the typed text is stored with setNote.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setMedicalTreatmentDivision(Integer.parseInt(mItem19));
            }else if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setNote(mItem19);
            }
        }
    }

    /**
     * 20列目に表示する項目情報をCatergory種類が以下の場合はItem20を取得する
     * 1. 診療行為マスター
     * @return
     */
    public String getItem20() {

        // Same buffer rule as the other columns.
        if (mItem20 != null) return mItem20;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // A numeric medicine division for medical services.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getMedicineDivision());
            // その他
        } else {
            return "";
        }

    }

    public void setItem20(String value) {
        mItem20 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem20toBean() {
        // item20のInputTextがnullでない場合にビーンにセットする
        if(mItem20 != null) {
            // Only medical services use this column, and it throws NumberFormatException on bad
            // text.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setMedicineDivision(Integer.parseInt(mItem20));
            }
        }
    }


    /**
     * 21列目に表示する項目情報をCatergory種類が以下の場合はItem21を取得する
     * 1. 薬剤マスター
     * @return
     */
    public String getItem21() {
        // Same buffer rule; this is the column that isItemIdColumn marks as position 20.
        if (mItem21 != null) return mItem21;

        // 薬剤マスター
        if(mMasterItemBean.getCategory().equals("medicineEfficacy")) {
            // For medicines, the column shows the management code text instead of the numeric item
            // ID.
            return ((MedicineMasterItemBean)mMasterItemBean).getMedicineManagementCode();
        // その他
        } else {
            // Every other category shows the item ID as digits.
            return String.valueOf(mMasterItemBean.getItemId());
        }

    }

    public void setItem21(String value) {
        mItem21 = value;
    }

    /**
     *
     * 項目カテゴリに応じて、ユーザが入力した項目文字列をマスタービーンに設定するためのメソッド
     *
     */
    public void setItem21toBean() {
        // Only non-null input is applied, so an untouched column leaves both the code and the item
        // ID as they were.
        if (mItem21 != null) {
            // The code text is always saved. The item ID follows it only when the text is all
            // digits: "12345" sets item ID 12345, while "A123" leaves the item ID unchanged.
            if (mMasterItemBean.getCategory().equals("medicineEfficacy")) {
                ((MedicineMasterItemBean)mMasterItemBean).setMedicineManagementCode(mItem21);
                // 数字のみだったらItemIdにキャストして設定
                if (Pattern.matches("^[0-9]+$", mItem21)) {
                    // The regex allows any length, so a digit string beyond the int range, such as
                    // "99999999999", still throws NumberFormatException here after the code text
                    // has been saved.
                    mMasterItemBean.setItemId(Integer.parseInt(mItem21));
                }
            } else {
                // Other categories parse the text as the item ID, so input that is not an int
                // throws NumberFormatException.
                mMasterItemBean.setItemId(Integer.parseInt(mItem21));
            }
        }
    }

    /**
     * 22列目に表示する項目情報をCatergory種類が以下の場合はItem22を取得する
     * 1. 診療行為マスター
     * @return
     */
    public String getItem22() {

        // Same buffer rule as the other columns.
        if (mItem22 != null) return mItem22;

        if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
            // A numeric food division for medical services, shown in the last column.
            return String.valueOf(((MedicalServiceItemBean)mMasterItemBean).getFoodDivision());
            // その他
        } else {
            return "";
        }

    }

    public void setItem22(String value) {
        mItem22 = value;
    }

    /**
     * 22カラム目のアイテムをビーンにセットする
     */
    public void setItem22toBean() {
        // Only non-null input reaches the parse.
        if(mItem22 != null) {
            // Integer.parseInt throws on text that is not an int, leaving the food division
            // unchanged.
            if(mMasterItemBean.getCategory().equals("medicalServiceItem")) {
                ((MedicalServiceItemBean)mMasterItemBean).setFoodDivision(Integer.parseInt(mItem22));
            }
        }
    }

    /**
     * 新規作成フラグを設定する
     * @param value
     */
    public void setCreate(boolean value) {
        // Setting true makes isCreatedAndAdding true, which opens the cash-payment type column in
        // isEditItem.
        mCreate = value;
    }

    /**
     * The delete flag is kept on the wrapped bean instead of in this wrapper, so getMasterItemBean
     * callers see the same value.
     */
    @Override
    public void setDeleteFlag(int flag) {
        mMasterItemBean.setDeleteFlag(flag);
    }

    @Override
    public int getDeleteFlag() {
        // Reads back the value held by the wrapped copy, including any value set through
        // setDeleteFlag.
        return mMasterItemBean.getDeleteFlag();
    }

}
