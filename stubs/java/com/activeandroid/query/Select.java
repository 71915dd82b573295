/*
 * Stand-in for the ActiveAndroid ORM (no registry serves it): the members this project calls,
 * over Android's SQLite.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;

import java.util.List;

/** SELECT * FROM the model's table [WHERE ..] [ORDER BY ..]; the where clause takes ? parameters. */
public class Select {
    private Class<?> table;
    private String where;
    private Object[] args;
    private String orderBy;

    public Select from(Class<?> table) {
        this.table = table;
        return this;
    }

    public Select where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T> List<T> execute() {
        return ActiveAndroid.query(table, where, args, orderBy, null);
    }

    /** The first row, or null. */
    public <T> T executeSingle() {
        List<T> rows = ActiveAndroid.query(table, where, args, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
