/*
 * Command executor that handles nothing: every call returns false without reading the sender or
 * the arguments.
 */
package io.github.garrovex.items;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Executor for "smith", bound only if the descriptor declares it; the code base holds nothing
 * of what it does.
 */
public class UpgradeCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A false return makes Bukkit show the command's usage text.
        return false;
    }
}
