/* Stand-in for Fabric Loader's client entrypoint type: the loader calls it once the game has started. */
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
