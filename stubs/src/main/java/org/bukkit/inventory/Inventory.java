package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Stand-in for the Bukkit API: slots of items, with an optional holder and title.
 */
public class Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        // A shorter array throws here, and extra entries are silently dropped; real Bukkit clears
        // the slots past a shorter array and rejects a longer one.
        System.arraycopy(contents, 0, items, 0, items.length);
    }

    /**
     * Tops up similar stacks first, then fills empty slots. What does not fit comes back keyed by
     * the index of its argument.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int left = stacks[i].getAmount();
            int max = stacks[i].getType().getMaxStackSize();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && left > 0; slot++) {
                    boolean fits = pass == 0 ? items[slot] != null && items[slot].isSimilar(stacks[i]) : items[slot] == null;
                    if (!fits) continue;
                    if (items[slot] == null) {
                        items[slot] = stacks[i].clone();
                        items[slot].setAmount(0);
                    }
                    int put = Math.min(left, max - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + put);
                    left -= put;
                }
            }
            if (left > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(left);
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }
}
