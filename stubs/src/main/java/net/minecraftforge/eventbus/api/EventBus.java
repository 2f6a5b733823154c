// Stand-in of Forge's event bus, for running the mod here.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

/**
 * Calls the @SubscribeEvent methods whose parameter type matches a posted event, in the order
 * they were registered.
 */
public class EventBus {
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Takes an object's instance listeners, or a class's static ones.
     */
    public void register(Object target) {
        Class<?> type = target instanceof Class<?> cls ? cls : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                    && Modifier.isStatic(method.getModifiers()) == (target instanceof Class<?>)) {
                listeners.add(new Listener(target instanceof Class<?> ? null : target, method, method.getParameterTypes()[0]));
            }
        }
    }

    /**
     * Returns true when a listener cancelled a cancellable event; later listeners are skipped then.
     */
    public boolean post(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            if (!listener.eventType().isInstance(event)) {
                continue;
            }
            try {
                Object result = listener.method().invoke(listener.target(), event);
                if (event instanceof Cancellable && Boolean.TRUE.equals(result)) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException runtime) {
                    throw runtime;
                }
                throw new IllegalStateException(e.getCause());
            }
        }
        return false;
    }

    /**
     * A listener method, the object it runs on (null for a static one) and the event type it takes.
     */
    private record Listener(Object target, Method method, Class<?> eventType) {
    }
}
