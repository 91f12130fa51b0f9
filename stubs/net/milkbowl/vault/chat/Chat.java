// Vault stand-in: no plugin here serves it.
package net.milkbowl.vault.chat;

import org.bukkit.entity.Player;

public interface Chat {
    String getName();

    String getPlayerPrefix(Player player);

    String getPlayerSuffix(Player player);

    String[] getPlayerGroups(Player player);
}
