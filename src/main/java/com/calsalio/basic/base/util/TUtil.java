/*
 * Reflection helpers that read the generic type arguments of an object's direct superclass and,
 * for some, create instances of them. Five of them work on o.getClass().getGenericSuperclass(), so
 * they only see arguments given where the class extends a parameterized type, not further up the
 * chain; forName just wraps Class.forName. Each returns null or does nothing when one of the
 * exceptions it catches occurs.
 */
package com.calsalio.basic.base.util;

import android.app.Activity;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.log.Logc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TUtil {

    public static <T> Class<?> getTT(Object o) {

        try {
            Class cl = o.getClass();
            // For class A extends B<C>, pt is B<C> and argument 0 is C; if the superclass is not
            // parameterized, this cast throws ClassCastException and null is returned.
            ParameterizedType pt = (ParameterizedType) cl.getGenericSuperclass();
            String name = ((Class<?>) pt.getActualTypeArguments()[0]).getName();
            Class<?> c = Class.forName(name);
            Logc.d(c.toString());
            return c;
        } catch (ClassCastException | ClassNotFoundException e) {
            return null;
        }


    }

    public static void getTTK(Object o) {

        try {
            // Uses the raw superclass itself (B in A extends B<C>), builds it with its no-arg
            // constructor and calls the setContext(Activity) declared on it, passing o.
            Class cl = o.getClass();
            ParameterizedType pt = (ParameterizedType) cl.getGenericSuperclass();
            Type t = pt.getRawType();
            String name = ((Class<?>) t).getName();
            Class<?> c = Class.forName(name);
            Method mMethod = c.getDeclaredMethod("setContext", Activity.class);
            mMethod.invoke(c.newInstance(), o);
            Logc.d("sssssss");
        } catch (ClassCastException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {

        }


    }

    public static <T> T getT(Object o, int i) {
        try {
            // i picks the type argument by position, 0 being the first; newInstance needs an
            // accessible no-arg constructor.
            return ((Class<T>) ((ParameterizedType) (o.getClass()
                    .getGenericSuperclass())).getActualTypeArguments()[i])
                    .newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            return null;
        }
    }

    public static <T> T getTM(Object o, int i) {
        try {

            Class<T> cls = ((Class<T>) ((ParameterizedType) (o.getClass()
                    .getGenericSuperclass())).getActualTypeArguments()[i]);

            T t = cls.newInstance();
            // Only BaseRetrofit instances get the context, and only when o is an Activity;
            // otherwise the new instance is returned as created.
            if (t instanceof BaseRetrofit) {
                BaseRetrofit b = (BaseRetrofit) t;
                if (o instanceof Activity)
                    b.setContext((Activity) o);
            }


            return t;
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            return null;
        }
    }

    public static void setActivity(Object o, int i) {
        try {

            // Same steps as getTM, but the created instance is not returned.
            Class cls = ((Class) ((ParameterizedType) (o.getClass()
                    .getGenericSuperclass())).getActualTypeArguments()[i]);

            Object t = cls.newInstance();
            if (t instanceof BaseRetrofit) {
                BaseRetrofit b = (BaseRetrofit) t;
                if (o instanceof Activity)
                    b.setContext((Activity) o);
            }
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
        }
    }

    public static Class<?> forName(String className) {
        Class<?> waitNewClass = null;
        try {
            waitNewClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return waitNewClass;
    }
}
