/*
 * Answers /baltop by sorting the balance snapshot from highest to lowest, keeping at most ROWS
 * entries, then sending a header and one line per entry in rank order, or only the baltop-empty
 * line when there are no balances.
 */
package com.cynetor.clipsezeconomy.commands;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.util.MessageManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Lists the 10 highest balances, highest first.
 */
public class BaltopCommand implements CommandExecutor {

    private static final int ROWS = 10;

    private final ClipsEZEconomy plugin;
    private final MessageManager mm;

    public BaltopCommand(ClipsEZEconomy plugin) {
        this.plugin = plugin;
        this.mm = plugin.getMessageManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("clipsezeconomy.baltop")) {
            sender.sendMessage(mm.get("messages.no-permission"));
            return true;
        }

        // Reversing the value comparator puts the largest first, and limit keeps at most ROWS.
        // With 12 balances of 10 to 120, the list holds 120 down to 30, which CommandsTest checks.
        List<Map.Entry<UUID, Long>> top = plugin.getEconomyManager().getBalancesSnapshot().entrySet().stream()
            .sorted(Map.Entry.<UUID, Long>comparingByValue().reversed())
            .limit(ROWS)
            .toList();
        // An empty snapshot sends the single empty message instead of a header with no rows.
        if (top.isEmpty()) {
            sender.sendMessage(mm.get("messages.baltop-empty"));
            return true;
        }

        sender.sendMessage(mm.get("messages.baltop-header"));
        int rank = 1;
        for (Map.Entry<UUID, Long> entry : top) {
            // A player the server has no name for is shown by UUID.
            String name = Bukkit.getOfflinePlayer(entry.getKey()).getName();
            // rank++ passes the current rank and then advances it, so the rows are numbered 1 up
            // to at most 10.
            sender.sendMessage(mm.get("messages.baltop-entry", Map.of("rank", String.valueOf(rank++),
                "player", name != null ? name : entry.getKey().toString(), "amount", String.valueOf(entry.getValue()))));
        }
        return true;
    }
}
