package com.valdator.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReflectUtils {

    /** 类及其所有父类声明的字段 */
    public static List<Field> getAllFields(Class<?> cls) {
        List<Field> fieldList = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Collections.addAll(fieldList, c.getDeclaredFields());
        }
        return fieldList;
    }

    public static <A extends Annotation> A getClassAnnotation(Class<?> cls, Class<A> annotationCls) {
        return cls.getAnnotation(annotationCls);
    }
}
