/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): @OnItemClick(ids) marks a method that ViewUtils.inject
 * wires as the item click listener of the AdapterViews of those ids. The method takes
 * (AdapterView<?> parent, View view, int position, long id) or nothing.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
