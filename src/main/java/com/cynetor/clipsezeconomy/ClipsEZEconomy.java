/*
 * Bukkit plugin entry point that wires the economy together and keeps per-player bank chat
 * prompts. onEnable creates the data folder, merges config defaults, and loads saved balances into
 * the EconomyManager. It then builds the message and menu helpers, publishes the economy as an
 * EconomyProvider service and to the static API, and registers commands, listeners and two
 * repeating tasks. The economy manager must exist before the service and API are set up, because
 * both delegate to it. Pending bank inputs live in one shared map, written by the accessor methods
 * and pruned by a timer; onDisable writes a final balance snapshot.
 */
package com.cynetor.clipsezeconomy;

import com.cynetor.clipsezeconomy.api.BukkitEconomyProvider;
import com.cynetor.clipsezeconomy.api.ClipsEZEconomyAPI;
import com.cynetor.clipsezeconomy.api.EconomyProvider;
import com.cynetor.clipsezeconomy.commands.BalanceCommand;
import com.cynetor.clipsezeconomy.commands.BaltopCommand;
import com.cynetor.clipsezeconomy.commands.BankCommand;
import com.cynetor.clipsezeconomy.commands.EcoCommand;
import com.cynetor.clipsezeconomy.commands.MainCommand;
import com.cynetor.clipsezeconomy.data.DataManager;
import com.cynetor.clipsezeconomy.economy.EconomyManager;
import com.cynetor.clipsezeconomy.gui.BankMenu;
import com.cynetor.clipsezeconomy.listeners.BankMenuListener;
import com.cynetor.clipsezeconomy.listeners.ChatInputListener;
import com.cynetor.clipsezeconomy.listeners.PlayerCleanupListener;
import com.cynetor.clipsezeconomy.util.MessageManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class ClipsEZEconomy extends JavaPlugin {

    /**
     * Set at the start of onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static ClipsEZEconomy instance;

    private DataManager dataManager;
    private EconomyManager economyManager;
    private BankMenu bankMenu;
    private MessageManager messageManager;

    public enum BankAction {
        DEPOSIT,
        WITHDRAW
    }

    /**
     * Records which bank action a player's next chat message should answer, with an absolute
     * deadline in epoch milliseconds.
     */
    public static final class PendingBankInput {
        private final BankAction action;
        private final long expiresAtMillis;

        public PendingBankInput(BankAction action, long expiresAtMillis) {
            this.action = action;
            this.expiresAtMillis = expiresAtMillis;
        }

        public BankAction getAction() {
            return action;
        }

        /**
         * Uses a strict comparison, so at exactly expiresAtMillis the input still counts as valid.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() > expiresAtMillis;
        }
    }

    /**
     * Keyed by player UUID, so each player holds at most one pending input and a new
     * setPendingAction replaces the old one.
     */
    private final Map<UUID, PendingBankInput> pendingInputs = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        instance = this;

        if (!getDataFolder().exists()) {
            //noinspection ResultOfMethodCallIgnored
            getDataFolder().mkdirs();
        }

        // saveDefaultConfig only writes the bundled file when none exists. The addDefault calls,
        // copyDefaults(true) and saveConfig then add any missing keys to an existing file without
        // overwriting values the admin has set.
        saveDefaultConfig();

        getConfig().addDefault("data.autosave-interval-seconds", 300);
        getConfig().addDefault("bank.chat-input-timeout-seconds", 15);

        // Withdraw drop settings
        getConfig().addDefault("bank.withdraw.drop-if-inventory-full", true);
        getConfig().addDefault("bank.withdraw.drop-message-enabled", true);

        // Withdraw messages (inventory full / items dropped)
        getConfig().addDefault("messages.withdraw-inventory-full",
                "%prefix%&cYour inventory is full. Clear space before withdrawing.");

        getConfig().addDefault("messages.withdraw-dropped",
                "%prefix%&e%amount% &7emerald(s) were dropped on the ground because your inventory was full.");

        getConfig().options().copyDefaults(true);
        saveConfig();

        dataManager = new DataManager(this);
        // Balances are read from storage once, here, and handed to the economy manager as its
        // starting state.
        economyManager = new EconomyManager(this, dataManager.loadBalances());

        messageManager = new MessageManager(this);
        bankMenu = new BankMenu(this);

        // Registered under the EconomyProvider interface so other plugins can look it up through
        // Bukkit's ServicesManager.
        getServer().getServicesManager().register(
                EconomyProvider.class,
                new BukkitEconomyProvider(economyManager),
                this,
                ServicePriority.Normal
        );

        // Must come after economyManager is assigned, because the static API resolves the manager
        // on every call.
        ClipsEZEconomyAPI.initialize(this);

        registerCommands();
        registerListeners();

        startAutosaveTask();
        startPendingInputCleanupTask();

        getLogger().info("ClipsEZEconomy enabled.");
    }

    @Override
    public void onDisable() {
        // Flushes unconditionally on shutdown, even when nothing is dirty, so the last in-memory
        // state always reaches storage.
        dataManager.flushSaveNow(economyManager.getBalancesSnapshot());
        pendingInputs.clear();
        getLogger().info("ClipsEZEconomy disabled. Balances saved.");
    }

    private void registerCommands() {
        // getCommand returns null for commands not declared in plugin.yml, so each registration is
        // skipped rather than throwing.
        if (getCommand("bank") != null) {
            getCommand("bank").setExecutor(new BankCommand(this));
        }
        if (getCommand("balance") != null) {
            BalanceCommand balanceCommand = new BalanceCommand(this);
            getCommand("balance").setExecutor(balanceCommand);
            getCommand("balance").setTabCompleter(balanceCommand);
        }
        if (getCommand("clipsezeconomy") != null) {
            getCommand("clipsezeconomy").setExecutor(new MainCommand(this));
        }
        if (getCommand("baltop") != null) {
            getCommand("baltop").setExecutor(new BaltopCommand(this));
        }
        if (getCommand("eco") != null) {
            getCommand("eco").setExecutor(new EcoCommand(this));
        }
    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new BankMenuListener(this), this);
        pm.registerEvents(new ChatInputListener(this), this);
        pm.registerEvents(new PlayerCleanupListener(this), this);
    }

    private void startAutosaveTask() {
        // Interval is floored at 30 seconds: a configured 10 becomes 30, or 600 ticks at 20 ticks
        // per second, and the default 300 becomes 6000 ticks.
        int seconds = Math.max(30, getConfig().getInt("data.autosave-interval-seconds", 300));
        long ticks = seconds * 20L;

        // Runs off the main thread and saves only when the data manager reports unsaved changes.
        // The first run comes one full interval after enable.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
            if (dataManager.isDirty()) {
                dataManager.flushSaveNow(economyManager.getBalancesSnapshot());
            }
        }, ticks, ticks);
    }

    private void startPendingInputCleanupTask() {
        // 600 ticks, which is every 30 seconds. This task runs on the main thread and drops
        // expired prompts that players never answered.
        long period = 20L * 30L;
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            pendingInputs.entrySet().removeIf(e -> e.getValue() == null || e.getValue().isExpired());
        }, period, period);
    }

    public static ClipsEZEconomy getInstance() { return instance; }
    public EconomyManager getEconomyManager() { return economyManager; }
    public DataManager getDataManager() { return dataManager; }
    public BankMenu getBankMenu() { return bankMenu; }
    public MessageManager getMessageManager() { return messageManager; }

    public void setPendingAction(UUID uuid, BankAction action) {
        // The timeout is floored at 5 seconds. With the default 15, the input expires 15000 ms
        // after this call.
        long timeoutSeconds = Math.max(5L, getConfig().getLong("bank.chat-input-timeout-seconds", 15L));
        long expiresAt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(timeoutSeconds);
        pendingInputs.put(uuid, new PendingBankInput(action, expiresAt));
    }

    /**
     * May return an expired entry until the next cleanup pass removes it, so callers need to check
     * isExpired themselves.
     */
    public PendingBankInput getPendingInput(UUID uuid) {
        return pendingInputs.get(uuid);
    }

    public void clearPendingAction(UUID uuid) {
        pendingInputs.remove(uuid);
    }

    /**
     * Does the same as clearPendingAction, because only one entry per player is ever stored.
     */
    public void clearAllPendingInputsFor(UUID uuid) {
        pendingInputs.remove(uuid);
    }
}
