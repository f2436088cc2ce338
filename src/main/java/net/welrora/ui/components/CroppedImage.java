/*
 * Shows part of an image inside a clipped rectangle, with placement and crop taken from an
 * ImageMetadata record. The constructor loads the texture from the metadata file, adds it as the
 * only child Image, and sets the clip area to the group's own bounds. Each act rescales and
 * repositions that child from the metadata's image and canvas values against the group's current
 * size, and draw renders the children only inside the scissor rectangle. If the file is missing,
 * nothing is loaded and a related cached file is deleted instead. dispose frees the texture and
 * clears every reference.
 */
package net.welrora.ui.components;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;

import net.welrora.os.mobile.android.business.components.ImagesCacheManager;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.common.utils.ImageMetadata;

public class CroppedImage extends Group implements Disposable {

	private final Rectangle areaBounds = new Rectangle();
	/**
	 * Screen-space rectangle that draw rebuilds from areaBounds each frame; it is kept as a field
	 * so no new object is made per frame.
	 */
	private final Rectangle scissorBounds = new Rectangle();

	private ImageMetadata metadata;
	private Texture texture;
	private Image image;

	public CroppedImage(ImageMetadata metadata) {
		this.metadata = metadata;

		if (metadata != null && metadata.file != null) {
			if (!metadata.file.exists()) {
				// The related file's path is this file's path with ".metadata" taken out.
				File thumbFile = new File(metadata.file.getAbsolutePath().replace(".metadata", ""));
				ImagesCacheManager.removeFile(thumbFile);
				Log.debug("No existe el archivo de metadata, se eliminará. " + metadata.file.getAbsolutePath());
			} else {
				try {
					setSize(metadata.imageWidth, metadata.imageHeight);

					FileHandle fileHandle = new FileHandle(metadata.file);
					texture = new Texture(fileHandle);
					image = new Image(texture);
					// The Y offset is negated here and in act.
					image.setPosition(metadata.imageX, -metadata.imageY);

					addActor(image);
					setCullingArea(new Rectangle(0f, 0f, metadata.imageWidth, metadata.imageHeight));
					// Bounds
					setAreaBounds(0, 0, getWidth(), getHeight());
				} catch (Exception e) {
					Log.error(e);
				}
			}
		}
	}

	/**
	 * Coordinates are local to this group; draw converts them to screen scissors with the batch
	 * transform that is current at that point.
	 */
	public void setAreaBounds(float x, float y, float w, float h) {
		areaBounds.set(x, y, w, h);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		try {
			// The transform must be applied before calculateScissors, because that call reads the
			// batch transform matrix to map areaBounds to the screen.
			applyTransform(batch, this.computeTransform());
			getStage().calculateScissors(
					areaBounds, scissorBounds);
			// pushScissors returns false for an empty area, so nothing is drawn then; flushing
			// before the pop makes the clipped sprites render while the scissor is still active.
			if (ScissorStack.pushScissors(scissorBounds)) {
				drawChildren(batch, parentAlpha);
				batch.flush();
				ScissorStack.popScissors();
			}
			resetTransform(batch);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (metadata != null && image != null) {
			// Scales the canvas by the same ratio as the group to the stored image size: with
			// imageWidth 100, canvasWidth 200 and a group width of 50, the child is 100 wide.
			image.setSize(
					(getWidth() / metadata.imageWidth) * metadata.canvasWidth,
					(getHeight() / metadata.imageHeight) * metadata.canvasHeight);
			image.setPosition(
					(metadata.imageX * getWidth()) / metadata.imageWidth,
					(-metadata.imageY * getHeight()) / metadata.imageHeight);
			// Shifts the child by half the difference between the group size and the stored image
			// size: with a width of 50 against 100, X moves by -25.
			image.setPosition(
					image.getX() + (getWidth() - metadata.imageWidth) / 2,
					image.getY() + (getHeight() - metadata.imageHeight) / 2);
		}
	}

	public ImageMetadata getMetadata() {
		return metadata;
	}

	@Override
	public void dispose() {
		if (texture != null)
			texture.dispose();
		texture = null;
		image = null;
		metadata = null;
	}
}
