/*
 * Holds every player's bank balance in memory as a non-negative long keyed by UUID. It starts from
 * a copy of the map it is given. Each method that changes a balance marks the plugin's DataManager
 * dirty, so that manager must exist before any change is made.
 */
package com.cynetor.clipsezeconomy.economy;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EconomyManager {

    private final ClipsEZEconomy plugin;

    private final Map<UUID, Long> balances;

    public EconomyManager(ClipsEZEconomy plugin, Map<UUID, Long> initialBalances) {
        this.plugin = plugin;
        this.balances = new HashMap<>(initialBalances);
    }

    public Map<UUID, Long> getBalancesSnapshot() {
        // The map is copied and then wrapped, so a caller such as flushSaveNow gets a fixed view
        // that later changes do not alter.
        return Collections.unmodifiableMap(new HashMap<>(balances));
    }

    public long getBalance(UUID uuid) {
        // An unknown player reads as 0, and no entry is added.
        return balances.getOrDefault(uuid, 0L);
    }

    public void setBalance(UUID uuid, long amount) {
        // Negative amounts are stored as 0.
        if (amount < 0) amount = 0;
        balances.put(uuid, amount);
        plugin.getDataManager().markDirty();
    }

    public void deposit(UUID uuid, long amount) {
        // Zero or negative deposits are ignored and do not mark the data dirty.
        if (amount <= 0) return;

        long current = getBalance(uuid);
        // When current is Long.MAX_VALUE - 10 and amount is 20, the sum wraps to a negative
        // number, which the next check catches.
        long newBal = current + amount;

        // Basic overflow guard (extremely edge-case)
        if (newBal < 0) newBal = Long.MAX_VALUE;

        balances.put(uuid, newBal);
        plugin.getDataManager().markDirty();
    }

    public boolean withdraw(UUID uuid, long amount) {
        if (amount <= 0) return false;

        long current = getBalance(uuid);
        // There are no partial withdrawals. With a balance of 50, asking for 60 returns false and
        // leaves the balance unchanged.
        if (current < amount) return false;

        long newBal = current - amount;
        if (newBal < 0) newBal = 0;

        balances.put(uuid, newBal);
        plugin.getDataManager().markDirty();
        return true;
    }

    public boolean has(UUID uuid, long amount) {
        // An amount of zero or less always gives false, even though any balance would cover it.
        return amount > 0 && getBalance(uuid) >= amount;
    }

    /**
     * The same map instance is emptied and refilled rather than replaced.
     */
    public void replaceAll(Map<UUID, Long> newBalances) {
        balances.clear();
        balances.putAll(newBalances);
        plugin.getDataManager().markDirty();
    }
}
