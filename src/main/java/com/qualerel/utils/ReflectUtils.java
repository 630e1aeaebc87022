package com.qualerel.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * 反射工具类-包含反射获得字段对象/方法调用等
 *
 */
public class ReflectUtils {

	/**
	 * 防止意外实例化
	 */
	private ReflectUtils() {

	}

	/**
	 * 反射Class对象
	 *
	 * @param className
	 *            类名
	 * @return 反射结果
	 */
	public static Class<?> getClass(String className) {
		// Returns null for an unknown class name.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ignore) {
		}
		return null;
	}

	/**
	 * 获取构造函数,反射实例化
	 *
	 * @param className
	 *            类名
	 * @param <T>
	 *            类型
	 * @return 反射对对象实例|null
	 */
	public static <T> T getTarget(String className) {
		try {
			// Any exception from the overloads below is swallowed and null is returned.
			return getTarget(className, new Object[0]);
		} catch (Exception ignore) {
			// ignore exception
		}
		return null;
	}

	/**
	 * 获取构造函数,反射实例化
	 *
	 * @param clazz
	 *            java Class
	 * @param <T>
	 *            类型
	 * @return 反射对对象实例|null
	 */
	public static <T> T getTarget(Class<T> clazz) {
		return getTarget(clazz, new Object[0]);
	}

	/**
	 * 获取构造函数,反射实例化
	 *
	 * @param className
	 *            类名
	 * @param args
	 *            构造参数
	 * @param <T>
	 *            类型
	 * @return 反射对对象实例|null
	 * @see #getTarget(Class, Object...)
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getTarget(String className, Object... args) {
		// An unknown class name becomes a null Class, which the next overload turns into null.
		return getTarget((Class<T>) getClass(className), args);
	}

	/**
	 * 获取构造函数,反射实例化-通过obj.getClass方式获得参数类
	 *
	 * @param clazz
	 *            java Class
	 * @param args
	 *            构造参数
	 * @param <T>
	 *            类型
	 * @return 反射对对象实例|null
	 * @see #getTarget(Class, Object[], Class[])
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getTarget(Class<T> clazz, Object... args) {
		if (clazz == null) {
			return null;
		}
		Class<?>[] parameterTypes = null;
		// Types come from args[i].getClass(). A null element has no class, so the types are then
		// those of the first declared constructor that takes null there and the other args. A
		// boxed value such as Integer never matches an int parameter, because the constructor
		// lookup needs exact types.
		if (args != null && args.length > 0) {
			parameterTypes = new Class<?>[args.length];
			for (int i = 0, c = args.length; i < c; i++) {
				parameterTypes[i] = args[i] == null ? null : args[i].getClass();
			}
			for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				boolean fits = Arrays.asList(args).contains(null) && types.length == args.length;
				for (int i = 0; fits && i < types.length; i++) {
					fits = args[i] == null ? !types[i].isPrimitive() : types[i].isAssignableFrom(parameterTypes[i]);
				}
				if (fits) {
					parameterTypes = types;
					break;
				}
			}
		}
		return getTarget(clazz, args, parameterTypes);
	}

	/**
	 * 获取构造函数,反射实例化
	 *
	 * @param clazz
	 *            java Class
	 * @param args
	 *            构造参数
	 * @param parameterTypes
	 *            参数类
	 * @param <T>
	 *            类型
	 * @return 反射对对象实例|null
	 * @see Class#getDeclaredConstructor(Class[])
	 */
	public static <T> T getTarget(Class<T> clazz, Object[] args, Class<?>[] parameterTypes) {

		if (clazz == null) {
			return null;
		}
		// With no arguments the no-arg constructor is used through newInstance, and any failure
		// returns null.
		if (args == null || args.length == 0) {
			try {
				return clazz.newInstance();
			} catch (Exception ignore) {
			}
		} else {
			if (parameterTypes == null) {
				return null;
			}
			if (args.length != parameterTypes.length) {
				return null;
			}
			try {
				// The lookup needs the exact declared parameter types. The constructor is not made
				// accessible, so a non-public one fails and yields null.
				Constructor<T> constructor = clazz.getDeclaredConstructor(parameterTypes);
				return constructor.newInstance(args);
			} catch (Exception ignore) {
			}
		}
		return null;
	}

	/**
	 * 反射调用目标对象的方法(无参)
	 *
	 * @param target
	 *            目标对象
	 * @param methodName
	 *            目标方法名
	 * @param <T>
	 *            返回值类型
	 * @return 调用结果|null
	 */
	public static <T> T invokeMethod(Object target, String methodName) {
		if (target == null) {
			return null;
		}

		// Only a no-argument method is looked up, with no assignable-type fallback.
		Method method = MethodUtils.obtainMethod(target.getClass(), methodName);
		if (method != null) {
			return invoke(method, target);
		}
		return null;
	}

	/**
	 * 反射调用目标对象的方法(有参)-通过args获得参数类
	 *
	 * @param target
	 *            目标对象
	 * @param methodName
	 *            目标方法名
	 * @param args
	 *            实参
	 * @param <T>
	 *            返回值类型
	 * @return 调用结果|null
	 */
	public static <T> T invokeMethod(Object target, String methodName, Object... args) {
		if (target == null) {
			return null;
		}

		// This selects the Object... overload of matchMethod, which derives types from the runtime
		// classes of args.
		Method method = MethodUtils.matchMethod(target.getClass(), methodName, args);
		if (method != null) {
			return invoke(method, target, args);
		}
		return null;
	}

	/**
	 * 反射调用目标对象的方法(有参)-方法参数归属于父类
	 *
	 * @param target
	 *            目标对象
	 * @param methodName
	 *            目标方法名
	 * @param parameterTypes
	 *            参数类型
	 * @param args
	 *            参数
	 * @param <T>
	 *            返回值类型
	 * @return 调用结果|null
	 */
	public static <T> T invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
		if (target == null) {
			return null;
		}

		// A Class<?>[] selects the explicit-type overload, so parameters declared as a supertype
		// or interface can match.
		Method method = MethodUtils.matchMethod(target.getClass(), methodName, parameterTypes);
		if (method != null) {
			return invoke(method, target, args);
		}
		return null;
	}

	/**
	 * 静态调用
	 *
	 * @param className
	 *            目标类名
	 * @param methodName
	 *            目标方法名
	 * @param parameterTypes
	 *            参数类型
	 * @param args
	 *            参数
	 * @param <T>
	 *            返回值类型
	 * @return 调用结果|null
	 * @see #invokeMethod(Object, String, Class[], Object[])
	 */
	public static <T> T invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
		return invokeStaticMethod(getClass(className), methodName, parameterTypes, args);
	}

	/**
	 * 静态调用
	 *
	 * @param clazz
	 *            目标类
	 * @param methodName
	 *            目标方法名
	 * @param parameterTypes
	 *            参数类型
	 * @param args
	 *            参数
	 * @param <T>
	 *            返回值类型
	 * @return 调用结果|null
	 * @see #invokeMethod(Object, String, Class[], Object[])
	 */
	public static <T> T invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) {
		if (clazz != null) {
			Method method = MethodUtils.matchMethod(clazz, methodName, parameterTypes);
			if (method != null) {
				// A null target only works for static methods. For an instance method, invoke
				// throws NullPointerException, which is not caught.
				return invoke(method, null, args);
			}
		}
		return null;
	}

	/**
	 * 反射调用目标对象的方法(有参)
	 *
	 * @param method
	 *            目标方法
	 * @param target
	 *            目标对象
	 * @param args
	 *            实参
	 * @param <T>
	 *            返回值类型
	 * @return 调用结果|null
	 * @see Method#invoke(Object, Object...)
	 */
	public static <T> T invoke(Method method, Object target, Object... args) {
		try {
			// Non-public methods are opened first. Only IllegalAccessException and
			// InvocationTargetException are caught, so IllegalArgumentException from mismatched
			// args reaches the caller.
			if (!Modifier.isPublic(method.getModifiers())) {
				method.setAccessible(true);
			}
			// The cast is unchecked, so a wrong T surfaces as ClassCastException at the caller's
			// assignment.
			return (T) method.invoke(target, args);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 反射获得目标对象的字段值
	 *
	 * @param target
	 *            目标对象
	 * @param fieldName
	 *            字段名
	 * @param <T>
	 *            字段类型
	 * @return 字段值
	 */
	public static <T> T getFieldValue(Object target, String fieldName) {
		if (target == null || fieldName == null) {
			return null;
		}

		// The search starts at the runtime class, so a subclass field hides a superclass field of
		// the same name.
		Field field = FieldUtils.obtainField(target.getClass(), fieldName);
		if (field != null) {
			try {
				return (T) field.get(target);
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 反射赋值
	 *
	 * @param target
	 *            目标对象
	 * @param fieldName
	 *            字段名
	 * @param object
	 *            字段值
	 * @return 赋值操作是否成功
	 */
	public static boolean setFieldValue(Object target, String fieldName, Object object) {
		if (target == null || fieldName == null) {
			return false;
		}

		Field field = FieldUtils.obtainField(target.getClass(), fieldName);
		if (field != null) {
			try {
				// A value of the wrong type throws IllegalArgumentException, which is not caught.
				// Only IllegalAccessException turns into false.
				field.set(target, object);
				return true;
			} catch (IllegalAccessException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 反射字段-应用于Java反射字段处理
	 */
	private static class FieldUtils {

		/**
		 * 查询指定类型字段对象
		 *
		 * @param clazz
		 *            Java 类类型
		 * @param fieldName
		 *            字段名
		 * @return 字段实例|null
		 */
		private static Field obtainField(Class<?> clazz, String fieldName) {
			Field field = null;
			try {
				// Search order: the field declared in this class (made accessible), then any
				// public field visible through getField, then the superclass chain. The search
				// ends with null at a class with no superclass.
				field = clazz.getDeclaredField(fieldName);
				if (!Modifier.isPublic(field.getModifiers())) {
					field.setAccessible(true);
				}
			} catch (NoSuchFieldException e) {
				Class<?> superClazz = clazz.getSuperclass();
				if (superClazz != null) {
					try {
						field = clazz.getField(fieldName);
					} catch (NoSuchFieldException ex) {
						field = obtainField(superClazz, fieldName);
					}
				}
			}
			return field;
		}
	}

	/**
	 * 反射方法-应用于Java反射方法处理
	 */
	private static class MethodUtils {

		/**
		 * 查询指定方法
		 *
		 * @param clazz
		 *            Java 类类型
		 * @param methodName
		 *            方法名
		 * @param parameterTypes
		 *            参数类型
		 * @return 方法实例|null
		 */
		private static Method obtainMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
			Method method = null;
			try {
				// Same order as obtainField: declared method, public method via getMethod, then
				// the superclass chain. Each step requires exact parameter types.
				method = clazz.getDeclaredMethod(methodName, parameterTypes);
				if (!Modifier.isPublic(method.getModifiers())) {
					method.setAccessible(true);
				}
			} catch (NoSuchMethodException e) {
				Class<?> superClazz = clazz.getSuperclass();
				if (superClazz != null) {
					try {
						method = clazz.getMethod(methodName, parameterTypes);
					} catch (NoSuchMethodException ex) {
						method = obtainMethod(superClazz, methodName, parameterTypes);
					}
				}
			}
			return method;
		}

		/**
		 * 查询指定方法
		 *
		 * @param clazz
		 *            Java 类类型
		 * @param methodName
		 *            方法名
		 * @param args
		 *            实参
		 * @return 方法实例|null
		 */
		private static Method matchMethod(Class<?> clazz, String methodName, Object... args) {
			// A null args array leaves the types null, which getDeclaredMethod treats as no
			// parameters. A null element leaves its type null, which only matchParameters matches.
			Class<?>[] parameterTypes = null;
			if (args != null) {
				parameterTypes = new Class<?>[args.length];
				for (int i = 0, c = args.length; i < c; i++) {
					parameterTypes[i] = args[i] == null ? null : args[i].getClass();
				}
			}
			return matchMethod(clazz, methodName, parameterTypes);
		}

		/**
		 * 查询指定方法
		 *
		 * @param clazz
		 *            Java 类类型
		 * @param methodName
		 *            方法名
		 * @param parameterTypes
		 *            参数类型
		 * @return 方法实例|null
		 */
		private static Method matchMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
			// An exact match is tried first; only when it fails are assignable parameter types
			// accepted.
			Method method = obtainMethod(clazz, methodName, parameterTypes);
			if (method == null) {
				method = matchMethods(clazz, methodName, parameterTypes);
			}
			return method;
		}

		/**
		 * 查询指定方法
		 *
		 * @param clazz
		 *            Java 类类型
		 * @param methodName
		 *            方法名
		 * @param parameterTypes
		 *            参数类型
		 * @return 方法实例|null
		 */
		private static Method matchMethods(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
			// getDeclaredMethods has no defined order, so when several overloads are compatible
			// the chosen one is not predictable.
			Method[] methods = clazz.getDeclaredMethods();
			Method method = null;
			for (Method m : methods) {
				if (matchParameters(m, methodName, parameterTypes)) {
					method = m;
					break;
				}
			}
			if (method == null) {
				Class<?> superClazz = clazz.getSuperclass();
				if (superClazz != null) {
					// getMethods also covers public methods inherited from superclasses and
					// interfaces.
					methods = clazz.getMethods();
					for (Method m : methods) {
						if (matchParameters(m, methodName, parameterTypes)) {
							method = m;
							break;
						}
					}
					if (method == null) {
						method = matchMethods(superClazz, methodName, parameterTypes);
					}
				}
			}
			return method;
		}

		/**
		 * 方法参数匹配
		 *
		 * @param method
		 *            Java 类方法
		 * @param methodName
		 *            方法名
		 * @param parameterTypes
		 *            参数类型
		 * @return 是否匹配
		 */
		private static boolean matchParameters(Method method, String methodName, Class<?>[] parameterTypes) {
			if (method == null) {
				return false;
			}
			if (method.getName().equals(methodName)) {
				// Null parameterTypes counts as zero parameters.
				int length = parameterTypes == null ? 0 : parameterTypes.length;
				Class<?>[] types = method.getParameterTypes();
				// The parameter count must match exactly; a varargs parameter counts as one array.
				if (types.length != length) {
					return false;
				}
				for (int i = 0; i < types.length; i++) {
					// A declared supertype accepts a subclass argument, a primitive parameter its
					// boxed class (that of its default value), and any but a primitive a null type.
					Class<?> type = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
					if (parameterTypes[i] == null ? types[i].isPrimitive() : !type.isAssignableFrom(parameterTypes[i])) {
						return false;
					}
				}
				return true;
			}
			return false;
		}
	}

}
