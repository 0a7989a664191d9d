/*
 * Keeps one shared bus that maps each registered receiver to its annotated one-argument methods,
 * which are found by reflection when the receiver registers. post hands an event to deliver on the
 * main thread, running at once when already there. deliver then invokes every method whose
 * parameter type accepts the event.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bus.annotation.OnEvent;

/** The app's event bus: delivers each posted event, on the main thread, to the {@link OnEvent} methods of the registered receivers. */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /**
     * A concurrent map lets receivers register or unregister while deliver iterates, without a
     * ConcurrentModificationException.
     */
    private final Map<Object, List<Method>> receivers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Object receiver) {
        List<Method> methods = new ArrayList<>();
        // Walks up the class chain so that handlers declared in superclasses are found too;
        // private ones are opened by setAccessible.
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(OnEvent.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        // Registering the same receiver again replaces its method list rather than adding a second
        // one.
        receivers.put(receiver, methods);
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        for (Map.Entry<Object, List<Method>> entry : receivers.entrySet()) {
            for (Method method : entry.getValue()) {
                // isInstance also matches subtypes, so a handler for a supertype gets each
                // subclass event. The containsKey check skips a receiver that an earlier handler
                // unregistered during this same delivery.
                if (method.getParameterTypes()[0].isInstance(event) && receivers.containsKey(entry.getKey())) {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // The handler's own exception is taken out of the reflection wrapper and
                        // rethrown inside a RuntimeException, and the methods not yet reached for
                        // this event are skipped.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
