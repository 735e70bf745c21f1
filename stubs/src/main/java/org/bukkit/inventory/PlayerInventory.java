package org.bukkit.inventory;

/**
 * Stand-in for the Bukkit API: a player's 36 storage slots. The stand-in has no armour slots.
 */
public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36, "Inventory");
    }

    public ItemStack[] getStorageContents() {
        return getContents();
    }
}
