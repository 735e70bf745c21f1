package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server, not a real one: it loads one plug-in, runs the main thread at 20
 * ticks a second and plays players from lines typed at its console.
 */
public class Server {

    private final PrintStream out;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final World world = new World();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    // Everyone who joined in this run, by lower-case name, so their names stay known after quitting.
    private final Map<String, Player> known = new HashMap<>();
    private final List<Player> online = new CopyOnWriteArrayList<>();
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private boolean stopped;

    /**
     * Loads the plug-in from its jar or class folder, as a server does from plugins/, and enables
     * it. Its data folder is plugins/<name> under the given folder.
     */
    public Server(File folder, File pluginFile, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<?, ?> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        ((Map<?, ?>) description.get("commands")).keySet().forEach(command -> commands.put(String.valueOf(command), new PluginCommand()));
        ((Map<?, ?>) description.get("permissions")).forEach((permission, node) -> {
            // Only nodes whose default is true are granted to every player here. Bukkit also reads
            // the op and not op defaults.
            if (node instanceof Map<?, ?> settings && Boolean.TRUE.equals(settings.get("default"))) {
                defaultPermissions.add(String.valueOf(permission));
            }
        });
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(this, loader, new File(folder, "plugins/" + name), commands, logger);
        // Only onEnable is called here. Bukkit calls onLoad before enabling a plug-in.
        plugin.onEnable();
    }

    /**
     * Starts the server with the plug-in jar named first and the run folder second (default run),
     * then takes one console line a tick.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 1 ? args[1] : "run"), new File(args[0]), System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception ignored) {
                // The end of the input is handled below either way.
            }
            // The end of the input stops the server as `stop` does, so balances are saved.
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (!server.stopped) {
            long start = System.currentTimeMillis();
            String line = lines.poll();
            try {
                if (line != null && !line.isBlank()) server.line(line);
                server.tick();
            } catch (Exception e) {
                e.printStackTrace(server.out);
            }
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    public void tick() throws InterruptedException {
        scheduler.tick();
    }

    /**
     * Runs one console line: a player's action, `stop`, or else a command typed at the console.
     */
    public void line(String line) throws InterruptedException {
        String[] words = line.stripLeading().split(" ", 3);
        String rest = words.length > 2 ? words[2] : "";
        if (words[0].equals("stop")) {
            // Only onDisable runs here. Bukkit's disabling also cancels the plug-in's scheduled
            // tasks and unregisters its listeners and services.
            plugin.onDisable();
            stopped = true;
            return;
        }
        if (!List.of("join", "op", "chat", "tab", "click", "give", "inv", "quit", "kick").contains(words[0])) {
            dispatch(console, line.trim());
            return;
        }
        if (words[0].equals("join")) {
            online.remove(known.get(words[1].toLowerCase()));
            Player joined = new Player(words[1], offlineUuid(words[1]), defaultPermissions, world,
                    text -> print("[" + words[1] + "] " + text));
            known.put(words[1].toLowerCase(), joined);
            online.add(joined);
            print(words[1] + " joined the game.");
            return;
        }
        Player player = known.get(words[1].toLowerCase());
        if (player == null || !online.contains(player)) {
            print(words[1] + " is not online.");
            return;
        }
        switch (words[0]) {
            case "op" -> player.setOp(true);
            case "chat" -> chat(player, rest);
            case "tab" -> {
                String[] parts = rest.replaceFirst("^/", "").split(" ", -1);
                PluginCommand command = commands.get(parts[0].toLowerCase());
                TabCompleter completer = command == null ? null : command.getTabCompleter();
                // With no completer this prints an empty list. Bukkit's PluginCommand instead
                // falls back to suggesting online player names.
                print(String.valueOf(completer == null ? List.of()
                        : completer.onTabComplete(player, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
            }
            case "click" -> {
                Inventory open = player.getOpenInventory();
                if (open == null) {
                    print(player.getName() + " has no inventory open.");
                    return;
                }
                InventoryClickEvent click = new InventoryClickEvent(player, open, Integer.parseInt(rest));
                pluginManager.callEvent(click);
                print(click.isCancelled() ? "Click cancelled." : "Click not cancelled.");
            }
            case "give" -> {
                String[] item = rest.split(" ");
                ItemStack stack = new ItemStack(Material.valueOf(item[0].toUpperCase()), Integer.parseInt(item[1]));
                // What does not fit is dropped at the player's feet.
                player.getInventory().addItem(stack).values().forEach(left -> world.dropItemNaturally(player.getLocation(), left));
            }
            case "inv" -> {
                print(player.getName() + "'s inventory:" + slots(player.getInventory()));
                print("On the ground: " + world.getDropped());
                Inventory open = player.getOpenInventory();
                print(open == null ? "No inventory open." : "Open: " + open.getTitle() + slots(open));
            }
            default -> {
                // A kick here fires only PlayerKickEvent, and its cancellation is ignored. On
                // Bukkit a kicked player also gets a PlayerQuitEvent, and a cancelled kick keeps
                // him online.
                pluginManager.callEvent(words[0].equals("quit") ? new PlayerQuitEvent(player) : new PlayerKickEvent(player));
                online.remove(player);
                print(player.getName() + " left the game.");
            }
        }
    }

    private void chat(Player player, String text) throws InterruptedException {
        if (text.startsWith("/")) {
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        // Chat is handled off the main thread, as on a real server; the line waits for it so that
        // the output keeps its order.
        Thread chatThread = new Thread(() -> pluginManager.callEvent(event));
        chatThread.start();
        chatThread.join();
        // The event's format and recipients are not read here, and every online player gets the
        // same line. Bukkit builds the line from the format and sends it to the recipients.
        if (!event.isCancelled()) online.forEach(p -> p.sendMessage("<" + player.getName() + "> " + text));
    }

    private void dispatch(CommandSender sender, String text) {
        String[] parts = text.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        // The boolean from onCommand is ignored and the command's permission is not checked.
        // Bukkit sends the usage message when onCommand returns false.
        if (command == null || command.getExecutor() == null) sender.sendMessage("Unknown command: " + parts[0]);
        else command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private static String slots(Inventory inventory) {
        StringBuilder text = new StringBuilder();
        ItemStack[] items = inventory.getContents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) text.append("\n  ").append(i).append(": ").append(items[i]);
        }
        return text.toString();
    }

    private void print(String text) {
        // A console shows no colours, so the colour codes are left out.
        out.println(text.replaceAll("\u00a7.", ""));
    }

    // Offline-mode servers derive the UUID from the name, so it stays the same across restarts.
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    List<Player> getOnlinePlayers() {
        return online;
    }

    OfflinePlayer getOfflinePlayer(String name) {
        Player player = known.get(name.toLowerCase());
        return player != null ? player : neverSeen(name, offlineUuid(name));
    }

    OfflinePlayer getOfflinePlayer(UUID uuid) {
        // Only players who joined during this run are found. Bukkit also knows players from
        // earlier runs, so after a restart their names are null here but not there.
        for (Player player : known.values()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return neverSeen(null, uuid);
    }

    // A player this server never saw: known by UUID, with the name he was looked up by, if any.
    private static OfflinePlayer neverSeen(String name, UUID uuid) {
        return new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean hasPlayedBefore() {
                return false;
            }

            @Override
            public boolean isOnline() {
                return false;
            }

            @Override
            public UUID getUniqueId() {
                return uuid;
            }
        };
    }
}
