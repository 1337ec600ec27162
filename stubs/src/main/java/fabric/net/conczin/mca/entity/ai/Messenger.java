// Stand-in for MCA's Messenger: a villager's chat to a player, built as a VillagerMessage and delivered to that player.
package fabric.net.conczin.mca.entity.ai;

import fabric.net.conczin.mca.network.s2c.VillagerMessage;

import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public interface Messenger {
    default class_5250 sendChatMessage(class_5250 message, class_1297 receiver) {
        class_5250 header = ((class_1297) this).method_5476().method_27661();
        VillagerMessage packet = new VillagerMessage(header, message, receiver.method_5667());
        if (receiver instanceof class_3222 player) {
            player.method_5682().print(player.method_5820() + " <- <" + packet.header().getString() + "> " + packet.message().getString());
        }
        return message;
    }
}
