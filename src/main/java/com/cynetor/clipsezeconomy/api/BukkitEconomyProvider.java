/*
 * Adapts the EconomyManager to the EconomyProvider service interface by forwarding every call
 * unchanged. The plugin registers one instance with Bukkit's services manager so other plugins can
 * reach balances without depending on internal classes.
 */
package com.cynetor.clipsezeconomy.api;

import com.cynetor.clipsezeconomy.economy.EconomyManager;

import java.util.UUID;

public final class BukkitEconomyProvider implements EconomyProvider {

    /**
     * The same manager the plugin uses internally, so changes made through the service are seen
     * everywhere.
     */
    private final EconomyManager economy;

    public BukkitEconomyProvider(EconomyManager economy) {
        this.economy = economy;
    }

    @Override
    public long getBalance(UUID uuid) {
        return economy.getBalance(uuid);
    }

    @Override
    public void setBalance(UUID uuid, long amount) {
        economy.setBalance(uuid, amount);
    }

    @Override
    public void deposit(UUID uuid, long amount) {
        economy.deposit(uuid, amount);
    }

    @Override
    public boolean withdraw(UUID uuid, long amount) {
        return economy.withdraw(uuid, amount);
    }

    @Override
    public boolean has(UUID uuid, long amount) {
        return economy.has(uuid, amount);
    }
}
