/*
 * Static facade over the plugin's EconomyManager for code that prefers direct calls to a service
 * lookup. initialize must run first; the plugin calls it in onEnable. Until then, every accessor
 * throws IllegalStateException through econ().
 */
package com.cynetor.clipsezeconomy.api;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.economy.EconomyManager;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

public final class ClipsEZEconomyAPI {
    private static ClipsEZEconomy plugin;
    private ClipsEZEconomyAPI() {}
    public static void initialize(ClipsEZEconomy instance) {
        plugin = instance;
    }
    /**
     * Looks up the manager on each call instead of caching it, so the failure reports
     * initialization state.
     */
    private static EconomyManager econ() {
        if (plugin == null) throw new IllegalStateException("ClipsEZEconomyAPI not initialized!");
        return plugin.getEconomyManager();
    }
    public static long getBalance(UUID uuid) { return econ().getBalance(uuid); }
    /**
     * Resolves the player's UUID and reads the same balance as the UUID overload.
     */
    public static long getBalance(OfflinePlayer player) { return econ().getBalance(player.getUniqueId()); }
    public static void setBalance(UUID uuid, long amount) { econ().setBalance(uuid, amount); }
    public static void deposit(UUID uuid, long amount) { econ().deposit(uuid, amount); }
    public static boolean withdraw(UUID uuid, long amount) { return econ().withdraw(uuid, amount); }
    public static boolean has(UUID uuid, long amount) { return econ().has(uuid, amount); }
}
