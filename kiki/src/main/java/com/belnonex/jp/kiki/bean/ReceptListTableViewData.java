/*
 * Wraps one ReceptListBean row for a JavaFX table: the constructor derives an owner type and an
 * animal type from the bean's three type fields plus its contract number, copies the reception
 * time, and keeps the bean itself, each in its own ObjectProperty. The constructor replaces the
 * properties created by the field initializers, and each accessor returns that same property
 * object on every call.
 */
package com.belnonex.jp.kiki.bean;

import java.util.Date;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * 受付リスト表示用データを保持するクラス.
 *
 */
public class ReceptListTableViewData {

    /** オーナ種別 */
    private ObjectProperty<ReceptListTypeDefine> mKeeperType = new SimpleObjectProperty<>();
    /** 動物種別 */
    private ObjectProperty<ReceptListTypeDefine> mAnimalType = new SimpleObjectProperty<>();
    /** カルテ受付時間 */
    private ObjectProperty<Date> mKarteReceptionTime = new SimpleObjectProperty<>();
    /** 受付リスト */
    private ObjectProperty<ReceptListBean> mReceptList = new SimpleObjectProperty<>();

    /**
     * コンストラクタ.
     *
     * @param receptList 受付リスト
     */
    public ReceptListTableViewData(ReceptListBean receptList) {
        // オーナ種別の生成
        ReceptListTypeDefine keeperType = new ReceptListTypeDefine(receptList.getKeeperType1(), receptList.getKeeperType2(), receptList.getKeeperType3(), receptList.getKeeperTargetContractNo());
        // The three ints are copied into a new ReceptListTypeDefine here, so later setKeeperType
        // calls on the bean do not change this value.
        this.mKeeperType = new SimpleObjectProperty<ReceptListTypeDefine>(keeperType);
        // 動物種別の生成
        ReceptListTypeDefine animalType = new ReceptListTypeDefine(receptList.getAnimalType1(), receptList.getAnimalType2(), receptList.getAnimalType3(), receptList.getAnimalTargetContractNo());
        // Likewise a copy taken at construction.
        this.mAnimalType = new SimpleObjectProperty<ReceptListTypeDefine>(animalType);
        // カルテ受付時間を保持しておく
        this.mKarteReceptionTime = new SimpleObjectProperty<Date>(receptList.getKarteReceptionTime());
        // 受付リストを保持しておく
        this.mReceptList = new SimpleObjectProperty<ReceptListBean>(receptList);
    }

    /**
     * オーナ種別.
     */
    public ObjectProperty<ReceptListTypeDefine> keeperTypeProperty() {
        return mKeeperType;
    }

    /**
     * 動物種別
     */
    public ObjectProperty<ReceptListTypeDefine> animalTypeProperty() {
        return mAnimalType;
    }

    /**
     * カルテ受付時間
     */
    public ObjectProperty<Date> karteReceptionTimeProperty() {
        // Holds the reception time read at construction; a later setKarteReceptionTime on the bean
        // does not update this property.
        return mKarteReceptionTime;
    }

    /**
     * 受付リスト
     */
    public ObjectProperty<ReceptListBean> receptListProperty() {
        // The bean is held by reference, so field edits made through it are visible here, but they
        // fire no change event on this property.
        return mReceptList;
    }


}
