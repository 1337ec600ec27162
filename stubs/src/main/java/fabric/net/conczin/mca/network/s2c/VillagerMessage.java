// Stand-in for MCA's VillagerMessage packet: a villager's chat line (header and message) for one player.
package fabric.net.conczin.mca.network.s2c;

import java.util.UUID;

import net.minecraft.class_5250;

public record VillagerMessage(class_5250 header, class_5250 message, UUID receiver) {
}
