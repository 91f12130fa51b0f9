/*
 * Builds the chat format for each player message from a configured template and applies colour
 * rules to the format and the message. onEnable chooses one hook once: TotalPermissions if loaded,
 * otherwise Vault if it has a registered Chat provider, otherwise none. It also records whether
 * Factions is loaded. The chat handler reads that state on every message to fill the prefix,
 * suffix and group placeholders, and the chatdebug command toggles before-and-after logging.
 */
package net.ae97.chatformatter;

import java.util.List;

import net.ae97.totalpermissions.PermissionManager;
import net.ae97.totalpermissions.TotalPermissions;
import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatFormatterMain extends JavaPlugin implements Listener {

    private Plugin hook;
    /**
     * Held as Object and only set on the Vault path; formatMessage casts it to Chat when the hook
     * is Vault.
     */
    private Object chat;
    private boolean hasFactions = false;
    private boolean debug = false;

    @Override
    public void onEnable() {
        this.saveDefaultConfig();
        debug = getConfig().getBoolean("debug", false);
        PluginManager plMan = Bukkit.getPluginManager();
        Plugin pl = plMan.getPlugin("TotalPermissions");
        if (pl != null) {
            hook = pl;
        } else {
            pl = plMan.getPlugin("Vault");
            if (pl != null) {
                hook = pl;
                RegisteredServiceProvider<Chat> rsp = getServer().getServicesManager().getRegistration(Chat.class);
                // Vault may be present without any chat provider registered
                if (rsp != null) {
                    getLogger().info("Found: "+rsp.getProvider().getName());
                    chat = rsp.getProvider();
                }
                // Clearing the hook when Vault has no chat provider makes formatting fall back to
                // blanking placeholders, instead of reaching the Vault branch where synchronizing
                // on a null chat would throw NullPointerException.
                if (chat == null) {
                    hook = null;
                }
            } else {
                hook = null;
            }
        }
        if (hook != null) {
            getLogger().info(hook.getName() + "_" + hook.getDescription().getVersion() + " detected, will use that to hook for support");
        } else {
            getLogger().info("No supported hook found, will only use basic formatting");
        }
        // Checked independently of the permission hook, so %faction works with or without one.
        if (Bukkit.getPluginManager().getPlugin("Factions") != null) {
            getLogger().info("Factions plugin detected, will hook it for %faction support");
            hasFactions = true;
        }
        plMan.registerEvents(this, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equals("chatdebug")) {
            return false;
        }
        if (!sender.hasPermission("chatformatter.debug")) {
            sender.sendMessage(ChatColor.RED + command.getPermissionMessage());
            return true;
        }
        // Only flips the in-memory flag; the config value is read again on the next enable.
        debug = !debug;
        sender.sendMessage(ChatColor.YELLOW + "Chat-Formatter's debug has been " + (debug ? "enabled" : "disabled"));
        return true;
    }

    /**
     * LOWEST priority runs before other listeners, so they see and can further change the format
     * set here.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (debug) {
            getLogger().info("[DEBUG] Before: format: " + event.getFormat() + ", message: " + event.getMessage());
        }
        // The template is fetched from the config on every event rather than stored in a field.
        String format = formatMessage(event.getPlayer(), getConfig().getString("message-format"));
        event.setFormat(formatColor(format,true));
        // With allow-color false, existing section-sign codes are stripped and '&' codes are left
        // as plain text, because they are never translated.
        event.setMessage(formatColor(event.getMessage(), getConfig().getBoolean("allow-color", true)));
        if (debug) {
            getLogger().info("[DEBUG] After: format: " + event.getFormat() + ", message: " + event.getMessage());
        }
    }

    /**
     * Produces a String.format pattern: %player and %message become argument references that
     * Bukkit fills with the display name and message. Inserted values have '%' doubled so the
     * formatter prints them literally; for example, a prefix "50%" becomes "50%%" and renders as
     * "50%".
     */
    private String formatMessage(Player player, String message) {
        String result = message;
        result = result.replace("%player", "%1$s");
        result = result.replace("%message", "%2$s");
        result = result.replace("%displayname", player.getDisplayName().replace("%", "%%"));
        if (hook != null) {
            String hookName = hook.getName();
            if (hookName.equals("TotalPermissions")) {
                TotalPermissions pl = (TotalPermissions) hook;
                // The handler runs off the main thread, so the lookups lock the plugin object to
                // serialise them against other code holding the same lock.
                synchronized (pl) {
                    PermissionManager manager = pl.getManager();
                    // A missing or non-String option blanks the placeholder instead of inserting
                    // its toString.
                    Object temp = manager.getUser(player).getOption("prefix");
                    if (temp instanceof String) {
                        if (debug) {
                            getLogger().info("Prefix: " + temp);
                        }
                        result = result.replace("%prefix", ((String) temp).replace("%", "%%"));
                    } else {
                        result = result.replace("%prefix", "");
                    }
                    temp = manager.getUser(player).getOption("suffix");
                    if (temp instanceof String) {
                        if (debug) {
                            getLogger().info("Suffix: " + temp);
                        }
                        result = result.replace("%suffix", ((String) temp).replace("%", "%%"));
                    } else {
                        result = result.replace("%suffix", "");
                    }
                    // Groups are looked up for the world the player is standing in. Only the first
                    // is used, and an empty list gives an empty name.
                    List<String> groups = manager.getUser(player).getGroups(player.getLocation().getWorld().getName());
                    String groupName = groups.size()>0?groups.get(0):"";
                    if (debug) {
                        getLogger().info("Group: " + groupName);
                    }
                    result = result.replace("%group",groupName.replace("%", "%%"));
                }
            } else if (hookName.equals("Vault")) {
                Chat chatter = (Chat) chat;
                synchronized (chatter) {
                    String prefix = chatter.getPlayerPrefix(player);
                    if (prefix == null) {
                        prefix = "";
                    }
                    String suffix = chatter.getPlayerSuffix(player);
                    if (suffix == null) {
                        suffix = "";
                    }
                    // Like the TotalPermissions branch, only the first group is used; an empty
                    // array or a null first entry both end up as "".
                    String[] groups = chatter.getPlayerGroups(player);
                    String group = null;
                    if (groups.length>0) {
                        group = groups[0];
                    }
                    if (group == null) {
                        group = "";
                    }
                    if (debug) {
                        getLogger().info("Prefix: " + prefix);
                        getLogger().info("Suffix: " + suffix);
                        getLogger().info("Group: " + group);
                    }
                    result = result.replace("%suffix", suffix.replace("%", "%%"));
                    result = result.replace("%prefix", prefix.replace("%", "%%"));
                    result = result.replace("%group", group.replace("%", "%%"));
                }
            }
        } else {
            result = result.replace("%suffix", "");
            result = result.replace("%prefix", "");
            result = result.replace("%group", "");
        }
        // When Factions is loaded, %faction becomes the literal token {faction_name}, which
        // contains no '%' and so needs no escaping; otherwise it is removed.
        result = result.replace("%faction", hasFactions?"{faction_name}":"");
        return result;
    }

    /**
     * The allow flag picks between translating '&' codes into colours and stripping colour codes
     * entirely.
     */
    private String formatColor(String message, boolean allow) {
        if (!allow) {
            return ChatColor.stripColor(message);
        }
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
