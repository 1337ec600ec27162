// Stand-in for MCA's VillagerCommandHandler: a player's order to a villager (follow, stay, move or a chore).
package fabric.net.conczin.mca.entity.interaction;

import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import fabric.net.conczin.mca.entity.ai.Chore;
import fabric.net.conczin.mca.entity.ai.MemoryModuleTypeMCA;
import fabric.net.conczin.mca.entity.ai.brain.VillagerBrain.MoveState;

import java.util.Locale;

import net.minecraft.class_3222;

public class VillagerCommandHandler {
    protected final VillagerEntityMCA entity;

    public VillagerCommandHandler(VillagerEntityMCA entity) {
        this.entity = entity;
    }

    /** True when the command was understood and carried out. */
    public boolean handle(class_3222 player, String command) {
        String word = command.toLowerCase(Locale.ROOT);
        switch (word) {
            case "follow" -> {
                entity.getVillagerBrain().setMoveState(MoveState.FOLLOW);
                entity.method_18868().method_18878(MemoryModuleTypeMCA.PLAYER_FOLLOWING.get(), player);
            }
            case "stay" -> move(MoveState.STAY);
            case "move" -> move(MoveState.MOVE);
            default -> {
                if (Chore.byCommand(word).isEmpty()) {
                    return false;
                }
                // A known chore word only sets MOVE and clears the followed player, and no chore
                // is started, while MCA puts the villager to work on it.
                move(MoveState.MOVE);
            }
        }
        return true;
    }

    private void move(MoveState state) {
        entity.getVillagerBrain().setMoveState(state);
        entity.method_18868().method_18875(MemoryModuleTypeMCA.PLAYER_FOLLOWING.get());
    }
}
