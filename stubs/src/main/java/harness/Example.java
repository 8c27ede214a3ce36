// Test harness for the Bukkit stand-in: the README's start example.
package harness;

import org.bukkit.entity.Player;

/** Starts the plug-in in the harness, joins a player and prints what the plug-in logged. */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Harness h = Harness.start();
        Player steve = h.join("Steve");
        h.tick(20);
        System.out.println("Plug-in " + h.plugin.getName() + " " + h.plugin.getDescription().getVersion() + " enabled: "
                + h.plugin.isEnabled());
        h.log().forEach(line -> System.out.println("log: " + line));
        System.out.println(steve.getName() + " joined; listeners registered: "
                + h.server.getPluginManager().getListeners().size());
        h.stop();
    }
}
