/*
 * Checks that balances survive a stop and a new start, that the config.yml written by the plug-in
 * holds the expected entries, and that /clipsezeconomy reload rereads both config.yml and
 * balances.yml while refusing bad usage and non-admins.
 */
package com.cynetor.clipsezeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * Start, stop and /clipsezeconomy reload.
 */
class StartAndReloadTest extends ServerTest {

    @Test
    void balancesSavedOnStopComeBackOnNextStart() throws Exception {
        // "stop" disables the plug-in, which is expected to save the 150 before the files are read
        // below.
        String printed = run("join Miner1", "eco set Miner1 150", "stop");
        assertTrue(printed.contains("ClipsEZEconomy enabled."), printed);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile("config.yml").toFile());
        assertEquals(1, config.getStringList("gui.bank-balance-item-lore").size());
        assertTrue(config.getString("messages.baltop-entry", null).contains("%rank%"));

        // A new server on the same folder loads the saved 150, which the menu's balance lore
        // shows.
        startServer();
        assertTrue(run("join Miner1", "chat Miner1 /bank", "inv Miner1").contains("You have 150 emerald(s) banked."));
    }

    @Test
    void reloadTakesChangedMessagesAndEditedBalances() throws Exception {
        run("join Miner1", "eco set Miner1 10");
        edit("config.yml", "Config and balances reloaded.", "Reloaded!");
        // balances.yml is rewritten with 75 while the server runs, so the reply proves that the
        // reload read the file instead of keeping 10.
        Files.writeString(dataFile("balances.yml"), "balances:\n  " + uuid("Miner1") + ":\n    balance: 75\n");

        assertTrue(run("clipsezeconomy reload").contains("[Bank] Reloaded!"));
        assertTrue(run("balance Miner1").contains("Miner1's balance: 75 emerald(s)."));
    }

    @Test
    void reloadRefusesWrongUsageAndNonAdmins() throws Exception {
        // A misspelt subcommand gets the usage line.
        assertTrue(run("clipsezeconomy relaod").contains("Usage: /clipsezeconomy reload"));
        assertTrue(run("join Miner1", "chat Miner1 /clipsezeconomy reload").contains("[Miner1] [Bank] You do not have permission."));
    }
}
