// Stand-in for the host (Forge): written from the mod's callers, not Forge's code.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object target, Method method, Class<?> type) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            // Listeners of the wrong shape are skipped silently, whereas Forge throws for a
            // @SubscribeEvent method without exactly one parameter.
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != statics
                    || method.getParameterCount() != 1) continue;
            listeners.add(new Listener(statics ? null : target, method, method.getParameterTypes()[0]));
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.type().isInstance(event)) continue;
            try {
                listener.method().invoke(listener.target(), event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error r) throw r;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // This is always false because the stub has no cancelling, whereas Forge's post returns
        // whether the event was cancelled.
        return false;
    }
}
