package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API: how strongly a service provider is preferred.
 */
public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
