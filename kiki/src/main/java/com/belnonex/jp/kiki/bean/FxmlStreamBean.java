package com.belnonex.jp.kiki.bean;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

/**
 * 子画面側のFxmlLoaderとParentを取得するためのBeanクラス
 */
public class FxmlStreamBean {
    /**
     * 子画面のParent
     */
    private Parent mParent = null;

    /**
     * 子画面のFxmlLoader
     */
    private FXMLLoader mLoader = null;

    /**
     * コンストラクタ
     */
    public FxmlStreamBean() {
    }

    /**
     * 子画面のParent取得
     *
     * @return Parent
     */
    public Parent getParent() {
        // Null until set; the constructor assigns nothing.
        return mParent;
    }

    /**
     * 子画面のParent設定
     *
     * @param parent 子画面のParent
     */
    public void setParent(Parent parent) {
        // Parent and loader are set independently. Nothing here checks that this parent came from
        // this loader.
        this.mParent = parent;
    }

    /**
     * 子画面のFxmlLoader取得
     *
     * @return FxmlLoader
     */
    public FXMLLoader getLoader() {
        return mLoader;
    }

    /**
     * 子画面のFxmlLoader設定
     *
     * @param loader 子画面のFxmlLoader
     */
    public void setLoader(FXMLLoader loader) {
        this.mLoader = loader;
    }
}
