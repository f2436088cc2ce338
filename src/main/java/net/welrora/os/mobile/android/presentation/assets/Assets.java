package net.welrora.os.mobile.android.presentation.assets;

import android.annotation.SuppressLint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.competir.welrora.learning.R;

import java.util.HashMap;

import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.Resources;

@SuppressLint("DefaultLocale")
public class Assets {
	
	// Gestor de assets graficos
	private static AssetManager assetManager = null;
	
	// Descriptores de archivo de grupos de texturas
	private static HashMap<String, TextureAtlas> spriteSheets = new HashMap<String, TextureAtlas>();
	
	// Nombre del grupo de texturas por defecto
	private static String defaultSpriteSheetName;
	
	// Familia de fuentes
	private static HashMap<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();
	
	// Fuente por defecto
	private static String defaultFont = "gotham-rounded-book-19";
	
	/**
	 * Inicializa el gestor de assets y agrega los grupos de texturas a cargar.
	 */
	public static void initialize(String defaultTextureName) {
		
		// The sprite getters without an atlas name read from this atlas. It must be one of the
		// keys filled in update(): "general", "home", "fonts", "items" or "loader".
		defaultSpriteSheetName = defaultTextureName;
	
		// Creando AssetManager
		assetManager = new AssetManager();
		
		// Grupo de texturas general.
		Texture.setAssetManager(assetManager);
		// This only queues the atlas. Nothing is readable until update() returns true.
		assetManager.load("textures/general.txt", TextureAtlas.class);
		
		// Grupo de texturas de la pantalla principal.
		assetManager.load("textures/home.txt", TextureAtlas.class);
		
		// Grupo de texturas de fuentes.
		assetManager.load("textures/fonts.txt", TextureAtlas.class);
		
		// Grupo de texturas de items
		assetManager.load("textures/items.txt", TextureAtlas.class);

		// Grupo de texturas para la pantalla de carga.
		assetManager.load("textures/loader.txt", TextureAtlas.class);
	}
	
	/**
	 * Devuelve el porcentaje de assets graficos cargados.
	 * @return porcentaje de assets graficos cargados. Valor entre 0 y 1.
	 */
	public static float getProgress() {
			
		// Calling this before initialize() fails with a NullPointerException, because the manager
		// is created there.
		return assetManager.getProgress();
	}
	
	/**
	 * Realiza la carga de assets graficos de forma asincrona.
	 * @return true cuando se completo la carga. false en caso de que aun falte cargar assets graficos.
	 */
	public static boolean update() {
		
		// Once loading has finished, every later call returns true again and repeats this block.
		// Atlases and fonts are then put into the maps again.
		if (assetManager.update())
		{
			// Separar en vectores el grupo de texturas cargado.
			spriteSheets.put("general", assetManager.get("textures/general.txt", TextureAtlas.class));
			// These keys are the atlas names that callers pass as textureName.
			spriteSheets.put("home", assetManager.get("textures/home.txt", TextureAtlas.class));
			spriteSheets.put("fonts", assetManager.get("textures/fonts.txt", TextureAtlas.class));
			spriteSheets.put("items", assetManager.get("textures/items.txt", TextureAtlas.class));
			spriteSheets.put("loader", assetManager.get("textures/loader.txt", TextureAtlas.class));
			
			// Cargando fuentes bitmap
			FileHandle fontsDir = Gdx.files.internal(Resources.getString(R.string.fonts_path));
			// If the configured path is not a directory, no bitmap font is loaded. getFont() then
			// returns null, even for the default font.
			if (fontsDir.isDirectory())
			{
				for (FileHandle file : fontsDir.list())
				{
					// The extension check ignores case, so both "FNT" and "fnt" match.
					if (file.extension().toLowerCase().equals("fnt"))
					{
						// The font key is the file name without its extension, for example
						// "gotham-rounded-book-19". getFont(family, size) builds keys of the same
						// form.
						String fontName = file.nameWithoutExtension();
						// The glyph region is looked up by the bare font name in the "fonts"
						// atlas, with no language prefix. So the region must be named exactly like
						// the .fnt file.
						BitmapFont font = new BitmapFont(file, spriteSheets.get("fonts").findRegion(fontName));
						// Integer positions keep glyphs aligned to whole pixels.
						font.setUseIntegerPositions(true);
						fonts.put(fontName, font);
					}
				}
			}
			
			return true;
		}
		
		return false;
	}

	// ========================	MANEJADOR DE SPRITES e IMAGENES	========================
	
	public static Sprite getSprite(String id) {
		
		return getSprite(defaultSpriteSheetName, id);
	}
	
	public static Sprite getSprite(String textureName, String id) {
	
		// The id gets the current language as a prefix, so every atlas region must sit under a
		// language folder.
		id = getId(id);
		// An unknown atlas name gives null here, and the next line throws a NullPointerException.
		TextureAtlas ta = spriteSheets.get(textureName);
		Sprite sp = ta.createSprite(id);
		// A missing region fails loudly here. getTextureRegion() returns null instead, and
		// getSprites() returns an empty array.
		if (sp == null) throw new RuntimeException("No se encontró la textura '" + id + "' en el atlas '" + textureName + "'" );
		return sp;
	}
	
	public static SpriteDrawable getSpriteDrawable(String id) {
		
		return getSpriteDrawable(defaultSpriteSheetName, id);
	}
	
	public static SpriteDrawable getSpriteDrawable(String textureName, String id) {
		
		return new SpriteDrawable(getSprite(textureName, id));
	}
	
	public static Image getImage(String id) {
		return getImage(defaultSpriteSheetName, id);
	}
	
	public static Image getImage(String textureName, String id) {
		
		return new Image(getSpriteDrawable(textureName, id));
	}
	
	// ========================	MANEJADOR DE SPRITES e IMAGENES	========================

	
	// ========================	MANEJADOR DE SPRITE SHEETS ANIMADOS	 =====================
	
	public static Array<Sprite> getSprites(String id) {
		
		return  getSprites(defaultSpriteSheetName, id);
	}
	
	public static Array<Sprite> getSprites(String textureName, String id) {
		
		TextureAtlas ta = spriteSheets.get(textureName);
		// For an id that no region matches, the result is an empty array, not null.
		Array<Sprite> sprites = ta.createSprites(getId(id));
		return sprites;
	}
	
	// ========================	MANEJADOR DE SPRITE SHEETS ANIMADOS	====================
	
	
	// ========================	MANEJADOR DE TEXTURA	========================
	
	public static TextureRegion getTextureRegion(String id) {
		
		return getTextureRegion(defaultSpriteSheetName, id);	
	}
	
	public static TextureRegion getTextureRegion(String textureName, String id) {

		id = getId(id);
		TextureAtlas ta = spriteSheets.get(textureName);
		// This returns null when the region does not exist. Callers have to check for it.
		return ta.findRegion(id);
	}
	
	// ========================	MANEJADOR DE TEXTURA	========================
	
	
	// ========================	MANEJADOR DE FUENTES	========================
	
	/**
	 * Obtener fuente
	 * @param fontName Nombre de la fuente
	 * @param fontSize Tamaño de fuente
	 * @return Fuente de la familia solicitada en el tamaño especificado
	 */
	public static BitmapFont getFont(String fontName,  int fontSize) {
		
		// For example, ("dosis-regular", 20) becomes the key "dosis-regular-20".
		fontName = fontName + "-"+ String.valueOf(fontSize);
		return getFont(fontName);
	}
	
	/**
	 * Obtener una fuente
	 * @param id Nombre de la fuente
	 * @return Fuente
	 */
	private static  BitmapFont getFont(String id) {
	
		// An unknown name or size falls back to defaultFont instead of failing. The result is null
		// only if the default was not loaded either.
		if(!fonts.containsKey(id))
			return fonts.get(defaultFont);
		
		return fonts.get(id);
	}
	
	// ========================	MANEJADOR DE FUENTES	========================
	
	
	// ========================	MANEJADOR DE FUENTES TF	========================
	
	/**
	 * Obtener fuente
	 * @param fontName Nombre de la fuente
	 * @param fontSize Tamaño de fuente
	 * @return Fuente de la familia solicitada en el tamaño especificado
	 */
	public static BitmapFont getTrueTypeFont(String fontName, int fontSize) {
		
		BitmapFont font = null;
		// TrueType fonts share the map and key format with the bitmap fonts. A bitmap font with
		// the same name and size is returned in place of generating one.
		String fontKey = fontName + "-"+ String.valueOf(fontSize);
		
		if (fonts.containsKey(fontKey))
		{
			font = fonts.get(fontKey);
		}
		else
		{
			FileHandle file = Gdx.files.internal(Resources.getString(R.string.fonts_path) + "/" + fontName + ".ttf");
			// With no matching .ttf file, the method returns null and caches nothing, so the file
			// is looked up again on the next call.
			if (file.exists())
			{
				FreeTypeFontGenerator generator = new FreeTypeFontGenerator(file);
				FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
			    parameter.size = fontSize;
			 
			    font = generator.generateFont(parameter);
			    // The generator can be disposed right away. The generated font keeps its own
			    // texture.
			    generator.dispose();
			    
			    // Linear filtering smooths the glyphs when the font is scaled.
			    font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			    // The font is cached, so each family and size is generated only once.
			    fonts.put(fontKey, font);
			}
		}
		
		return font;
	}
	
	// ========================	MANEJADOR DE FUENTES TF	========================
	
	private static String getId(String id) {
		
		// For example, with language "es", the id "audio/sound_bar" becomes "es/audio/sound_bar".
		return ExecutionContext.getLanguage() + "/" + id;
	}
}
