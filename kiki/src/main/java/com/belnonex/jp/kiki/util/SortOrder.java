package com.belnonex.jp.kiki.util;

import com.google.common.base.Preconditions;

import org.apache.commons.lang3.StringUtils;

/**
 * ソート順を表すクラスです。
 *
 */
public final class SortOrder {

    /** 対象プロパティ.  */
    private final String mProperty;

    /** 方向.  */
    private final Direction mDirection;

    /** Nullの扱い.  */
    private final NullHandling mNullHandling;

    /**
     * 引数の{@code property} について既定（昇順）のインスタンスを生成します。
     *
     * @param property 対象プロパティ
     * @return ソート順 新しいオブジェクト
     */
    public static SortOrder by(final String property) {
        // This gives the same result as asc(property).
        return new SortOrder(property, Direction.ASC, NullHandling.NATIVE);
    }

    /**
     * 引数の{@code property} 昇順のインスタンスを生成します。
     *
     * @param property 対象プロパティ
     * @return ソート順 新しいオブジェクト
     */
    public static SortOrder asc(final String property) {
        return asc(property, NullHandling.NATIVE);
    }

    /**
     * 引数の{@code property} かつ 昇順のインスタンスを生成します。
     *
     * @param property 対象プロパティ
     * @param nullHandling Nullの扱い
     * @return ソート順 新しいオブジェクト
     */
    public static SortOrder asc(final String property, final NullHandling nullHandling) {
        return new SortOrder(property, Direction.ASC, nullHandling);
    }

    /**
     * 引数の{@code property} 降順のインスタンスを生成します。
     *
     * @param property 対象プロパティ
     * @return ソート順 新しいオブジェクト
     */
    public static SortOrder desc(final String property) {
        return desc(property, NullHandling.NATIVE);
    }

    /**
     * 引数の{@code property} かつ 降順のインスタンスを生成します。
     *
     * @param property 対象プロパティ
     * @param nullHandling Nullの扱い
     * @return ソート順 新しいオブジェクト
     */
    public static SortOrder desc(final String property, final NullHandling nullHandling) {
        return new SortOrder(property, Direction.DESC, nullHandling);
    }

    /**
     * 引数の{@code SortOrder} とプロパティ名をそのままにソート順を逆順にした
     * インスタンスを生成します。
     *
     * @param order ソート順
     * @return ソート順 新しいオブジェクト
     */
    public static SortOrder reverse(final SortOrder order) {
        // Only the direction flips. The property and null handling carry over, so NULLS_FIRST
        // stays NULLS_FIRST after reversing. A null order throws NullPointerException.
        final Direction direction = order.getDirection().isAscending() ? Direction.DESC : Direction.ASC;
        return new SortOrder(order.getProperty(), direction, order.getNullHandling());
    }

    /**
     * コンストラクタ
     *
     * @param property 対象プロパティ
     * @param direction 方向
     * @param nullHandling Nullの扱い
     */
    private SortOrder(final String property, final Direction direction, final NullHandling nullHandling) {

        // A null, empty or whitespace-only property throws IllegalArgumentException before any
        // field is set.
        Preconditions.checkArgument(StringUtils.isNotBlank(property),
            "並び替え対象のプロパティ名がnullもしくは空文字です。");

        mProperty = property;
        // A null direction falls back to ASC and a null null-handling to NATIVE, so the getters
        // never return null.
        mDirection = direction == null ? Direction.ASC : direction;
        mNullHandling = nullHandling == null ? NullHandling.NATIVE : nullHandling;
    }

    /**
     * 対象プロパティを返します。
     *
     * @return 対象プロパティ
     */
    public String getProperty() {
        return mProperty;
    }

    /**
     * 方向を返します。
     *
     * @return 方向
     */
    public Direction getDirection() {
        return mDirection;
    }

    /**
     * Nullの扱いを返します。
     *
     * @return Nullの扱い
     */
    public NullHandling getNullHandling() {
        return mNullHandling;
    }

    /**
     * 方向を表す定数クラスです。
     */
    public enum Direction {

        /**
         * 昇順.
         */
        ASC,

        /**
         * 降順.
         */
        DESC;

        /**
         * 昇順かどうかを表す真偽値を返します。
         *
         * @return 昇順の場合 true
         */
        public boolean isAscending() {
            return this.equals(ASC);
        }

        /**
         * 降順かどうかを表す真偽値を返します。
         *
         * @return 降順の場合 true
         */
        public boolean isDescending() {
            return this.equals(DESC);
        }
    }

    /**
     * Nullの扱いを表す定数クラスです。
     */
    public enum NullHandling {

        /**
         * 実装次第の順序.
         */
        NATIVE,

        /**
         * Null値を先頭に並べる.
         */
        NULLS_FIRST,

        /**
         * Null値を末尾に並べる.
         */
        NULLS_LAST;
    }
}
