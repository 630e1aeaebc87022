/*
 * Sorts a list in place by calling a named no-argument method on each element through reflection
 * and comparing the two results as strings.
 */
package com.velralio.base.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * SortList工具类
 */
public class SortListUtil {
    public static  <E> void sort(List<E> datas, final String method, final String order) {

        Collections.sort(datas, new Comparator<E>() {
            @Override
            public int compare(E o1, E o2) {
                int ret = 0;
                try {
                    Method m1 = o1.getClass().getMethod(method, new Class[]{});
                    Method m2 = o2.getClass().getMethod(method, new Class[]{});
                    // Only "desc" (in any case) reverses the order. Values compare as text, so
                    // "10" sorts before "9". If the method is missing, throws or returns null, the
                    // pair compares as equal (0).
                    if (!TextUtils.isEmpty(order) && "desc".equalsIgnoreCase(order)) {
                        ret = m2.invoke(o2).toString().compareTo(m1.invoke(o1).toString());
                    } else {
                        ret = m1.invoke(o1).toString().compareTo(m2.invoke(o2).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
            }
        });
    }
}
