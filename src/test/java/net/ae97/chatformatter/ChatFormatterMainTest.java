package net.ae97.chatformatter;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import org.bukkit.Bukkit;
import org.junit.Test;

public class ChatFormatterMainTest {

    private String run(String plugin, String config, String input, String... args) throws Exception {
        // Deleting ChatFormatter's config first makes saveDefaultConfig copy the bundled default,
        // unless this test writes its own config right after.
        Files.deleteIfExists(Paths.get("plugins/ChatFormatter/config.yml"));
        Files.createDirectories(Paths.get("plugins", plugin));
        Files.writeString(Paths.get("plugins", plugin, "config.yml"), config);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        System.setOut(new PrintStream(out));
        Bukkit.main(args);
        System.setOut(stdout);
        return out.toString();
    }

    @Test
    public void savesDefaultConfigAndUsesPrefix() throws Exception {
        String out = run("TotalPermissions", "Alice.prefix: '&c%'", "Alice: &ahi\nBob: yo",
                "net.ae97.totalpermissions.TotalPermissions");
        assertEquals("\u00a7c%Alice\u00a7f: \u00a7ahi\nBob\u00a7f: yo\n", out);
    }

    @Test
    public void chatdebugAndStrippedColor() throws Exception {
        String out = run("ChatFormatter", "message-format: '[%group]%player: %message'\nallow-color: false",
                "CONSOLE: /chatdebug\nBob: /chatdebug\nBob: \u00a7chi &bthere");
        assertEquals("[to CONSOLE] \u00a7eChat-Formatter's debug has been enabled\n"
                + "[to Bob] \u00a7cYou may not use this\n[]Bob: hi &bthere\n", out);
    }
}
