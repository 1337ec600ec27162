// Stand-in for MCA's client VillagerEntityModelMCA: the villager model, of which only the body part is needed.
package fabric.net.conczin.mca.client.model;

import java.util.Map;
import net.minecraft.class_1309;
import net.minecraft.class_583;
import net.minecraft.class_630;

public class VillagerEntityModelMCA<T extends class_1309> extends class_583<T> {
    private final class_630 body = new class_630("body", 1, Map.of());

    public class_630 getBodyPart() {
        return body;
    }
}
