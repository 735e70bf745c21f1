package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: a human, such as the one who clicks an inventory.
 */
public interface HumanEntity {
}
