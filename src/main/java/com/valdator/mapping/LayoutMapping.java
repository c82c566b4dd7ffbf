/*
 * Type-only annotation kept at run time, so reflection can read its single layout resource id.
 */
package com.valdator.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类对应的布局id，ValdaTorFragment 在运行时读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutMapping {
    int value();
}
