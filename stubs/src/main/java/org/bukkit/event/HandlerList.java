// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Handlers of one event type, kept by priority and, among equal priorities, in registration order. */
public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();
    private final List<Registered> handlers = new ArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public record Registered(Listener listener, Method method, EventPriority priority, boolean ignoreCancelled, Plugin plugin) {
        void call(Event event) {
            if (ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) return;
            if (!method.getParameterTypes()[0].isInstance(event)) return;
            try {
                method.invoke(listener, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException r) throw r;
                if (cause instanceof Error err) throw err;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void register(Registered r) {
        handlers.add(r);
        handlers.sort(Comparator.comparing(Registered::priority));
    }

    /**
     * Gives a List copy, where Bukkit returns a RegisteredListener array.
     */
    public List<Registered> getRegisteredListeners() {
        return new ArrayList<>(handlers);
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : ALL) list.handlers.removeIf(r -> r.plugin() == plugin);
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : ALL) list.handlers.removeIf(r -> r.listener() == listener);
    }

    public void fire(Event event) {
        for (Registered r : getRegisteredListeners()) r.call(event);
    }
}
