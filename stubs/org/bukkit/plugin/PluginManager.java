// Stand-in for the Bukkit API (not served here).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** Enables and disables plug-ins and hands events to their listeners. */
public class PluginManager {

    private static class Handler {
        final JavaPlugin plugin;
        final Listener listener;
        final Method method;

        Handler(JavaPlugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    private final BukkitScheduler scheduler;
    private final List<JavaPlugin> enabled = new ArrayList<JavaPlugin>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    public PluginManager(BukkitScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * No check for an already enabled plug-in, so onEnable can run twice; Bukkit skips enabled
     * ones.
     */
    public void enablePlugin(JavaPlugin plugin) {
        enabled.add(plugin);
        plugin.onEnable();
    }

    /** Calls onDisable once, then drops the plug-in's listeners and tasks. */
    public void disablePlugin(JavaPlugin plugin) {
        if (!enabled.remove(plugin))
            return;
        plugin.onDisable();
        handlers.removeIf(h -> h.plugin == plugin);
        scheduler.cancelTasks(plugin);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods; Bukkit also finds private ones.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1)
                handlers.add(new Handler(plugin, listener, m));
        }
    }

    /** Calls each handler whose parameter takes the event; a handler may call events in turn. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<Handler>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event))
                continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                // A handler's exception propagates and stops the rest; Bukkit logs it and
                // continues.
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
