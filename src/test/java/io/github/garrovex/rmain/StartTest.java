package io.github.garrovex.rmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import harness.Harness;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {
    private static final Path CONFIG = Path.of("plugins/RPGskills/Config/config.yml");
    private Harness h;
    private HttpServer http;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
        if (http != null) http.stop(0);
    }

    @Test
    void startsWithConfigCommandsAndListeners() throws Exception {
        h = Harness.fresh();
        String config = Files.readString(CONFIG);
        assertTrue(config.contains("스킬 계수 (SkillCoefficients) — 밸런스 조정 가이드"));
        assertTrue(config.contains("UpdateCheck — version reminder only (no JAR download)"));
        assertTrue(config.contains("SkillCoefficients skeleton - reference only"));
        assertTrue(config.contains("#     Catapult.shot: base, levelScale"));
        assertTrue(config.contains("NotifyOpsOnJoin: true"));
        assertNotNull(h.plugin.getCommand("rpg").getExecutor());
        assertNotNull(h.plugin.getCommand("party").getExecutor());
        List<String> listeners = h.server.getPluginManager().getListeners().stream()
                .map(l -> l.getClass().getSimpleName()).toList();
        assertTrue(listeners.containsAll(List.of("RaidWorldLoad", "PluginAutoUpdater", "ScrollPoint", "FishingRod", "Pak",
                "Rpgs", "Party", "WitherRaids", "Proficiency", "CookSkillsData")), listeners.toString());
        assertTrue(h.log().contains("Detected Bukkit version: " + h.server.getBukkitVersion()));
    }

    @Test
    void coefficientIsSeededOnceAndEditedValueIsReadBack() throws Exception {
        h = Harness.fresh();
        assertEquals(0.52 * (1 + 2 * 0.036), catapultShot(2), 1e-9);
        assertTrue(Files.readString(CONFIG).contains("      shot:\n        base: 0.52\n        levelScale: 0.036"));
        h.stop();
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("base: 0.52", "base: 1.0"));
        h = Harness.start();
        assertEquals(1.0 * (1 + 2 * 0.036), catapultShot(2), 1e-9);
        assertTrue(Files.readString(CONFIG).contains("base: 1.0"));
    }

    @Test
    void aDamagedSkillDataFileIsKeptAtStart() throws Exception {
        h = Harness.fresh();
        h.stop();
        Path data = Path.of("plugins/RPGskills/SapperSkillsData.data");
        Files.writeString(data, "damaged");
        h = Harness.start();
        assertEquals("damaged", new String(Files.readAllBytes(data), StandardCharsets.ISO_8859_1));
    }

    private double catapultShot(int level) throws Exception {
        return (double) h.pluginClass("io.github.garrovex.classes.sapper.SapperSkillCoefficients")
                .getMethod("catapultShotDamage", int.class).invoke(null, level);
    }

    private Player opJoinedAfterCheck(String tag, boolean reachable) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/latest", ex -> {
            byte[] body = ("{\"tag_name\": \"" + tag + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        int port = http.getAddress().getPort();
        if (reachable) http.start();
        else http.stop(0);
        Harness.clean();
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "AutoUpdate:\n  ReleaseUrl: http://127.0.0.1:" + port + "/latest\n");
        h = Harness.start();
        h.awaitAsync();
        h.ops.add("Admin");
        return h.join("Admin");
    }

    @Test
    void updateCheckTellsOperatorsOnlyOfNewerRelease() throws Exception {
        Player op = opJoinedAfterCheck("v1.0.1", true);
        assertTrue(op.getReceivedMessages().stream().anyMatch(m -> m.contains("A newer version v1.0.1 is available")));
        Player member = h.join("Member");
        assertTrue(member.getReceivedMessages().isEmpty());
        h.stop();
        http.stop(0);
        assertTrue(opJoinedAfterCheck("1.0.0", true).getReceivedMessages().isEmpty());
        h.stop();
        assertTrue(opJoinedAfterCheck("9.9.9", false).getReceivedMessages().isEmpty());
        assertFalse(h.log().stream().anyMatch(l -> l.contains("Exception")));
    }
}
