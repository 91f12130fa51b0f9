// Bukkit stand-in for the whole server: it enables the plugins, then takes each line of stdin,
// "Name: text", as that player's chat, or a command if it starts with "/".
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit implements PluginManager {

    private static Bukkit server;
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        server = new Bukkit();
        for (String main : args) {
            server.enable(Map.of("main", main, "name", main.substring(main.lastIndexOf('.') + 1), "version", "stand-in"));
        }
        Map<String, Object> yaml = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = server.enable(yaml);
        Map<String, Map<String, String>> commands = (Map) yaml.get("commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] parts = line.split(": ", 2);
            Player player = () -> parts[0];
            if (parts[1].startsWith("/")) {
                String[] words = parts[1].substring(1).split(" ");
                Command command = new Command(words[0], commands.get(words[0]).get("permission-message"));
                plugin.onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                continue;
            }
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, parts[1]);
            for (Listener listener : server.listeners) {
                for (Method method : listener.getClass().getMethods()) {
                    // Every annotated method gets the event, in listener order and whatever its
                    // priority or parameter type, unlike Bukkit, which orders handlers by
                    // EventPriority.
                    if (method.isAnnotationPresent(EventHandler.class)) {
                        method.invoke(listener, event);
                    }
                }
            }
            System.out.println(String.format(event.getFormat(), parts[0], event.getMessage()));
        }
    }

    private JavaPlugin enable(Map<String, Object> yaml) throws Exception {
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yaml.get("main")).getConstructor().newInstance();
        plugin.init(yaml);
        plugins.put(plugin.getName(), plugin);
        plugin.onEnable();
        return plugin;
    }

    public static Bukkit getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server;
    }

    public Bukkit getServicesManager() {
        return this;
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // This is always null here, so no service is ever found, whereas Bukkit returns a
        // registration once a plugin registers one.
        return null;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }
}
