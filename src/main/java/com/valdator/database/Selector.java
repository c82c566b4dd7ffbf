/*
 * Fluent query description that DbManager reads through its getters to call SQLiteDatabase.query.
 * It holds the target class and table, the selected columns, a WhereBuilder condition with its
 * arguments, and the group, having and order clauses. A from call must come before the query so
 * that the mapping class and table are set.
 */
package com.valdator.database;

import com.valdator.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Selector {
    private Class<?> mappingCls;
    private String tableName;

    /** 表字段*/
    private List<String> columnList = new ArrayList<String>();
    private WhereBuilder whereBuilder;
    private String orderByStr;
    private String groupByStr;
    private String havingStr;

    /**
     * The table comes from TableMapping; without it, tableName keeps whatever it held before,
     * which is null on a new selector.
     */
    public Selector from(Class<?> cls) {
        this.mappingCls = cls;
        TableMapping tableMapping = cls.getAnnotation(TableMapping.class);
        if(tableMapping != null) {
            tableName = tableMapping.value();
        }
        return this;
    }

    /**
     * tableStr is used verbatim as the table text, so it can be a join list with aliases such as
     * "tag g, post_tag r".
     */
    public Selector from(Class<?> cls, String tableStr) {
        this.mappingCls = cls;
        tableName = tableStr;
        return this;
    }

    public Selector addSelectColumn(String column) {
        columnList.add(column);
        return this;
    }

    public Selector addSelectColumn(Class<?> cls, String tableAliases) {
        List<Field> fieldList = ReflectUtils.getAllFields(cls);
        for(Field field : fieldList) {
            ColumnMapping columnMapping = field.getAnnotation(ColumnMapping.class);
            // Example: alias g and column name give "g.name as name". Every field needs
            // ColumnMapping or this line throws NullPointerException, and an empty column gives
            // "g. as ".
            String column = tableAliases + "." + columnMapping.column() + " as " + columnMapping.column();
            this.addSelectColumn(column);
        }
        return this;
    }

    public Class<?> getMappingClass() {
        return mappingCls;
    }

    public Selector where(String columnName, String op, Object value) {
        // Each where call starts a new builder and drops any condition and arguments built before.
        whereBuilder = new WhereBuilder(columnName, op, value);
        return this;
    }

    public Selector where(String condition) {
        whereBuilder = new WhereBuilder(condition);
        return this;
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    /**
     * The and and or methods extend the current WhereBuilder, so a where call must come first;
     * without one they throw NullPointerException.
     */
    public Selector and(String condition) {
        whereBuilder.and(condition);
        return this;
    }
    public Selector and(String columnName, String op, Object value) {
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder whereBuilder) {
        this.whereBuilder.and(whereBuilder);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        whereBuilder.or(columnName, op, value);
        return this;
    }

    public Selector or(String condition) {
        whereBuilder.or(condition);
        return this;
    }

    public Selector or(WhereBuilder whereBuilder) {
        this.whereBuilder.or(whereBuilder);
        return this;
    }

    public Selector orderBy(String orderByStr) {
        this.orderByStr = orderByStr;
        return this;
    }

    public Selector groupBy(String groupByStr) {
        this.groupByStr = groupByStr;
        return this;
    }

    public Selector having(String havingStr) {
        this.havingStr = havingStr;
        return this;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSelection() {
        String selection = null;
        if(whereBuilder != null) {
            selection = whereBuilder.getSelection();
        }
        return selection;
    }

    public String[] getSelectionArgs() {
        String[] selectionArgs = null;
        if(whereBuilder != null) {
            selectionArgs = whereBuilder.getSelectionArgsArray();
        }
        return selectionArgs;
    }

    public String getOrderByStr() {
        return orderByStr;
    }

    public String getGroupByStr() {
        return groupByStr;
    }

    public String getHavingStr() {
        return havingStr;
    }

    /**
     * The size check always passes, so this returns an array, empty when no column was added, and
     * never null.
     */
    public String[] getColumns() {
        String[] selectColums = null;
        if(columnList.size() >= 0) {
            selectColums = new String[columnList.size()];
            selectColums = columnList.toArray(selectColums);
        }
        return selectColums;
    }
}
