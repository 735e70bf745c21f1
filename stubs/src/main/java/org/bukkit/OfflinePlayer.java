package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for the Bukkit API: a player known by UUID, whose name is null when the server never
 * saw him.
 */
public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
}
