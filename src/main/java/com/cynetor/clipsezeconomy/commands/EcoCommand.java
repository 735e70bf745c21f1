/*
 * Admin command that sets, adds to or takes from a player's balance, in the form action, player
 * name, amount. Checks run in order: admin permission, exactly three arguments, a known player,
 * then a non-negative long amount. Only after all of these is the action word matched, so a bad
 * action with an unknown name reports the missing player rather than the usage. Add and take
 * compute the new balance from a single read and write it with setBalance, rather than calling
 * deposit or withdraw.
 */
package com.cynetor.clipsezeconomy.commands;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.api.ClipsEZEconomyAPI;
import com.cynetor.clipsezeconomy.util.MessageManager;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class EcoCommand implements CommandExecutor {

    private final ClipsEZEconomy plugin;
    private final MessageManager mm;

    public EcoCommand(ClipsEZEconomy plugin) {
        this.plugin = plugin;
        this.mm = plugin.getMessageManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("clipsezeconomy.admin")) {
            sender.sendMessage(mm.get("messages.no-permission"));
            return true;
        }
        // Any other argument count shows usage with the label actually typed, so aliases display
        // correctly.
        if (args.length != 3) {
            sender.sendMessage(mm.get("messages.eco-usage", Map.of("label", label)));
            return true;
        }

        String action = args[0].toLowerCase();
        String targetName = args[1];
        String amountStr = args[2];
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);

        if (isUnknownPlayer(target)) {
            sender.sendMessage(mm.get("messages.eco-player-not-found"));
            return true;
        }

        long amount;
        try {
            amount = Long.parseLong(amountStr);
        } catch (NumberFormatException e) {
            sender.sendMessage(mm.get("messages.eco-invalid-amount"));
            return true;
        }

        // Zero passes this check, so set 0 clears a balance, and add 0 or take 0 leave it
        // unchanged.
        if (amount < 0) {
            sender.sendMessage(mm.get("messages.eco-invalid-amount"));
            return true;
        }

        // Read once before the switch; set ignores it, while add and take build on it.
        long current = ClipsEZEconomyAPI.getBalance(target.getUniqueId());

        switch (action) {
            case "set" -> {
                ClipsEZEconomyAPI.setBalance(target.getUniqueId(), amount);
                sender.sendMessage(mm.get("messages.eco-set-success",
                    Map.of("player", target.getName(), "amount", String.valueOf(amount))));
            }
            case "add" -> {
                long newBalance = current + amount;
                ClipsEZEconomyAPI.setBalance(target.getUniqueId(), newBalance);
                sender.sendMessage(mm.get("messages.eco-add-success",
                    Map.of("player", target.getName(), "amount", String.valueOf(amount), "newbalance", String.valueOf(newBalance))));
            }
            case "take" -> {
                // A take larger than the balance is refused. With 50 held, take 80 reports 50 and
                // changes nothing, while take 30 leaves 20.
                if (current < amount) {
                    sender.sendMessage(mm.get("messages.eco-take-too-much",
                        Map.of("player", target.getName(), "amount", String.valueOf(current))));
                    return true;
                }
                long newBalance = current - amount;
                ClipsEZEconomyAPI.setBalance(target.getUniqueId(), newBalance);
                sender.sendMessage(mm.get("messages.eco-take-success",
                    Map.of("player", target.getName(), "amount", String.valueOf(amount), "newbalance", String.valueOf(newBalance))));
            }
            // An unrecognized action word falls back to the usage message.
            default -> sender.sendMessage(mm.get("messages.eco-usage", Map.of("label", label)));
        }
        return true;
    }

    /**
     * The lookup echoes any typed name, so a player who never joined is reported as not found
     * rather than given a balance.
     */
    static boolean isUnknownPlayer(OfflinePlayer target) {
        // An online player counts as known even on a first join, before hasPlayedBefore turns
        // true.
        return target == null || (!target.hasPlayedBefore() && !target.isOnline());
    }
}
