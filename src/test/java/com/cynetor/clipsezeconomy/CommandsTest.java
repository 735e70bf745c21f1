/*
 * Checks /balance, /baltop and /eco, both typed at the console and sent in player chat. A reply to
 * the console prints bare, while a reply to a player is printed after his name in brackets, and
 * the expected strings rely on that difference.
 */
package com.cynetor.clipsezeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * /balance, /baltop and /eco.
 */
class CommandsTest extends ServerTest {

    @Test
    void balanceShowsOwnAndAnotherPlayersBalance() throws Exception {
        run("join Miner1", "join Digger", "eco set Miner1 250");
        assertTrue(run("balance Miner1").contains("[Bank] Miner1's balance: 250 emerald(s)."));
        assertTrue(run("chat Miner1 /balance").contains("[Miner1] [Bank] Your balance: 250 emerald(s)."));
        // The name lookup ignores case: "miner1" finds Miner1, and the reply uses the name as he
        // joined.
        assertTrue(run("chat Digger /balance miner1").contains("[Digger] [Bank] Miner1's balance: 250 emerald(s)."));
    }

    @Test
    void balanceCompletesOnlyTheFirstArgumentWithOnlineNames() throws Exception {
        run("join Miner1", "join Miner2", "join Digger");
        // "mi" is matched against online names ignoring case. The trailing space starts a second
        // argument, for which nothing is offered.
        assertEquals("[Miner1, Miner2]\n", run("tab Digger /balance mi"));
        assertEquals("[]\n", run("tab Digger /balance Miner1 "));
    }

    @Test
    void balanceRefusesUnknownNamesAndTheConsolesOwn() throws Exception {
        // Nobody never joined, so he is treated as unknown. With no name, the console is refused
        // because it has no balance of its own.
        assertTrue(run("balance Nobody").contains("That player was not found."));
        assertTrue(run("balance").contains("Only players can do that."));
    }

    @Test
    void baltopListsTheTenHighestBalancesInOrder() throws Exception {
        assertTrue(run("baltop").contains("No balances yet."));
        // Twelve players get balances of 10 to 120. Only the top ten, 120 down to 30, follow the
        // header, which makes 11 lines.
        for (int i = 1; i <= 12; i++) run("join P" + i, "eco set P" + i + " " + i * 10);

        String[] lines = run("baltop").split("\n");
        assertEquals(11, lines.length);
        assertEquals("[Bank] Top balances:", lines[0]);
        assertEquals("1. P12 - 120", lines[1]);
        assertEquals("10. P3 - 30", lines[10]);
    }

    @Test
    void ecoSetsAddsAndTakes() throws Exception {
        run("join Miner1");
        assertTrue(run("eco set Miner1 100").contains("Set Miner1's balance to 100."));
        assertTrue(run("eco add Miner1 50").contains("Added 50 to Miner1. New balance: 150."));
        assertTrue(run("eco take Miner1 30").contains("Took 30 from Miner1. New balance: 120."));
        // Taking more than the balance is refused and leaves 120.
        assertTrue(run("eco take Miner1 500").contains("Miner1 only has 120."));
        assertEquals(120, balance("Miner1"));
    }

    @Test
    void ecoRefusesBadArgumentsAndNonAdmins() throws Exception {
        run("join Miner1");
        // Negative and non-numeric amounts get the same refusal. A missing amount or an unknown
        // action word gets the usage line.
        assertTrue(run("eco set Miner1 -5").contains("must be a whole number of 0 or more"));
        assertTrue(run("eco add Miner1 lots").contains("must be a whole number of 0 or more"));
        assertTrue(run("eco set Nobody 5").contains("That player was not found."));
        assertTrue(run("eco set Miner1").contains("Usage: /eco <set|add|take> <player> <amount>"));
        assertTrue(run("eco give Miner1 5").contains("Usage: /eco"));
        // Without the admin permission the player is refused. After op, the same command sets the
        // balance to 5.
        assertTrue(run("chat Miner1 /eco set Miner1 5").contains("[Miner1] [Bank] You do not have permission."));
        assertFalse(run("op Miner1", "chat Miner1 /eco set Miner1 5").contains("permission"));
        assertEquals(5, balance("Miner1"));
    }
}
