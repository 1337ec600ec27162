// Stand-in for Minecraft 1.20.1's ServerPlayNetworkHandler (class_3244): receives a player's command and entity-interaction packets.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.server.MinecraftServer;

public class class_3244 implements class_2547 {
    /** player */
    public class_3222 field_14140;
    private final MinecraftServer server;
    private class_1269 lastInteraction;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
        player.field_13987 = this;
    }

    /** onCommandExecution: the command goes to the command manager's dispatcher. */
    public void method_44900(class_7472 packet) {
        server.method_3734().execute(field_14140.method_5671(), packet.comp_808());
    }

    /** onPlayerInteractEntity: on the server thread, Fabric's UseEntityCallback first, then the entity's own interaction. */
    public void method_12005(class_2824 packet) {
        class_2600.method_11074(packet, this, field_14140.method_51469());
        class_3218 world = field_14140.method_51469();
        class_1297 target = packet.method_12248(world);
        field_14140.method_5660(packet.method_30007());
        if (target == null) {
            return;
        }
        packet.method_34209(new class_2824.class_5908() {
            @Override
            public void method_34219(class_1268 hand) {
                class_1269 result = UseEntityCallback.EVENT.invoker().interact(field_14140, world, hand, target, null);
                lastInteraction = result != class_1269.field_5811 ? result : target.method_5688(field_14140, hand);
            }

            @Override
            public void method_34220(class_1268 hand, class_243 pos) {
                method_34219(hand);
            }

            @Override
            public void method_34218() {
            }
        });
    }

    /** Host: the result of the last interaction that reached the game's own handling, null if none did; then cleared. */
    public class_1269 takeLastInteraction() {
        class_1269 result = lastInteraction;
        lastInteraction = null;
        return result;
    }
}
