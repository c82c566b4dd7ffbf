/*
 * Runtime-retained annotation that DbManager, DBUtils and Selector read by reflection. It ties a
 * field to a column, marks the primary key, and describes a nested object or list loaded by
 * foreign key or through a relation table.
 */
package com.valdator.database;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnMapping {
    /** 指明List的泛型类型或者对象的类型 */
    String genericType() default "";

    /** 数据库表的字段名称，如果和对应POJO的java字段变量名称一致，则可以不用设置 */
    String column() default "";

    /** 为嵌套对象在Java字段模型中的外键名称  */
    String foreignRefColumn() default "";

    /** 主键标志  */
    boolean isPK() default false;

    /** 关联中间表的名称  */
    String relationTable() default "";

    /** 中间表字段记录关联主表的主键ID  */
    String mainRefColumn() default "";
}
