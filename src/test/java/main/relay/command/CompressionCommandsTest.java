package main.relay.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import host.ServerConsole;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import main.relay.config.RelayConfig;
import main.relay.network.NetworkStats;

import net.minecraft.class_2168;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The /relay commands, run through the mod as the start joins it.
 */
class CompressionCommandsTest {
    private static final Path CONFIG = Path.of("config", "relay.json");
    private static CommandDispatcher<class_2168> dispatcher;
    private static String writtenConfig;

    /**
     * Starts the mod with no config file, as on a fresh install.
     */
    @BeforeAll
    static void start() throws Exception {
        // Deleting the file makes the start write the defaults, which the first test reads back.
        // Clearing the instance makes the settings load again instead of keeping ones left by
        // another test class.
        Files.deleteIfExists(CONFIG);
        RelayConfig.instance = null;
        dispatcher = ServerConsole.start();
        // The text is read once here because reloadPicksUpEditedFile later rewrites and deletes
        // this file, and tests may run in any order.
        writtenConfig = Files.readString(CONFIG);
    }

    /**
     * Runs a command line for a source of the given level and gives its feedback lines.
     */
    private static List<String> run(String line, int level) {
        List<String> lines = new ArrayList<>();
        dispatcher.execute(line, new class_2168(level, text -> lines.add(text.toString())));
        return lines;
    }

    /**
     * The start writes the default settings and registers /relay.
     */
    @Test
    void startWritesDefaultConfigAndRegistersRelay() {
        JsonObject config = JsonParser.parseString(writtenConfig).getAsJsonObject();
        assertTrue(config.get("enableCompression").getAsBoolean());
        assertEquals(6, config.get("compressionLevel").getAsInt());
        assertEquals(256, config.get("minCompressionSize").getAsInt());
        // Running relay reset here shows that /relay is registered. Tests that count statistics
        // reset first, so this call leaves them unaffected.
        assertEquals(List.of("§eCompression and network statistics reset"), run("relay reset", 4));
    }

    /**
     * relay test reports each sample's compression.
     */
    @Test
    void testCommandReportsEachSample() {
        List<String> lines = run("relay test", 4);
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("§fRandom Data (1024 bytes): §cNot compressed"), lines.get(0));
        assertTrue(lines.get(1).startsWith("§fRepetitive Data (1024 bytes): §aCompressed"), lines.get(1));
        assertTrue(lines.get(2).startsWith("§fMixed Data (1024 bytes): §aCompressed"), lines.get(2));
        assertTrue(lines.get(3).startsWith("§fSmall Data (100 bytes): §cNot compressed, 100.0%"), lines.get(3));
    }

    /**
     * relay stats counts what relay test analysed.
     */
    @Test
    void statsCountAnalysedSamples() {
        // Statistics are shared by every test in the run, and other tests also run relay test. The
        // 2/4 below holds only after a reset and one run.
        run("relay reset", 4);
        run("relay test", 4);
        List<String> lines = run("relay stats", 4);
        assertEquals(2, lines.size());
        // 2/4 means the repetitive and mixed samples compressed and the random and small samples
        // did not, as testCommandReportsEachSample expects.
        assertTrue(lines.get(0).startsWith("§aCompression Stats: 2/4 packets compressed (50.0%)"), lines.get(0));
        // The second line is the network statistics, which relay test leaves empty.
        assertEquals("§bNo packets analyzed yet", lines.get(1));
    }

    /**
     * relay reset clears the compression and the network statistics.
     */
    @Test
    void resetClearsStatistics() {
        run("relay test", 4);
        // Recording a network packet shows that reset clears the network statistics as well as the
        // compression ones.
        NetworkStats.recordPacket(1024, true);
        assertEquals(List.of("§eCompression and network statistics reset"), run("relay reset", 4));
        assertEquals(List.of("§aNo packets processed yet", "§bNo packets analyzed yet"), run("relay stats", 4));
    }

    /**
     * relay config shows the settings in force.
     */
    @Test
    void configShowsSettings() {
        assertEquals(List.of(
            "§6=== Relay Configuration ===",
            "§fCompression enabled: §aYES",
            "§fCompression level: §e6",
            "§fMin compression size: §e256 bytes",
            "§fChunk data compression: §aON",
            "§fInventory compression: §aON"
        ), run("relay config", 4));
    }

    /**
     * relay config reload picks up an edited file and leaves a broken one as it is.
     */
    @Test
    void reloadPicksUpEditedFile() throws Exception {
        try {
            // The file sets only two keys, and the reads that follow check that both took effect.
            Files.writeString(CONFIG, "{\"enableCompression\": false, \"minCompressionSize\": 512}");
            assertEquals(List.of("§aConfiguration reloaded"), run("relay config reload", 4));
            List<String> lines = run("relay config", 4);
            assertEquals("§fCompression enabled: §cNO", lines.get(1));
            assertEquals("§fMin compression size: §e512 bytes", lines.get(3));
            // This JSON is cut off. The reload must leave the broken file exactly as written
            // rather than overwrite it.
            Files.writeString(CONFIG, "{\"compressionLevel\": 3,");
            run("relay config reload", 4);
            assertEquals("{\"compressionLevel\": 3,", Files.readString(CONFIG));
        } finally {
            // Removing both the file and the instance lets later tests, such as
            // configShowsSettings, see the defaults again.
            Files.delete(CONFIG);
            RelayConfig.instance = null;
        }
    }

    /**
     * Sources below op level 2 are refused and get no statistics.
     */
    @Test
    void sourceBelowLevelTwoIsRefused() {
        List<String> lines = new ArrayList<>();
        // A refused source gets no match, so execute throws before any command runs and nothing is
        // sent.
        assertThrows(IllegalArgumentException.class,
            () -> dispatcher.execute("relay stats", new class_2168(1, text -> lines.add(text.toString()))));
        assertEquals(List.of(), lines);
        // Level 2 is the lowest that gets through. The two lines are the compression and the
        // network statistics.
        assertEquals(2, run("relay stats", 2).size());
    }
}
