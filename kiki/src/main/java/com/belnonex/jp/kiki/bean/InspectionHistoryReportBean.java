package com.belnonex.jp.kiki.bean;

import java.awt.Image;
import java.io.InputStream;

/**
 * 検査履歴レポート表示用データBeanクラス
 *
 */
public class InspectionHistoryReportBean
{
    /** 動物写真 */
    private InputStream mAnimalPhoto = null;

    /** オーナー名 */
    private String mKeeperName = "";

    /** 動物名 */
    private String mAnimalName = "";

    /** 動物カルテ番号 */
    private String mKarteNo = "";

    /** ロゴ画像 */
    private InputStream mLogoImage = null;

    /** 病院名 */
    private String mHospitalName = "";

    /** 病院郵便番号 */
    private String mHospitalPostalCode = "";

    /** 病院住所（一部）*/
    private String mHospitalAddressFirst = "";

    /** 病院住所（二部）*/
    private String mHospitalAddlessSecond = "";

    /** 病院電話番号 */
    private String mHospitalPhoneNo = "";

    /** グラフイメージ1 */
    private Image mGraphImage1 = null;

    /** グラフイメージ2 */
    private Image mGraphImage2 = null;

    /** グラフイメージ3 */
    private Image mGraphImage3 = null;

    /** グラフイメージ4 */
    private Image mGraphImage4 = null;

    /** グラフタイトル1 */
    private String mGraphTitle1 = "";

    /** グラフタイトル2 */
    private String mGraphTitle2 = "";

    /** グラフタイトル3 */
    private String mGraphTitle3 = "";

    /** グラフタイトル4 */
    private String mGraphTitle4 = "";

    /**
     * @return オーナー名
     */
    public String getKeeperName()
    {
        // String fields start as "", while the stream and image fields start as null. Only the
        // latter need null checks before use.
        return mKeeperName;
    }

    /**
     * @param value オーナー名
     */
    public void setKeeperName(String value)
    {
        mKeeperName = value;
    }

    /**
     * @return 動物名
     */
    public String getAnimalName()
    {
        return mAnimalName;
    }

    /**
     * @param value 動物名
     */
    public void setAnimalName(String value)
    {
        mAnimalName = value;
    }

    /**
     * @return 動物カルテ番号
     */
    public String getKarteNo()
    {
        return mKarteNo;
    }

    /**
     * @param value 動物カルテ番号
     */
    public void setKarteNo(String value)
    {
        mKarteNo = value;
    }

    /**
     * @return ロゴ画像
     */
    public InputStream getLogoImage()
    {
        // Follows the same stream rules as the animal photo: null until set, shared rather than
        // copied, and consumed by the first read.
        return mLogoImage;
    }

    /**
     * @param value ロゴ画像
     */
    public void setLogoImage(InputStream value)
    {
        mLogoImage = value;
    }

    /**
     * @return 病院名
     */
    public String getHospitalName()
    {
        return mHospitalName;
    }

    /**
     * @param value 病院名
     */
    public void setHospitalName(String value)
    {
        mHospitalName = value;
    }

    /**
     * @return 病院郵便番号
     */
    public String getHospitalPostalCode()
    {
        return mHospitalPostalCode;
    }

    /**
     * @param value 病院郵便番号
     */
    public void setHospitalPostalCode(String value)
    {
        mHospitalPostalCode = value;
    }

    /**
     * @return 病院住所（一部）
     */
    public String getHospitalAddressFirst()
    {
        return mHospitalAddressFirst;
    }

    /**
     * @param value 病院住所（一部）
     */
    public void setHospitalAddressFirst(String value)
    {
        mHospitalAddressFirst = value;
    }

    /**
     * @return 病院住所（二部）
     */
    public String getHospitalAddressSecond()
    {
        // Reads mHospitalAddlessSecond, the second part of the hospital address.
        return mHospitalAddlessSecond;
    }

    /**
     * @param value 病院住所（二部）
     */
    public void setHospitalAddressSecond(String value)
    {
        mHospitalAddlessSecond = value;
    }

    /**
     * @return 病院電話番号
     */
    public String getHospitalPhoneNo()
    {
        return mHospitalPhoneNo;
    }

    /**
     * @param value 病院電話番号
     */
    public void setHospitalPhoneNo(String value)
    {
        mHospitalPhoneNo = value;
    }

    /**
     * @return 動物写真
     */
    public InputStream getAnimalPhoto()
    {
        // Returns the stored stream itself, which starts as null. Reading it consumes bytes, so a
        // second reader of the same stream continues where the first stopped. This bean never
        // opens or closes the stream.
        return mAnimalPhoto;
    }

    /**
     * @param value 動物写真
     */
    public void setAnimalPhoto(InputStream value)
    {
        // Keeps only the reference. Closing the stream remains the job of whoever created it.
        mAnimalPhoto = value;
    }

    /**
     * @return グラフ画像1
     */
    public Image getGraphImage1()
    {
        // Graph images start as null and graph titles start as "". Image N and title N are set
        // separately, so a title can exist with no image.
        return mGraphImage1;
    }

    /**
     * @param value グラフ画像1
     */
    public void setGraphImage1(Image value)
    {
        mGraphImage1 = value;
    }

    /**
     * @return グラフ画像2
     */
    public Image getGraphImage2()
    {
        return mGraphImage2;
    }

    /**
     * @param value グラフ画像2
     */
    public void setGraphImage2(Image value)
    {
        mGraphImage2 = value;
    }

    /**
     * @return グラフ画像3
     */
    public Image getGraphImage3()
    {
        return mGraphImage3;
    }

    /**
     * @param value グラフ画像3
     */
    public void setGraphImage3(Image value)
    {
        mGraphImage3 = value;
    }

    /**
     * @return グラフ画像4
     */
    public Image getGraphImage4()
    {
        return mGraphImage4;
    }

    /**
     * @param value グラフ画像4
     */
    public void setGraphImage4(Image value)
    {
        mGraphImage4 = value;
    }

    /**
     * @return グラフタイトル1
     */
    public String getGraphTitle1()
    {
        // Titles 1 to 4 match images 1 to 4 by number only. Nothing in this class enforces that
        // pairing.
        return mGraphTitle1;
    }

    /**
     * @param value グラフタイトル1
     */
    public void setGraphTitle1(String value)
    {
        mGraphTitle1 = value;
    }

    /**
     * @return グラフタイトル2
     */
    public String getGraphTitle2()
    {
        return mGraphTitle2;
    }

    /**
     * @param value グラフタイトル2
     */
    public void setGraphTitle2(String value)
    {
        mGraphTitle2 = value;
    }

    /**
     * @return グラフタイトル3
     */
    public String getGraphTitle3()
    {
        return mGraphTitle3;
    }

    /**
     * @param value グラフタイトル3
     */
    public void setGraphTitle3(String value)
    {
        mGraphTitle3 = value;
    }

    /**
     * @return グラフタイトル4
     */
    public String getGraphTitle4()
    {
        return mGraphTitle4;
    }

    /**
     * @param value グラフタイトル4
     */
    public void setGraphTitle4(String value)
    {
        mGraphTitle4 = value;
    }
}
