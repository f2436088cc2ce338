/*
 * Draws a battery gauge in the kid navigation bar, kept in step with BatteryBroadcastReceiver. The
 * receiver pushes new levels through updateBatteryLevel. Each frame, act uses the stored level to
 * pick one of six level images, shows a charging overlay while charging, and shows a low overlay
 * at 5% or below when not charging. Clicking toggles a popup with the percentage, which is
 * refreshed every frame while it is open.
 */
package net.welrora.os.mobile.android.presentation.components.navigationbar.kid;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import net.welrora.os.mobile.android.common.utils.device.BatteryBroadcastReceiver;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.components.navigationbar.NavigationBarItemBase;
import net.welrora.ui.components.KbLabel;

public class BatteryStatus extends NavigationBarItemBase implements BatteryBroadcastReceiver.IBatteryLevelListener {
	private float hideInfoTimer;
	/**
	 * The value starts at 100, but the constructor replaces it with the receiver's current level,
	 * and after that only updateBatteryLevel changes it.
	 */
	private int currentBatteryLevel = 100;
	private ArrayList<BatteryLevelImage> images = new ArrayList<BatteryLevelImage>();
	private BatteryLevelImage currentLevelImage = null;
	private FlashingIcon chargingIcon;
	private FlashingIcon lowIcon;
	private BatteryInfoPopup infoPopup;
	
	public BatteryStatus() {
		setSize(54, 54);
		
		// Ranges are inclusive and neighbours share their bounds. Because act takes the first
		// match in this list order, a shared bound goes to the higher image: 90 shows the full
		// icon and 5 shows the 10 icon.
		images.add(new BatteryLevelImage(Assets.getImage("footer/options/battery_full_icon"), 90, 100));
		images.add(new BatteryLevelImage(Assets.getImage("footer/options/battery_75_icon"), 70, 90));
		images.add(new BatteryLevelImage(Assets.getImage("footer/options/battery_50_icon"), 40, 70));
		images.add(new BatteryLevelImage(Assets.getImage("footer/options/battery_25_icon"), 20, 40));
		images.add(new BatteryLevelImage(Assets.getImage("footer/options/battery_10_icon"), 5, 20));
		images.add(new BatteryLevelImage(Assets.getImage("footer/options/battery_low_icon"), 0, 5));
		
		chargingIcon = new FlashingIcon(Assets.getImage("footer/options/battery_on"));
		addActor(chargingIcon);
		chargingIcon.setPosition(
				(int)((getWidth() - chargingIcon.getWidth())/2),
				(int)((getHeight() - chargingIcon.getHeight())/2 - 3));
		chargingIcon.flashing = false;
		chargingIcon.setVisible(false);
		
		lowIcon = new FlashingIcon(Assets.getImage("footer/options/battery_off"));
		addActor(lowIcon);
		lowIcon.setPosition(
				(int)((getWidth() - lowIcon.getWidth())/2),
				(int)((getHeight() - lowIcon.getHeight())/2 - 3));
		lowIcon.flashing = false;
		lowIcon.setVisible(false);
		
		BatteryBroadcastReceiver.getInstance().addBatteryLevelListener(this);
		
		currentBatteryLevel =
				BatteryBroadcastReceiver.getInstance().getBatteryLevel();
		
		infoPopup = new BatteryInfoPopup();
		addActor(infoPopup);
		// The popup's bottom and right edges sit 5 units inside the gauge's top right corner, so
		// it rises above the gauge.
		infoPopup.setPosition(getWidth() - infoPopup.getWidth() - 5, getHeight() - 5);
		infoPopup.setVisible(false);
	}
	
	@Override
	protected void onClick() {
		super.onClick();
		
		infoPopup.setVisible(!infoPopup.isVisible());
		if (infoPopup.isVisible()) {
			infoPopup.setCharge(currentBatteryLevel);
		}
	}
	
	@Override
	public void updateBatteryLevel(int level) {
		currentBatteryLevel = level;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// A new image is searched for only when none is shown yet or the level has left the
		// current range, so the image is not swapped every frame. A level outside 0 to 100 matches
		// nothing and keeps the previous image.
		if (	currentLevelImage == null ||
				currentBatteryLevel < currentLevelImage.fromLevel ||
				currentBatteryLevel > currentLevelImage.toLevel
		) {
			for (BatteryLevelImage levelImg : images) {
				if (	currentBatteryLevel >= levelImg.fromLevel &&
						currentBatteryLevel <= levelImg.toLevel) {
					
					if (currentLevelImage != null) {
						currentLevelImage.remove();
					}
					
					levelImg.setPosition(
							(int)((getWidth() - levelImg.getWidth())/2),
							(int)((getHeight() - levelImg.getHeight())/2 - 3)
					);
					
					// Inserting at index 0 makes the level image draw behind the overlays and the
					// popup added earlier.
					addActorAt(0, levelImg);
					currentLevelImage = levelImg;
					break;
				}
			}
		}
		
		chargingIcon.setVisible(BatteryBroadcastReceiver.getInstance().isCharging());
		// The low overlay shows only at 5% or less and when not charging; at 4% while charging
		// only the charging overlay shows.
		lowIcon.setVisible(currentBatteryLevel > 5
				|| BatteryBroadcastReceiver.getInstance().isCharging() ? false : true);
		
		if (infoPopup.isVisible()) {
			infoPopup.setCharge(currentBatteryLevel);
		}
	}
	
	private static class BatteryInfoPopup extends Group {
		private Image background;
		private Label label;
		
		public BatteryInfoPopup() {
			background = Assets.getImage("footer/options/bettery_popup");
			addActor(background);
			setSize(background.getWidth(), background.getHeight());
			
			label = new KbLabel(
					"100%",
					new Label.LabelStyle(Assets.getFont("myriad-pro-bold", 57), Color.WHITE));
			
			
			addActor(label);
			label.setPosition(85, 35);
		}
		
		/**
		 * The text and colour are rewritten on every call: green from 15% up, a red-orange tint
		 * below that, so 14 turns the label red-orange.
		 */
		public void setCharge(int charge) {
			if (label != null) {
				label.setText(charge  + "%");
			}
			
			label.setAlignment(Align.right);
			
			Color c = new Color(88f/255f, 185f/255f, 87f/255f, 1);
			if (charge < 15) {
				c = new Color(212f/255f, 79f/255f, 36f/255f, 1);
			}
			
			label.setColor(c);
		}
	}
	
	private class BatteryLevelImage extends Group {
		public int fromLevel = 0;
		public int toLevel = 0;
		
		public BatteryLevelImage(Actor image, int fromLevel, int toLevel) {
			addActor(image);
			this.setSize(image.getWidth(), image.getHeight());
			this.fromLevel = fromLevel;
			this.toLevel = toLevel;
		}
	}
	
	private class FlashingIcon extends Group {
		public boolean flashing = true;
		private float flashingTimer = 0.0f;
		private float flashingTime = 0.5f;
		private Image flashingIcon;
		
		public FlashingIcon(Image icon) {
			flashingIcon = icon;
			this.setSize(flashingIcon.getWidth(), flashingIcon.getHeight());
			addActor(flashingIcon);
		}
		
		public void act(float delta) {
			super.act(delta);
			
			// With flashing false, as both overlays set it, the icon never blinks and its
			// visibility is left to BatteryStatus.act.
			if (!flashing) {
				return;
			}
			
			flashingTimer += delta;
			if (flashingTimer > flashingTime) {
				flashingTimer = 0;
				flashingIcon.setVisible(!flashingIcon.isVisible());
			}
		}
	}
}
