/*
 * Intercepts two incoming player actions before the handler's own logic runs. A command packet's
 * text goes to TeamCommandRegistrar.handlePlayerCommand, and a qualifying entity interaction goes
 * to TeamInteractionHandler.handle. In both cases a positive outcome cancels the callback so the
 * original handling is skipped; otherwise the packet continues as normal.
 */
package com.fenvitra.teamsystem.mixin;

import com.fenvitra.teamsystem.team.TeamCommandRegistrar;
import com.fenvitra.teamsystem.team.TeamInteractionHandler;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2824;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7472;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerPlayNetworkHandlerTeamCommandMixin {
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "onCommandExecution", at = @At("HEAD"), cancellable = true)
    private void teamSystem$handlePlayerTeamCommand(class_7472 packet, CallbackInfo ci) {
        // A non-null Integer means the registrar took the command; null means it is not a team
        // command and the original handler must process it.
        Integer result = TeamCommandRegistrar.handlePlayerCommand(this.field_14140, packet.comp_808());

        if (result != null) {
            ci.cancel();
        }
    }

    @Inject(
            method = "onPlayerInteractEntity(Lnet/minecraft/network/packet/c2s/play/PlayerInteractEntityC2SPacket;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/network/NetworkThreadUtils;forceMainThread(Lnet/minecraft/network/packet/Packet;Lnet/minecraft/network/listener/PacketListener;Lnet/minecraft/server/world/ServerWorld;)V",
                    shift = At.Shift.AFTER
            ),
            cancellable = true
    )
    private void teamSystem$handleTeamStickInteraction(class_2824 packet, CallbackInfo ci) {
        // Runs on the server thread, once the packet has been handed over from the network thread.
        // Only packets for which method_30007 is true are examined; all others pass through
        // untouched.
        if (!packet.method_30007()) {
            return;
        }

        // The target is looked up in the world that method_51469 returns for this player; a null
        // result leaves the packet to the original code.
        class_1297 target = packet.method_12248(this.field_14140.method_51469());

        if (target == null) {
            return;
        }

        // A one-element array serves as a mutable flag, because the anonymous callback below
        // cannot assign to a captured local variable.
        boolean[] handled = new boolean[] { false };

        // method_34209 calls back into this visitor; only method_34219 consults the team handler,
        // so the other two kinds of interaction are never cancelled here.
        packet.method_34209(new class_2824.class_5908() {
            @Override
            public void method_34219(class_1268 hand) {
                if (TeamInteractionHandler.handle(field_14140, target, hand)) {
                    handled[0] = true;
                }
            }

            @Override
            public void method_34220(class_1268 hand, class_243 pos) {
            }

            @Override
            public void method_34218() {
            }
        });

        if (handled[0]) {
            ci.cancel();
        }
    }
}
