// Stand-in for MCA's Chore: the chores a villager can be ordered to do, looked up by command word.
package fabric.net.conczin.mca.entity.ai;

import java.util.Arrays;
import java.util.Optional;

public enum Chore {
    CHOP, FISH, HARVEST, HUNT;

    public static Optional<Chore> byCommand(String command) {
        return Arrays.stream(values()).filter(c -> c.name().equalsIgnoreCase(command)).findFirst();
    }
}
