// Stand-in for Fabric Loader's launch: a java agent that hands every mod's mixin configs to Mixin and transforms classes.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.objectweb.asm.ClassReader;

public final class StandInAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
        "org/objectweb/asm/", "com/google/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/",
        "net/fabricmc/loader/"};

    private static Method defineClass;

    private StandInAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        MixinBootstrap.init();
        MixinEnvironment environment = MixinEnvironment.getDefaultEnvironment();
        // This stub always uses the client side. Fabric Loader instead sets the side the game
        // actually runs as, client or dedicated server.
        environment.setSide(MixinEnvironment.Side.CLIENT);
        environment.setOption(MixinEnvironment.Option.DEBUG_TARGETS, true); // a missing (non-@Pseudo) target fails
        for (JsonObject mod : StandInMods.all()) {
            // Only each entry's config string is read. Unlike Fabric Loader, an entry's
            // environment field is ignored here, so client-only and server-only mixin configs are
            // all applied.
            for (String config : StandInMods.names(mod.get("mixins"), "config")) {
                Mixins.addConfiguration(config);
            }
        }
        StandInMixinService.phaseConsumer.accept(Phase.INIT);
        StandInMixinService.phaseConsumer.accept(Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        // Mixin turns anonymous classes in a mixin into synthetic classes the class loader cannot find: define them.
        instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(StandInAgent.class.getModule())), Set.of(), Map.of());
        try {
            defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
            defineClass.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                    byte[] bytes) {
                if (loader == null || name == null || redefined != null || skipped(name)) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
                    if (result == bytes) {
                        return null;
                    }
                    defineSynthetics(loader, result, transformer);
                    return result;
                } catch (Throwable t) {
                    // The JVM would swallow this and load the class untransformed: fail loudly instead.
                    StandInMixinService.STDERR.println("Mixin transformation of " + name + " failed; stopping.");
                    t.printStackTrace(StandInMixinService.STDERR);
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    private static void defineSynthetics(ClassLoader loader, byte[] bytes, IMixinTransformer transformer)
            throws ReflectiveOperationException {
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            if (offset > 0 && bytes[offset - 1] == 7) { // a CONSTANT_Class entry
                String name = reader.readUTF8(offset, buffer);
                if (name != null && name.contains("$Anonymous$")) {
                    String dotted = name.replace('/', '.');
                    byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), dotted);
                    if (generated != null) {
                        defineClass.invoke(loader, dotted, generated, 0, generated.length);
                    }
                }
            }
        }
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
