/*
 * Shows one photo enlarged in its own stage. On load it reads the photo bytes from the logged-in
 * user's shift display bean, falling back to a bundled no-photo image when there are none. The
 * close button closes the PhotoEnlargementStage, with audit entries written before and after.
 */
package com.belnonex.jp.kiki.controller;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.PhotoBean;
import com.belnonex.jp.kiki.component.EnterKeyEnableButton;
import com.belnonex.jp.kiki.util.LogUtil;
import com.belnonex.jp.kiki.view.AnimalInfoReferView;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class PhotoEnlargementController extends KikiBaseController implements Initializable{

	/**写真表示フィールド*/
	@FXML
	private ImageView mPhoto;

	/**閉じるボタン*/
	@FXML
	private EnterKeyEnableButton mCloseButton;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {

		LogUtil.getInstance().AppLog.info(KikiApplication.Message.getMessage("Log_InfoStartControllerInitialize"));

		super.initialize(url, resourceBundle);

		// 表示対象の写真情報を取得
		PhotoBean photoBean = KikiApplication.LoginUser.getShiftDisplayBean().getPhotoBean();

		// 写真ファイルが存在するかを判定
		byte[] image = photoBean.getFile();
		// Null bytes and zero-length bytes are both treated as no photo. The fallback image is
		// resolved relative to the AnimalInfoReferView class.
		if(image == null || image.length == 0) {
			// 存在しない場合、noimageを表示
			mPhoto.setImage(new Image(AnimalInfoReferView.class.getResource("image/nophoto.png").toString()));
		} else {
			// 写真をロードする
			Image photoImage = new Image(new ByteArrayInputStream(image));
			// Only one fit dimension is changed. A height up to 420.75 sets fitHeight to the image
			// height; otherwise a width up to 561.0 sets fitWidth to the image width. For example,
			// an image 800 wide and 300 high takes the height branch, while one 600 wide and 500
			// high matches neither branch and keeps the view's own fit settings.
			mPhoto.setImage(photoImage);

			// 写真画像の高さが一定以下の場合
			if(photoImage.getHeight() <= 420.75) {
				// 写真の拡大縮小をオフにして、実寸で表示する。
				mPhoto.setFitHeight(photoImage.getHeight());
			}
			// 写真画像の幅が一定以下の場合
			else if(photoImage.getWidth() <= 561.0) {
				// 写真の拡大縮小をオフにして、実寸で表示する。
				mPhoto.setFitWidth(photoImage.getWidth());
			}
		}
	}

	// ------------------------------------イベント用メソッド------------------------------------

	/**
	 * 閉じるボタン押下時処理
	 */
	public void onClickCloseButton(ActionEvent event) {
		// ****************************************監査ログ****************************************
		LogUtil.getInstance().AuditLog.info("[START]", LogUtil.getActionName(new Label(), mCloseButton));

		// 閉じる
		closeDisplay("PhotoEnlargementStage");

		// ****************************************監査ログ****************************************
		LogUtil.getInstance().AuditLog.info("[END]", LogUtil.getActionName(new Label(), mCloseButton));
	}
}
