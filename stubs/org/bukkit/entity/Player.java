// Bukkit stand-in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();

    default String getDisplayName() {
        return getName();
    }

    default Location getLocation() {
        return () -> () -> "world";
    }

    @Override
    default boolean hasPermission(String name) {
        // Unlike Bukkit, only the name CONSOLE holds any permission.
        return getName().equals("CONSOLE");
    }

    @Override
    default void sendMessage(String message) {
        System.out.println("[to " + getName() + "] " + message);
    }
}
