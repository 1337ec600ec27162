// Stand-in for MCA's Relationships: the villager's family entry (relatives and partner).
package fabric.net.conczin.mca.entity.ai.relationship;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class Relationships {
    private final FamilyEntry family = new FamilyEntry();

    public FamilyEntry getFamilyEntry() {
        return family;
    }

    public static final class FamilyEntry {
        private final Set<UUID> relatives = new LinkedHashSet<>();
        private UUID partner;

        public boolean isRelative(UUID id) {
            return relatives.contains(id);
        }

        public UUID partner() {
            return partner;
        }

        public Set<UUID> relatives() {
            return relatives;
        }
    }
}
