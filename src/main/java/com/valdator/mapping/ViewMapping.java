/*
 * Field-only annotation kept at run time so reflection can read its single int, the id looked up
 * under a root view.
 */
package com.valdator.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的控件id，ControllerUtils 在运行时注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewMapping {
    int value();
}
