/*
 * Gives each test a fresh console server whose printed output is gathered in memory. Helpers feed
 * it lines, advance ticks, edit files in the plug-in's data folder, and read balances and emerald
 * counts. Each call to run returns and then clears what was printed, so a test sees only the
 * output of the lines it just ran.
 */
package com.cynetor.clipsezeconomy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the console server on a temporary folder with the plug-in from target/classes, giving it
 * the same lines a person types, one tick after each.
 */
abstract class ServerTest {

    /**
     * JUnit gives each test its own empty folder, so data files never carry over between tests.
     */
    @TempDir
    File folder;
    Server server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void startServer() throws Exception {
        output.reset();
        server = new Server(folder, new File("target/classes"), new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Runs the lines and returns what was printed since the last call. */
    String run(String... lines) throws Exception {
        // A tick after each line lets work scheduled by one line run before the next.
        for (String line : lines) {
            server.line(line);
            server.tick();
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    void ticks(int count) throws Exception {
        for (int i = 0; i < count; i++) server.tick();
    }

    Path dataFile(String name) {
        return folder.toPath().resolve("plugins/ClipsEZEconomy/" + name);
    }

    void edit(String file, String from, String to) throws IOException {
        String text = Files.readString(dataFile(file));
        // Fails loudly when the text is absent, so a changed default config cannot turn an edit
        // into a silent no-op.
        if (!text.contains(from)) throw new IllegalStateException(from + " is not in " + file);
        Files.writeString(dataFile(file), text.replace(from, to));
    }

    static UUID uuid(String name) {
        // The console server derives the UUID from the name, so it is the same before and after
        // the player joins.
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    static long balance(String name) {
        return ClipsEZEconomy.getInstance().getEconomyManager().getBalance(uuid(name));
    }

    static long emeralds(String name) {
        // The cast needs a player who joined in this run. Empty slots are skipped, and neither
        // dropped items nor the open menu are counted.
        return Arrays.stream(((Player) Bukkit.getOfflinePlayer(name)).getInventory().getContents())
            .filter(Objects::nonNull).filter(item -> item.getType() == Material.EMERALD)
            .mapToLong(ItemStack::getAmount).sum();
    }
}
