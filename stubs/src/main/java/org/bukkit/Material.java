package org.bukkit;

/**
 * Stand-in for the Bukkit API: the item types that the plug-in and the console server use.
 */
public enum Material {
    AIR, DIRT, STONE, EMERALD, EMERALD_BLOCK, PAPER, GRAY_STAINED_GLASS_PANE;

    public int getMaxStackSize() {
        // Every type listed here stacks to 64.
        return 64;
    }
}
