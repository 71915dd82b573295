/*
 * Keeps the set of ActiveAndroid model classes and opens or closes the database with them. Each
 * initActiveAndroid call hands ActiveAndroid the classes added through addModelClass by then, so
 * the tables to create are registered before initialising. The shorter overloads fall through to
 * the name "app.db" and version 1.
 */
package com.calsalio.basic;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's ActiveAndroid database: the model classes added are its tables.
 */
class AppSqliteDelegate {
    private static final String DATABASE_NAME = "app.db";
    /**
     * A LinkedHashSet keeps classes in the order first added and drops a class added twice.
     */
    private static final Set<Class<?>> modelClasses = new LinkedHashSet<>();

    static void initActiveAndroid(Application app) {
        initActiveAndroid(app, 1);
    }

    static void initActiveAndroid(Application app, int dbVersion) {
        initActiveAndroid(app, DATABASE_NAME, dbVersion);
    }

    static void initActiveAndroid(Application app, String dataBaseName, int dbVersion) {
        // The false here is the flag that initActiveAndroidRelative passes as true.
        ActiveAndroid.initialize(app, dataBaseName, dbVersion, false, modelClasses);
    }

    /** With foreign keys enforced, for tables that refer to each other. */
    static void initActiveAndroidRelative(Application app, int dbVersion) {
        ActiveAndroid.initialize(app, DATABASE_NAME, dbVersion, true, modelClasses);
    }

    static void addModelClass(Class<?>... classes) {
        modelClasses.addAll(Arrays.asList(classes));
    }

    static void onTerminate() {
        // Closes what ActiveAndroid opened; a later use needs initActiveAndroid again.
        ActiveAndroid.dispose();
    }
}
