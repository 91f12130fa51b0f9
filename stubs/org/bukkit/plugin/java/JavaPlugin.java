// Bukkit stand-in: a plugin, its plugin.yml entries and plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.command.*;
import org.bukkit.plugin.*;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

    private Map<String, Object> description;

    public void init(Map<String, Object> description) {
        this.description = description;
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String getName() {
        return (String) description.get("name");
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return () -> (String) description.get("version");
    }

    public Bukkit getServer() {
        return Bukkit.getServer();
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    private Path configFile() {
        return Paths.get("plugins", getName(), "config.yml");
    }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (!Files.exists(configFile())) {
                Files.createDirectories(configFile().getParent());
                Files.copy(in, configFile());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Config getConfig() {
        // Each call reads a fresh map from disk, unlike Bukkit, which caches one configuration.
        Config config = new Config();
        try (Reader reader = Files.newBufferedReader(configFile())) {
            config.putAll(Objects.requireNonNullElse(new Yaml().<Map<String, Object>>load(reader), Map.of()));
        } catch (IOException e) {
            // none: empty
        }
        return config;
    }

    public static class Config extends HashMap<String, Object> {

        public String getString(String path) {
            // The whole path is one top-level key, so dots do not nest as they do in Bukkit.
            return (String) get(path);
        }

        public boolean getBoolean(String path, boolean def) {
            return (Boolean) getOrDefault(path, def);
        }
    }
}
