// Stand-in for Minecraft 1.20.1's EntityHitResult (class_3966): only a parameter type of UseEntityCallback here.
package net.minecraft;

public class class_3966 {
}
