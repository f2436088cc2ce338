/*
 * Holds the child's colour key and avatar type in static fields, read from Child.getInfo() when
 * the class loads, and on each change saves the value through Child and notifies every registered
 * IKidDataChangeListener. The profile picture is a PNG under the app's external files directory.
 * checkKidPhoto turns it into a libGDX Texture for the listeners, and removeKidProfilePicture
 * disposes that texture and deletes the file.
 */
package net.welrora.os.mobile.android.presentation.handlers;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import java.io.File;
import java.util.ArrayList;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.business.components.Child;
import net.welrora.os.mobile.android.business.entities.ChildInfo;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

/**
 * Esta clase sirve para unificar las respuestas desde la configuración del niño, con todas las partes de la aplicación que las requieran.
 */
public class KidProfileHandler {
    /**
     * Listeners are notified in the order they were added, and a listener added twice receives
     * each notification twice.
     */
    private static  ArrayList<IKidDataChangeListener> dataChangeListeners = new ArrayList<>();
    /**
     * Eighteen opaque RGBA colours with channels in 0..1; a colour key is an index into this
     * array, so valid keys are 0 to 17.
     */
    public static final Color[] kidColors = new Color[] {
            new Color(0.2f,0.59607846f,1f,1f),
            new Color(0.76862746f,0.3372549f,0f,1f),
            new Color(0.5254902f,0.4392157f,0.40784314f,1f),
            new Color(0.7411765f,0.6627451f,0.4f,1f),
            new Color(0.76862746f,0.6f,0f,1f),
            new Color(0.08627451f,0.7529412f,0.19215687f,1f),
            new Color(1f,0.14117648f,0f,1f),
            new Color(0.69411767f,0.13333334f,0.46666667f,1f),
            new Color(0.2f,0.21960784f,1f,1f),
            new Color(1f,0.2784314f,0.2901961f,1f),
            new Color(1f,0.54509807f,0.2f,1f),
            new Color(0.16078432f,0.84705883f,0.49803922f,1f),
            new Color(0.40784314f,0.9764706f,0f,1f),
            new Color(0.99607843f,0.4392157f,1f,1f),
            new Color(0.15294118f,0.9647059f,0.95686275f,1f),
            new Color(1f,0.8f,0f,1f),
            new Color(1f,0.23529412f,0.58431375f,1f),
            new Color(0.35686275f,0.35686275f,0.35686275f,1f)
    };

    private static int selectedColor = 0;
    private static int avatarType = Child.AVATAR_MALE;
    private static Texture kidPhotoTexture;

    static {
        // If loading the stored profile throws, the colour key falls back to 0 and the avatar type
        // keeps its AVATAR_MALE default.
        try {
            ChildInfo info = Child.getInfo();
            selectedColor = info.color;
            avatarType = info.avatarType;
        } catch (Exception e) { selectedColor = 0; Log.error(e);
        }
    }

    public static void addKidDataChangeListener(IKidDataChangeListener listener) { dataChangeListeners.add(listener); }

    public static Color getKidColor() { return kidColors[selectedColor]; }

    public static Color getKidColor(int colorIndex){ return kidColors[colorIndex]; }

    public static int getKidColorKey() { return  selectedColor; }

    public static Color[] getKidColors() { return kidColors; }

    /**
     * Listeners see the new colour before it is saved; if Child.setColor then fails, the error is
     * only logged and the cached key still holds the new value.
     */
    public static void setKidColor(int colorKey) {
        selectedColor = colorKey;
        for(IKidDataChangeListener l: dataChangeListeners) { l.onColorChange(getKidColor()); }
        try { Child.setColor(selectedColor); }
        catch (Exception e) { Log.error("No se ha podido establecer el color del niño.", e); }
    }

    /**
     * The key wraps around: from key 17 the increment gives 18, which equals kidColors.length, so
     * the key becomes 0 before setKidColor saves and broadcasts it.
     */
    public static void setNextColor() {
        selectedColor = selectedColor + 1;
        if(selectedColor >= kidColors.length) selectedColor = 0;
        setKidColor(selectedColor);
    }

    /**
     * Listeners are informed only after Child.setAlias succeeds; on failure nothing is broadcast
     * and the error is logged.
     */
    public static void setAlias(String alias) {
        try {
            Child.setAlias(alias);
            for (IKidDataChangeListener l : dataChangeListeners) { l.onAliasChange(alias); }
        } catch (Exception e) { Log.error("No se ha podido establecer el alias del niño.", e); }
    }

    /**
     * Also returns false when the application context is uninitialised, because
     * getProfilePictureFile then returns null.
     */
    public static boolean hasProfilePicture() {
        return (getProfilePictureFile() != null && getProfilePictureFile().exists());
    }

    public static void removeKidProfilePicture(){
        if(!hasProfilePicture()) return;
        if(kidPhotoTexture != null) kidPhotoTexture.dispose();
        File fileHandle = getProfilePictureFile();
        fileHandle.delete();
    }

    /**
     * Only builds the kid_avatar.png path under getExternalFilesDir(null), without checking that
     * the file exists; an uninitialised ExecutionContext is logged and yields null.
     */
    public static File getProfilePictureFile(){
        try { return new File(ExecutionContext.getApplicationContext().getExternalFilesDir(null), "kid_avatar.png"); }
        catch (NonInitializedException e) { Log.error(e); return null; }
    }

    /**
     * The old texture is disposed before the existence check, so with no file the listeners hear
     * nothing; otherwise a new Texture is read from the file and passed to each listener.
     */
    public static void checkKidPhoto() {
        if(kidPhotoTexture != null) kidPhotoTexture.dispose();
        if(!hasProfilePicture()) return;
        kidPhotoTexture = new Texture(new FileHandle(getProfilePictureFile()));
        for(IKidDataChangeListener l: dataChangeListeners) { l.onProfileImgeChange(kidPhotoTexture); }
    }

    public static int getAvatarType() { return avatarType; }

    /**
     * The new type is cached and broadcast even when saving it through Child fails; that failure
     * is only logged.
     */
    public static void setAvatarType(int avatarType) {
        KidProfileHandler.avatarType = avatarType;
        try { Child.setAvatarType(KidProfileHandler.avatarType); }
        catch (Exception e) { Log.error("No se ha podido establecer el avatar del niño.", e); }
        for(IKidDataChangeListener l: dataChangeListeners) { l.onsetAvatarType(avatarType); }
    }

}
