/*
 * Keeps player balances in a YAML file in the plugin's data folder and turns them into a
 * UUID-to-long map and back. The constructor creates the file if it is absent and parses it.
 * loadBalances parses the file again on every call, so changes made on disk are picked up. Balance
 * changes set the shared dirty flag through markDirty. The flag is cleared after a successful
 * flushSaveNow or after reloadBalancesInto has pushed the loaded map into the EconomyManager.
 * flushSaveNow rebuilds the whole "balances" section from a snapshot, saves it to a temporary file
 * and moves that file over the real one.
 */
package com.cynetor.clipsezeconomy.data;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.economy.EconomyManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {

    private final ClipsEZEconomy plugin;
    private final File balancesFile;
    private FileConfiguration balancesConfig;

    /**
     * An AtomicBoolean lets the flag be set and read from any thread without holding the lock that
     * flushSaveNow takes.
     */
    private final AtomicBoolean dirty = new AtomicBoolean(false);

    public DataManager(ClipsEZEconomy plugin) {
        this.plugin = plugin;
        this.balancesFile = new File(plugin.getDataFolder(), "balances.yml");
        reload();
    }

    // -------------------- Lifecycle --------------------

    private void reload() {
        // If creating the file fails, the error is logged and loading still goes ahead below.
        if (!balancesFile.exists()) {
            try {
                balancesFile.getParentFile().mkdirs();
                balancesFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create balances.yml!");
                e.printStackTrace();
            }
        }
        // Each call replaces the in-memory config object, so a later flush writes into the freshly
        // loaded one.
        this.balancesConfig = YamlConfiguration.loadConfiguration(balancesFile);
    }

    public void markDirty() {
        dirty.set(true);
    }

    public boolean isDirty() {
        return dirty.get();
    }

    // -------------------- Load / Save --------------------

    public Map<UUID, Long> loadBalances() {
        reload();

        Map<UUID, Long> map = new HashMap<>();
        // A missing "balances" key, or one that is not a section, gives an empty map.
        if (!balancesConfig.isConfigurationSection("balances")) return map;

        // Only the direct children are read; each key is expected to be a UUID string with a
        // "balance" value under it.
        for (String key : balancesConfig.getConfigurationSection("balances").getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                // A missing value reads as 0 and a negative one is clamped, so a stored -5 loads
                // as 0.
                long balance = balancesConfig.getLong("balances." + key + ".balance", 0L);
                map.put(uuid, Math.max(balance, 0L));
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().warning("Invalid UUID in balances.yml: " + key);
            }
        }
        return map;
    }

    /**
     * Flush the given snapshot to disk on the CURRENT thread.
     * Uses a write-to-temp + atomic-move pattern to reduce corruption risks.
     */
    public synchronized void flushSaveNow(Map<UUID, Long> balances) {
        if (balancesConfig == null) {
            reload();
        }

        // Reset section then write fresh (simple & consistent)
        balancesConfig.set("balances", null);

        // Every entry is written as balances.<uuid>.balance, and negative values are clamped to 0
        // as on load.
        for (Map.Entry<UUID, Long> entry : balances.entrySet()) {
            String path = "balances." + entry.getKey();
            balancesConfig.set(path + ".balance", Math.max(entry.getValue(), 0L));
        }

        // The temp file sits in the same folder as balances.yml, so the move never crosses
        // directories. If ATOMIC_MOVE is not supported, the exception it throws is an IOException
        // and lands in the catch below.
        File temp = new File(plugin.getDataFolder(), "balances.yml.tmp");
        try {
            // Save temp first
            balancesConfig.save(temp);

            // Atomic-ish replace
            Files.move(
                    temp.toPath(),
                    balancesFile.toPath(),
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE
            );

            // The flag is cleared only after the move succeeds, so a failed save leaves the data
            // marked dirty.
            dirty.set(false);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save balances.yml!");
            e.printStackTrace();
        } finally {
            // Clean up temp if something odd happened
            if (temp.exists()) {
                //noinspection ResultOfMethodCallIgnored
                temp.delete();
            }
        }
    }

    // -------------------- Reload behavior --------------------

    public void reloadBalancesInto(EconomyManager economyManager) {
        economyManager.replaceAll(loadBalances());
        // This must come after replaceAll, because replaceAll itself marks the manager dirty.
        dirty.set(false);
    }
}
