package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the Bukkit API: the one world, which keeps every item dropped on its ground.
 */
public class World {

    private final List<ItemStack> dropped = new ArrayList<>();

    public void dropItemNaturally(Location location, ItemStack item) {
        dropped.add(item.clone());
    }

    public List<ItemStack> getDropped() {
        return dropped;
    }
}
