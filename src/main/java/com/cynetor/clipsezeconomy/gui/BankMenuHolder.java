/*
 * Marker holder for bank menu inventories; it returns null rather than the inventory.
 */
package com.cynetor.clipsezeconomy.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class BankMenuHolder implements InventoryHolder {
    @Override
    public Inventory getInventory() {
        return null;
    }
}
