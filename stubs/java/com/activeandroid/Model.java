/*
 * Stand-in for the ActiveAndroid ORM (no registry serves it): the members this project calls,
 * over Android's SQLite.
 */
package com.activeandroid;

/** A row of the table its subclass names; the row id is the "Id" column. */
public abstract class Model {
    Long mId;

    /** Inserts the row, or updates it once it has an id; returns the id. */
    public final Long save() {
        return ActiveAndroid.save(this);
    }
}
