// Stand-in for MCA's Config: only canHurtBabies (off here, so babies are protected unless something allows the hit).
package fabric.net.conczin.mca;

public final class Config {
    private static final Config INSTANCE = new Config();

    public boolean canHurtBabies = false;

    public static Config getInstance() {
        return INSTANCE;
    }
}
