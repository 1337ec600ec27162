// Stand-in for MCA's VillagerBrain: the move state and each player's memories (hearts).
package fabric.net.conczin.mca.entity.ai.brain;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;

public class VillagerBrain {
    private final Map<UUID, Memories> memories = new HashMap<>();
    private MoveState moveState = MoveState.MOVE;
    int defaultHearts;

    public MoveState getMoveState() {
        return moveState;
    }

    public void setMoveState(MoveState state) {
        moveState = state;
    }

    public Memories getMemoriesForPlayer(class_1657 player) {
        // A player's first lookup stores defaultHearts, and those hearts then never change, while
        // MCA's memories raise and lower a player's hearts.
        return memories.computeIfAbsent(player.method_5667(), id -> new Memories(defaultHearts));
    }

    /** Host: the hearts every player starts with. */
    public void setDefaultHearts(int hearts) {
        defaultHearts = hearts;
        memories.clear();
    }

    public int defaultHearts() {
        return defaultHearts;
    }

    public enum MoveState {
        MOVE, STAY, FOLLOW
    }

    public static final class Memories {
        private final int hearts;

        Memories(int hearts) {
            this.hearts = hearts;
        }

        public int getHearts() {
            return hearts;
        }
    }
}
