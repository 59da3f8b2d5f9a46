/*
 * Runtime-retained annotation for fields that carries validation settings: a required flag,
 * maximum and minimum character counts written as strings, a ControlValidator that defaults to
 * NONE, and a label key.
 */
package com.belnonex.jp.kiki.annotation;

import com.belnonex.jp.kiki.util.ControlValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only fields may carry it, and runtime retention lets reflection read its values.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Validate {
	/**
	 * 必須チェックの有無を示します。
	 */
	boolean required()default false;

	/**
	 * 文字列の最大文字数を示します。
	 */
	String max() default "";

	/**
	 * 文字列の最小文字数を示します。
	 */
	String min() default "";

	/**
	 * チェックするバリデーターを示します。
	 */
	ControlValidator validator() default ControlValidator.NONE;

	/**
	 * ラベルのキーを示します。
	 */
	String labelKey() default "";
}
