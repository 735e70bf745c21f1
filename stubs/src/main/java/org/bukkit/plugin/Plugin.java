package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API: a loaded plug-in, named when it registers listeners, services and
 * tasks.
 */
public interface Plugin {
}
