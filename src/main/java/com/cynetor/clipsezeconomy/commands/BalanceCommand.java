package com.cynetor.clipsezeconomy.commands;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.economy.EconomyManager;
import com.cynetor.clipsezeconomy.util.MessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Shows the sender's own balance, or with a player name that player's balance.
 */
public class BalanceCommand implements CommandExecutor, TabCompleter {

    private final ClipsEZEconomy plugin;
    private final MessageManager mm;

    public BalanceCommand(ClipsEZEconomy plugin) {
        this.plugin = plugin;
        this.mm = plugin.getMessageManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("clipsezeconomy.balance")) {
            sender.sendMessage(mm.get("messages.no-permission"));
            return true;
        }
        EconomyManager economy = plugin.getEconomyManager();

        // With no name the sender asks for his own balance, which the console does not have.
        if (args.length == 0) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(mm.get("messages.player-only"));
                return true;
            }
            sender.sendMessage(mm.get("messages.balance-self",
                Map.of("amount", String.valueOf(economy.getBalance(player.getUniqueId())))));
            return true;
        }

        // Found as EcoCommand finds its target: a player who never joined is not found.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        if (EcoCommand.isUnknownPlayer(target)) {
            sender.sendMessage(mm.get("messages.eco-player-not-found"));
            return true;
        }
        sender.sendMessage(mm.get("messages.balance-other",
            Map.of("player", target.getName(), "amount", String.valueOf(economy.getBalance(target.getUniqueId())))));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is a player name. An empty list, not null, offers nothing.
        List<String> names = new ArrayList<>();
        if (args.length != 1) return names;
        String typed = args[0].toLowerCase();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.getName().toLowerCase().startsWith(typed)) names.add(online.getName());
        }
        return names;
    }
}
