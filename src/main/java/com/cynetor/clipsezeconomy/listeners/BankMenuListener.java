package com.cynetor.clipsezeconomy.listeners;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.ClipsEZEconomy.BankAction;
import com.cynetor.clipsezeconomy.gui.BankMenuHolder;
import com.cynetor.clipsezeconomy.util.MessageManager;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Turns a click on the bank menu's deposit or withdraw button into a pending action that the
 * player finishes by typing an amount in chat.
 */
public class BankMenuListener implements Listener {

    private final ClipsEZEconomy plugin;
    private final MessageManager mm;

    public BankMenuListener(ClipsEZEconomy plugin) {
        this.plugin = plugin;
        this.mm = plugin.getMessageManager();
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The menu is told by its holder type, since BankMenuHolder.getInventory returns null.
        if (!(event.getInventory().getHolder() instanceof BankMenuHolder)) return;

        // Every click is cancelled, so nothing can be taken out of the menu.
        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Slots 11 and 15 hold the buttons that BankMenu places. Slot 13 and the filler do nothing.
        BankAction action;
        String prompt;
        switch (event.getRawSlot()) {
            case 11 -> {
                action = BankAction.DEPOSIT;
                prompt = "messages.deposit-prompt";
            }
            case 15 -> {
                action = BankAction.WITHDRAW;
                prompt = "messages.withdraw-prompt";
            }
            default -> {
                return;
            }
        }

        // The menu closes so the player can type the amount in chat.
        player.closeInventory();
        plugin.setPendingAction(player.getUniqueId(), action);
        String seconds = String.valueOf(plugin.getConfig().getLong("bank.chat-input-timeout-seconds", 15L));
        player.sendMessage(mm.get(prompt, Map.of("seconds", seconds)));
    }
}
