package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for the Bukkit API: a player known by UUID. Looked up by name, he keeps the typed name
 * even when the server never saw him; looked up by UUID, his name is then null.
 */
public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean hasPlayedBefore();
    boolean isOnline();
}
