/*
 * Registry of one lazily made instance per service class, shared process-wide and guarded by the
 * class lock.
 */
package com.valrera.android.xsbusi;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Gives the one instance of the service, made on its first request.
     */
    public static synchronized <T> T getService(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            try {
                // The service needs an accessible no-argument constructor; if it has none, or
                // construction throws, the reflective error is wrapped in an
                // IllegalArgumentException and nothing is stored, so a later request tries again.
                instance = service.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot make service " + service.getName(), e);
            }
            services.put(service, instance);
        }
        return service.cast(instance);
    }
}
