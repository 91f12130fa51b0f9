// Bukkit stand-in.
package org.bukkit;

public enum ChatColor {
    RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        return text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    public static String translateAlternateColorCodes(char alt, String text) {
        // Unlike Bukkit, the code letter is not lowercased.
        return text.replaceAll("(?i)\\Q" + alt + "\\E(?=[0-9a-fk-or])", "\u00a7");
    }
}
