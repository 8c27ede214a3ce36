/*
 * Keeps parties in two shared static maps: Party_2 maps a party name to its members, and Owner
 * marks each member's role. onCommand edits both maps directly for create and join. It leaves
 * membership checks to PartyService and kick permission to PartyCommandHandler. Leave, kick and
 * quits all go through leave, which clears both maps and fires PartyLeaveEvent for each online
 * member removed.
 */
package io.github.garrovex.party;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The party command and its listener, one object for both: create, join, leave, kick, list. A
 * player who quits leaves the party, and a party whose owner leaves is disbanded.
 */
public class Party implements Listener, CommandExecutor {
	/** Every player in a party, true for its owner. */
	public static Map<UUID, Boolean> Owner = new HashMap<>();
	/** Party name to its members. */
	public static Multimap<String, UUID> Party_2 = HashMultimap.create();

	/**
	 * Static, so every Party object answers hasParty and getParty from the same service; the
	 * handler belongs to each object.
	 */
	private static final PartyService service = new PartyService();
	private final PartyCommandHandler handler = new PartyCommandHandler(service);

	public static boolean hasParty(Player p) {
		return service.hasParty(p);
	}

	public static String getParty(Player p) {
		return service.getParty(p);
	}

	private static void tell(Player p, String ko, String en) {
		p.sendMessage(ChatColor.AQUA + (p.getLocale().equalsIgnoreCase("ko_kr") ? ko : en));
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// A false return makes Bukkit print the command's usage.
		if (!(sender instanceof Player) || args.length == 0) {
			return false;
		}
		Player p = (Player) sender;
		// Only the subcommand is lowercased; party names stay case-sensitive, so Red and red are
		// different parties.
		switch (args[0].toLowerCase()) {
		case "create":
			if (args.length < 2) {
				return false;
			}
			// A taken name is refused, so one party never gets two owners.
			if (hasParty(p) || Party_2.containsKey(args[1])) {
				tell(p, "파티를 만들 수 없습니다", "You cannot create that party");
				return true;
			}
			Party_2.put(args[1], p.getUniqueId());
			Owner.put(p.getUniqueId(), true);
			tell(p, "파티 " + args[1] + " 을(를) 만들었습니다", "Created party " + args[1]);
			return true;
		case "join":
			if (args.length < 2) {
				return false;
			}
			if (hasParty(p) || !Party_2.containsKey(args[1])) {
				tell(p, "파티에 들어갈 수 없습니다", "You cannot join that party");
				return true;
			}
			Party_2.put(args[1], p.getUniqueId());
			Owner.put(p.getUniqueId(), false);
			tell(p, "파티 " + args[1] + " 에 들어갔습니다", "Joined party " + args[1]);
			return true;
		case "leave":
			if (!hasParty(p)) {
				tell(p, "파티에 속해 있지 않습니다", "You are not in a party");
				return true;
			}
			leave(p);
			return true;
		case "kick":
			// An offline or unknown name gives null and gets the same refusal as a disallowed
			// kick.
			Player target = args.length < 2 ? null : Bukkit.getPlayer(args[1]);
			if (target == null || !handler.canKick(p, target)) {
				tell(p, "추방할 수 없습니다", "You cannot kick that player");
				return true;
			}
			// If canKick lets the owner be kicked, leave disbands the whole party.
			leave(target);
			tell(p, target.getName() + " 을(를) 추방했습니다", "Kicked " + target.getName());
			return true;
		case "list":
			if (!hasParty(p)) {
				tell(p, "파티에 속해 있지 않습니다", "You are not in a party");
				return true;
			}
			List<String> names = new ArrayList<>();
			for (UUID id : Party_2.get(getParty(p))) {
				// Owners get a trailing *, e.g. "Red: Steve*, Alex".
				names.add(Bukkit.getPlayer(id).getName() + (Owner.getOrDefault(id, false) ? "*" : ""));
			}
			tell(p, getParty(p) + ": " + String.join(", ", names), getParty(p) + ": " + String.join(", ", names));
			return true;
		default:
			return false;
		}
	}

	/** Takes the player out of the party, or disbands it when the owner leaves. */
	private void leave(Player p) {
		// Read before anything is removed, so every message and event carries the same name.
		String name = getParty(p);
		List<UUID> gone = new ArrayList<>();
		if (Owner.getOrDefault(p.getUniqueId(), false)) {
			// Copied because Party_2.get returns a live view that the removals below would change
			// during iteration.
			gone.addAll(Party_2.get(name));
		} else {
			gone.add(p.getUniqueId());
		}
		for (UUID id : gone) {
			// Removing the last member drops the key, so the name can be created again.
			Party_2.remove(name, id);
			Owner.remove(id);
			Player member = Bukkit.getPlayer(id);
			if (member != null) {
				tell(member, "파티 " + name + " 에서 나갔습니다", "Left party " + name);
				Bukkit.getPluginManager().callEvent(new PartyLeaveEvent(member, name));
			}
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		if (hasParty(e.getPlayer())) {
			// A quitting owner disbands the party, and the members still online are told.
			leave(e.getPlayer());
		}
	}
}
