/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): ViewUtils, written from its callers. inject fills the
 * fields annotated @ViewInject(id) with the view of that id, and wires the methods annotated
 * @OnClick(ids) as click listeners and @OnItemClick(ids) as item click listeners, by reflection
 * (private members too), over the handler's class and its own superclasses. Every method wired to
 * one id runs on its click; a method takes the listener's arguments or none. Ids missing from the
 * layout are skipped.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ViewUtils {

	private ViewUtils() {
	}

	/** Looks the views up in the activity's content. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Looks the views up under view (a fragment's inflated layout). */
	public static void inject(Object handler, View view) {
		Map<Integer, List<Method>> clicks = new LinkedHashMap<>();
		Map<Integer, List<Method>> itemClicks = new LinkedHashMap<>();
		for (Class<?> type = handler.getClass(); type != null && !type.getName().startsWith("android.")
				&& !type.getName().startsWith("java."); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				View found = inject == null ? null : view.findViewById(inject.value());
				if (found != null) {
					field.setAccessible(true);
					try {
						field.set(handler, found);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			for (Method method : type.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click != null) {
					add(clicks, click.value(), method);
				}
				OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
				if (itemClick != null) {
					add(itemClicks, itemClick.value(), method);
				}
			}
		}
		for (Map.Entry<Integer, List<Method>> entry : clicks.entrySet()) {
			View target = view.findViewById(entry.getKey());
			List<Method> methods = entry.getValue();
			if (target != null) {
				target.setOnClickListener(v -> callAll(handler, methods, v));
			}
		}
		for (Map.Entry<Integer, List<Method>> entry : itemClicks.entrySet()) {
			AdapterView<?> target = (AdapterView<?>) view.findViewById(entry.getKey());
			List<Method> methods = entry.getValue();
			if (target != null) {
				target.setOnItemClickListener(
						(parent, itemView, position, rowId) -> callAll(handler, methods, parent, itemView, position, rowId));
			}
		}
	}

	private static void add(Map<Integer, List<Method>> byId, int[] ids, Method method) {
		method.setAccessible(true);
		for (int id : ids) {
			byId.computeIfAbsent(id, key -> new ArrayList<>()).add(method);
		}
	}

	/** A method's exception is thrown on as it is. */
	private static void callAll(Object handler, List<Method> methods, Object... args) {
		for (Method method : methods) {
			try {
				method.invoke(handler, method.getParameterCount() == 0 ? new Object[0] : args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
