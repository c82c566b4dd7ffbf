/*
 * Field annotation kept at run time; tagPath is a single key of the enclosing object.
 */
package com.valdator.parser.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段与 JSON 的映射：type 0 取值，1 嵌套对象，2 对象列表；genericType 为对象或列表元素的类名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonMapping {
    String tagPath();

    int type() default 0;

    /**
     * Passed to Class.forName, so it must be a fully qualified name; empty falls back.
     */
    String genericType() default "";
}
