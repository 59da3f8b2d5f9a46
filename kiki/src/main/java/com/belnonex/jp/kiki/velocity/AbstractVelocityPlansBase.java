/*
 * Groups a karte's action items by treatment plan so that plan-based karte templates can build
 * titles, image paths and HTML. A constructor takes the items from one of three sources: a
 * supplied list, a karte history response, or ActionModel looked up by group ID.
 * storeActionBeanList then sorts them by item display order and files them into mPlans, keyed by
 * plan ID. The title and path methods treat the first plan in key order as the representative
 * plan. Subclasses supply getMessage and the inherited getHtml.
 */
package com.belnonex.jp.kiki.velocity;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.bean.ActionBean;
import com.belnonex.jp.kiki.bean.KarteHistoryApiResponseBodyBean;
import com.belnonex.jp.kiki.model.ActionModel;
import com.belnonex.jp.kiki.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * 診療計画単位に管理されるカルテ用のベースクラス
 */
abstract class AbstractVelocityPlansBase extends AbstractVelocityBase{

	/**
	 * {@link com.belnonex.jp.kiki.bean.KarteGroupBean}に実装されている
	 * {@link com.belnonex.jp.kiki.bean.ActionBean}リストを診療計画別に分割し保持する。
	 */
	protected TreeMap<String, ArrayList<ActionBean>> mPlans = new TreeMap<String, ArrayList<ActionBean>>();

	/**
	 * コンストラクタ
	 */
	public AbstractVelocityPlansBase() {}

	/**
	 * コンストラクタ<br>
	 * カルテのデータを保持しているBeanオブジェクトから、
	 * {@link com.belnonex.jp.kiki.bean.ActionBean}データの抽出処理実施。
	 * @param actionBeanList ActionBeanのList
	 * @throws Exception
	 */
	public AbstractVelocityPlansBase(List<ActionBean> actionBeanList) throws Exception {
		this.storeActionBeanList(actionBeanList);
	}

	/**
	 * コンストラクタ<br>
	 * カルテのデータを保持しているBeanオブジェクトから、
	 * {@link com.belnonex.jp.kiki.bean.ActionBean}データの抽出処理実施。
	 * @param groupId 対象カルテグループID
	 * @param actionTypeList 対象の処理種別リスト
	 * @param isIncludingDeletedKarte カルテが削除されたデータも検索する場合はtrue
	 * @throws Exception
	 */
	public AbstractVelocityPlansBase(String groupId, ArrayList<String> actionTypeList, boolean isIncludingDeletedKarte, boolean isKarteHistory, KarteHistoryApiResponseBodyBean karteHistoryBean) throws Exception {
		List<ActionBean> actionBeanList = new ArrayList<>();
		if (isKarteHistory) {
			// The history response holds items from every group and data type, so only this
			// group's type "03" items of the requested action types are kept. They are pre-sorted
			// by display order and then creation date; the later stable re-sort by display order
			// keeps that date order among ties.
			actionBeanList = karteHistoryBean.getActionBeanList().stream()
					.filter(ab -> ab.getGroupId().equals(groupId))
					.filter(ab -> ab.getDataType().equals("03"))
					.filter(ab -> actionTypeList.contains(ab.getActionType()))
					.sorted(this.getPlansBaseActionListComparator())
					.collect(Collectors.toList());
		} else {
			ActionModel actionModel = new ActionModel(KikiApplication.getAuthInfo());
			actionBeanList = actionModel.getActionListByGroupId(groupId, actionTypeList, isIncludingDeletedKarte);
		}

		this.storeActionBeanList(actionBeanList);
	}

	/**
	 * ArrayListデータ内のActionBeanを診療計画別に分割し保持する。
	 *
	 * @param actionBeanList Action種別項目の各データ
	 */
	private void storeActionBeanList(List<ActionBean> actionBeanList) {

		// With no items, mPlans stays empty, getRepPlan returns an empty list and getRepBean
		// returns null.
		if (actionBeanList == null || actionBeanList.isEmpty()) {
			return;
		}

		//Actionテーブルから処理種別毎の項目順に並び替え
		Collections.sort(actionBeanList, new Comparator<ActionBean>(){
            @Override
			public int compare(ActionBean argL,ActionBean argR) {
				// strParseInt turns a null or non-numeric order into Integer.MIN_VALUE, which
				// sorts such items first. Integer.compare avoids the overflow that subtracting
				// MIN_VALUE would cause.
				return Integer.compare(strParseInt(argL.getItemDisplayOrder())
										,strParseInt(argR.getItemDisplayOrder()));
            }
        });

		// TreeMapに格納
		for ( ActionBean ab : actionBeanList) {
			// Items are appended in sorted order, so each plan's list keeps display order. The
			// TreeMap orders plan IDs as strings, so "10" sorts before "9".
			if(!mPlans.containsKey(ab.getPlanId())){
				mPlans.put(ab.getPlanId(), new ArrayList<ActionBean>());
			}
			mPlans.get(ab.getPlanId()).add(ab);
		}
	}

	/**
	 * カルテに属する診療計画の項目リストからカルテの概略を文字列の配列として保持している
	 * ActionBeanの各々の文字列からカルテタイトルを作成して返す
	 */
	public String getTitle() throws Exception {
		ArrayList<String> title = new ArrayList<String>();

		boolean takingFlag = false;
		ArrayList<ActionBean> repPlan = getRepPlan();
		for(ActionBean bean: repPlan){
			title.add(getTitle(bean));

			// 服用に関する処理
			if(CommonUtil.strIsEmpty(bean.getSelectValue()) && bean.getSelectIndexInteger() != Integer.MIN_VALUE && !bean.getSelectIndex().equals("12990004")){
				takingFlag = true;
			}
		}

		if(takingFlag){

			return createTakingStr(CommonUtil.join(title,"　　"));
		}else{

			return CommonUtil.join(title, KikiApplication.Message.getMessage("Common_BlankEm"));
		}
	}

	/**
	 * カルテに属する診療計画の項目リストからカルテの概略を文字列の配列として保持している
	 * ActionBeanの各々の文字列からカルテタイトルを作成して返す
	 */
	public String getHighlightTitle() throws Exception {
		ArrayList<String> title = new ArrayList<String>();

		boolean takingFlag = false;
		ArrayList<ActionBean> repPlan = getRepPlan();
		for(ActionBean bean: repPlan){
			// Unlike getTitle, names are resolved through the label history, falling back to the
			// manually entered label. Each name is escaped with its highlight tags restored.
			title.add(getHighlightTitleByHistoryForMedicalServiceItem(bean.getSelectValue(),bean.getSelectIndexInteger(),bean.getSelectKarteLabel(),bean.getTargetContractNo()));

			// 服用に関する処理
			if(CommonUtil.strIsEmpty(bean.getSelectValue()) && bean.getSelectIndexInteger() != Integer.MIN_VALUE && !bean.getSelectIndex().equals("12990004")){
				takingFlag = true;
			}
		}

		if(takingFlag){

			return createTakingStr(CommonUtil.join(title,"　　"));
		}else{

			return CommonUtil.join(title, KikiApplication.Message.getMessage("Common_BlankEm"));
		}
	}

	/**
	 * TreeMap項目の先頭部分を返す(default)
	 * @return 先頭となるPrimaryBeanListのリスト
	 */
	protected ArrayList<ActionBean> getRepPlan(){
		ArrayList<ActionBean> primaryBeans = new ArrayList<ActionBean>();

		Iterator<String> it = mPlans.keySet().iterator();
		if(it.hasNext()) {
			// The first key in ascending plan-ID order selects the representative plan.
			final Object key = it.next();
			primaryBeans = mPlans.get(key);
		}
		return primaryBeans;
	}

	/**
	 * TreeMap項目の先頭部分のうち、最も最初の項目を返す<br>
	 * リスト項目が0個の場合はnullを返す
	 * @return 先頭となるPrimaryBeanListのリストのうちの先頭を返す
	 */
	public ActionBean getRepBean(){
		ArrayList<ActionBean> primaryBeans = getRepPlan();
		if( primaryBeans.size() <= 0 ) return null;

		return primaryBeans.get(0);
	}

	/**
	 * 個々のbeanに保持されたデータから帳表用のmessageを作成
	 * messageを作成したり、pathを取り出したりという処理は新規のカルテなど、
	 * 実際は別処理内容なので共通部分のみ別メソッドとして実装するために使う子
	 * @return HTML
	 */
	abstract String getMessage() throws Exception;

	// path情報を取得する
	public ArrayList<String> getPath() {
		ArrayList<String> path = new ArrayList<String>();

		// 代表データにはカルテのPathをセット
		ActionBean ab = getRepBean();
		if (ab != null) {
			// Paths come in a fixed order: the representative item's group paths first, then one
			// item's paths for each plan.
			path.addAll(ab.getPathForGroup());
		}

		// 各診療計画にはテスト項目（検査項目）のPathをセット
		Set<String> key = mPlans.keySet();
	    for (String k : key) {
	    	// 各計画の代表のbeanのみから画像を取得する
	    	path.addAll(mPlans.get(k).get(0).getPath());
	    }
		return path;
	}

	/**
	 * 診療計画ベースのカルテ項目をソートするComparatorを取得する
	 *   第1ソート：処理種別項目順
	 *   第2ソート：作成日時
	 *
	 * @return　Comparator
	 */
    private Comparator<ActionBean> getPlansBaseActionListComparator() {
		Comparator<ActionBean> actionComp = (ActionBean o1,ActionBean o2) -> {

			Integer itemDisplayOrder1 = 0;
			// An empty display order counts as 0 here, whereas strParseInt in storeActionBeanList
			// maps it to Integer.MIN_VALUE.
			if(!CommonUtil.strIsEmpty(o1.getItemDisplayOrder())) 	itemDisplayOrder1 = Integer.valueOf(o1.getItemDisplayOrder());
			Integer itemDisplayOrder2 = 0;
			if(!CommonUtil.strIsEmpty(o2.getItemDisplayOrder())) 	itemDisplayOrder2 = Integer.valueOf(o2.getItemDisplayOrder());

			int firstSort = itemDisplayOrder1.compareTo(itemDisplayOrder2);
			if (firstSort != 0) 	return firstSort;

			// When display orders are equal, the order falls to the creation timestamps via
			// CommonUtil.sortDate.
			return CommonUtil.sortDate(o1.getCreatedAt(),o2.getCreatedAt());
		};
		return actionComp;
	}
}
