/*
 * Draws wings on the title-screen character from per-skin definitions loaded once from a bundled
 * JSON file. A definition is found either from an elytra's equippable asset or by id. prepare
 * resolves both wing models into shared render states and remembers the AvatarRenderState they
 * belong to; Layer.submit draws only for that same state object, and clear or a draw failure
 * resets it. For each side, base builds a row-major 4×4 transform from the shoulder pivot, scale
 * and stand angles plus breathing drift, and toJoml turns it into the JOML matrix handed to the
 * pose stack.
 */
package net.melriria.valkyrie.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;

import org.joml.Matrix4f;

/**
 * The wings on the title-screen character: a right and a left item model per skin, each drawn
 * once with a stand pose computed here and a small breathing drift layered on top.
 */
public final class MenuWings {

    /**
     * One skin's wing. {@code asset} is the equipment asset id compared with the elytra's equippable
     * component; {@code right} and {@code left} are the item models drawn for the two sides.
     */
    public static final class Spec {
        /**
         * The key of this skin under "skins" in the JSON file.
         */
        final String id;
        final Identifier asset, right, left;
        /** {@code [x, y, z]}: the wing root's pivot in model pixels; mirrored as {@code 16 - x} for the left wing. */
        final double[] shoulder;
        /**
         * load only accepts values strictly between 0 and 4.
         */
        final double scale;
        /** {@code [raise, sweep, pitch, dx, dy, dz]}: angles in degrees, then the offset of the wing root (dx mirrored for the left wing). */
        final double[] stand;
        /**
         * Arrays are kept as given; submit clones stand before adding drift, so the spec's array
         * is never changed by drawing.
         */
        Spec(String id,Identifier asset,Identifier right,Identifier left,double[] shoulder,double scale,double[] stand) {
            this.id=id;this.asset=asset;this.right=right;this.left=left;this.shoulder=shoulder;this.scale=scale;this.stand=stand;
        }
    }

    /** {@code /assets/valkyrie_client/menu_wings.json} — parsed once; broken skins are skipped, a broken file leaves no wings. */
    private static volatile Map<String,Spec> byId;
    /**
     * Compared by identity in Layer.submit, so wings appear only on the exact render state passed
     * to prepare.
     */
    private static AvatarRenderState current;
    private static Spec currentSpec;

    /**
     * Reads the volatile field once; only when it is still null does the synchronized load run,
     * which checks again so the file is parsed at most once.
     */
    static Map<String,Spec> specs(){Map<String,Spec> m=byId;return m!=null?m:load();}

    private static synchronized Map<String,Spec> load(){
        if(byId!=null)return byId;
        Map<String,Spec> map=new HashMap<>();
        try(InputStream in=MenuWings.class.getResourceAsStream("/assets/valkyrie_client/menu_wings.json")){
            // Thrown into the outer catch, which leaves an empty map.
            if(in==null)throw new IllegalStateException("menu_wings.json missing from the jar");
            JsonObject skins=JsonParser.parseReader(new InputStreamReader(in,StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("skins");
            for(Map.Entry<String,JsonElement> en:skins.entrySet()){
                try{
                    JsonObject s=en.getValue().getAsJsonObject();
                    JsonObject stand=s.getAsJsonObject("stand");
                    // The anchor supplies the root offset dx, dy, dz; raise, sweep and pitch fall
                    // back to 0 through num when absent.
                    double[] st=vec(stand.getAsJsonArray("anchor"));
                    double sc=s.get("scale").getAsDouble();
                    // Written as a negated range test so NaN is rejected too.
                    if(!(sc>0d&&sc<4d))throw new IllegalArgumentException("scale "+sc);
                    map.put(en.getKey(),new Spec(en.getKey(),
                            Identifier.parse(s.get("asset").getAsString()),
                            Identifier.parse(s.get("right").getAsString()),
                            Identifier.parse(s.get("left").getAsString()),
                            vec(s.getAsJsonArray("shoulder")),sc,
                            new double[]{num(stand,"raise"),num(stand,"sweep"),num(stand,"pitch"),
                                st[0],st[1],st[2]}));
                }catch(RuntimeException e){
                    // Only this skin is dropped; the remaining entries still load.
                    SmoothJoin.LOG.warn("[Valkyrie] menu_wings.json: skin '{}' skipped ({})",
                            en.getKey(),e.toString());
                }
            }
        }catch(Exception e){
            SmoothJoin.LOG.warn("[Valkyrie] menu wings unavailable",e);
        }
        // The map is immutable and cached even when empty after a failure, so a broken file is not
        // re-read on later calls.
        byId=Map.copyOf(map);
        return byId;
    }

    /** The wing matching an elytra's equippable asset; {@code null} for empty, non-elytra or unknown assets. */
    static Spec of(ItemStack chest){
        if(chest==null||chest.isEmpty()||!chest.is(Items.ELYTRA))return null;
        Equippable eq=chest.get(DataComponents.EQUIPPABLE);
        if(eq==null||eq.assetId().isEmpty())return null;
        Identifier asset=eq.assetId().get().identifier();
        // A linear scan; if two skins share an asset, whichever comes first in the map's
        // unspecified iteration order wins.
        for(Spec s:specs().values())if(s.asset.equals(asset))return s;
        return null;
    }

    /** The spec by id — {@code null} if the id has no wings. */
    static Spec byId(String id){return id==null?null:specs().get(id);}

    /**
     * Reused every frame: prepare fills them and submit draws from them, so they always hold the
     * last prepared skin.
     */
    private static final ItemStackRenderState RIGHT=new ItemStackRenderState(),LEFT=new ItemStackRenderState();

    static boolean available(Spec s){
        return s!=null&&MenuCharacter.modelExists(s.right)&&MenuCharacter.modelExists(s.left);
    }

    /**
     * Resolves both wing models for {@code state}; the layer draws them only for that same state.
     * Nothing is drawn if the spec's models are missing.
     */
    static void prepare(AvatarRenderState state,Spec s,ItemModelResolver resolver){
        // Reset first so an unavailable spec leaves nothing drawn instead of the previous skin.
        current=null;currentSpec=null;
        if(!available(s))return;
        // separate seeds for the two wings
        resolver.updateForTopItem(RIGHT,model(s.right),ItemDisplayContext.NONE,null,null,11);
        resolver.updateForTopItem(LEFT,model(s.left),ItemDisplayContext.NONE,null,null,12);
        // Set only after both models resolved, so submit never sees a half-prepared pair.
        current=state;currentSpec=s;
    }

    /** Drop the render-ready state so no wing is drawn until the next {@link #prepare}. */
    static void clear(){current=null;currentSpec=null;}

    private static ItemStack model(Identifier itemModel){
        // A paper stack whose ITEM_MODEL component points at the wing model, letting the item
        // resolver render an arbitrary model id.
        ItemStack st=new ItemStack(Items.PAPER);st.set(DataComponents.ITEM_MODEL,itemModel);return st;
    }

    /** The character's layer: draws the wings only for the render state they were prepared for. */
    public static final class Layer extends RenderLayer<AvatarRenderState,PlayerModel>{
        public Layer(RenderLayerParent<AvatarRenderState,PlayerModel> parent){super(parent);}

        @Override public void submit(PoseStack pose,SubmitNodeCollector collector,int light,AvatarRenderState state,float limbSwing,float limbSwingAmount){
            // Skips every other avatar rendered with this layer, and everything after a clear or
            // failure.
            if(state!=current||currentSpec==null)return;
            Spec s=currentSpec;
            try{
                // slow breathing drift over the stand pose
                double breathe=Math.sin((float)(state.ageInTicks*0.048));
                double[] stand=s.stand.clone();
                // Raise swings ±1.6° and sweep ±2.2°; pitch and the offset stay fixed.
                stand[0]+=1.6*breathe;stand[1]+=2.2*breathe;
                for(int side=0;side<2;side++){
                    boolean left=side==1;
                    pose.pushPose();
                    // body transform: model root, scale, flip, half-turn about Y
                    pose.translate(0f,1.501f,0f);
                    pose.scale(1.0666667f,1.0666667f,1.0666667f);
                    pose.scale(-1f,-1f,1f);
                    pose.rotate(Axis.YP,(float)Math.PI);
                    // M is scratch storage, overwritten for each wing before mulPose reads it.
                    toJoml(base(s.shoulder,s.scale,stand,left),M);
                    pose.mulPose(M);
                    // Applied after the wing matrix, so this half-turn acts on the item model in
                    // its own space before the wing transform.
                    pose.rotate(Axis.YP,(float)Math.PI);
                    (left?LEFT:RIGHT).submit(pose,collector,light,OverlayTexture.NO_OVERLAY,state.outlineColor);
                    pose.popPose();
                }
            }catch(Throwable t){
                // A wing must never crash the title screen — stop drawing and log instead.
                clear();
                // clear stops further attempts until the next prepare, so a persistent error is
                // logged once per prepare rather than every frame.
                SmoothJoin.LOG.warn("[Valkyrie] menu wings could not be drawn",t);
            }
        }
    }

    /**
     * Shared scratch matrix filled by toJoml for each wing.
     */
    private static final Matrix4f M=new Matrix4f();

    // A 3×3 rotation is {@code double[9]} row-major.

    /** Rotation X axis. */
    static double[] rx(double a){double c=Math.cos(Math.toRadians(a)),s=Math.sin(Math.toRadians(a));return new double[]{1,0,0, 0,c,-s, 0,s,c};}

    /** Rotation Y axis. */
    static double[] ry(double a){double c=Math.cos(Math.toRadians(a)),s=Math.sin(Math.toRadians(a));return new double[]{c,0,s, 0,1,0, -s,0,c};}

    /** Rotation Z axis. */
    static double[] rz(double a){double c=Math.cos(Math.toRadians(a)),s=Math.sin(Math.toRadians(a));return new double[]{c,-s,0, s,c,0, 0,0,1};}

    /** 3×3 product {@code a·b}. */
    static double[] mul3(double[]a,double[]b){
        double[]r=new double[9];
        // Entry (i, j) is the dot product of row i of a with column j of b.
        for(int i=0;i<3;i++)for(int j=0;j<3;j++)r[i*3+j]=a[i*3]*b[j]+a[i*3+1]*b[3+j]+a[i*3+2]*b[6+j];
        return r;
    }

    /** Rotate vector {@code v} by 3×3 {@code m}. */
    static double[] apply3(double[]m,double[]v){
        // Each output component is one row of m dotted with v.
        return new double[]{m[0]*v[0]+m[1]*v[1]+m[2]*v[2],m[3]*v[0]+m[4]*v[1]+m[5]*v[2],m[6]*v[0]+m[7]*v[1]+m[8]*v[2]};
    }

    /** Mirror about X (diag(-1,1,1)). */
    static final double[] MX={-1,0,0, 0,1,0, 0,0,1};

    /** Half-turn about Y (diag(-1,1,-1)). */
    static final double[] R180={-1,0,0, 0,1,0, 0,0,-1};

    /** Orientation of the rest pose before the stand angles are applied (diag(-1,1,-1)). */
    static final double[] STAND_BASE={-1,0,0, 0,1,0, 0,0,-1};

    /**
     * Row-major 4×4 matrix for one wing: the stand rotation (pitch·sweep·raise·base), mirrored for
     * the left wing, scaled and half-turned; the translation is the stand offset minus the
     * scaled, rotated shoulder pivot.
     */
    static double[] base(double[] shoulder,double scale,double[] pose,boolean left){
        // q = Rx(pitch)·Ry(−sweep)·Rz(−raise)·STAND_BASE, so raise and sweep turn the opposite way
        // to pitch; with all angles zero, q is STAND_BASE.
        double[] q=mul3(rx(pose[2]),mul3(ry(-pose[1]),mul3(rz(-pose[0]),STAND_BASE)));
        // The x offset is negated here and negated back for the left wing, so the two sides sit
        // mirror-wise.
        double[] dx={-pose[3],pose[4],pose[5]};
        double[] m,pivot=shoulder;
        // Conjugating by MX mirrors the rotation across the YZ plane, and the pivot x is mirrored
        // around 8: a shoulder at x 5 becomes 11.
        if(left){q=mul3(MX,mul3(q,MX));dx[0]=-dx[0];pivot=new double[]{16-shoulder[0],shoulder[1],shoulder[2]};}
        double[] scaled=new double[9];
        for(int i=0;i<9;i++)scaled[i]=q[i]*scale;
        // Multiplying by R180 on the right negates the first and third columns of the scaled
        // rotation.
        m=mul3(scaled,R180);
        // The pivot goes from model pixels to blocks about the centre: [4, 10, 8] becomes [−0.25,
        // 0.125, 0]. Subtracting its scaled rotation from the offset puts the model point whose
        // R180 image is this centred pivot exactly at the stand offset.
        double[] s=apply3(scaled,new double[]{(pivot[0]-8)/16,(pivot[1]-8)/16,(pivot[2]-8)/16});
        return new double[]{
            m[0],m[1],m[2], dx[0]-s[0],
            m[3],m[4],m[5], dx[1]-s[1],
            m[6],m[7],m[8], dx[2]-s[2],
            0,0,0,1};
    }

    /** Copy a row-major {@code double[16]} into a JOML matrix. */
    static void toJoml(double[] d,Matrix4f out){
        // JOML's 16-value set takes columns in order, so passing d[0], d[4], d[8], d[12] first
        // transposes the row-major array into the same matrix.
        out.set((float)d[0],(float)d[4],(float)d[8],(float)d[12],
                (float)d[1],(float)d[5],(float)d[9],(float)d[13],
                (float)d[2],(float)d[6],(float)d[10],(float)d[14],
                (float)d[3],(float)d[7],(float)d[11],(float)d[15]);
    }

    /**
     * A missing key reads as 0, so stand angles are optional.
     */
    private static double num(JsonObject o,String k){return o.has(k)?o.get(k).getAsDouble():0;}

    private static double[] vec(JsonArray a){
        if(a==null||a.size()!=3)throw new IllegalArgumentException("need [x, y, z]");
        double[] v={a.get(0).getAsDouble(),a.get(1).getAsDouble(),a.get(2).getAsDouble()};
        // Rejects NaN and infinite values, which would otherwise spread through every matrix built
        // from this vector.
        for(double d:v)if(!Double.isFinite(d))throw new IllegalArgumentException("not finite");
        return v;
    }

    private MenuWings(){}
}
