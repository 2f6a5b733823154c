// Stand-in of Forge's mod loader (FML), for running the mod here.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Finds each META-INF/mods.toml on the class path, constructs the @Mod classes beside it that the
 * file declares, fills their deferred registers (blocks, effects, items), and registers the
 * static listeners of @Mod.EventBusSubscriber classes meant for this side.
 */
public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private ModLoader() {
    }

    public static List<Object> load(Dist dist) throws IOException, ReflectiveOperationException, URISyntaxException {
        FMLEnvironment.dist = dist;
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Object> mods = new ArrayList<>();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<String> declared = new ArrayList<>();
            try (InputStream in = toml.openStream()) {
                // mods.toml is not parsed as TOML here; a regex takes every modId = "..." value
                // anywhere in the file.
                Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (matcher.find()) {
                    declared.add(matcher.group(1));
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String name : classNamesBeside(toml)) {
                classes.add(Class.forName(name, false, loader));
            }
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod == null) {
                    continue;
                }
                if (!declared.contains(mod.value())) {
                    throw new IllegalStateException("Mod " + mod.value() + " is not declared in " + toml);
                }
                FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(new BusGroup());
                FMLJavaModLoadingContext.set(context);
                mods.add(type.getConstructor().newInstance());
                // Only blocks, effects and items are filled, in that order, right after each
                // constructor; registers for any other registry never create entries, whereas
                // Forge fires registration for every registry.
                context.getModBusGroup().fireRegister(ForgeRegistries.BLOCKS);
                context.getModBusGroup().fireRegister(ForgeRegistries.MOB_EFFECTS);
                context.getModBusGroup().fireRegister(ForgeRegistries.ITEMS);
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                // Subscribers on the MOD bus are skipped, whereas Forge registers them on the
                // mod's own bus.
                if (subscriber != null && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE
                        && (subscriber.value().length == 0 || Arrays.asList(subscriber.value()).contains(dist))) {
                    MinecraftForge.EVENT_BUS.register(type);
                }
            }
        }
        return mods;
    }

    /**
     * The classes in the folder or jar that holds the mods.toml.
     */
    private static List<String> classNamesBeside(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    names.add(entry.getName());
                }
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.forEach(file -> names.add(root.relativize(file).toString().replace('\\', '/')));
            }
        }
        List<String> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                classes.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
            }
        }
        return classes;
    }
}
