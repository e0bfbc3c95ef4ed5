/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): @OnClick(ids) marks a method that ViewUtils.inject
 * wires as the click listener of the views of those ids. The method takes (View) or nothing.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
