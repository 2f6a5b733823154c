// Stand-in of Minecraft's Identifier, for running the mod here.
package net.minecraft.resources;

/**
 * A namespaced id such as minecraft:stone.
 */
public record Identifier(String getNamespace, String getPath) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
