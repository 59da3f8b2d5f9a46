/*
 * Builds JavaFX tooltips that show the label of an owner or patient property item, and offers
 * static helpers that attach tooltips to labels and controls and set their timing. Each property
 * lookup loads the model's full list once into a string-keyed map. For a key not in that list it
 * falls back to a single combo-item lookup, then to a 未選択 placeholder. It then reuses one Tooltip
 * per property bean through a cache that the owner and patient methods share. Keys come from
 * getMapKey, which consults the master's united flag, and all three caches live on the instance,
 * so reuse depends on keeping the same TooltipUtil.
 */
package com.belnonex.jp.kiki.util;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ComboBoxBean;
import com.belnonex.jp.kiki.bean.MasterItemBean;
import com.belnonex.jp.kiki.bean.OwnerPropertyBean;
import com.belnonex.jp.kiki.bean.PatientPropertyBean;
import com.belnonex.jp.kiki.model.MasterModel;
import com.belnonex.jp.kiki.model.OwnerPropertyModel;
import com.belnonex.jp.kiki.model.PatientPropertyModel;

import java.util.ArrayList;
import java.util.HashMap;

import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.util.Duration;

/**
 * ツールチップユーティリティクラスです。
 *
 */
public class TooltipUtil {

	/** 種別ツールチップキャッシュ */
	private HashMap<MasterItemBean, Tooltip> mTypeTooltipCache = null;
	/** キャッシュキーとマップ項目オブジェクトのマップ */
	private HashMap<String, PatientPropertyBean> mPatientTypeCache = null;
	/** キャッシュキーとマップ項目オブジェクトのマップ */
	private HashMap<String, OwnerPropertyBean> mOwnerTypeCache = null;

	/**
	 * 飼主性状ツールチップを取得します。
	 *
	 * @param typeId 種別ID（コード）
	 * @param targetContractNo 対象契約No
	 * @return ツールチップ
	 */
	public Tooltip getOwnerTypeTooltip(int typeId,
			String targetContractNo){
		// マスタからオーナー性状の一覧を取得しキャッシュ
		if(TooltipUtil.this.mOwnerTypeCache == null){
			// インスタンスを生成
			TooltipUtil.this.mOwnerTypeCache = new HashMap<String, OwnerPropertyBean>();
			// 初期化
			OwnerPropertyModel model = new OwnerPropertyModel(KikiApplication.getAuthInfo());
			// コンボボックスアイテムのリストを受け取る
			ArrayList<OwnerPropertyBean> typeList = null;
			// The map was already created above, so a failed fetch leaves it empty; later calls
			// then skip reloading and depend on the per-item lookup below.
			try {
				// リスト取得
				typeList = model.getTypeList(true);
			} catch(Exception e){
				return null;
			}
			// リストをループ
			for (OwnerPropertyBean type : typeList) {
				// マップキーを取得する
				String putKey = getMapKey(type.getItemId(), type.getTargetContractNo());
				// キャッシュに追加
				TooltipUtil.this.mOwnerTypeCache.put(putKey, type);
			}
		}

		// マップキーを取得
		String addKey = getMapKey(typeId, targetContractNo);

		// マップに無ければ、コンボボックスアイテムより取得
		if(TooltipUtil.this.mOwnerTypeCache.containsKey(addKey) == false){
			// コンボボックスアイテムの取得
			ComboBoxBean addBean = null;
			try{
				// Only keys missing from the loaded list reach here. A combo item that is found
				// becomes a new bean carrying just its label, cached under the same key so the
				// next call finds it directly.
				addBean = OwnerPropertyModel.getComboItem(typeId, targetContractNo);
			} catch(Exception e){
				return null;
			}
			// 対応するアイテムがない場合、未選択項目を代替項目とする
			if(addBean == null){
				// With no combo item, a placeholder labelled 未選択 is built from the master's
				// not-selected item for the ownerProperty category; if the master has none either,
				// the method returns null.
				Integer notSelectedItemId = MasterModel.getNotSelectedItemId("ownerProperty");
				if(notSelectedItemId != null){
					addBean = new ComboBoxBean(-1, notSelectedItemId, "未選択");
				}
			}
			// 代替項目までない場合、失敗
			if(addBean == null){
				return null;
			}
			// 性状オブジェクトを作成
			OwnerPropertyBean putBean = new OwnerPropertyBean();
			// フィールドにコンボボックスアイテムのラベルをセット
			putBean.setLabel(addBean.getLabel());
			// キャッシュに追加
			TooltipUtil.this.mOwnerTypeCache.put(addKey, putBean);
		}

		// マップキーを再取得
		String getKey = getMapKey(typeId, targetContractNo);
		// 選択の性状オブジェクトをマップから取得
		OwnerPropertyBean typeBean = TooltipUtil.this.mOwnerTypeCache.get(getKey);
		// 選択の性状オブジェクトがnull(不正な種別ID)は、ツールチップが作れない
		if(typeBean == null){
			return null;
		}

		// ツールチップ
		Tooltip tooltip = null;

		// This cache is shared with getPatientTypeTooltip and keyed by the property bean itself.
		// Later calls for the same key pass the same bean held in the per-type map, so they find
		// the Tooltip made on the first call.
		if(TooltipUtil.this.mTypeTooltipCache == null){
			// ツールキャッシュを生成
			TooltipUtil.this.mTypeTooltipCache = new HashMap<MasterItemBean, Tooltip>();
		} else {
			// キャッシュにあるかチェック
			tooltip = TooltipUtil.this.mTypeTooltipCache.get(typeBean);
		}
		// ツールチップがなければ生成
		if(tooltip == null){
			// ツールチップを生成
			tooltip = new Tooltip();
			// 性状ラベルをツールチップに表示
			tooltip.setText(typeBean.getLabel());
			// キャッシュに追加
			TooltipUtil.this.mTypeTooltipCache.put(typeBean, tooltip);
		}

		// Repeated calls for one key return this same Tooltip object, so any change to its text or
		// timing is seen wherever it is installed.
		return tooltip;
	}

	/**
	 * 動物性状ツールチップを取得します。
	 *
	 * @param typeId 種別ID（コード）
	 * @param targetContractNo 対象契約No
	 * @return ツールチップ
	 */
	public Tooltip getPatientTypeTooltip(int typeId,
			String targetContractNo){
		// マスタから動物性状の一覧を取得しキャッシュ
		if(TooltipUtil.this.mPatientTypeCache == null){
			// インスタンスを生成
			TooltipUtil.this.mPatientTypeCache = new HashMap<String, PatientPropertyBean>();
			// 初期化
			PatientPropertyModel model = new PatientPropertyModel(KikiApplication.getAuthInfo());
			// コンボボックスアイテムのリストを受け取る
			ArrayList<PatientPropertyBean> typeList = null;
			// Mirrors the owner path; the map is likewise created before the fetch, so a failure
			// here leaves it empty for later calls.
			try{
				// リスト取得
				typeList = model.getTypeList(true);
			} catch(Exception e){
				return null;
			}
			// リストをループ
			for (PatientPropertyBean type : typeList) {
				// マップキーを取得する
				String putKey = getMapKey(type.getItemId(), type.getTargetContractNo());
				// キャッシュに追加
				TooltipUtil.this.mPatientTypeCache.put(putKey, type);
			}
		}

		// マップキーを取得
		String addKey = getMapKey(typeId, targetContractNo);

		// マップに無ければ、コンボボックスアイテムより取得
		if(TooltipUtil.this.mPatientTypeCache.containsKey(addKey) == false){
			// コンボボックスアイテムの取得
			ComboBoxBean addBean = null;
			try{
				addBean = PatientPropertyModel.getComboItem(typeId, targetContractNo);
			} catch(Exception e){
				return null;
			}
			// 対応するアイテムがない場合、未選択項目を代替項目とする
			if(addBean == null){
				// The patient fallback reads the not-selected item of the patientProperty category
				// instead of ownerProperty.
				Integer notSelectedItemId = MasterModel.getNotSelectedItemId("patientProperty");
				if(notSelectedItemId != null){
					addBean = new ComboBoxBean(-1, notSelectedItemId, "未選択");
				}
			}
			// 代替項目までない場合、失敗
			if(addBean == null){
				return null;
			}
			// 性状オブジェクトを作成
			PatientPropertyBean putBean = new PatientPropertyBean();
			// フィールドにコンボボックスアイテムのラベルをセット
			putBean.setLabel(addBean.getLabel());
			// キャッシュに追加
			TooltipUtil.this.mPatientTypeCache.put(addKey, putBean);
		}

		// マップキーを再取得
		String getKey = getMapKey(typeId, targetContractNo);
		// 選択の性状オブジェクトをマップから取得
		PatientPropertyBean typeBean = TooltipUtil.this.mPatientTypeCache.get(getKey);
		// 選択の性状オブジェクトがnull(不正な種別ID)は、ツールチップが作れない
		if(typeBean == null){
			return null;
		}

		// ツールチップ
		Tooltip tooltip = null;

		// Either property method may be the first to create this shared cache.
		if(TooltipUtil.this.mTypeTooltipCache == null){
			// ツールキャッシュを生成
			TooltipUtil.this.mTypeTooltipCache = new HashMap<MasterItemBean, Tooltip>();
		} else {
			// キャッシュにあるかチェック
			tooltip = TooltipUtil.this.mTypeTooltipCache.get(typeBean);
		}
		// ツールチップがなければ生成
		if(tooltip == null){
			// ツールチップを生成
			tooltip = new Tooltip();
			// 性状ラベルをツールチップに表示
			tooltip.setText(typeBean.getLabel());
			// キャッシュに追加
			TooltipUtil.this.mTypeTooltipCache.put(typeBean, tooltip);
		}

		return tooltip;
	}


	/**
	 * ラベルにツールチップを付けます。
	 *
	 * @param label
	 *            ラベル
	 * @param value
	 *            ラベルとツールチップの両方にセットする文字
	 */
	public static void setLabelTooltip(Label label, String value) {
		// ラベルをセット
		label.setText(value);

		// Only the empty string skips the tooltip. The label text is still set, and any tooltip
		// the label already had is left in place.
		if (!"".equals(value)) {
			// ツールチップをセット
			Tooltip tooltip = new Tooltip(value);
			label.setTooltip(tooltip);
		}
	}

	/**
	 * マップキーを取得します。
	 *
	 * @param itemId 項目ID
	 * @param targetContractNo 対象契約No
	 * @return マップキー
	 */
	private String getMapKey(int itemId,
			String targetContractNo){

		// マップキー
		String putKey = null;

		// 契約共有フラグ
		Long isUnitedFlag = MasterModel.getUnitedFlag(new Long(itemId));
		// 共通のみがtrue(1)
		if (isUnitedFlag == 1) {
			// コードのみでキーを生成
			putKey = String.valueOf(itemId);

		} else {
			// コード+契約Noでキーを生成
			putKey = itemId + " " + targetContractNo;
		}

		// For item 12 and contract "C1", a united flag of 1 gives key "12", shared across
		// contracts, while other flag values give "12 C1". Both the list entries and the lookups
		// are keyed here, so they match only when the flag answers the same way for both.
		return putKey;
	}

	/**
	 * ツールチップの表示タイミングを設定します。
	 * @param tooltip
	 *            ツールチップ
	 * @param openDelay
	 *            表示開始までの遅延時間(ミリ秒）
	 * @param visibleDuration
	 *            表示時間(ミリ秒）
	 * @param closeDelay
	 *            非表示までの遅延時間(ミリ秒）
	 */
	public static void setTooltipBehavior(Tooltip tooltip, double openDelay, double visibleDuration, double closeDelay) {
		// JavaFX 9 以降は Tooltip の公開APIでツールチップごとに設定する(JavaFX 8 の Tooltip.BEHAVIOR は
		// クラス全体に効いたが、JavaFX 21 にはその内部クラスのコンストラクタがない)。
		tooltip.setShowDelay(new Duration(openDelay));
		// Duration's constructor takes milliseconds, so an openDelay of 50 becomes a 50 ms show
		// delay; these setters affect only this tooltip.
		tooltip.setShowDuration(new Duration(visibleDuration));
		tooltip.setHideDelay(new Duration(closeDelay));
	}

	/**
	 * 表示時間の制限なしでツールチップをオブジェクトに設定します。
	 *
	 */
	public static void setTooltipToObjectWithNoTimeLimit(Tooltip tooltip,Object object){
		// ツールチップの挙動を変更し、ツールチップを表示しっぱなしにする
		// (50 ms open, no time limit, 200 ms close on this tooltip only; other tooltips keep
		// JavaFX's 1000/5000/200 ms.)
		setTooltipBehavior(tooltip, 50, Double.POSITIVE_INFINITY, 200);
		// For an object that is not a Control, the timing is still changed on the tooltip, but the
		// tooltip is not installed anywhere.
		if(object instanceof Control){
			((Control)object).setTooltip(tooltip);
		}
	}

}
