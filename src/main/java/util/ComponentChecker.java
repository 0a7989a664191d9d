package util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection helpers for reaching framework internals, and class checks of components. */
public final class ComponentChecker {

    private ComponentChecker() {
    }

    /** The declared field of the class or one of its superclasses, made accessible; null when there is none. */
    public static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /** The declared method of the class or one of its superclasses, made accessible; null when there is none. */
    public static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String name) throws IllegalAccessException {
        Field field = findField(target.getClass(), name);
        return field == null ? null : field.get(target);
    }

    public static Object getStaticFieldValue(String className, String name) throws ClassNotFoundException, IllegalAccessException {
        Field field = findField(Class.forName(className), name);
        return field == null ? null : field.get(null);
    }

    /** True when the named class is the given class or extends it. */
    public static boolean isSameClass(String className, Class<?> type) {
        try {
            return type.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
