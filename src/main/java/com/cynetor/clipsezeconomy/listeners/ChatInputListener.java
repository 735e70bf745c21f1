/*
 * Treats a player's next chat line as the amount for a pending bank deposit or withdrawal, turning
 * emerald items into balance and back. onChat runs on the async chat thread. It looks up the
 * pending state stored on the plugin, cancels the chat message, consumes the state, and hands the
 * work to the main thread, where the inventory and balance changes happen. Valid input is
 * "cancel", "all" or a plain positive integer. A deposit removes emeralds before crediting the
 * balance. A withdrawal debits the balance before giving emeralds, dropping any overflow at the
 * player's feet when the config allows. After a success the bank menu can reopen.
 */
package com.cynetor.clipsezeconomy.listeners;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;
import com.cynetor.clipsezeconomy.ClipsEZEconomy.BankAction;
import com.cynetor.clipsezeconomy.economy.EconomyManager;
import com.cynetor.clipsezeconomy.util.MessageManager;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

public class ChatInputListener implements Listener {

    private final ClipsEZEconomy plugin;
    private final EconomyManager economyManager;
    private final MessageManager mm;

    public ChatInputListener(ClipsEZEconomy plugin) {
        this.plugin = plugin;
        this.economyManager = plugin.getEconomyManager();
        this.mm = plugin.getMessageManager();
    }

    /**
     * HIGHEST priority lets this run after lower-priority listeners, so its cancellation is what
     * later handlers see.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        ClipsEZEconomy.PendingBankInput pending = plugin.getPendingInput(uuid);
        if (pending == null) return;

        // Expired: clear immediately and tell them (keep chat allowed in this case)
        if (pending.isExpired()) {
            plugin.clearPendingAction(uuid);
            player.sendMessage(mm.get("messages.cancel-success"));
            return;
        }

        // Stop message in chat
        event.setCancelled(true);

        // One-time consumption regardless of success/fail/cancel
        plugin.clearPendingAction(uuid);

        // Trimming lets " 64 " parse as 64.
        String message = event.getMessage().trim();

        // "cancel" matches in any letter case.
        if (message.equalsIgnoreCase("cancel")) {
            player.sendMessage(mm.get("messages.cancel-success"));
            return;
        }

        // The action is read here because the pending state has already been cleared from the
        // plugin.
        BankAction action = pending.getAction();

        // Handle on main thread
        Bukkit.getScheduler().runTask(plugin, () -> {
            // The player may have logged off before the scheduled task ran.
            if (!player.isOnline()) return;

            // Handle "all"
            if (message.equalsIgnoreCase("all")) {
                // Any action other than DEPOSIT is handled as a withdrawal.
                if (action == BankAction.DEPOSIT) {
                    handleDepositAll(player);
                } else {
                    handleWithdrawAll(player);
                }
                return;
            }

            // Numeric only
            handleNumericAmount(player, action, message);
        });
    }

    private void handleDepositAll(Player player) {
        // Emeralds are counted over every inventory slot, and each emerald found is deposited.
        long emeralds = countEmeralds(player);
        if (emeralds <= 0) {
            player.sendMessage(mm.get("messages.deposit-no-emeralds"));
            return;
        }

        // Remove all emeralds
        if (!removeEmeralds(player, emeralds)) {
            player.sendMessage(mm.get("messages.inventory-remove-failed"));
            return;
        }

        // The balance is credited only after removeEmeralds reports success.
        economyManager.deposit(player.getUniqueId(), emeralds);
        player.sendMessage(mm.get("messages.deposit-success", Map.of("amount", String.valueOf(emeralds))));
        debug("Player " + player.getName() + " deposited " + emeralds + " emerald(s) (ALL).");

        reopenBank(player);
    }

    private void handleWithdrawAll(Player player) {
        long balance = economyManager.getBalance(player.getUniqueId());
        if (balance <= 0) {
            player.sendMessage(mm.get("messages.withdraw-no-balance"));
            return;
        }

        // Reuse normal withdraw logic (no silent clamp)
        handleWithdrawAmount(player, balance);
    }

    private void handleNumericAmount(Player player, BankAction action, String message) {
        long amount;
        try {
            // Only ASCII digits pass, so signs, decimals and inner spaces are rejected. A digit
            // string longer than a long, such as twenty nines, passes the check, but parseLong
            // then throws and the player gets invalid-amount.
            if (!message.matches("^[0-9]+$")) {
                throw new NumberFormatException("Not a plain integer");
            }
            amount = Long.parseLong(message);
        } catch (NumberFormatException ex) {
            player.sendMessage(mm.get("messages.invalid-amount"));
            return;
        }

        // "0" and "000" pass the digit check and parse to 0, so they are stopped here.
        if (amount <= 0) {
            player.sendMessage(mm.get("messages.amount-must-be-positive"));
            return;
        }

        if (action == BankAction.DEPOSIT) {
            handleDepositAmount(player, amount);
        } else {
            handleWithdrawAmount(player, amount);
        }
    }

    private void handleDepositAmount(Player player, long amount) {
        // A stack counts by type alone, so renamed emeralds count and can be removed as well.
        long emeralds = countEmeralds(player);
        if (emeralds < amount) {
            player.sendMessage(mm.get("messages.deposit-not-enough-emeralds"));
            return;
        }

        if (!removeEmeralds(player, amount)) {
            player.sendMessage(mm.get("messages.inventory-remove-failed"));
            return;
        }

        economyManager.deposit(player.getUniqueId(), amount);
        player.sendMessage(mm.get("messages.deposit-success", Map.of("amount", String.valueOf(amount))));
        debug("Player " + player.getName() + " deposited " + amount + " emerald(s).");

        reopenBank(player);
    }

    private void handleWithdrawAmount(Player player, long amount) {
        // Final safety (already numeric but keep explicit)
        if (amount <= 0) {
            player.sendMessage(mm.get("messages.amount-must-be-positive"));
            return;
        }

        // Must have balance (no partial, no silent clamp)
        if (!economyManager.has(player.getUniqueId(), amount)) {
            player.sendMessage(mm.get("messages.withdraw-not-enough-balance"));
            return;
        }

        // Counts storage slots only. An empty slot adds a full stack and a plain emerald stack adds
        // its free room. For example, 2 empty slots and a stack of 60 give 64 + 64 + 4 = 132.
        long capacity = countEmeraldCapacity(player);
        // Dropping is on unless the config turns it off.
        boolean dropIfFull = plugin.getConfig().getBoolean("bank.withdraw.drop-if-inventory-full", true);

        // The withdrawal is refused only when the space is short and dropping is off. With room
        // for 132, a withdrawal of 200 goes ahead when dropping is on, and what does not fit is
        // dropped.
        if (capacity < amount && !dropIfFull) {
            player.sendMessage(mm.get("messages.withdraw-inventory-full"));
            return;
        }

        // Withdraw from bank first (you already have balance)
        if (!economyManager.withdraw(player.getUniqueId(), amount)) {
            player.sendMessage(mm.get("messages.withdraw-not-enough-balance"));
            return;
        }

        long dropped = giveEmeraldsWithOptionalDrop(player, amount, dropIfFull);

        player.sendMessage(mm.get("messages.withdraw-success", Map.of("amount", String.valueOf(amount))));
        // The drop notice is sent only when something was dropped and the notice is enabled, which
        // it is by default.
        if (dropped > 0 && plugin.getConfig().getBoolean("bank.withdraw.drop-message-enabled", true)) {
            player.sendMessage(mm.get("messages.withdraw-dropped", Map.of("amount", String.valueOf(dropped))));
        }

        debug("Player " + player.getName() + " withdrew " + amount + " emerald(s). Dropped=" + dropped);

        reopenBank(player);
    }

    private void reopenBank(Player player) {
        // Reopening is on unless the config turns it off; it rebuilds the menu with the new
        // balance.
        if (plugin.getConfig().getBoolean("gui.reopen-after-transaction", true)) {
            plugin.getBankMenu().openBank(player);
        }
    }

    // -------------------- Inventory helpers --------------------

    private long countEmeralds(Player player) {
        // Covers every slot that getContents returns and matches by type only.
        long count = 0L;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item == null) continue;
            if (item.getType() == Material.EMERALD) {
                count += item.getAmount();
            }
        }
        return count;
    }

    private long countEmeraldCapacity(Player player) {
        long capacity = 0L;
        // This uses the storage slots only, unlike countEmeralds, which uses getContents.
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (item == null || item.getType() == Material.AIR) {
                capacity += Material.EMERALD.getMaxStackSize();
                continue;
            }
            // Only a stack a plain emerald merges with has room; a named one takes none.
            if (item.isSimilar(new ItemStack(Material.EMERALD))) {
                capacity += Material.EMERALD.getMaxStackSize() - item.getAmount();
            }
        }
        return capacity;
    }

    /**
     * Walks the slots in order, clearing whole stacks until the last one, which is reduced. With
     * stacks of 64 and 30 and a request for 80, the first slot is cleared (16 left to remove) and
     * the second is set to 14.
     */
    private boolean removeEmeralds(Player player, long amount) {
        long remaining = amount;

        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            ItemStack item = contents[i];
            if (item == null) continue;
            if (item.getType() != Material.EMERALD) continue;

            int stackAmount = item.getAmount();
            if (stackAmount <= remaining) {
                remaining -= stackAmount;
                contents[i] = null;
            } else {
                // remaining is smaller than stackAmount here, so the result fits in an int and is
                // positive.
                item.setAmount((int) (stackAmount - remaining));
                remaining = 0;
            }
        }

        // The array was changed in place, so it must be written back before the cleared slots take
        // effect.
        player.getInventory().setContents(contents);
        player.updateInventory();

        // Returns false only when the inventory held fewer emeralds than requested.
        return remaining == 0;
    }

    private long giveEmeraldsWithOptionalDrop(Player player, long amount, boolean dropIfFull) {
        long dropped = 0L;
        long remaining = amount;

        while (remaining > 0) {
            // The amount is split into full stacks, so 150 emeralds are given as 64, 64 and 22.
            int toGive = (int) Math.min(remaining, Material.EMERALD.getMaxStackSize());
            ItemStack stack = new ItemStack(Material.EMERALD, toGive);

            // addItem returns whatever did not fit, keyed by the index of the argument.
            Map<Integer, ItemStack> leftovers = player.getInventory().addItem(stack);
            if (!leftovers.isEmpty()) {
                // Anything not added is "leftover"
                for (ItemStack left : leftovers.values()) {
                    if (left == null) continue;
                    int leftAmount = left.getAmount();

                    if (dropIfFull) {
                        // The leftover is dropped at the player's location with natural scatter.
                        player.getWorld().dropItemNaturally(player.getLocation(), left);
                        dropped += leftAmount;
                    } else {
                        // If not dropping, treat as not-given; we will have already validated capacity earlier,
                        // but this is a safety net in case something changed.
                        dropped += leftAmount;
                    }
                }
            }

            // The full toGive is subtracted whether or not it fit, so the loop always ends.
            remaining -= toGive;
        }

        player.updateInventory();
        return dropped;
    }

    private void debug(String message) {
        // Debug lines are logged only when debug.enabled is set; it is off by default.
        if (plugin.getConfig().getBoolean("debug.enabled", false)) {
            plugin.getLogger().info("[DEBUG] " + message);
        }
    }
}
