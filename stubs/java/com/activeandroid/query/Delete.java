/*
 * Stand-in for the ActiveAndroid ORM (no registry serves it): the members this project calls,
 * over Android's SQLite.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;

/** DELETE FROM the model's table [WHERE ..]; the where clause takes ? parameters. */
public class Delete {
    private Class<?> table;
    private String where;
    private Object[] args;

    public Delete from(Class<?> table) {
        this.table = table;
        return this;
    }

    public Delete where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public void execute() {
        ActiveAndroid.delete(table, where, args);
    }
}
