// Stand-in for the PBX's module runtime: the components that a function fetches.
package de.vertico.starface.module.core.runtime;

import de.starface.core.component.annotation.ComponentField;
import de.starface.core.component.annotation.ServiceField;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance per type. A type that it does not hold yet is created with its no-arg
 * constructor, and its @ComponentField and @ServiceField fields, the superclasses' included, are
 * set from the instances it holds.
 */
public class ComponentProvider {

    private final Map<Class<?>, Object> instances = new HashMap<>();

    public <T> void put(Class<T> type, T instance) {
        instances.put(type, instance);
    }

    public <T> T fetch(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            instance = create(type);
            instances.put(type, instance);
        }
        return type.cast(instance);
    }

    private Object create(Class<?> type) {
        try {
            Object instance = type.getConstructor().newInstance();
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(ComponentField.class) || field.isAnnotationPresent(ServiceField.class)) {
                        field.setAccessible(true);
                        field.set(instance, instances.get(field.getType()));
                    }
                }
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
