/*
 * Tests the wing skins shipped in menu_wings.json. It checks lookup by id, lookup from an elytra's
 * equippable asset, and that the left wing's base matrix is the right wing's matrix mirrored
 * across x. A game is started and joined once before the tests.
 */
package net.melriria.valkyrie.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.Connection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wing skins shipped in menu_wings.json. */
class MenuWingsTest {
    @BeforeAll
    static void start(@TempDir Path dir) {
        TestGame.join(TestGame.start(dir), new Connection(), "mc.server.example");
    }

    @Test
    void theShippedSkinsResolveByIdAndByTheElytrasAsset() {
        assertEquals("raven", MenuWings.byId("raven").id);
        assertTrue(MenuWings.available(MenuWings.byId("seraph")));
        assertNull(MenuWings.byId("unknown"));
        // Unknown ids and null both give null instead of throwing.
        assertNull(MenuWings.byId(null));

        assertEquals("raven", MenuWings.of(MenuCharacterTest.ravenElytra()).id);
        // An elytra without an asset has no skin.
        assertNull(MenuWings.of(new ItemStack(Items.ELYTRA)));
        ItemStack chestplate = new ItemStack(Items.DIAMOND_CHESTPLATE);
        chestplate.set(DataComponents.EQUIPPABLE, MenuCharacterTest.ravenElytra().get(DataComponents.EQUIPPABLE));
        // The same raven asset on a chestplate gives null, so only an elytra can carry a wing
        // skin.
        assertNull(MenuWings.of(chestplate));
        assertNull(MenuWings.of(ItemStack.EMPTY));
    }

    @Test
    void theLeftWingMirrorsTheRight() {
        MenuWings.Spec raven = MenuWings.byId("raven");
        // The base matrix is built from the skin's shoulder, scale and stand, once for each side.
        // The last argument selects the left wing.
        double[] right = MenuWings.base(raven.shoulder, raven.scale, raven.stand, false);
        double[] left = MenuWings.base(raven.shoulder, raven.scale, raven.stand, true);
        // Mirroring across x negates the x row and column, except where they cross.
        double[] mirrored = right.clone();
        // Index i walks row 0 and index i*4 walks column 0. Entry 0 lies on both, so its sign
        // would flip twice, and it is left as it is.
        for (int i = 0; i < 4; i++) {
            if (i != 0) mirrored[i] = -mirrored[i];
            if (i != 0) mirrored[i * 4] = -mirrored[i * 4];
        }
        // A tolerance of 1e-9 allows for rounding in the trigonometry.
        assertArrayEquals(mirrored, left, 1e-9);
    }
}
