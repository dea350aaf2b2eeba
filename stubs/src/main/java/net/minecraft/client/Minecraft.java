/*
 * Stand-in for the game client (an engine, not rebuilt): holds the options, packs, renderers and the
 * current world, runs queued tasks, ticks (firing Fabric's END_CLIENT_TICK) and draws frames into a
 * recording GuiGraphicsExtractor. Its constructor calls the mods' client entrypoints first.
 */
package net.minecraft.client;

import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.Services;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.util.Util;

public class Minecraft implements Executor {
    private static Minecraft instance;

    public final Options options;
    public final Gui gui = new Gui(this);
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final Font font = new Font();
    /**
     * Fixed here, unlike the game, which takes the GUI width and height from its window and scale.
     */
    public final int width = 640;
    public final int height = 360;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;

    private final User user;
    private final Services services;
    private final PackRepository resourcePackRepository;
    private final TextureManager textureManager = new TextureManager();
    private final SkinManager skinManager = new SkinManager();
    private final ModelManager modelManager = new ModelManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver(modelManager);
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(Path gameDirectory, User user, MinecraftSessionService sessionService) {
        instance = this;
        this.user = user;
        this.services = new Services(sessionService);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        options = new Options(gameDirectory);
        resourcePackRepository = new PackRepository(gameDirectory.resolve("resourcepacks"));
        resourcePackRepository.reload();
        options.loadSelectedResourcePacks(resourcePackRepository);
        entityRenderDispatcher = new EntityRenderDispatcher(itemModelResolver);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public Services services() {
        return services;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public ClientPacketListener getConnection() {
        return player != null ? player.connection : null;
    }

    public ServerData getCurrentServer() {
        ClientPacketListener connection = getConnection();
        return connection != null ? connection.getServerData() : null;
    }

    @Override
    public void execute(Runnable task) {
        // Always queued until the next runAllTasks, even on the game thread, where the game's own
        // event loop runs such a task at once.
        tasks.add(task);
    }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    public void tick() {
        runAllTasks();
        if (screen != null) screen.tick();
        // Only END_CLIENT_TICK fires; Fabric API also fires START_CLIENT_TICK, and the game ticks
        // the world and player between them.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the world's HUD when in a world, then the open screen, with the cursor at mouseX, mouseY. */
    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        runAllTasks();
        deltaTracker.advanceTime(Util.getMillis());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(this, width, height);
        if (level != null) {
            levelRenderer.renderLevel();
            gui.extractRenderState(graphics, deltaTracker);
        }
        // The screen gets a partial tick of 0 here, where the game passes the frame's own.
        if (screen != null) screen.extractRenderState(graphics, mouseX, mouseY, 0f);
        return graphics;
    }

    public void disconnect() {
        level = null;
        player = null;
        gameMode = null;
        setScreen(new TitleScreen());
    }
}
