/*
 * Handles the bank command. It turns away non-player senders and players without the
 * clipsezeconomy.bank permission, then opens the bank menu. Each rejection sends a configured
 * message and still returns true, so Bukkit never prints the plugin.yml usage text.
 */
package com.cynetor.clipsezeconomy.commands;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.util.MessageManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BankCommand implements CommandExecutor {

    private final ClipsEZEconomy plugin;

    public BankCommand(ClipsEZEconomy plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MessageManager mm = plugin.getMessageManager();

        if (!(sender instanceof Player player)) {
            sender.sendMessage(mm.get("messages.player-only"));
            return true;
        }

        if (!player.hasPermission("clipsezeconomy.bank")) {
            player.sendMessage(mm.get("messages.no-permission"));
            return true;
        }

        String openedMsg = mm.get("messages.bank-opened");
        // An empty configured message suppresses the notice, while the menu still opens.
        if (!openedMsg.isEmpty()) player.sendMessage(openedMsg);
        plugin.getBankMenu().openBank(player);
        return true;
    }
}
