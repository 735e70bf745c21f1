package com.cynetor.clipsezeconomy.util;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

/**
 * Reads player-facing texts from config.yml, filling %prefix% and %key% placeholders and turning
 * & colour codes into the server's.
 */
public class MessageManager {

    private final ClipsEZEconomy plugin;

    public MessageManager(ClipsEZEconomy plugin) {
        this.plugin = plugin;
    }

    public String get(String path) {
        return get(path, Map.of());
    }

    public String get(String path, Map<String, String> placeholders) {
        // A missing key reads as empty, which callers such as BankCommand treat as "send nothing".
        return format(plugin.getConfig().getString(path, ""), placeholders);
    }

    public List<String> getList(String path) {
        return getList(path, Map.of());
    }

    public List<String> getList(String path, Map<String, String> placeholders) {
        List<String> lines = new ArrayList<>();
        for (String line : plugin.getConfig().getStringList(path)) {
            lines.add(format(line, placeholders));
        }
        return lines;
    }

    public void reload() {
        // Texts are read from the config on every call, so reloading the file is enough.
        plugin.reloadConfig();
    }

    private String format(String text, Map<String, String> placeholders) {
        String result = text.replace("%prefix%", plugin.getConfig().getString("messages.prefix", ""));
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return ChatColor.translateAlternateColorCodes('&', result);
    }
}
