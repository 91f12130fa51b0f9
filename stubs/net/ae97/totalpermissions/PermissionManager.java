// TotalPermissions stand-in.
package net.ae97.totalpermissions;

import java.util.List;
import org.bukkit.entity.Player;

public interface PermissionManager {
    User getUser(Player player);

    interface User {
        Object getOption(String option);

        default List<String> getGroups(String world) {
            Object groups = getOption("groups");
            return groups instanceof List ? (List<String>) groups : List.of();
        }
    }
}
