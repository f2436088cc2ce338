package net.welrora.os.mobile.android.presentation.assets;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CategoryAssets {

	
	// ========================	OBTENER IMAGENES	========================
	
	public static Sprite getSprite(String categoryType, String id) {
	
		// The final region name is language/categoryType/id, for example "es/music/background". A
		// missing region throws in Assets.getSprite.
		return Assets.getSprite(getTextureName(categoryType), getId(categoryType, id));
	}
		
	public static Image getImage(String categoryType, String id) {
	
		return Assets.getImage(getTextureName(categoryType), getId(categoryType, id));
	}

	// ========================	OBTENER IMAGENES	========================
	
	// ========================	OBTENER ICONOS	========================
	
	/**
	 * Obtiene el icono pequeno que sale en el footer de kb-motion
	 */
	public static Image getFooterIconImage(String categoryType, String categoryName) {
		
		// For example, ("music", "rock") looks up "es/music/rock/footer_icon" when the language is
		// "es".
		return Assets.getImage(getTextureName(categoryType), getId(categoryType, categoryName, "footer_icon"));
	}
	
	/**
	 * Obtiene el icono pequeno seleccionado que sale en el footer de kb-motion
	 */
	public static Image getFooterIconSelectedImage(String categoryType, String categoryName) {
		
		return Assets.getImage(getTextureName(categoryType), getId(categoryType, categoryName, "footer_icon_select"));
	}
	
	/**
	 * Obtiene el icono para mostrar cuando se esta viendo el contenido de una categoria 
	 */	
	public static Image getContentIconImage(String categoryType, String categoryName) {
	
		return Assets.getImage(getTextureName(categoryType), getId(categoryType, categoryName, "content_icon"));
	}
	
	/**
	 * Obtiene la imagen de titulo de la categoria actual, esta imagen permanece en pantalla mientras se navega por el contenido
	 */	
	public static Image getContentTitleImage(String categoryType, String categoryName) {
		
		return Assets.getImage(getTextureName(categoryType), getId(categoryType, categoryName, "content_title"));
	}
	
	/**
	 * Obtiene el icono para mostrar en el menu de categorias
	 */
	public static Image getListIconImage(String categoryType, String categoryName) {
		
		return Assets.getImage(getTextureName(categoryType), getId(categoryType, categoryName, "list_icon"));
	}
	
	/**
	 * This uses the "list_icon_new" variant of the list icon.
	 */
	public static Image getListIconImageNew(String categoryType, String categoryName) {
		
		return Assets.getImage(getTextureName(categoryType), getId(categoryType, categoryName, "list_icon_new"));
	}
	
	/**
	 * Obtiene la imagen a mostrar como titulo en el menu de categorias
	 */
	public static Image getListTitleImage(String categoryType, String categoryName) {
		
		return Assets.getImage(getTextureName(categoryType), getId(categoryType, categoryName, "list_title"));
	}
	
	// ========================	OBTENER ICONOS	========================

	
	//Por el momento se esta usando un grupo de textura general para todas las categorias
	private static String getTextureName(String categoryType)
	{
		// categoryType is ignored here. Every category reads from the single "categories" atlas,
		// so that atlas must be loaded under this name.
		return "categories";
	}
		
	private static String getId(String categoryType, String key)
	{
		return categoryType + "/" + key;
	}
	
	private static String getId(String categoryType, String categoryName, String key)
	{
		// The region path nests the type, then the category name, then the key.
		return categoryType + "/" + categoryName + "/" + key;
	}
}
