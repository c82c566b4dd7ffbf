/*
 * Reflection-based object mapper over SQLite. Each of save, delete, deleteAll and the find, count
 * and sum queries builds a fresh SQLiteOpenHelper from the stored context, name and version, runs
 * one operation, and closes the database and helper before returning. Writes turn a POJO into
 * ContentValues through pojoToContentValues and choose insert or update by its primary-key value.
 * Reads take a Selector, pass its table, columns, selection and clauses to db.query, and map each
 * row through cursorToPojo. cursorToPojo calls findFirst and findAll again for nested objects and
 * lists, so one read can open further helpers while the outer one is still open.
 */
package com.valdator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdator.utils.ReflectUtils;
import com.valdator.utils.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 数据库管理类
 */
public class DbManager {
    /**
     * Shared by all instances. pojoToContentValues writes Date fields as text in this pattern and
     * cursorToPojo parses them back with it, so stored dates must keep exactly this layout to be
     * read.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private Context mContext;
    private String mDbName;
    private int mDbVersion;

    /**
     * Only stores the settings; nothing is opened until an operation builds a helper from them.
     */
    public DbManager(Context context, String dbName, int dbVersion) {
        mContext = context;
        mDbName = dbName;
        mDbVersion = dbVersion;
    }

    /**
     * Returns a new helper on each call. onCreate and onUpgrade are empty, so no table is created
     * or migrated here, and the tables the mapped classes name must already exist in the file.
     */
    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return new SQLiteOpenHelper(mContext, mDbName, null, mDbVersion) {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }
        };
    }

    /**
     * 保存方法：主键为空时插入，否则按主键更新
     * @param pojo 具备POJO对象
     */
    public void save(Object pojo) {
        // A class with no field marked isPK is skipped silently and nothing is written.
        Class<?> cls = pojo.getClass();
        Field pkField = DBUtils.getPKField(cls);
        if(pkField != null) {
            // Lets a private key field be read. It is reset after the try, which the exception
            // path also reaches.
            pkField.setAccessible(true);

            String pkName = DBUtils.getPKColumn(cls);
            SQLiteDatabase db = null;
            SQLiteOpenHelper sqliteOpenHelper = null;
            try {
                Object pkValue = pkField.get(pojo);

                sqliteOpenHelper = getSQLiteOpenHelper();
                db = sqliteOpenHelper.getWritableDatabase();
                // A null key, or 0 in a primitive key field, means a new row. Any other key value
                // goes to update. pojoToContentValues leaves the key column out, so insert relies
                // on the database to assign it and update never changes it.
                if(pkValue != null && !(pkField.getType().isPrimitive() && ((Number) pkValue).longValue() == 0)) {
                    // 更新操作
                    String table = DBUtils.getTableName(cls);
                    // Both branches use the same values: every mapped non-key field, with null
                    // fields as SQL NULL, so an update also clears the columns of null fields.
                    ContentValues values = pojoToContentValues(pojo);
                    String whereClause = pkName + "=?";
                    // The key is bound as text. For example, key 42 with column id gives the
                    // clause id=? and the argument "42".
                    String[] whereArgs = new String[] {pkValue.toString()};
                    // The count of changed rows is ignored, so a non-zero key with no matching row
                    // changes nothing and adds no row.
                    db.update(table, values, whereClause, whereArgs);
                } else {
                    // 插入操作
                    String table = DBUtils.getTableName(cls);
                    ContentValues values = pojoToContentValues(pojo);
                    // The row id that insert returns is not written back into the POJO, which
                    // keeps its null or 0 key. Saving the same object again takes this branch once
                    // more and adds another row.
                    db.insert(table, null, values);
                }
            } catch (Exception e) {
                // Reflection and SQL failures are printed and swallowed; the caller gets no sign
                // that the save failed.
                e.printStackTrace();
            } finally {
                if(db != null) {
                    db.close();
                }

                if(sqliteOpenHelper != null) {
                    sqliteOpenHelper.close();
                }
            }

            pkField.setAccessible(false);
        }
    }

    /**
     * Removes the row whose key column equals the POJO's key value; a class without a key field is
     * ignored.
     */
    public void delete(Object pojo) {
        Class<?> cls = pojo.getClass();
        Field pkField = DBUtils.getPKField(cls);
        if(pkField != null) {
            pkField.setAccessible(true);

            String pkName = DBUtils.getPKColumn(cls);
            SQLiteOpenHelper sqliteOpenHelper = null;
            SQLiteDatabase db = null;
            try {
                Object pkValue = pkField.get(pojo);
                sqliteOpenHelper = getSQLiteOpenHelper();
                db = sqliteOpenHelper.getWritableDatabase();
                String table = DBUtils.getTableName(cls);
                String whereClause = pkName + "=?";
                // A null key makes toString throw here; the exception is printed and nothing is
                // deleted.
                String[] whereArgs = new String[] {pkValue.toString()};
                db.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(db != null) {
                    db.close();
                }

                if(sqliteOpenHelper != null) {
                    sqliteOpenHelper.close();
                }
            }

            pkField.setAccessible(false);
        }
    }

    /**
     * Removes every row of the class's table, since a null where clause puts no condition on the
     * delete.
     */
    public void deleteAll(Class<?> cls) {
        SQLiteOpenHelper sqliteOpenHelper = null;
        SQLiteDatabase db = null;
        try {
            sqliteOpenHelper = getSQLiteOpenHelper();
            db = sqliteOpenHelper.getWritableDatabase();
            String table = DBUtils.getTableName(cls);
            String whereClause = null;
            String[] whereArgs = null;
            db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(db != null) {
                db.close();
            }

            if(sqliteOpenHelper != null) {
                sqliteOpenHelper.close();
            }
        }

    }

    /**
     * Null when the class has no key field or no row matches; pkValue is bound as text through its
     * toString.
     */
    public <T> T getByPK(Class<T> cls, Object pkValue) {
        T pojo = null;
        String pkName = DBUtils.getPKColumn(cls);
        if(pkName != null) {
            Selector selector = new Selector();
            selector.from(cls);
            selector.where(pkName, "=", pkValue);

            pojo = findFirst(selector);
        }
        return pojo;
    }

    /**
     * Maps every row of the table and keeps the first, in whatever order SQLite returns them when
     * no order clause is set.
     */
    public <T> T findFirst(Class<T> cls) {
        T pojo = null;
        List<T> pojoList = findAll(cls);
        if(pojoList.size() > 0) {
            pojo = pojoList.get(0);
        }
        return pojo;
    }

    /**
     * Goes through findAll, so all matching rows are mapped before the first is taken. Add a where
     * or order clause to control which row that is.
     */
    public <T> T findFirst(Selector selector) {
        T pojo = null;
        List<T> pojoList = findAll(selector);
        if(pojoList.size() > 0) {
            pojo = pojoList.get(0);
        }
        return pojo;
    }
    public <T> List<T> findAll(Class<T> cls) {
        Selector selector = new Selector();
        selector.from(cls);
        return findAll(selector);
    }

    /**
     * 查找操作
     */
    public <T> List<T> findAll(Selector selector) {
        // Unlike the write methods, query failures reach the caller; only the database and helper
        // are closed on the way out.
        List<T> pojoList = new ArrayList<T>();

        Class<?> cls = selector.getMappingClass();
        String table = selector.getTableName();
        // An empty array when no select column was added.
        String[] columns = selector.getColumns();
        String selection = selector.getSelection();
        String[] selectionArgs = selector.getSelectionArgs();
        String groupBy = selector.getGroupByStr();
        String having = selector.getHavingStr();
        String orderBy = selector.getOrderByStr();

        SQLiteOpenHelper sqliteOpenHelper = getSQLiteOpenHelper();
        SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
        try {
            Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            while(cursor.moveToNext()) {
                // Nested fields run their own queries from inside cursorToPojo, each with a new
                // helper, while this cursor and database are still open.
                Object pojo = cursorToPojo(cls, cursor);
                // The cast is unchecked. The element type comes from the caller's T, not from the
                // selector's mapping class, so a mismatch shows only when an element is used.
                pojoList.add((T) pojo);
            }
            cursor.close();
        } finally {
            db.close();
            sqliteOpenHelper.close();
        }

        return pojoList;
    }

    public int countAll(Class<?> cls) {
        Selector selector = new Selector();
        selector.from(cls);
        return count(selector);
    }

    /**
     * 统计查询方法
     */
    public int count(Selector selector) {
        // Counts the non-null values of the key column of the selector's class. For a class
        // without a key, countField is null and the expression becomes count(null), which counts
        // nothing, so the result is 0.
        int totalNumber = 0;

        Class<?> cls = selector.getMappingClass();
        String table = selector.getTableName();
        String countField = DBUtils.getPKColumn(cls);
        String[] columns = new String[] {"count(" + countField + ") as totalCount"};
        String selection = selector.getSelection();
        String[] selectionArgs = selector.getSelectionArgs();
        String groupBy = selector.getGroupByStr();
        String having = selector.getHavingStr();
        String orderBy = selector.getOrderByStr();

        SQLiteOpenHelper sqliteOpenHelper = getSQLiteOpenHelper();
        SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();

        try {
            Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            // A query returns one row per group. With groupBy set, each pass overwrites
            // totalNumber, so only the last group's count is returned; for example, groups of 3
            // and 5 rows in that order return 5.
            while(cursor.moveToNext()) {
                int totalIdx = cursor.getColumnIndex("totalCount");
                totalNumber = cursor.getInt(totalIdx);
            }
            cursor.close();
        } finally {
            db.close();
            sqliteOpenHelper.close();
        }

        return totalNumber;
    }

    /**
     * Needs only the selector's table, not its mapping class. field is put into the SQL text as
     * given, so it may be a column or an expression, and the same last-row rule as count applies
     * with groupBy.
     */
    public int sum(Selector selector, String field) {
        int totalNumber = 0;
        String table = selector.getTableName();
        String[] columns = new String[] {"sum(" + field + ") as totalCount"};
        String selection = selector.getSelection();
        String[] selectionArgs = selector.getSelectionArgs();
        String groupBy = selector.getGroupByStr();
        String having = selector.getHavingStr();
        String orderBy = selector.getOrderByStr();

        SQLiteOpenHelper sqliteOpenHelper = getSQLiteOpenHelper();
        SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();

        try {
            Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            while(cursor.moveToNext()) {
                int totalIdx = cursor.getColumnIndex("totalCount");
                totalNumber = cursor.getInt(totalIdx);
            }
            cursor.close();
        } finally {
            db.close();
            sqliteOpenHelper.close();
        }
        return totalNumber;
    }

    /** 将数据库游标当前行组装成POJO对象*/
    private Object cursorToPojo(Class<?> cls, Cursor cursor) {
        // Runs in two passes. The first fills plain columns and keeps the key value. Fields with a
        // foreignRefColumn are set aside for the second pass, which queries with that key, so the
        // key's position among the fields does not matter.
        Object pojo = null;

        boolean isAutoMapping = DBUtils.isAutoMapping(cls);
        try {
            List<Field> specialList = new ArrayList<Field>();
            Object pkValue = null;
            // Needs a no-argument constructor that this code can call. If construction fails, the
            // catch below returns null and findAll adds that null to its list.
            pojo = cls.newInstance();
            List<Field> fieldList = ReflectUtils.getAllFields(cls);
            for(Field field : fieldList) {
                field.setAccessible(true); // 设置获取私有变量的访问权限
                ColumnMapping columnMapping = field.getAnnotation(ColumnMapping.class);

                // 自动匹配模式
                if(columnMapping == null && isAutoMapping) {
                    // The synthetic mapping names the column after the field and never marks it as
                    // key, so on an auto-mapped class only an annotated field can supply the key.
                    // Annotated fields keep their own annotation.
                    columnMapping = new ColumnMapping() {

                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return null;
                        }

                        @Override
                        public boolean isPK() {
                            return false;
                        }

                        @Override
                        public String genericType() {
                            return null;
                        }

                        @Override
                        public String foreignRefColumn() {
                            return null;
                        }

                        @Override
                        public String column() {
                            return field.getName();
                        }

                        @Override
                        public String relationTable() {
                            return null;
                        }

                        @Override
                        public String mainRefColumn() {
                            return null;
                        }
                    };
                }
                if(columnMapping != null) {
                    String foreignRefCol = columnMapping.foreignRefColumn();
                    if(!StringUtils.isEmpty(foreignRefCol)) {
                        // 嵌套对象，后续再做处理
                        specialList.add(field);
                    } else {
                        // An empty column falls back to the field name, as in pojoToContentValues,
                        // so reads and writes use the same column.
                        String fieldName = StringUtils.isEmpty(columnMapping.column()) ? field.getName() : columnMapping.column();

                        Object fieldValue = null;

                        Class<?> fieldType = field.getType();
                        // isAssignableFrom asks whether a String fits the field, so fields typed
                        // Object or CharSequence also take this branch and receive the text value.
                        if(fieldType.isAssignableFrom(String.class)) {
                            fieldValue = cursor.getString(cursor.getColumnIndex(fieldName));
                        } else if(fieldType.isAssignableFrom(Integer.class) || fieldType.isAssignableFrom(int.class)) {
                            fieldValue = cursor.getInt(cursor.getColumnIndex(fieldName));
                        } else if(fieldType.isAssignableFrom(Float.class) || fieldType.isAssignableFrom(float.class)) {
                            fieldValue = cursor.getFloat(cursor.getColumnIndex(fieldName));
                        } else if(fieldType.isAssignableFrom(Long.class) || fieldType.isAssignableFrom(long.class)) {
                            fieldValue = cursor.getLong(cursor.getColumnIndex(fieldName));
                        } else if(fieldType.isAssignableFrom(Double.class) || fieldType.isAssignableFrom(double.class)) {
                            fieldValue = cursor.getDouble(cursor.getColumnIndex(fieldName));
                        } else if(fieldType.isAssignableFrom(Short.class) || fieldType.isAssignableFrom(short.class)) {
                            fieldValue = cursor.getShort(cursor.getColumnIndex(fieldName));
                        } else if(fieldType.isAssignableFrom(Byte.class) || fieldType.isAssignableFrom(byte.class)) {
                            // Read as a short and then narrowed, so a stored 200 becomes -56 and
                            // 300 becomes 44.
                            fieldValue = (byte) cursor.getShort(cursor.getColumnIndex(fieldName));
                        } else if(fieldType.isAssignableFrom(Boolean.class) || fieldType.isAssignableFrom(boolean.class)) {
                            String boolStr = cursor.getString(cursor.getColumnIndex(fieldName));
                            boolean boolValue = false;
                            // Only the exact text "1" or "true" gives true; "TRUE", "yes", "0" and
                            // NULL all give false. pojoToContentValues stores a Boolean as "true"
                            // or "false", which reads back correctly.
                            if("1".equals(boolStr) || "true".equals(boolStr)) {
                                boolValue = true;
                            }
                            fieldValue = boolValue;
                        } else if(fieldType.isAssignableFrom(Date.class)) {
                            String dateStr = cursor.getString(cursor.getColumnIndex(fieldName));
                            // A NULL date leaves the field null; a badly formatted one makes parse
                            // throw, which ends the mapping of this row.
                            Date dateValue = dateStr == null ? null : mSimpleDateFormat.parse(dateStr);
                            fieldValue = dateValue;
                        } else {

                            // 处理嵌套对象
                            String objIndex = cursor.getString(cursor.getColumnIndex(fieldName));
                            if(!StringUtils.isEmpty(objIndex)) {
                                Selector selector = new Selector();
                                selector.from(fieldType);
                                selector.where("id", "=", objIndex);
                                fieldValue = findFirst(selector);
                            }
                        }
                        field.set(pojo, fieldValue);

                        // Only an annotated key field reaches here with isPK true; its value feeds
                        // the second pass.
                        if(columnMapping.isPK()) {
                            // 记录主键值，供嵌套对象查询使用
                            pkValue = fieldValue;
                        }
                    }
                } else {
                    field.setAccessible(false); // 重置访问权限
                }

            }

            // 处理嵌套对象
            for(Field field : specialList) {
                field.setAccessible(true);
                ColumnMapping columnMapping = field.getAnnotation(ColumnMapping.class);
                Class<?> fieldType = field.getType();
                // Any field type that a List fits, such as List, Collection or Object, is filled
                // with a list of rows; other types get a single row.
                if(fieldType.isAssignableFrom(List.class)) {
                    // 多个对象
                    String genericType = columnMapping.genericType();
                    String foreignRefColumn = columnMapping.foreignRefColumn();
                    String relationTable = columnMapping.relationTable();
                    String mainRefColumn = columnMapping.mainRefColumn();
                    if(StringUtils.isEmpty(relationTable)) {
                        // genericType must be a fully qualified class name. If it is empty or
                        // unknown, forName throws, the catch prints the error, and this and any
                        // later nested fields stay unset.
                        Class<?> genericCls = Class.forName(genericType);
                        Selector selector = new Selector();
                        selector.from(genericCls);
                        // Selects child rows whose foreignRefColumn holds this row's key. A null
                        // key is written as foreignRefColumn=null, which matches no row.
                        selector.where(foreignRefColumn, "=", pkValue);
                        List<?> objList = findAll(selector);
                        field.set(pojo, objList);
                    } else {
                        // 需要join查询的列表
                        Class<?> genericCls = Class.forName(genericType);
                        String tableName = DBUtils.getTableName(genericCls);
                        // Example: target table tag, relationTable post_tag, foreignRefColumn
                        // tag_id, mainRefColumn post_id and key 7 give the table text "tag g,
                        // post_tag r", the selection "g.id=r.tag_id and post_id=?" and the
                        // argument "7".
                        String joinTable = tableName + " g, " + relationTable + " r";
                        Selector selector = new Selector();
                        selector.from(genericCls, joinTable);
                        // Every field of the nested class needs ColumnMapping with a column name,
                        // because the columns are listed one by one as g.column as column.
                        selector.addSelectColumn(genericCls, "g");
                        selector.where("g.id=r." + foreignRefColumn);
                        selector.and(mainRefColumn, "=", pkValue);
                        List<?> objList = findAll(selector);
                        field.set(pojo, objList);
                    }
                } else {
                    String foreignRefColumn = columnMapping.foreignRefColumn();
                    String relationTable = columnMapping.relationTable();
                    String mainRefColumn = columnMapping.mainRefColumn();
                    if(StringUtils.isEmpty(relationTable)) {
                        Selector selector = new Selector();
                        selector.from(field.getType());
                        selector.where(foreignRefColumn, "=", pkValue);
                        // Same lookup as the list case, but keeps only the first matching row, or
                        // null when none matches.
                        Object objValue = findFirst(selector);
                        field.set(pojo, objValue);
                    } else {
                        String tableName = DBUtils.getTableName(fieldType);
                        String joinTable = tableName + " g, " + relationTable + " r";
                        Selector selector = new Selector();
                        selector.from(fieldType, joinTable);
                        selector.addSelectColumn(fieldType, "g");
                        selector.where("g.id=r." + foreignRefColumn);
                        selector.and(mainRefColumn, "=", pkValue);

                        Object objValue = findFirst(selector);
                        field.set(pojo, objValue);
                    }
                }
                field.setAccessible(false);
            }

        } catch (Exception e) {
            // Any failure is printed, and the object is returned as far as it was filled, or null
            // if construction failed.
            e.printStackTrace();
        }

        return pojo;
    }

    /** 将POJO模型转换成数据库的一条记录*/
    private ContentValues pojoToContentValues(Object pojo) {
        // Skips the key field and fields with no mapping, and writes each remaining value as text.
        // A Date uses the shared pattern, anything else goes through toString, and a null becomes
        // SQL NULL; for example, an int 18 becomes "18" and a Boolean true becomes "true".
        ContentValues contentValues = new ContentValues();

        Class<?> cls = pojo.getClass();
        boolean isAutoMapping = DBUtils.isAutoMapping(cls);
        List<Field> fieldList = ReflectUtils.getAllFields(cls);
        for(Field field : fieldList) {
            ColumnMapping columnMapping = field.getAnnotation(ColumnMapping.class);

            // 自动匹配模式
            if(columnMapping == null && isAutoMapping) {
                columnMapping = new ColumnMapping() {

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return null;
                    }

                    @Override
                    public boolean isPK() {
                        return false;
                    }

                    @Override
                    public String genericType() {
                        return null;
                    }

                    @Override
                    public String foreignRefColumn() {
                        return null;
                    }

                    @Override
                    public String column() {
                        return field.getName();
                    }

                    @Override
                    public String relationTable() {
                        return null;
                    }

                    @Override
                    public String mainRefColumn() {
                        return null;
                    }
                };
            }
            // Auto-mapped fields never count as key, so they are always written.
            if(columnMapping != null && !columnMapping.isPK()) {
                field.setAccessible(true);
                String key = StringUtils.isEmpty(columnMapping.column()) ? field.getName() : columnMapping.column();
                Object value = null;
                try {
                    value = field.get(pojo);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if(value != null) {
                    if(value instanceof Date) {
                        String dateStr = mSimpleDateFormat.format((Date) value);
                        contentValues.put(key, dateStr);
                    } else {
                        contentValues.put(key, value.toString());
                    }
                } else {
                    contentValues.putNull(key);
                }

                field.setAccessible(false);
            }
        }

        return contentValues;
    }
}
