// Stand-in for Minecraft 1.20.1's CommandExecutionC2SPacket (class_7472): a chat command without its slash.
package net.minecraft;

public record class_7472(String comp_808) {
}
