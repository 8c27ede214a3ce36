// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/** Registers annotated handlers under the event type's own HandlerList and calls them. */
public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin p = plugins.get(name);
        return p != null && p.isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // This registers even for a disabled plug-in, while Bukkit throws
        // IllegalPluginAccessException then.
        listeners.add(listener);
        // As the server does: the class's own methods and the public ones it inherits.
        java.util.Set<Method> methods = new java.util.LinkedHashSet<>(java.util.Arrays.asList(listener.getClass().getDeclaredMethods()));
        methods.addAll(java.util.Arrays.asList(listener.getClass().getMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            // Handlers with a wrong signature are skipped silently here, while Bukkit logs an
            // error naming the method.
            if (eh == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlerListOf(m.getParameterTypes()[0]).register(
                    new HandlerList.Registered(listener, m, eh.priority(), eh.ignoreCancelled(), plugin));
        }
    }

    /** The registered listener objects, in registration order. */
    public List<Listener> getListeners() {
        return new ArrayList<>(listeners);
    }

    private static HandlerList handlerListOf(Class<?> type) {
        for (Class<?> c = type; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                if (Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    return (HandlerList) m.invoke(null);
                }
            } catch (NoSuchMethodException ignored) {
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Bukkit throws IllegalPluginAccessException here instead.
        throw new IllegalArgumentException("No HandlerList for " + type.getName());
    }

    public void callEvent(Event event) {
        event.getHandlers().fire(event);
    }
}
