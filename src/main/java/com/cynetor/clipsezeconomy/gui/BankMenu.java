/*
 * Builds and opens a 27-slot chest menu that shows the player's bank balance between a deposit
 * button and a withdraw button. All text comes from MessageManager keys, and the inventory is
 * tagged with a BankMenuHolder. The balance is read once, when the menu opens, so the menu goes
 * stale during a transaction. ChatInputListener reopens it afterwards when the config allows.
 */
package com.cynetor.clipsezeconomy.gui;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.economy.EconomyManager;
import com.cynetor.clipsezeconomy.util.MessageManager;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BankMenu {

    private final ClipsEZEconomy plugin;
    private final EconomyManager economyManager;
    private final MessageManager mm;

    public BankMenu(ClipsEZEconomy plugin) {
        this.plugin = plugin;
        this.economyManager = plugin.getEconomyManager();
        this.mm = plugin.getMessageManager();
    }

    public void openBank(Player player) {
        // Read once here; the menu does not update while it stays open.
        long balance = economyManager.getBalance(player.getUniqueId());

        String title = mm.get("gui.bank-title");

        // 27 slots make three rows of nine. The holder instance marks this inventory as the bank
        // menu.
        Inventory inv = Bukkit.createInventory(new BankMenuHolder(), 27, title);

        // Fill background (so buttons stand out)
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        // A single-space name keeps the filler panes from showing their default item name.
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);
        // Every slot is filled first, and the three buttons set below overwrite slots 11, 13 and
        // 15.
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, filler);

        // Deposit button
        ItemStack deposit = new ItemStack(Material.EMERALD_BLOCK);
        ItemMeta depMeta = deposit.getItemMeta();
        depMeta.setDisplayName(mm.get("gui.bank-deposit-button-name"));
        depMeta.setLore(mm.getList("gui.bank-deposit-button-lore"));
        // HIDE_ATTRIBUTES keeps item attribute lines out of the button tooltips.
        depMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        deposit.setItemMeta(depMeta);

        // Withdraw button
        ItemStack withdraw = new ItemStack(Material.EMERALD);
        ItemMeta wdMeta = withdraw.getItemMeta();
        wdMeta.setDisplayName(mm.get("gui.bank-withdraw-button-name"));
        wdMeta.setLore(mm.getList("gui.bank-withdraw-button-lore"));
        wdMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        withdraw.setItemMeta(wdMeta);

        // Balance item (center)
        ItemStack balanceItem = new ItemStack(Material.PAPER);
        ItemMeta balMeta = balanceItem.getItemMeta();
        balMeta.setDisplayName(mm.get("gui.bank-balance-item-name"));

        // The amount is the raw number, so a balance of 1500 shows as "1500" with no separators.
        balMeta.setLore(mm.getList("gui.bank-balance-item-lore", Map.of("amount", String.valueOf(balance))));
        balanceItem.setItemMeta(balMeta);

        // Slots 11, 13 and 15 sit in the middle row, which covers slots 9 to 17.
        inv.setItem(11, deposit);
        inv.setItem(13, balanceItem);
        inv.setItem(15, withdraw);

        player.openInventory(inv);
    }
}
