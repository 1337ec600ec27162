// Stand-in for Minecraft 1.20.1's CommandManager (class_2170): the Brigadier dispatcher with the vanilla commands (here "team").
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    /** dispatcher */
    private final CommandDispatcher<class_2168> field_9832;

    public class_2170(class_5364 environment, class_7157 registryAccess) {
        field_9832 = new CommandDispatcher<>();
        class_3132.method_13736(field_9832);
    }

    /** getDispatcher */
    public CommandDispatcher<class_2168> method_9235() {
        return field_9832;
    }

    /** literal */
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Host: runs a command typed without its slash; a failure goes back to the source as an error. */
    public int execute(class_2168 source, String command) {
        try {
            return field_9832.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }

    /** RegistrationEnvironment */
    public enum class_5364 {
        field_25421
    }
}
