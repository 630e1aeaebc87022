/*
 * Checks that ReflectUtils matches a method or constructor from the runtime arguments it is given,
 * including a boxed Integer for an int parameter and a null argument.
 */
package com.qualerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ReflectUtilsTest {

    @Test
    public void invokeMethodTakesABoxedArgumentForAPrimitiveAndANullArgument() {
        // Varargs boxes 1 as an Integer, which must match charAt(int); "abc".charAt(1) gives 'b'.
        assertEquals('b', (char) ReflectUtils.<Character>invokeMethod("abc", "charAt", 1));
        // The cast makes null one vararg element rather than a null array.
        assertEquals(false, ReflectUtils.invokeMethod("abc", "equals", (Object) null));
    }

    @Test
    public void getTargetFindsTheConstructorForANullArgument() {
        // The null reaches AtomicReference's one-argument constructor, so get() is null.
        AtomicReference<?> reference = ReflectUtils.getTarget(AtomicReference.class, (Object) null);
        assertNull(reference.get());
    }
}
