package io.github.garrovex.party;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PartyTest {
    private Harness h;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    private static String last(Player p) {
        List<String> m = p.getReceivedMessages();
        return ChatColor.stripColor(m.get(m.size() - 1));
    }

    @Test
    void partyFormsAndOnlyTheOwnerKicks() throws Exception {
        h = Harness.fresh();
        Player owner = h.join("Owner");
        Player member = h.join("Member");
        Player third = h.join("Third", "ko_kr");
        List<Event> left = h.listen("io.github.garrovex.party.PartyLeaveEvent");
        h.command(owner, "party create knights");
        h.command(member, "party join knights");
        h.command(third, "party join knights");
        h.command(member, "party list");
        assertTrue(last(member).startsWith("knights: "));
        assertTrue(last(member).contains("Owner*") && last(member).contains("Third"), last(member));
        h.command(member, "party kick Third");
        assertEquals("You cannot kick that player", last(member));
        h.command(owner, "party kick Third");
        assertEquals("Kicked Third", last(owner));
        assertEquals("파티 knights 에서 나갔습니다", last(third));
        assertEquals(1, left.size());
        assertEquals(third, ((PlayerEvent) left.get(0)).getPlayer());
        assertEquals("knights", left.get(0).getClass().getMethod("getpartyname").invoke(left.get(0)));
        h.command(owner, "party create other");
        assertEquals("You cannot create that party", last(owner));
    }

    @Test
    void leavingAndQuittingFireTheLeaveEvent() throws Exception {
        h = Harness.fresh();
        Player owner = h.join("Owner");
        Player member = h.join("Member");
        Player other = h.join("Other");
        List<Event> left = h.listen("io.github.garrovex.party.PartyLeaveEvent");
        h.command(owner, "party create knights");
        h.command(member, "party join knights");
        h.command(other, "party join knights");
        h.command(member, "party leave");
        h.quit(other);
        assertEquals(2, left.size());
        h.command(member, "party join knights");
        h.command(owner, "party leave");
        assertEquals(4, left.size(), "the owner leaving disbands the party");
        h.command(member, "party list");
        assertEquals("You are not in a party", last(member));
    }

    @Test
    void raidFinishShowsItsPartyTheTitle() throws Exception {
        h = Harness.fresh();
        Player owner = h.join("Owner");
        Player member = h.join("Member");
        Player outsider = h.join("Outsider");
        h.command(owner, "party create knights");
        h.command(member, "party join knights");
        Object raid = h.pluginClass("io.github.garrovex.monsters.raids.OverworldRaids").getMethod("getInstance").invoke(null);
        raid.getClass().getMethod("RaidFinish", String.class, String.class, String.class, Integer.class)
                .invoke(raid, "knights", "Escaped", "Monsters Left", 0);
        assertEquals(List.of("Escaped\nMonsters Left"), owner.getReceivedTitles());
        assertEquals(List.of("Escaped\nMonsters Left"), member.getReceivedTitles());
        assertTrue(outsider.getReceivedTitles().isEmpty());
    }
}
