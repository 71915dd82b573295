/*
 * Stand-in for the ActiveAndroid ORM (no registry serves it): the members this project calls,
 * over Android's SQLite.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Maps a field of a Model to a column. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ForeignKeyAction {
        SET_NULL, CASCADE
    }

    String name();

    /**
     * ActiveAndroid defaults onDelete and onUpdate to NO_ACTION, unlike this stub's CASCADE.
     */
    ForeignKeyAction onDelete() default ForeignKeyAction.CASCADE;

    ForeignKeyAction onUpdate() default ForeignKeyAction.CASCADE;
}
