/*
 * Sets or clears every @ViewMapping field that ReflectUtils.getAllFields returns for the
 * controller, using one reflective loop for both directions.
 */
package com.valdator.utils;

import android.view.View;

import com.valdator.mapping.ViewMapping;

import java.lang.reflect.Field;

/**
 * 按 @ViewMapping 注入控件，release 时置回 null
 */
public class ControllerUtils {

    public static void injectViews(Object controller, View rootView) {
        setViews(controller, rootView, true);
    }

    public static void releaseViews(Object controller) {
        setViews(controller, null, false);
    }

    private static void setViews(Object controller, View rootView, boolean inject) {
        for (Field field : ReflectUtils.getAllFields(controller.getClass())) {
            ViewMapping mapping = field.getAnnotation(ViewMapping.class);
            if (mapping != null) {
                try {
                    field.setAccessible(true);
                    // On inject rootView must not be null; on release it is null but never read. A
                    // missing id leaves the field null, and a view whose type does not fit makes
                    // field.set throw an uncaught IllegalArgumentException.
                    field.set(controller, inject ? rootView.findViewById(mapping.value()) : null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
