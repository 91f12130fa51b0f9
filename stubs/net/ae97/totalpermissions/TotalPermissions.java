// TotalPermissions stand-in: users are "<name>.<option>" keys in its config.yml.
package net.ae97.totalpermissions;

import org.bukkit.plugin.java.JavaPlugin;

public class TotalPermissions extends JavaPlugin {

    public PermissionManager getManager() {
        return player -> option -> getConfig().get(player.getName() + "." + option);
    }
}
