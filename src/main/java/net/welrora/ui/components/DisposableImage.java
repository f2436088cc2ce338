/*
 * Image that loads its own texture from a file and frees it on dispose.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;

public class DisposableImage extends Image implements Disposable {

	private Texture texture;

	public DisposableImage(File file) {
		this(new Texture(new FileHandle(file)));
	}

	public DisposableImage(FileHandle file) {
		this(new Texture(file));
	}

	/**
	 * Both public constructors pass through here, so the texture this image shows is always the
	 * one it owns.
	 */
	private DisposableImage(Texture texture) {
		super(new SpriteDrawable(new Sprite(texture)));
		this.texture = texture;
	}

	@Override
	public void dispose() {
		// Removed from its parent first, so the stage no longer draws it after its texture is
		// released.
		remove();

		if (texture != null)
			texture.dispose();
		texture = null;
	}
}
