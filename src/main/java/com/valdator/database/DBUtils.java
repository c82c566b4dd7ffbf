/*
 * Static helpers that read TableMapping and ColumnMapping through reflection for DbManager: the
 * table name, the autoMapping flag, and the primary-key column and field. Both key lookups walk
 * ReflectUtils.getAllFields in the same order and stop at the first field marked isPK, so they
 * agree on which field is the key. The remaining helper copies a database bundled in the app
 * assets into the database path, but only when no file is there yet.
 */
package com.valdator.database;

import android.content.Context;

import com.valdator.utils.FileUtils;
import com.valdator.utils.ReflectUtils;
import com.valdator.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 数据库相关工具类
 */
public class DBUtils {

    /**
     * 获取表名
     */
    public static String getTableName(Class<?> cls) {
        // Null when the class carries no TableMapping.
        String tableName = null;
        TableMapping tableMapping = cls.getAnnotation(TableMapping.class);
        if(tableMapping != null) {
            tableName = tableMapping.value();
        }
        return tableName;
    }

    /**
     * 获取主键
     */
    public static String getPKColumn(Class<?> cls) {
        // Returns column() of the first field marked isPK, in ReflectUtils.getAllFields order, or
        // the field's own name when column is left empty.
        String pkName = null;
        List<Field> fieldList = ReflectUtils.getAllFields(cls);
        for(Field field : fieldList) {
            ColumnMapping columnMapping = field.getAnnotation(ColumnMapping.class);
            if(columnMapping != null && columnMapping.isPK()) {
                pkName = StringUtils.isEmpty(columnMapping.column()) ? field.getName() : columnMapping.column();
                break;
            }
        }
        return pkName;
    }

    /**
     * 获取主键字段
     */
    public static Field getPKField(Class<?> cls) {
        // Returns the same field whose column getPKColumn reports, or null when no field is marked
        // isPK. DbManager.save and delete do nothing in that case.
        Field pkField = null;
        List<Field> fieldList = ReflectUtils.getAllFields(cls);
        for(Field field : fieldList) {
            ColumnMapping columnMapping = field.getAnnotation(ColumnMapping.class);
            if(columnMapping != null && columnMapping.isPK()) {
                pkField = field;
                break;
            }
        }
        return pkField;
    }

    /**
     * 判断是否支持自动匹配
     */
    public static boolean isAutoMapping(Class<?> cls) {
        // False for a class without TableMapping, so only fields carrying ColumnMapping are
        // mapped.
        boolean autoMapping = false;
        TableMapping tableMapping = cls.getAnnotation(TableMapping.class);
        if(tableMapping != null) {
            autoMapping = tableMapping.autoMapping();
        }
        return autoMapping;
    }

    /** 从asset目录中拷贝数据库到系统内存中去*/
    public static void copyDBFromAssetsIfNotExist(Context context, String dbName) {
        // Copies only when the file is missing, so an existing database, with any rows written
        // since, is never replaced by the bundled one.
        File dbFile = context.getDatabasePath(dbName);
        if(!dbFile.exists()) {
            InputStream is = null;
            try {
                is = context.getAssets().open(dbName);
                FileUtils.copyFile(is, dbFile);
            } catch (IOException e) {
                // A failed copy is only printed and its partial file removed; the caller is not told.
                e.printStackTrace();
                dbFile.delete();
            } finally {
                FileUtils.closeInputStream(is);
            }
        }
    }
}
