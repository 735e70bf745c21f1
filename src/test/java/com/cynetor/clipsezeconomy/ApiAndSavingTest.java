/*
 * Checks three ways balances enter or leave the plug-in: the EconomyProvider service together with
 * the static ClipsEZEconomyAPI, the timed autosave to balances.yml, and the loading of a
 * balances.yml that holds bad entries. Each test gets a fresh server from ServerTest. The autosave
 * test starts a second server after editing config.yml, so that the new interval is read at start.
 */
package com.cynetor.clipsezeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cynetor.clipsezeconomy.api.ClipsEZEconomyAPI;
import com.cynetor.clipsezeconomy.api.EconomyProvider;

import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Other plug-ins' access to balances, and balances.yml.
 */
class ApiAndSavingTest extends ServerTest {

    @Test
    void serviceAndApiChangeTheBalancesThatBalanceShows() throws Exception {
        run("join Miner1");
        EconomyProvider provider = server.getServicesManager().load(EconomyProvider.class);
        provider.deposit(uuid("Miner1"), 30);
        // Withdrawing 50 from 30 is expected to fail and leave 30, which the /balance line
        // confirms.
        assertFalse(provider.withdraw(uuid("Miner1"), 50));
        assertTrue(run("balance Miner1").contains("balance: 30 emerald(s)."));

        ClipsEZEconomyAPI.withdraw(uuid("Miner1"), 10);
        assertEquals(20, provider.getBalance(uuid("Miner1")));
        assertTrue(run("balance Miner1").contains("balance: 20 emerald(s)."));

        // After initialize(null), the static API is expected to throw IllegalStateException
        // instead of reading balances.
        ClipsEZEconomyAPI.initialize(null);
        assertThrows(IllegalStateException.class, () -> ClipsEZEconomyAPI.getBalance(uuid("Miner1")));
    }

    @Test
    void autosaveWritesChangedBalancesOnlyAfterTheInterval() throws Exception {
        // 10 seconds is raised to the 30-second floor: 600 ticks.
        edit("config.yml", "autosave-interval-seconds: 300", "autosave-interval-seconds: 10");
        startServer();
        run("join Miner1", "eco set Miner1 100");
        // run's two lines take one tick each, so 597 more make 599 ticks since start. The save is
        // expected only on the 600th tick, which ticks(1) reaches.
        ticks(597);
        assertFalse(Files.readString(dataFile("balances.yml")).contains("100"));
        ticks(1);
        assertTrue(Files.readString(dataFile("balances.yml")).contains("balance: 100"));

        // The file is overwritten and then a full interval passes with no balance change, so an
        // autosave with nothing changed must leave the file as written.
        Files.writeString(dataFile("balances.yml"), "balances: {}\n");
        ticks(600);
        assertEquals("balances: {}\n", Files.readString(dataFile("balances.yml")));
    }

    @Test
    void badEntriesInBalancesFileLoadAsZeroOrAreSkipped() throws Exception {
        UUID negative = UUID.randomUUID();
        Files.writeString(dataFile("balances.yml"),
            "balances:\n  " + negative + ":\n    balance: -40\n  not-a-uuid:\n    balance: 5\n");
        startServer();
        // run with no lines ticks nothing and returns what the new server printed while enabling,
        // which includes the warning for the key that is not a UUID.
        assertTrue(run().contains("Invalid UUID in balances.yml: not-a-uuid"));
        // The stored -40 is expected to load as 0, and the bad key is skipped, so the snapshot
        // holds a single entry.
        assertEquals(Map.of(negative, 0L), ClipsEZEconomy.getInstance().getEconomyManager().getBalancesSnapshot());
    }
}
