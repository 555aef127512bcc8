/*
 * End-to-end tests of the plug-in jar. Each case packs the compiled classes into plugins/ as a
 * jar, starts a new Server that prints to a captured stream, and feeds it console lines through
 * send. It then checks the printed text and the files the plug-in writes. Before each test the
 * plugins and web folders are deleted, so config.yml, data.yml and any download files start
 * absent. All paths are relative to the working directory, which must sit beside the classes
 * folder. Every test must call start, since stopServer stops whichever server was started last.
 */
package de.obbevia.BackPacks;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the stand-in server in target/server with the plug-in's jar, as a server admin would. */
class BackPacksTest {

    /**
     * Compiled classes; pack copies them into each jar, and version reads plugin.yml from here.
     */
    private static final Path CLASSES = Path.of("../classes");
    /**
     * Where stored backpacks end up; tests read or delete it to check what was saved.
     */
    private static final Path DATA = Path.of("plugins/Backpacks/data/data.yml");
    /**
     * The Server answers https requests from web/HOST/PATH, so files written here are what the
     * update command downloads.
     */
    private static final Path WEB = Path.of("web/downloads.example/backpacks/downloads");
    private static final String GRID_1 = "STRING EMERALD_BLOCK STRING LEATHER LEATHER LEATHER LEATHER IRON_BLOCK LEATHER";
    private static final String GRID_2 = "LEATHER LEATHER LEATHER LEATHER CHEST LEATHER LEATHER LEATHER LEATHER";
    private static final String GRID_3 = "STRING EMERALD_BLOCK STRING LEATHER CHEST LEATHER LEATHER IRON_BLOCK LEATHER";

    /**
     * One buffer for every server a test starts; send resets it before each batch of lines.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void cleanServerFolder() throws Exception {
        for (Path folder : List.of(Path.of("plugins"), Path.of("web"))) {
            if (Files.exists(folder)) {
                try (Stream<Path> files = Files.walk(folder)) {
                    // The walk is sorted in reverse, so a file or subfolder is deleted before the
                    // folder that holds it.
                    for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                        Files.delete(file);
                    }
                }
            }
        }
        // A new jar for the current version each time, since the update test leaves only a 9.0 jar
        // behind.
        pack(Path.of("plugins/BackPacks-" + version() + ".jar"), version());
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    @Test
    void startWritesDefaultConfigAndEnablesPlugin() throws Exception {
        start();
        assertTrue(output.toString(UTF_8).contains("Enabled BackPacks v" + version()));
        // Comment lines are filtered out, so only the three settings with their default values are
        // compared.
        assertEquals(List.of("language: EN", "size: 1", "recipe: 1"),
                Files.readAllLines(Path.of("plugins/BackPacks/config.yml")).stream().filter(line -> !line.startsWith("#")).toList());
    }

    @Test
    void eachRecipeSettingCraftsItsGridOnly() throws Exception {
        String[] grids = {GRID_1, GRID_2, GRID_3};
        for (int recipe = 1; recipe <= 3; recipe++) {
            start("EN", 1, recipe);
            assertTrue(send("Alex craft " + grids[recipe - 1]).contains("crafts {type=PLAYER_HEAD, amount=1, name=§6Backpack, lore=[§7loaduuid], skin="));
            // grids[recipe % 3] is the next grid round: recipe 1 tries GRID_2, 2 tries GRID_3, 3
            // tries GRID_1, and each must craft nothing.
            assertTrue(send("Alex craft " + grids[recipe % 3]).contains("crafts nothing"));
            server.stop();
        }
        // Recipe 4 matches no grid, so even GRID_1 must fail.
        start("EN", 1, 4);
        assertTrue(send("Alex craft " + GRID_1).contains("crafts nothing"));
    }

    @Test
    void rightClickStoresNewBackPackAndOpensItBySize() throws Exception {
        // Size settings 1, 2 and 3 give 1, 3 and 6 rows of nine slots.
        int[] slots = {9, 27, 54};
        for (int size = 1; size <= 3; size++) {
            start("EN", size, 1);
            send("Alex craft " + GRID_1);
            assertEquals("", send("Alex leftclick"));
            assertTrue(send("Alex rightclick").contains("opens §6Backpack (" + slots[size - 1] + " slots)"));
            // The first right click already writes the new uuid to data.yml, before any close.
            assertTrue(Files.readString(DATA).contains(uuid() + ":"));
            server.stop();
        }
        Files.delete(DATA);
        start();
        send("Alex craft " + GRID_1, "Alex rightclick", "Alex close");
        // With data.yml deleted after the backpack was closed, the next right click must report a
        // missing backpack.
        Files.delete(DATA);
        assertTrue(send("Alex rightclick").contains("This backpack doesnt exist!"));
    }

    @Test
    void closedBackPackKeepsItsItemsInTheirSlots() throws Exception {
        start();
        send("Alex craft " + GRID_1, "Alex rightclick", "Alex put 3 LEATHER 5", "Alex close");
        // Items are listed by slot index, so this checks the stack stays in slot 3 with its amount
        // of 5.
        assertTrue(send("Alex rightclick").contains("  3: {type=LEATHER, amount=5}"));
    }

    @Test
    void stopWritesCachedBackPacksThatOpenAfterRestart() throws Exception {
        start();
        String uuid = fillNewBackPack();
        server.stop();
        // Stopping writes the cached contents, so the STRING put in slot 0 appears in data.yml.
        assertTrue(Files.readString(DATA).contains("type: STRING"));
        start();
        // After the restart the backpack is read back from the file; op grants the right to
        // /backpacksee.
        assertTrue(send("op Alex", "Alex /backpacksee " + uuid).contains("  0: {type=STRING, amount=2}"));
    }

    @Test
    void storedBackPackLargerThanSizeOpensErrorView() throws Exception {
        start("EN", 2, 1);
        String uuid = fillNewBackPack();
        server.stop();
        start("EN", 1, 1);
        String opened = send("op Alex", "Alex /backpacksee " + uuid);
        assertTrue(opened.contains("Please delete your database."));
        // Stored with 27 slots but opened with a size of 9: the plug-in must ask for the database
        // to be deleted and open a 9-slot error view with a barrier in slot 0.
        assertTrue(opened.contains("opens §cError! Database issue (9 slots)\n  0: {type=BARRIER"));
    }

    @Test
    void backpackCommandHelpsPlayersAndGivesConsoleTheUsage() throws Exception {
        start();
        // A player gets one hint per subcommand, each after the prefix and §7; the console gets
        // only the usage line.
        assertEquals("[Alex] §6BackPacks §8» §7§7Use /backpack recipe!\n[Alex] §6BackPacks §8» §7§7Use /backpack info!\n"
                + "[Alex] §6BackPacks §8» §7§7Use /backpack color!\n", send("Alex /backpack"));
        assertEquals("[CONSOLE] /backpack [recipe|info|color|update|clear <uuid>]\n", send("/backpack"));
        assertEquals("[Alex] §6BackPacks §6v" + version() + " §7was developed by §6Alex Sample\n", send("Alex /backpack info"));
    }

    @Test
    void recipeViewShowsTheGridAndKeepsItsItems() throws Exception {
        start("EN", 1, 2);
        String view = send("Alex /backpack recipe");
        // Recipe 2's view has 10 slots: slot 0 holds the result head and slots 1 to 9 the grid, so
        // the C in the middle row LCL is at slot 5.
        assertTrue(view.contains("opens §6Backpack recipe §6#2 (10 slots)\n  0: {type=PLAYER_HEAD"));
        assertTrue(view.contains("  4: {type=LEATHER, amount=1}\n  5: {type=CHEST, amount=1}\n"));
        assertTrue(send("Alex click 0").contains("click cancelled"));
    }

    @Test
    void colorMenuGivesHeldBackPackTheClickedSkin() throws Exception {
        start();
        // Without backpack.color the menu is refused; with it, holding anything but a backpack is
        // refused as well.
        assertTrue(send("Alex /backpack color").contains("You dont have any permission!"));
        assertTrue(send("perm Alex backpack.color", "Alex hold LEATHER", "Alex /backpack color").contains("has to be in your mainhand!"));
        String uuid = fillNewBackPack();
        // Reads the skin of the item in slot 3 from the menu listing, to compare with the held
        // backpack after the click.
        Matcher red = Pattern.compile("  3: \\{.*, skin=(\\S+)}").matcher(send("Alex /backpack color"));
        assertTrue(red.find());
        assertTrue(send("Alex click 3").contains("click cancelled"));
        // The click changes only the skin: the lore keeps the same uuid and the backpack still
        // opens with its STRING.
        assertTrue(send("Alex hand").contains("name=§6Backpack, lore=[§7" + uuid + "], skin=" + red.group(1) + "}"));
        assertTrue(send("Alex rightclick").contains("  0: {type=STRING, amount=2}"));
    }

    @Test
    void updateInstallsTheNewerJarOfTheDownloadServer() throws Exception {
        // The 9.0 jar is put on the download host before start, but version.txt is only written
        // later.
        pack(WEB.resolve("BackPacks-9.0.jar"), "9.0");
        start();
        assertTrue(send("Alex /backpack update").contains("You dont have any permission!"));
        // Without version.txt, opening the updater and clicking slot 4 must not announce an update
        // to a null version.
        assertFalse(send("perm Alex backpack.update", "Alex /backpack update", "Alex click 4").contains("to §anull"));
        Files.writeString(WEB.resolve("version.txt"), "9.0");
        // With version.txt at 9.0, slot 4 becomes a lime dye naming the running version and the
        // new one.
        assertTrue(send("Alex /backpack update").contains("  4: {type=LIME_DYE, amount=1, name=§c" + version() + " §8» §a9.0}"));
        send("Alex click 4");
        try (Stream<Path> jars = Files.list(Path.of("plugins")).filter(file -> file.toString().endsWith(".jar"))) {
            // Only the 9.0 jar is left in plugins, and info reports v9.0 without a restart, so the
            // new jar was loaded in place of the old.
            assertEquals(List.of(Path.of("plugins/BackPacks-9.0.jar")), jars.toList());
        }
        assertTrue(send("Alex /backpack info").contains("v9.0"));
    }

    @Test
    void updateWithTheSameVersionShowsNoUpdate() throws Exception {
        Files.createDirectories(WEB);
        Files.writeString(WEB.resolve("version.txt"), version());
        start();
        // A version.txt equal to the running version must give the barrier with no update.
        assertTrue(send("op Alex", "Alex /backpack update").contains("  4: {type=BARRIER, amount=1, name=§cNo update available}"));
    }

    @Test
    void clearEmptiesAKnownBackPackForAdmins() throws Exception {
        start();
        String uuid = fillNewBackPack();
        send("Alex close");
        // Clearing needs backpack.admin. Then an unknown uuid is refused, no argument prints
        // nothing, and a known uuid removes every stack from data.yml and from what a right click
        // shows.
        assertTrue(send("Alex /backpack clear " + uuid).contains("You dont have any permission!"));
        send("perm Alex backpack.admin");
        assertTrue(send("Alex /backpack clear unknown").contains("This backpack doesnt exist!"));
        assertEquals("", send("Alex /backpack clear"));
        assertTrue(send("Alex /backpack clear " + uuid).contains("The backpack was cleared successfully!"));
        assertFalse(Files.readString(DATA).contains("type:"));
        assertFalse(send("Alex rightclick").contains("STRING"));
    }

    @Test
    void backpackTabCompletionFollowsPermissions() throws Exception {
        start();
        String uuid = fillNewBackPack();
        // A plain player gets recipe and info, and no uuids after clear; an op also gets color,
        // clear and update, and the stored uuids.
        assertTrue(send("Alex tab /backpack ").contains("completions: [recipe, info]"));
        assertTrue(send("Alex tab /backpack clear ").contains("completions: []"));
        assertTrue(send("op Alex", "Alex tab /backpack ").contains("completions: [recipe, info, color, clear, update]"));
        assertTrue(send("Alex tab /backpack clear ").contains("completions: [" + uuid + "]"));
    }

    @Test
    void backpackSeeOpensAStoredBackPackForOperatorAdmins() throws Exception {
        start();
        String uuid = fillNewBackPack();
        // backpack.admin alone does not open /backpacksee; Bob only gets in after op.
        assertTrue(send("perm Bob backpack.admin", "Bob /backpacksee " + uuid).contains("You dont have any permission!"));
        // No completion from the plug-in here; the Server then prints the names of the players it
        // knows.
        assertTrue(send("Bob tab /backpacksee ").contains("completions: [Alex, Bob]"));
        send("op Bob");
        assertTrue(send("Bob tab /backpacksee ").contains("completions: [" + uuid + "]"));
        assertTrue(send("Bob /backpacksee").contains("Use /backpacksee <UUID>!"));
        assertTrue(send("Bob /backpacksee unknown").contains("This backpack doesnt exist!"));
        send("Alex rightclick");
        assertTrue(send("Bob /backpacksee " + uuid).contains("  0: {type=STRING, amount=2}"));
        send("Bob put 1 LEATHER 1", "Alex put 2 STRING 3", "Alex close", "Bob close");
        // Two viewers change the same backpack at once; after both close, Bob's leather in slot 1
        // and Alex's string in slot 2 must both be kept.
        assertTrue(send("Alex rightclick").contains("  1: {type=LEATHER, amount=1}\n  2: {type=STRING, amount=3}"));
    }

    @Test
    void germanLanguageGivesGermanTexts() throws Exception {
        start("DE", 1, 1);
        assertTrue(send("Alex craft " + GRID_1).contains("name=§6Rucksack"));
        assertTrue(send("Alex rightclick").contains("opens §6Rucksack (9 slots)"));
        assertTrue(send("Alex /backpack").contains("Nutze /backpack recipe!"));
    }

    /** Crafts a backpack, opens it, puts two STRING into slot 0, closes it; returns its uuid. */
    private String fillNewBackPack() throws IOException {
        // The item in hand is still the crafted backpack after the close, so uuid reads its lore.
        send("Alex craft " + GRID_1, "Alex rightclick", "Alex put 0 STRING 2", "Alex close");
        return uuid();
    }

    private String uuid() {
        // Matches the text after §7 in the lore of the item in Alex's hand: 36 hex digits and
        // dashes.
        Matcher uuid = Pattern.compile("lore=\\[§7([0-9a-f-]{36})]").matcher(send("Alex hand"));
        assertTrue(uuid.find());
        return uuid.group(1);
    }

    private void start(String language, int size, int recipe) throws IOException {
        Files.createDirectories(Path.of("plugins/BackPacks"));
        // Replaces config.yml with exactly these three settings before the plug-in is loaded.
        Files.write(Path.of("plugins/BackPacks/config.yml"), List.of("language: " + language, "size: " + size, "recipe: " + recipe));
        start();
    }

    private void start() {
        // Autoflush sends each printed line straight to the shared buffer; the constructor also
        // makes this server the one Bukkit returns.
        server = new Server(new PrintStream(output, true, UTF_8));
        server.start();
    }

    private String send(String... lines) {
        // Cleared first, so the result holds only what these lines printed.
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(UTF_8);
    }

    private static String version() throws Exception {
        // The version the build wrote into plugin.yml among the compiled classes.
        return new PluginDescriptionFile(Files.newInputStream(CLASSES.resolve("plugin.yml"))).getVersion();
    }

    /** Packs target/classes as a plug-in jar of the given version. */
    private static void pack(Path jar, String version) throws Exception {
        Files.createDirectories(jar.getParent());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(CLASSES)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                byte[] data = Files.readAllBytes(file);
                if (file.endsWith("plugin.yml")) {
                    // Only plugin.yml changes: the build version in single quotes is replaced with
                    // the given one, so the jar reports that version.
                    data = new String(data, UTF_8).replace("'" + version() + "'", "'" + version + "'").getBytes(UTF_8);
                }
                // Names relative to the classes folder, so plugin.yml lands at the root of the
                // jar.
                out.putNextEntry(new JarEntry(CLASSES.relativize(file).toString()));
                out.write(data);
            }
        }
    }
}
