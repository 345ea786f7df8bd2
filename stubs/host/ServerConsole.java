// Stand-in for the dedicated server and its mod loader, which can't run here: it does the host's
// part to start the mod and no more, then reads commands as the server console does.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

/**
 * Starts the mod and runs console commands through it.
 */
public class ServerConsole {

    /**
     * Creates and initializes the main entrypoint named in fabric.mod.json, then fires the command
     * registration event with a new dispatcher, as the server does.
     */
    public static CommandDispatcher<class_2168> start() throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(
                ServerConsole.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();

        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.field_25420);
        return dispatcher;
    }

    /**
     * Starts the mod, then runs each line of standard input as a command of a source whose
     * permission level is the first argument, 4 when none is given.
     */
    public static void main(String[] args) throws Exception {
        int level = args.length > 0 ? Integer.parseInt(args[0]) : 4;
        CommandDispatcher<class_2168> dispatcher = start();
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        class_2168 source = new class_2168(level, out::println);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                dispatcher.execute(line, source);
            } catch (RuntimeException e) {
                out.println("Error: " + e.getMessage());
            }
        }
    }
}
