package org.bukkit;

import java.util.regex.Pattern;

/**
 * Stand-in for the Bukkit API: turns alternate colour codes into the server's section-sign codes.
 */
public final class ChatColor {

    private ChatColor() {}

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // Only a code letter or digit after the alternate character is a colour code.
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orxA-FK-ORX])",
                "\u00a7$1");
    }
}
