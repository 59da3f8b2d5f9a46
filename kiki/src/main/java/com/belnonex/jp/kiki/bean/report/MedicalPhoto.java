/*
 * Report-facing holder for a set of medical photos: it extends MedicalPhotoBean with four lists
 * (image streams, pixel widths, pixel heights and captions) plus a shooting-date string. The lists
 * are separate, so one photo's data is matched across them by position. Nothing in this class
 * keeps their sizes in step.
 */
package com.belnonex.jp.kiki.bean.report;

import com.belnonex.jp.kiki.bean.MedicalPhotoBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 医療画像情報取得クラス
 *
 */
public class MedicalPhoto extends MedicalPhotoBean {

    /** 医療画像検索取得件数・最大値 */
    public static final int MEDICAL_PHOTO_MAX_COUNT = 6;

    List<InputStream> mImage = new ArrayList<InputStream>(); // 画像
    List<Integer> mImageWidth = new ArrayList<Integer>(); // 画像の幅 (px)
    List<Integer> mImageHeight = new ArrayList<Integer>(); // 画像の高さ (px)
    List<String> mText = new ArrayList<String>(); // 画像キャプション
    String mMedicalShootingDate = null; // 撮影日

    /** 画像（リスト）*/
    public List<InputStream> getImage() {
        return this.mImage;
    }

    /** 画像（リスト）*/
    public void setImage(List<InputStream> value) {
        this.mImage = value;
    }
    /** 画像の幅 (px)（リスト）*/
    public List<Integer> getImageWidth() {
        return this.mImageWidth;
    }
    /** 画像の幅 (px)（リスト）*/
    public void setImageWidth(List<Integer> value) {
        this.mImageWidth = value;
    }

    /** 画像の高さ (px)（リスト）*/
    public List<Integer> getImageHeight() {
        return this.mImageHeight;
    }
    /** 画像の高さ (px)（リスト）*/
    public void setImageHeight(List<Integer> value) {
        this.mImageHeight = value;
    }
    /** 画像キャプション（リスト）*/
    public List<String> getText() {
        return this.mText;
    }
    /** 画像キャプション（リスト）*/
    public void setText(List<String> value) {
        this.mText = value;
    }
    /** 撮影日 */
    public String getMedicalShootingDate() {
        // Unlike the text getters of the other report beans, the date is returned as stored, and
        // it starts as null.
        return this.mMedicalShootingDate;
    }
    /** 撮影日 */
    public void setMedicalShootingDate(String medicalShootingDate) {
        this.mMedicalShootingDate = medicalShootingDate;
    }
}
