// Stand-in for MCA's client VillagerEntityMCARenderer: the living entity renderer of MCA villagers, with MCA's villager model.
package fabric.net.conczin.mca.client.render;

import fabric.net.conczin.mca.client.model.VillagerEntityModelMCA;
import fabric.net.conczin.mca.entity.VillagerEntityMCA;
import net.minecraft.class_5617;
import net.minecraft.class_922;

public class VillagerEntityMCARenderer extends class_922<VillagerEntityMCA, VillagerEntityModelMCA<VillagerEntityMCA>> {
    public VillagerEntityMCARenderer(class_5617.class_5618 context) {
        super(context, new VillagerEntityModelMCA<>(), 0.5F);
    }
}
