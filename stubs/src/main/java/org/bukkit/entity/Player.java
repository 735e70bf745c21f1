package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for the Bukkit API: a player of the console server.
 */
public class Player implements OfflinePlayer, HumanEntity, CommandSender {

    private final String name;
    private final UUID uuid;
    private final Set<String> defaultPermissions;
    private final World world;
    private final Consumer<String> chatWindow;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;
    private boolean op;

    public Player(String name, UUID uuid, Set<String> defaultPermissions, World world, Consumer<String> chatWindow) {
        this.name = name;
        this.uuid = uuid;
        this.defaultPermissions = defaultPermissions;
        this.world = world;
        this.chatWindow = chatWindow;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        chatWindow.accept(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Operators have every permission, others only what plugin.yml gives by default.
        return op || defaultPermissions.contains(permission);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPlayedBefore() {
        // A Player exists only once he has joined this server.
        return true;
    }

    @Override
    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location();
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void closeInventory() {
        openInventory = null;
    }

    public void updateInventory() {
        // The console shows the inventory only when asked, so there is nothing to resend.
    }
}
