/*
 * Runtime class annotation naming the table that DBUtils and Selector read, and choosing whether
 * DbManager maps unannotated fields by their own names.
 */
package com.valdator.database;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface TableMapping {
    /** 映射到数据库表名称*/
    String value();

    /** 是否按照反射自动匹配，默认为false，需要明确配置。如果为true，则不需要ColumnMapping配置*/
    boolean autoMapping() default false;
}
