/*
 * Drives the bank as a player would through the console server: /bank opens the menu, a click on
 * slot 11 or 15 arms a deposit or a withdrawal, and the next chat line is read as the amount. The
 * tests check the menu layout, the refusal of bad amounts, how withdrawals are split into stacks,
 * and what a full inventory does. They also check that pending input ends on timeout, through the
 * periodic sweep, or when the player quits or is kicked.
 */
package com.cynetor.clipsezeconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/**
 * The bank menu and the amounts typed in chat after its buttons.
 */
class BankTest extends ServerTest {

    /**
     * Opens the menu, clicks the slot and types the text, and returns everything the three steps
     * printed, so the caller can look for the bank's reply.
     */
    private String bank(String player, int slot, String typed) throws Exception {
        return run("chat " + player + " /bank", "click " + player + " " + slot, "chat " + player + " " + typed);
    }

    @Test
    void depositButtonThenTypedAmountMovesEmeraldsIntoBalance() throws Exception {
        run("join Miner1", "give Miner1 emerald 100", "chat Miner1 /bank");
        // Slot 11 is the deposit button. The click is cancelled, the prompt names the default
        // 15-second timeout, and the menu is closed so that chat can take the amount.
        String clicked = run("click Miner1 11");
        assertTrue(clicked.contains("Click cancelled."));
        assertTrue(clicked.contains("Type the amount to deposit, all or cancel in chat within 15 seconds."), clicked);
        assertNull(((Player) Bukkit.getOfflinePlayer("Miner1")).getOpenInventory());

        // Typing 40 moves 40 of the 100 emeralds into the balance and leaves 60 in the inventory.
        String deposited = run("chat Miner1 40", "inv Miner1");
        assertTrue(deposited.contains("[Miner1] [Bank] Deposited 40 emerald(s)."));
        assertTrue(deposited.contains("You have 40 emerald(s) banked."));
        assertEquals(40, balance("Miner1"));
        assertEquals(60, emeralds("Miner1"));

        // The test expects the menu to be open again after the deposit. A click on the balance
        // slot 13 is cancelled but arms nothing, so no prompt is printed.
        String info = run("click Miner1 13");
        assertTrue(info.contains("Click cancelled."));
        assertFalse(info.contains("Type the amount"));
    }

    @Test
    void bankOpensTheMenuForPlayersOnly() throws Exception {
        String menu = run("join Miner1", "chat Miner1 /bank", "inv Miner1");
        assertTrue(menu.contains("[Miner1] [Bank] Opening your bank..."));
        // Slots 0 and 26 hold glass panes, the filler around the three buttons at 11, 13 and 15.
        assertTrue(menu.contains("Open: Emerald Bank\n  0: GRAY_STAINED_GLASS_PANE"));
        assertTrue(menu.contains("11: EMERALD_BLOCK x1 'Deposit'"));
        assertTrue(menu.contains("13: PAPER x1 'Balance' [You have 0 emerald(s) banked.]"));
        assertTrue(menu.contains("15: EMERALD x1 'Withdraw'"));
        assertTrue(menu.contains("26: GRAY_STAINED_GLASS_PANE"));
        // Typed at the console, /bank is refused because only a player can be shown the menu.
        assertTrue(run("bank").contains("Only players can do that."));
    }

    @Test
    void refusedDepositsLeaveBalanceAndInventoryAlone() throws Exception {
        run("join Miner1", "give Miner1 emerald 10");
        // Measured against the 10 emeralds given: 1.5 is not whole, 0 is not more than 0, and 11
        // is more than the player holds.
        assertTrue(bank("Miner1", 11, "1.5").contains("That is not a whole number."));
        assertTrue(bank("Miner1", 11, "0").contains("The amount must be more than 0."));
        assertTrue(bank("Miner1", 11, "11").contains("You do not have that many emeralds."));
        String cancelled = bank("Miner1", 11, "cancel");
        assertTrue(cancelled.contains("Bank request cancelled."));
        // A cancel is not passed on as chat, so no "<Miner1>" line appears.
        assertFalse(cancelled.contains("<Miner1>"));
        assertEquals(0, balance("Miner1"));
        assertEquals(10, emeralds("Miner1"));

        // "all" deposits every emerald held, here 10. A second "all" with none left is refused,
        // and the balance stays at 10.
        assertTrue(bank("Miner1", 11, "all").contains("Deposited 10 emerald(s)."));
        assertEquals(0, emeralds("Miner1"));
        assertTrue(bank("Miner1", 11, "all").contains("You have no emeralds to deposit."));
        assertEquals(10, balance("Miner1"));
    }

    @Test
    void withdrawalsPayInStacksAndNeverOverdraw() throws Exception {
        run("join Miner1", "eco set Miner1 200");
        // 300 is more than the 200 balance and is refused. 150 is paid as 64 + 64 + 22 across
        // three slots, which leaves 50 banked.
        assertTrue(bank("Miner1", 15, "300").contains("Your balance is too low."));
        assertTrue(bank("Miner1", 15, "150").contains("Withdrew 150 emerald(s)."));
        assertTrue(run("inv Miner1").contains("Miner1's inventory:\n  0: EMERALD x64\n  1: EMERALD x64\n  2: EMERALD x22\n"));
        assertEquals(50, balance("Miner1"));

        // "all" takes the remaining 50, so all 200 emeralds are now in the inventory, and a
        // further "all" finds the balance empty.
        assertTrue(bank("Miner1", 15, "all").contains("Withdrew 50 emerald(s)."));
        assertEquals(200, emeralds("Miner1"));
        assertTrue(bank("Miner1", 15, "all").contains("Your balance is empty."));
    }

    @Test
    void withdrawalIntoAFullInventoryDropsOrIsRefused() throws Exception {
        // 2304 dirt is 36 stacks of 64, which the test uses to fill the inventory, so the 10
        // withdrawn emeralds land on the ground.
        run("join Miner1", "give Miner1 dirt 2304", "eco set Miner1 10");
        assertTrue(bank("Miner1", 15, "10").contains("10 emerald(s) were dropped on the ground"));
        assertTrue(run("inv Miner1").contains("On the ground: [EMERALD x10]"));

        // A named emerald stack has room that plain emeralds do not merge into.
        ItemStack named = new ItemStack(Material.EMERALD, 10);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Gem");
        named.setItemMeta(meta);
        ((Player) Bukkit.getOfflinePlayer("Miner1")).getInventory().setItem(0, named);
        edit("config.yml", "drop-if-inventory-full: true", "drop-if-inventory-full: false");
        // The balance is set to 10 again because the earlier withdrawal took it to 0. The reload
        // makes the plug-in see drop-if-inventory-full turned off.
        run("clipsezeconomy reload", "eco set Miner1 10");
        // The named stack in slot 0 has room, but plain emeralds cannot merge into it, so the
        // withdrawal is expected to be refused and the balance kept.
        assertTrue(bank("Miner1", 15, "10").contains("Your inventory is full."));
        assertEquals(10, balance("Miner1"));
    }

    @Test
    void pendingInputExpiresIsSweptAndEndsOnQuitOrKick() throws Exception {
        // The timeout is cut to 5 seconds and reloaded so that the test can wait it out.
        edit("config.yml", "chat-input-timeout-seconds: 15", "chat-input-timeout-seconds: 5");
        run("clipsezeconomy reload", "join Miner1", "join Miner2", "join Miner3", "join Miner4", "give Miner1 emerald 10");
        for (String player : new String[] {"Miner1", "Miner2", "Miner3", "Miner4"}) {
            run("chat " + player + " /bank", "click " + player + " 11");
        }
        // Miner3 quits and rejoins and Miner4 is kicked. Both are expected to lose their pending
        // deposit, so Miner3's "5" shows up as ordinary chat.
        run("quit Miner3", "kick Miner4", "join Miner3");
        assertTrue(run("chat Miner3 5").contains("<Miner3> 5"));
        assertNull(ClipsEZEconomy.getInstance().getPendingInput(uuid("Miner4")));

        // The real-time wait passes Miner1's 5-second timeout without any tick. His "5" is
        // expected to be plain chat that deposits nothing, while Miner2's entry is still held
        // because no tick has run the sweep.
        Thread.sleep(5100);
        assertTrue(run("chat Miner1 5").contains("[Miner1] <Miner1> 5"));
        assertEquals(0, balance("Miner1"));
        assertNotNull(ClipsEZEconomy.getInstance().getPendingInput(uuid("Miner2")));
        // 600 ticks give the periodic sweep time to run, and it is expected to remove Miner2's
        // expired entry.
        ticks(600);
        assertNull(ClipsEZEconomy.getInstance().getPendingInput(uuid("Miner2")));
    }
}
