// Stand-in for Brigadier's CommandSyntaxException: a checked error whose message is shown to the command's sender.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
