/*
 * Shows a full-screen viewer for a list of image icons, one image at a time, on a background that
 * fades to black, with a close button in the top-right corner. showImage must be called first: it
 * stores the list and index that the fling handler later steps through with wrap-around. Each step
 * fades the current image out while the next one slides in. act counts down animTimer, and flings
 * are ignored until it reaches zero. closeViewer disposes both images and clears the list, so
 * flings do nothing until showImage runs again.
 */
package net.welrora.ui.components;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.List;

import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.icons.files.ImageFileIcon;
import net.welrora.os.mobile.android.presentation.utils.Utils;

public class ImageViewer extends Group implements GestureDetector.GestureListener {

	/**
	 * image is the picture now shown. oldImage holds the previous picture while it fades out; it
	 * is disposed on the next step or on close.
	 */
	private DisposableImage image;
	private DisposableImage oldImage;
	private Group bgLayer;
	private Group imagesLayer;
	private Group buttonsGroup;
	private Image bg;

	private List<ImageFileIcon> imagesList;
	private int currentIndex = 0;
	
	/**
	 * animTime is the length of one transition in seconds. animTimer is set to it when a step
	 * starts and counts down in act.
	 */
	private float animTime = .5f;
	private float animTimer = 0;
	
	public ImageViewer (float width, float height) {

		super();

		this.setSize(width, height);
		
		bgLayer = new Group();
		// The background begins fully transparent and extends 100 units past every edge of the
		// viewer. bgLayer is not attached here: showImage adds it and closeViewer removes it.
		bg = Assets.getImage("kid_mode/content/background");
		bgLayer.addActor(bg);
		bg.setColor(new Color(0,0,0,0));
		bg.setBounds(-100, -100, this.getWidth() + 200, this.getHeight() + 200);
		
		imagesLayer = new Group();
		this.addActor(imagesLayer);
		imagesLayer.setBounds(0, 0, this.getWidth(), this.getHeight());
		
		buttonsGroup = new Group();
		this.addActor(buttonsGroup);
		
		Button closeBtn = new Button(Assets.getSpriteDrawable("common/close_button"));
			closeBtn.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					closeViewer();
				} 
			});
		buttonsGroup.addActor(closeBtn);
		
		// buttonsGroup sits at the top-right corner of the screen. The negative offset places the
		// close button's top-right corner 10 units inside that corner.
		buttonsGroup.setPosition(Utils.screenWidth(), Utils.screenHeight());
		closeBtn.setPosition(-closeBtn.getWidth() - 10 , -closeBtn.getHeight() - 10);
		
	}
	
	public void act(float delta) {
		super.act(delta);
		
		// animTimer may end slightly below zero after the last frame; onAnimation treats any value
		// of zero or less as idle.
		if (animTimer > 0)
			animTimer -= delta;
	    
	 }	
	
	public boolean onAnimation() {
		return (animTimer > 0);
	}
	
	/**
	 * The index must be valid for the list, because get throws otherwise. This always returns true
	 * and fades the background to opaque black over half a second.
	 */
	public boolean showImage (List<ImageFileIcon> imageIcons, int index) {
	
		ImageFileIcon icon = imageIcons.get(index);
		
		setVisible(true);
		bg.addAction(Actions.color(new Color(0,0,0,1), .5f));
		
		imagesList = imageIcons;
		currentIndex = index;
		
		// Index 0 draws the background behind the images layer.
		addActorAt(0, bgLayer);
		
		image = new DisposableImage(icon.getFile());
		
		// Scales the image to fill the screen width, unless that would make it taller than the
		// screen; in that case it fits the height instead. For example, a 2000x1000 image on a
		// 1280x720 screen gets r = 0.64, giving 1280x640, and is centred 40 units from the bottom
		// in a 720-high viewer.
		float r = Utils.screenWidth() / image.getWidth();
		if (image.getHeight() * r > Utils.screenHeight()) {
			r = Utils.screenHeight() / image.getHeight();
		}
		image.setSize(image.getWidth() * r, image.getHeight() * r);
		
		image.setPosition(
			(imagesLayer.getWidth()  - image.getWidth())  / 2, 
			(imagesLayer.getHeight() - image.getHeight()) / 2
		);
		
		imagesLayer.addActor(image);
		
		// Adding buttonsGroup again moves it to the end of the child list, so the close button
		// draws above the background and images.
		addActor(buttonsGroup);
		
		return true;

	}
	
	/**
	 * Ignored while a transition is running or when the list has one image. Exceptions are logged
	 * and swallowed, so a failed load leaves the viewer open.
	 */
	private void nextImage(){
		
		try {
			
			if (onAnimation()) return;
			
			if (imagesList != null) {

				if (imagesList.size() == 1) return;
				
				int indexTest = currentIndex;
				indexTest++;
				if (indexTest > imagesList.size() - 1) {}
					currentIndex++;
				// Wraps past the end: with 3 images, index 2 steps to 0.
				if (currentIndex > imagesList.size() - 1) 
					currentIndex = 0;
				
				final ImageFileIcon icon = imagesList.get(currentIndex);
				
				// Disposes the image from two steps back before the current image takes its place
				// as oldImage.
				if (oldImage != null) oldImage.dispose();
				oldImage = image;
				image = new DisposableImage(icon.getFile());
				
				float r = Utils.screenWidth() / image.getWidth();
				if (image.getHeight() * r > Utils.screenHeight()) {
					r = Utils.screenHeight() / image.getHeight();
				}
				image.setSize(image.getWidth() * r, image.getHeight() * r);
				
				image.setPosition(
					(imagesLayer.getWidth()  - image.getWidth())  / 2, 
					(imagesLayer.getHeight() - image.getHeight()) / 2
				);
				
				imagesLayer.addActor(image);
				
				// The old image fades out over the full animTime. The new one starts one
				// viewer-width to the right, waits half of animTime, then slides left to its
				// centred spot during the other half.
				oldImage.addAction(alpha(0, animTime));
				image.setPosition(image.getX() + getWidth(), image.getY());
				image.addAction(sequence(delay(animTime / 2), Actions.moveBy(- getWidth(), 0, animTime / 2)));
				
				// Blocks further flings until act has counted this back down to zero.
				animTimer = animTime;
								
			}
	
		} catch (Exception e) {
			Log.error(e);
		}

	}
	
	/**
	 * Mirror of nextImage: same guards and the same fade, but it steps backwards.
	 */
	private void prevImage(){
		
		try {
			
			if (onAnimation()) return;
			
			if (imagesList != null) {
				
				if (imagesList.size() == 1) return;
				
				currentIndex--;
				// Wraps from the first image to the last.
				if (currentIndex < 0) 
					currentIndex = imagesList.size() - 1;
				
				final ImageFileIcon icon = imagesList.get(currentIndex);
				
				if (oldImage != null) oldImage.dispose();
				oldImage = image;
				image = new DisposableImage(icon.getFile());
				
				float r = Utils.screenWidth() / image.getWidth();
				if (image.getHeight() * r > Utils.screenHeight()) {
					r = Utils.screenHeight() / image.getHeight();
				}
				image.setSize(image.getWidth() * r, image.getHeight() * r);
				
				image.setPosition(
					(imagesLayer.getWidth()  - image.getWidth())  / 2, 
					(imagesLayer.getHeight() - image.getHeight()) / 2
				);
				
				imagesLayer.addActor(image);
		
				oldImage.addAction(alpha(0, animTime));
				// The new image starts one viewer-width to the left and slides right into place
				// after the same half-time delay.
				image.setPosition(image.getX() - getWidth(), image.getY());
				image.addAction(sequence(delay(animTime / 2), Actions.moveBy(getWidth(), 0, animTime / 2)));
				
				animTimer = animTime;
			
			}
			
		} catch (Exception e) {
			Log.error(e);
		}

	}
	
	private void animateNext (final CroppedImage imageIn, CroppedImage imageOut) {
		
		if (imageOut != null)
			imageOut.addAction(moveTo(-imageOut.getWidth(), imageOut.getY(), animTime));
		
		if (imageIn != null && imageIn.getMetadata() != null) {
			
			float r = Utils.screenWidth() / imageIn.getMetadata().imageWidth;
			if (imageIn.getMetadata().imageHeight * r > Utils.screenHeight())
				r = Utils.screenHeight() / imageIn.getMetadata().imageHeight;
					
			Vector2 finalPos = new Vector2(
				(Utils.screenWidth()  - imageIn.getMetadata().imageWidth  * r) / 2, 
				(Utils.screenHeight() - imageIn.getMetadata().imageHeight * r) / 2					
			);
			
			Vector2 finalSize = new Vector2(
				(imageIn.getMetadata().imageWidth * r),
				(imageIn.getMetadata().imageHeight * r)
			);		
			
			imageIn.setPosition(
				finalPos.x + (finalSize.x / 4), 
				finalPos.y + (finalSize.y / 4)
			);
				
			imageIn.setSize(
				finalSize.x / 2, 
				finalSize.y / 2
			);
			
			imageIn.addAction(alpha(0));
			imageIn.addAction(moveTo(finalPos.x, finalPos.y, animTime));
			imageIn.addAction(sizeTo(finalSize.x, finalSize.y, animTime));
			imageIn.addAction(alpha(1, animTime));
								
		}
		
	}
	
	private void animatePrev (final CroppedImage imageIn, CroppedImage imageOut) {
		
		if (imageOut != null) {
			
			imageOut.addAction(moveTo(
				imageOut.getX() + (imageOut.getWidth() / 4), 
				imageOut.getY() + (imageOut.getHeight() / 4), 
			animTime));
			
			imageOut.addAction(sizeTo(
				imageOut.getWidth() / 2, 
				imageOut.getHeight() / 2, 
			animTime));
			
		}	
		
		if (imageIn != null && imageIn.getMetadata() != null) {
			
			float r = Utils.screenWidth() / imageIn.getMetadata().imageWidth;
			if (imageIn.getMetadata().imageHeight * r > Utils.screenHeight())
				r = Utils.screenHeight() / imageIn.getMetadata().imageHeight;
					
			Vector2 finalPos = new Vector2(
				(Utils.screenWidth()  - imageIn.getMetadata().imageWidth  * r) / 2, 
				(Utils.screenHeight() - imageIn.getMetadata().imageHeight * r) / 2					
			);
			
			Vector2 finalSize = new Vector2(
				(imageIn.getMetadata().imageWidth * r),
				(imageIn.getMetadata().imageHeight * r)
			);		
			
			imageIn.setPosition(-finalSize.x, finalPos.y);
				
			imageIn.setSize(finalSize.x, finalSize.y);
			
			imageIn.addAction(moveTo(finalPos.x, finalPos.y, animTime));
			imageIn.addAction(sizeTo(finalSize.x, finalSize.y, animTime));
								
		}
		
	}	
	
	/**
	 * Disposes and nulls both images, so a second call finds nothing to dispose. It also clears
	 * the list and index, which makes later flings return early.
	 */
	public void closeViewer() {
		
		setVisible(false);
		
		if (oldImage != null) { oldImage.dispose(); oldImage = null; }
		if (image != null) { image.dispose(); image = null; }

		currentIndex = 0;
		imagesList = null;
	
		removeActor(bgLayer);
		
		onClosed();
		
	}
	
	/**
	 * Hook called at the end of closeViewer; it does nothing here.
	 */
	protected void onClosed() {}

	/**
	 * Except for fling, the gesture callbacks return false, so those gestures stay available to
	 * other handlers.
	 */
	@Override
	public boolean touchDown (float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap (float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress (float x, float y) {
		return false;
	}

	/**
	 * A leftward swipe (negative velocity) shows the next image and a rightward swipe shows the
	 * previous one. Zero velocity changes nothing, and the fling is reported as handled in every
	 * case.
	 */
	@Override
	public boolean fling (float velocityX, float velocityY, int button) {
		
		if (velocityX < 0) { 
            nextImage();
        } else if (velocityX > 0) { 
            prevImage();
        }
		
		return true;
	}

	@Override
	public boolean pan (float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop (float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom (float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch (Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
		Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop () {}
	
}
