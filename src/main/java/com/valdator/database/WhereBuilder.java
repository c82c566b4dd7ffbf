/*
 * Builds a SQL selection string and its positional arguments together, so each ? in the text
 * matches the argument added at the same step, in order. Conditions are joined with and or or from
 * left to right without added parentheses. Nested builders are the exception: they are wrapped in
 * parentheses and bring their arguments along. Selector holds one, and DbManager passes its text
 * and argument array to SQLiteDatabase.query.
 */
package com.valdator.database;

import com.valdator.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private StringBuffer selection = new StringBuffer();
    private List<String> selectionArgList = new ArrayList<String>();

    /**
     * Raw text is kept as given and adds no arguments, e.g. "g.id=r.tag_id".
     */
    public WhereBuilder(String condition) {
        selection.append(condition);
    }

    public WhereBuilder(String columnName, String op, Object value) {
        appendCondition(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        appendCondition("and", columnName, op, value);
        return this;
    }

    /**
     * Plain conditions are joined without parentheses, so SQLite's precedence applies.
     * where(a).or(b).and(c) gives "a or b and c", which matches a, or b together with c.
     */
    public WhereBuilder and(String condition) {
        selection.append(" and " + condition);
        return this;
    }

    /**
     * Wraps the other builder's text in parentheses and appends its arguments after these, keeping
     * the order of the ? marks. For example, " age>?" joined with a builder for name like "%a%"
     * gives " age>? and ( name like ?)" with arguments "18" and "%a%".
     */
    public WhereBuilder and(WhereBuilder whereBuilder) {
        selection.append(" and (");
        selection.append(whereBuilder.getSelection());
        selection.append(")");
        selectionArgList.addAll(whereBuilder.getSelectionArgList());
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        appendCondition("or", columnName, op, value);
        return this;
    }
    public WhereBuilder or(String condition) {
        selection.append(" or " + condition);
        return this;
    }

    public WhereBuilder or(WhereBuilder whereBuilder) {
        selection.append(" or (");
        selection.append(whereBuilder.getSelection());
        selection.append(")");
        selectionArgList.addAll(whereBuilder.getSelectionArgList());
        return this;
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        if(!StringUtils.isEmpty(conj)) {
            selection.append(" " + conj);
        }
        selection.append(" ");
        // Word operators need spaces, while symbols are joined directly. ("age", ">", 18) gives "
        // age>?" with argument "18"; ("name", "like", "%a%") gives " name like ?". A null value
        // is written as null and takes no argument: ("date", "is", null) gives " date is null".
        String placeholder = value != null ? "?" : "null";
        if("like".equals(op) || "is".equals(op)) {
            selection.append(columnName + " " + op + " " + placeholder);
        } else {
            selection.append(columnName + op + placeholder);
        }
        if(value != null) {
            selectionArgList.add(value.toString());
        }
    }

    public String getSelection() {
        return selection.toString();
    }

    public List<String> getSelectionArgList() {
        // Returns the live list, not a copy; and and or copy a nested builder's arguments into
        // this list when joining.
        return selectionArgList;
    }

    public String[] getSelectionArgsArray() {
        String[] selectionArgs = new String[selectionArgList.size()];
        selectionArgs = selectionArgList.toArray(selectionArgs);
        return selectionArgs;
    }
}
