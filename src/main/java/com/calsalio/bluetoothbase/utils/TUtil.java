/*
 * Reflection helpers that read the actual type arguments of an object's generic superclass or
 * first generic interface, instantiate classes found that way, or load a class by name. Each
 * method catches the exceptions it lists, prints the stack trace and returns null or nothing.
 * Callers therefore have to check for null results.
 */
package com.calsalio.bluetoothbase.utils;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * <p>描述：反射工具类</p>
 * 1.通过反射获取Mvp泛型<p>
 * 2.T.getClass().newInstance()<p>
 * <p>
 */
public class TUtil {

    /**
     * 使用说明：此方法返回一个泛型T对象 ,适用于service父类泛型模式<p>
     * eg:父类声明：class Manager extends Service<P extends IManagerPresenter,M>{} ,这里我们只需要M所指代的对象，P不用动<p>
     * 调用如下：M mModel = TUtil.getT(this, 1);<p>
     *
     * @param o
     * @param i
     * @param <T>
     * @return
     */
    public static <T> T getT(Object o, int i) {
        T t = null;
        try {
            // Needs o's class to directly extend a parameterized class, e.g. class Foo extends
            // Base<A, B>; there i = 1 selects B and calls its no-arg constructor. A raw
            // superclass, or a type argument that is not a plain class, fails a cast and returns
            // null. An index past the argument count throws ArrayIndexOutOfBoundsException, which
            // is not caught.
            Type superclass = o.getClass().getGenericSuperclass();
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[i];
            t = ((Class<T>) type).newInstance();
        } catch (InstantiationException | ClassCastException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return t;
    }

    // 获取父类的T的类型
    @SuppressWarnings("unchecked")
    public static <T> Class<?> getTT(Object o) {
        Class<?> claz = null;
        try {
            Class<?> myClass = o.getClass();
            //获得父类的类型  得到泛型类型 (泛型父类)
            //获取Type类型的ParameterizedType，包含泛型的类型实例
            Type t = myClass.getGenericSuperclass();
            ParameterizedType pt = (ParameterizedType) t;
            // pt.getRawType() 如果获取的ParameterizedType对象是类，ParameterizedType中的rawType就是这个类(也就是ParameterizedType就是这个类)，如果不是就是接口
            //Class: 表示类
            //Type：表示类型
            //pt.getActualTypeArguments():数组：因为我预计里面装的是class
            String name = ((Class<?>) pt.getActualTypeArguments()[0]).getName();
            claz = Class.forName(name);
            System.out.println(claz);
        } catch (ClassCastException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return claz;
    }

    /**
     * 获取接口的泛型类型
     *
     * @param <T> 接口类型
     * @return 返回接口类型的Class
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<?> getITT(Object o) {
        Class<?> claz = null;
        try {
            Class<?> myclass = o.getClass();
            //返回描述由这个对象实现的接口的Types。
            Type[] ts = myclass.getGenericInterfaces();
            //获取Type类型的ParameterizedType，包含泛型的类型实例
            ParameterizedType pt = (ParameterizedType) ts[0];
            //pt.getActualTypeArguments():数组：因为我预计里面装的是class
            //pt.getActualTypeArguments()这个是多个数组的
            claz = (Class<?>) pt.getActualTypeArguments()[0];
            System.out.println(claz);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return claz;
    }


    /**
     * 反射创建父类实例并调用其setContext方法
     *
     * @param o
     */
    public static void getTTK(Object o) {
        Class<?> claz = null;
        try {
            Class<?> mClass = o.getClass();
            Type type = mClass.getGenericSuperclass();
            ParameterizedType parameterizedType = (ParameterizedType) type;
            // Takes the raw superclass, e.g. Base for Base<A>, builds a fresh instance with its
            // no-arg constructor and calls setContext on it with o. The instance is then
            // discarded. getDeclaredMethod finds setContext only if that class declares it itself,
            // and o must be an Activity for the invoke to accept it.
            Type rawType = parameterizedType.getRawType();
            claz = Class.forName(((Class) rawType).getName());
            Method setContext = claz.getDeclaredMethod("setContext", Activity.class);
            setContext.invoke(claz.newInstance(), o);
            System.out.println("sssssss");
        } catch (ClassCastException | InstantiationException | InvocationTargetException | IllegalAccessException | NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据传来的字符串加载类
     *
     * @param str 类的全名
     * @return Class类型
     */
    public static Class<?> forName(String str) {
        Class<?> cls = null;
        try {
            // Returns null when no class of that name can be found.
            cls = Class.forName(str);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls;
    }
}
