/* Stand-in for the game's entity types that get living renderers here. */
package net.minecraft.world.entity;

public final class EntityTypes {
    public static final EntityType<Object> PLAYER = new EntityType<>("minecraft:player");
    public static final EntityType<Object> ZOMBIE = new EntityType<>("minecraft:zombie");

    private EntityTypes() {
    }
}
