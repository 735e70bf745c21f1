/*
 * Clears a player's pending chat-input bank states through the plugin when that player quits or is
 * kicked. This keeps a prompt from outliving the session, so a later chat line from the same UUID
 * is not read as an amount. Both handlers make the same single call.
 */
package com.cynetor.clipsezeconomy.listeners;

import com.cynetor.clipsezeconomy.ClipsEZEconomy;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Clean up per-player temporary state.
 * - Removes pending chat-input waiting states on quit/kick
 */
public class PlayerCleanupListener implements Listener {

    private final ClipsEZEconomy plugin;

    public PlayerCleanupListener(ClipsEZEconomy plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.clearAllPendingInputsFor(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onKick(PlayerKickEvent event) {
        plugin.clearAllPendingInputsFor(event.getPlayer().getUniqueId());
    }
}
