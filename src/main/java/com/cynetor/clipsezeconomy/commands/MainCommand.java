/*
 * Admin command whose only subcommand is reload, matched case-insensitively. It requires
 * clipsezeconomy.admin and shows usage when the first argument is missing or different. A reload
 * refreshes the message texts and then reloads stored balances into the running economy manager.
 */
package com.cynetor.clipsezeconomy.commands;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.util.MessageManager;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MainCommand implements CommandExecutor {

    private final ClipsEZEconomy plugin;

    public MainCommand(ClipsEZEconomy plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MessageManager mm = plugin.getMessageManager();

        if (!sender.hasPermission("clipsezeconomy.admin")) {
            sender.sendMessage(mm.get("messages.no-permission"));
            return true;
        }
        if (args.length == 0 || !args[0].equalsIgnoreCase("reload")) {
            sender.sendMessage(mm.get("messages.reload-usage", Map.of("label", label)));
            return true;
        }
        mm.reload();
        // Messages are reloaded first, so the success message below already uses the freshly
        // loaded text.
        plugin.getDataManager().reloadBalancesInto(plugin.getEconomyManager());
        sender.sendMessage(mm.get("messages.reload-success"));
        return true;
    }
}
