package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLCapabilities;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import net.welrora.os.MainActivity;
import net.welrora.os.mobile.android.BackendContext;
import net.welrora.os.mobile.android.ExecutionContext;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.presentation.assets.Assets;
import net.welrora.os.mobile.android.presentation.navigation.NavigationHandler;
import net.welrora.os.mobile.android.presentation.screens.ScreenBase;
import net.welrora.ui.WelroRaMain;

/**
 * The device stand-in. Robolectric is the Android host; this class is the part of a device it
 * lacks: a GPU and screen (a hidden GLFW window on Xvfb, drawn by Mesa), a touch panel and keys
 * (real MotionEvents and KeyEvents on the GL view), the camera and the other apps (intents are
 * recorded, the app's own activities are started), cards (storage volumes), and the OS's delivery
 * of alarms and started services. It runs the app's own classes: LearningOSApplication from the
 * manifest, MainActivity and LearningOSMain.
 */
public class Device {

	public static final int WIDTH = 1280;
	public static final int HEIGHT = 800;
	private static final long FRAME_MS = 33;

	// One GL window per JVM; each app start takes its context onto a new GL thread.
	private static long window;
	private static GLCapabilities capabilities;
	private static GL20 gl;

	private final javax.microedition.khronos.opengles.GL10 gl10 = noOpGl10();
	private final ExecutorService glThread = Executors.newSingleThreadExecutor();
	private final ActivityController<MainActivity> main;
	private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();
	private final List<Intent> unreadIntents = new ArrayList<>();
	private Intent lastForResult;
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	private final Map<PendingIntent, Long> alarmsDue = new HashMap<>();
	private volatile boolean paused;
	private int startId = 1;

	private Device(File sdcard, String apiUrl, String... heldKeys) throws Exception {
		current = this;
		playAnyMedia();
		mountStorage();
		disk(16 * 1024, 8 * 1024);
		if (sdcard != null) {
			FileUtils.copyDirectory(sdcard, Environment.getExternalStorageDirectory());
		}
		if (apiUrl != null) {
			Storage.Options().setString("api_url", apiUrl);
			BackendContext.initialize(apiUrl, ExecutionContext.getUdid());
		}
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.setClassName(application(), MainActivity.class.getName());
		main = Robolectric.buildActivity(MainActivity.class, home).setup();
		onGl(() -> {
			makeContextCurrent();
			AndroidGraphics graphics = graphics();
			graphics.setGL20(gl);
			Gdx.gl = Gdx.gl20 = gl;
			graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
			return null;
		});
		for (String key : heldKeys) {
			graphics().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString("KEYCODE_" + key)));
		}
		idle(0);
	}

	/**
	 * Starts the app (the Application is already up, as Robolectric made it from the manifest):
	 * copies sdcard into external storage, points the backend at apiUrl, starts MainActivity and
	 * draws frames until the first screen after the splash shows. The held keys are down from the
	 * first frame (e.g. VOLUME_UP and VOLUME_DOWN for the developer mode) until key(NAME, "up").
	 */
	public static Device start(File sdcard, String apiUrl, String... heldKeys) throws Exception {
		Device device = new Device(sdcard, apiUrl, heldKeys);
		device.framesUntil(() -> device.screenKey() != null && !device.screenKey().isEmpty());
		return device;
	}

	public static Device start() throws Exception {
		return start(null, null);
	}

	/**
	 * Ends the app as the end of its process would: the GL context is let go, the app's threads
	 * end, and the app's process-wide statics that a start reads get the values a new process gives
	 * them (ACRA's too, so the next start's ACRA.init installs its own crash handler), for the next
	 * start in this JVM.
	 */
	public void stop() throws Exception {
		onGl(() -> {
			GLFW.glfwMakeContextCurrent(0);
			return null;
		});
		glThread.shutdown();
		glThread.awaitTermination(1, java.util.concurrent.TimeUnit.MINUTES);
		current = null;
		endTheAppsThreads();
		String app = "net.welrora.os.mobile.android.";
		Object[][] statics = {
				{app + "data.datautilities.DatabaseManager", "instance", null},
				{app + "data.datautilities.DatabaseHelper", "_instance", null},
				{app + "monitors.DeviceHealthMonitor", "freeSpacePercentage", null},
				{app + "securemode.RunningAppMonitor", "handler", null},
				{app + "business.components.LockingManager", "_lockCode", 0},
				{"org.acra.ACRA", "mApplication", null}};
		for (Object[] value : statics) {
			Field field = Class.forName((String) value[0]).getDeclaredField((String) value[1]);
			field.setAccessible(true);
			field.set(null, value[2]);
		}
	}

	// ---------------------------------------------------------------- frames and time

	public void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			long begin = System.currentTimeMillis();
			if (!paused) {
				onGl(() -> {
					graphics().onDrawFrame(gl10);
					return null;
				});
			}
			long spent = System.currentTimeMillis() - begin;
			if (spent < FRAME_MS) {
				Thread.sleep(FRAME_MS - spent);
			}
			idle(Math.max(spent, FRAME_MS));
		}
	}

	/** How long a wait on the app's work may take: minutes, for a slow and shared machine. */
	public static final long WAIT_MS = 5 * 60_000;

	/**
	 * Draws frames until the check holds (work of another thread, or of frames to come), at most
	 * WAIT_MS, or until the app's process has ended; a frame count is no measure of time on a
	 * busy machine.
	 */
	public boolean framesUntil(Check check) throws Exception {
		long until = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < until && exitStatus == null) {
			if (check.ok()) {
				return true;
			}
			frames(1);
		}
		return check.ok();
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * Lets the main thread's clock follow the time that passed and runs what is due on it, then
	 * does what the OS does with the activities the app asked for: the app's own are started, and
	 * another app's activity in front pauses the app (result or resume brings it back).
	 */
	private void idle(long millis) throws Exception {
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		} catch (ProcessExit exit) {
			exited(exit);
		}
		Intent intent;
		boolean otherApp = false;
		while ((intent = shadowOf(application()).getNextStartedActivity()) != null) {
			intents.add(intent);
			unreadIntents.add(intent);
			launchIfOwn(intent);
			otherApp |= ofOtherApp(intent);
		}
		ShadowActivity.IntentForResult forResult;
		// One list for every activity, newest first, holding every start; only one for a result is
		// answered.
		while ((forResult = shadowOf(main.get()).getNextStartedActivityForResult()) != null) {
			lastForResult = forResult.requestCode >= 0 ? forResult.intent : lastForResult;
		}
		if (otherApp && !paused) {
			pause();
		}
	}

	/**
	 * Whether the OS would show another package's activity for this start (a camera, a browser,
	 * an installer, another app); a permission request is not one, as the stand-in shows no
	 * permission dialog.
	 */
	private static boolean ofOtherApp(Intent intent) {
		if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
			return false;
		}
		String target = intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
		if (target == null) {
			android.content.pm.ResolveInfo resolved = application().getPackageManager().resolveActivity(intent, 0);
			target = resolved == null ? null : resolved.activityInfo.packageName;
		}
		return !application().getPackageName().equals(target);
	}

	private void launchIfOwn(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(application().getPackageName())
				|| component.getClassName().equals(MainActivity.class.getName())) {
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
			launched.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			// Not an activity of the app: the OS would not find it either.
		}
	}

	// ---------------------------------------------------------------- screen

	public void shot(File file) throws Exception {
		onGl(() -> {
			byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, WIDTH, HEIGHT, true);
			for (int i = 3; i < pixels.length; i += 4) {
				pixels[i] = (byte) 255;
			}
			Pixmap pixmap = new Pixmap(WIDTH, HEIGHT, Pixmap.Format.RGBA8888);
			ByteBuffer buffer = pixmap.getPixels();
			BufferUtils.copy(pixels, 0, buffer, pixels.length);
			PixmapIO.writePNG(new FileHandle(file), pixmap);
			pixmap.dispose();
			return null;
		});
	}

	public String screenKey() {
		return NavigationHandler.getCurrentScreenKey();
	}

	public String sectionKey() {
		return NavigationHandler.getCurrentSectionKey();
	}

	public Screen screen() throws Exception {
		Field field = Game.class.getDeclaredField("screen");
		field.setAccessible(true);
		return (Screen) field.get(WelroRaMain.getInstance());
	}

	/** The current screen's stage, or null when the app shows no screen (e.g. one it never registered). */
	public Stage stage() throws Exception {
		Screen screen = screen();
		if (screen == null) {
			return null;
		}
		if (screen instanceof ScreenBase) {
			return ((ScreenBase) screen).getStage();
		}
		for (Field field : screen.getClass().getDeclaredFields()) {
			if (Stage.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				return (Stage) field.get(screen);
			}
		}
		return null;
	}

	/** The current screen and section, the foreground activity and the actor tree. */
	public String dump() throws Exception {
		return onGl(() -> {
			StringBuilder out = new StringBuilder();
			out.append("screen ").append(screenKey()).append(" section ").append(sectionKey())
					.append(" activity ").append(foreground().getClass().getSimpleName()).append('\n');
			Stage stage = stage();
			if (stage != null) {
				dump(stage.getRoot(), "", out);
			}
			if (foreground() != main.get()) {
				dump(foreground().getWindow().getDecorView(), "", out);
			}
			return out.toString();
		});
	}

	private static void dump(Actor actor, String indent, StringBuilder out) {
		Vector2 at = actor.localToStageCoordinates(new Vector2());
		out.append(indent).append(actor.getClass().getSimpleName().isEmpty() ? actor.getClass().getName() : actor.getClass().getSimpleName())
				.append(String.format(" %.0f,%.0f %.0fx%.0f", at.x, at.y, actor.getWidth(), actor.getHeight()));
		if (!actor.isVisible()) {
			out.append(" hidden");
		}
		String text = textOf(actor);
		if (text != null) {
			out.append(" \"").append(text).append('"');
		}
		String region = regionOf(actor);
		if (region != null) {
			out.append(" region=").append(region);
		}
		out.append('\n');
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				dump(child, indent + "  ", out);
			}
		}
	}

	private static void dump(View view, String indent, StringBuilder out) {
		out.append(indent).append("view ").append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			out.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append(pictureOf(view));
		out.append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
			}
		}
	}

	public static String textOf(Actor actor) {
		if (actor instanceof Label) {
			return ((Label) actor).getText().toString();
		}
		if (actor instanceof TextField) {
			return ((TextField) actor).getText();
		}
		return null;
	}

	public static String regionOf(Actor actor) {
		Drawable drawable = null;
		if (actor instanceof Image) {
			drawable = ((Image) actor).getDrawable();
		} else if (actor instanceof Button && ((Button) actor).getStyle() != null) {
			drawable = ((Button) actor).getStyle().up;
		}
		TextureRegion region = null;
		if (drawable instanceof SpriteDrawable) {
			region = ((SpriteDrawable) drawable).getSprite();
		} else if (drawable instanceof TextureRegionDrawable) {
			region = ((TextureRegionDrawable) drawable).getRegion();
		}
		return region == null ? null : nameOf(region);
	}

	/** The name of the atlas region the app's Assets made this region (or sprite) from. */
	@SuppressWarnings("unchecked")
	private static String nameOf(TextureRegion region) {
		if (region instanceof TextureAtlas.AtlasRegion) {
			return ((TextureAtlas.AtlasRegion) region).name;
		}
		if (region instanceof TextureAtlas.AtlasSprite) {
			return ((TextureAtlas.AtlasSprite) region).getAtlasRegion().name;
		}
		try {
			Field field = Assets.class.getDeclaredField("spriteSheets");
			field.setAccessible(true);
			for (TextureAtlas atlas : ((Map<String, TextureAtlas>) field.get(null)).values()) {
				for (TextureAtlas.AtlasRegion candidate : atlas.getRegions()) {
					if (candidate.getTexture() == region.getTexture() && candidate.getU() == region.getU()
							&& candidate.getV() == region.getV() && candidate.getU2() == region.getU2()
							&& candidate.getV2() == region.getV2()) {
						return candidate.name;
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	/**
	 * The visible actor of the current screen showing this text, or this atlas region (with or
	 * without the language folder); the last one drawn wins.
	 */
	public Actor find(String textOrRegion) throws Exception {
		return onGl(() -> {
			Stage stage = stage();
			return stage == null ? null : find(stage.getRoot(), textOrRegion);
		});
	}

	private static Actor find(Actor actor, String wanted) {
		if (!actor.isVisible()) {
			return null;
		}
		Actor found = null;
		String region = regionOf(actor);
		if (wanted.equals(textOf(actor)) || region != null && (region.equals(wanted) || region.equals("es/" + wanted))) {
			found = actor;
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Actor inChild = find(child, wanted);
				if (inChild != null) {
					found = inChild;
				}
			}
		}
		return found;
	}

	// ---------------------------------------------------------------- input

	/** A finger down and up at x, y of the screen (y from the top), a frame apart. */
	public void tap(float x, float y) throws Exception {
		View view = graphics().getView();
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	/**
	 * Taps the middle of the actor showing this text or region; in another activity of the app,
	 * clicks the view showing this text or having this id.
	 */
	public boolean tap(String textOrRegion) throws Exception {
		Activity front = foreground();
		if (front != main.get()) {
			View view = findView(front.getWindow().getDecorView(), textOrRegion);
			if (view == null) {
				return false;
			}
			view.performClick();
			idle(FRAME_MS);
			return true;
		}
		Vector2 point = middleOnScreen(textOrRegion);
		if (point == null) {
			return false;
		}
		tap(point.x, point.y);
		return true;
	}

	/** Where on the screen the middle of the actor showing this text or region is, or null. */
	private Vector2 middleOnScreen(String textOrRegion) throws Exception {
		Actor actor = find(textOrRegion);
		return actor == null ? null : onGl(() -> actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
	}

	private static View findView(View view, String wanted) {
		if (view instanceof TextView && wanted.equals(((TextView) view).getText().toString())
				|| view.getId() != View.NO_ID && wanted.equals(view.getResources().getResourceEntryName(view.getId()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findView(((ViewGroup) view).getChildAt(i), wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A quick swipe across the foreground activity, to the left or to the right. */
	public void fling(boolean toLeft) throws Exception {
		Activity front = foreground();
		float from = toLeft ? WIDTH * 0.8f : WIDTH * 0.2f;
		float to = toLeft ? WIDTH * 0.2f : WIDTH * 0.8f;
		long down = SystemClock.uptimeMillis();
		front.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, HEIGHT / 2f, 0));
		front.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, HEIGHT / 2f, 0));
		front.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, to, HEIGHT / 2f, 0));
		idle(FRAME_MS);
	}

	/** A key pressed and released, or only pressed (down) or released (up). */
	public void key(String name, String phase) throws Exception {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		View view = graphics().getView();
		if (!"up".equals(phase)) {
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		}
		if (!"down".equals(phase)) {
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		frames(2);
	}

	/** Text typed on the soft keyboard. */
	public void type(String text) throws Exception {
		graphics().getView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
		frames(2);
	}

	// ---------------------------------------------------------------- other apps and the OS

	/** The activities the app started, each once. */
	public List<Intent> newIntents() {
		List<Intent> read = new ArrayList<>(unreadIntents);
		unreadIntents.clear();
		return read;
	}

	public List<Intent> allIntents() {
		return intents;
	}

	public static String describe(Intent intent) {
		StringBuilder out = new StringBuilder("intent");
		out.append(" action=").append(intent.getAction());
		if (intent.getData() != null) {
			out.append(" data=").append(intent.getData());
		}
		if (intent.getType() != null) {
			out.append(" type=").append(intent.getType());
		}
		if (intent.getPackage() != null) {
			out.append(" package=").append(intent.getPackage());
		}
		if (intent.getComponent() != null) {
			out.append(" component=").append(intent.getComponent().flattenToShortString());
		}
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				out.append(' ').append(key).append('=').append(intent.getExtras().get(key));
			}
		}
		return out.toString();
	}

	/**
	 * Answers the last activity started for a result, as the other app would: a camera writes its
	 * capture where EXTRA_OUTPUT says before answering RESULT_OK. The app, paused behind it,
	 * resumes.
	 */
	public Intent result(int resultCode) throws Exception {
		Intent request = lastForResult;
		if (request == null) {
			return null;
		}
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (resultCode == Activity.RESULT_OK && output != null && "file".equals(output.getScheme())) {
			writeCapture(new File(output.getPath()), MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction()));
		}
		shadowOf(foreground()).receiveResult(request, resultCode, new Intent());
		lastForResult = null;
		idle(FRAME_MS);
		if (paused && exitStatus == null) {
			resume();
		}
		return request;
	}

	private static void writeCapture(File file, boolean video) throws Exception {
		file.getParentFile().mkdirs();
		if (video) {
			FileUtils.writeByteArrayToFile(file, new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
			return;
		}
		writePicture(file, 320, 240, 0xff3070c0, android.graphics.Bitmap.CompressFormat.JPEG);
	}

	/** A picture of one colour, as a camera or an app would save it. */
	private static void writePicture(File file, int width, int height, int colour, android.graphics.Bitmap.CompressFormat format) throws Exception {
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(format, 90, out);
		}
	}

	/**
	 * Runs the alarms that are due (as the OS delivers them, with EXTRA_ALARM_COUNT) and the
	 * services the app started. A service stays created between runs.
	 */
	public List<String> services() throws Exception {
		List<String> ran = new ArrayList<>();
		Application app = application();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (alarm.operation == null) {
				continue;
			}
			long due = alarmsDue.getOrDefault(alarm.operation, Math.min(alarm.triggerAtTime, now));
			if (now >= due) {
				alarm.operation.send(app, 0, new Intent().putExtra(Intent.EXTRA_ALARM_COUNT, 1));
				alarmsDue.put(alarm.operation, now + Math.max(alarm.interval, 1));
			}
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<?> controller = services.get(name);
			if (controller == null) {
				@SuppressWarnings("unchecked")
				Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name);
				controller = Robolectric.buildService(type, intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, startId++);
			ran.add(name);
		}
		idle(FRAME_MS);
		return ran;
	}

	public void broadcast(Intent intent) throws Exception {
		application().sendBroadcast(intent);
		deliverToManifestReceivers(intent);
		idle(FRAME_MS);
	}

	/** Installs a launchable app in the package manager. */
	public void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.enabled = true;
		shadowOf(application().getPackageManager()).installPackage(info);
		ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(application().getPackageManager()).addActivityIfNotPresent(component);
		try {
			shadowOf(application().getPackageManager()).addIntentFilterForActivity(component, launcher);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Puts a card (the folder) in, as a removable volume mounted at a path of its own (a link to
	 * the folder, so what the app writes lands on the card), and tells the app it is mounted.
	 */
	public void insertCard(File folder) throws Exception {
		File mount = cardMount();
		mount.getParentFile().mkdirs();
		java.nio.file.Files.deleteIfExists(mount.toPath());
		java.nio.file.Files.createSymbolicLink(mount.toPath(), folder.getAbsoluteFile().toPath());
		StorageManager storage = (StorageManager) application().getSystemService(Context.STORAGE_SERVICE);
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", mount, "card", UserHandle.CURRENT, Environment.MEDIA_MOUNTED)
				.setIsRemovable(true).build());
		broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(mount)));
	}

	/** Takes the card out: its volume and its mount path are gone (the folder stays as it is). */
	public void removeCard() throws Exception {
		StorageManager storage = (StorageManager) application().getSystemService(Context.STORAGE_SERVICE);
		shadowOf(storage).resetStorageVolumeList();
		java.nio.file.Files.deleteIfExists(cardMount().toPath());
		broadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(cardMount())));
	}

	/** Where the card is mounted while it is in, beside the external storage. */
	private static File cardMount() {
		return new File(Environment.getExternalStorageDirectory().getParentFile(), "storage/card");
	}

	/** Starts an activity of the app, as the launcher or the OS would. */
	public Activity startActivity(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		launched.add(controller);
		idle(FRAME_MS);
		return controller.get();
	}

	/** The app's activity in front: the last one started that is still open, else MainActivity. */
	public Activity foreground() {
		for (int i = launched.size() - 1; i >= 0; i--) {
			Activity activity = launched.get(i).get();
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return main.get();
	}

	/** The app goes to the background: the GL thread keeps drawing until libGDX has paused. */
	public void pause() throws Exception {
		whileDrawing(main::pause);
		paused = true;
	}

	public void resume() throws Exception {
		paused = false;
		main.resume();
		frames(2);
	}

	public MainActivity mainActivity() {
		return main.get();
	}

	public static Application application() {
		return RuntimeEnvironment.getApplication();
	}

	// ---------------------------------------------------------------- the GL thread

	private AndroidGraphics graphics() {
		return (AndroidGraphics) main.get().getGraphics();
	}

	/** Runs the work on the GL thread and waits for it. */
	public <T> T onGl(Callable<T> work) throws Exception {
		Future<T> result = glThread.submit(work);
		try {
			return result.get();
		} catch (java.util.concurrent.ExecutionException e) {
			if (!(e.getCause() instanceof ProcessExit)) {
				throw e;
			}
			exited((ProcessExit) e.getCause());
			return null;
		}
	}

	private void whileDrawing(Runnable action) throws Exception {
		final boolean[] drawing = {true};
		Future<?> loop = glThread.submit(() -> {
			while (drawing[0]) {
				graphics().onDrawFrame(gl10);
				Thread.sleep(5);
			}
			return null;
		});
		action.run();
		drawing[0] = false;
		loop.get();
		idle(FRAME_MS);
	}

	private static void makeContextCurrent() throws Exception {
		if (window == 0) {
			if (!GLFW.glfwInit()) {
				throw new IllegalStateException("GLFW can't start: is there an X display (xvfb-run)?");
			}
			GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
			window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "device", 0, 0);
			GLFW.glfwMakeContextCurrent(window);
			capabilities = GL.createCapabilities();
			Constructor<?> constructor = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
			constructor.setAccessible(true);
			gl = (GL20) constructor.newInstance();
		} else {
			GLFW.glfwMakeContextCurrent(window);
			GL.setCapabilities(capabilities);
		}
	}

	private static javax.microedition.khronos.opengles.GL10 noOpGl10() {
		return (javax.microedition.khronos.opengles.GL10) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class<?>[] {javax.microedition.khronos.opengles.GL10.class}, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return false;
					}
					if (type == int.class) {
						return 0;
					}
					return type == float.class ? 0f : null;
				});
	}

	// ---------------------------------------------------------------- the end of the process

	private volatile Integer exitStatus;
	/** The device whose app runs now, which an exit on any thread ends. */
	private static volatile Device current;

	/**
	 * The app's System.exit, as the OS sees it: the process ends. A SecurityManager turns an exit
	 * called from the app's code, or from ACRA's crash handler (part of the app), into this, on
	 * whichever thread called it; the stand-in then records the status and draws no more frames
	 * (an app restart is a new process, which this JVM can't be). Exits from anything else (the
	 * test runner's own) go through.
	 */
	public static class ProcessExit extends Error {
		public final int status;

		ProcessExit(int status) {
			super("the app ended its process: System.exit(" + status + ")");
			this.status = status;
		}
	}

	static {
		if (System.getSecurityManager() == null || !System.getSecurityManager().getClass().getName().startsWith(Device.class.getName())) {
			installExitTrap();
		}
	}

	/** Java 17 lets a SecurityManager be set with a warning (Java 18+ only with -Djava.security.manager=allow). */
	private static void installExitTrap() {
		try {
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(java.security.Permission permission) {
				}

				@Override
				public void checkPermission(java.security.Permission permission, Object context) {
				}

				@Override
				public void checkExit(int status) {
					for (StackTraceElement frame : new Throwable().getStackTrace()) {
						if (isTheApps(frame)) {
							ProcessExit exit = new ProcessExit(status);
							Device device = current;
							if (device != null) {
								device.exited(exit);
							}
							throw exit;
						}
					}
				}
			});
		} catch (UnsupportedOperationException e) {
			System.err.println("device: System.exit of the app can't be trapped on this Java: " + e);
		}
	}

	/** A frame of the app's code or of ACRA, the crash reporter that is part of the app. */
	private static boolean isTheApps(StackTraceElement frame) {
		return frame.getClassName().startsWith("net.welrora.") || frame.getClassName().startsWith("org.acra.");
	}

	private synchronized void exited(ProcessExit exit) {
		if (exitStatus == null) {
			exitStatus = exit.status;
			paused = true;
			System.out.println(exit.getMessage());
		}
	}

	/**
	 * The threads of the app's process end with it: each thread of the app's sandbox that runs the
	 * app's code (or ACRA's), and the app's java.util.Timers, whose tasks are the app's. First the crash
	 * handler the app's ACRA put in front of the one before it goes, as a process's handler goes
	 * with the process. Then each thread is stopped (ThreadDeath, as Java 17 still allows) and
	 * awaited, at most a minute in all, so none of them reaches the next start.
	 */
	@SuppressWarnings("removal")
	private static void endTheAppsThreads() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		while (before != null && before.getClass().getName().equals("org.acra.ErrorReporter")) {
			Field field = before.getClass().getDeclaredField("mDfltExceptionHandler");
			field.setAccessible(true);
			before = (Thread.UncaughtExceptionHandler) field.get(before);
		}
		Thread.UncaughtExceptionHandler handler = before;
		Thread self = Thread.currentThread();
		List<Thread> ending = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			boolean apps = thread.getKey().getClass().getName().equals("java.util.TimerThread");
			for (StackTraceElement frame : thread.getValue()) {
				apps |= isTheApps(frame);
			}
			if (apps && thread.getKey() != self && thread.getKey().getThreadGroup() == self.getThreadGroup()) {
				ending.add(thread.getKey());
			}
		}
		// What the ending threads throw as they end (ThreadDeath, or AsyncTask's wrapping of it)
		// ends with them.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			if (!ending.contains(thread) && handler != null) {
				handler.uncaughtException(thread, e);
			}
		});
		try {
			for (Thread thread : ending) {
				thread.stop();
			}
		} catch (UnsupportedOperationException e) {
			System.err.println("device: the app's threads can't be ended on this Java: " + e);
		}
		long until = System.currentTimeMillis() + 60_000;
		for (Thread thread : ending) {
			thread.join(Math.max(1, until - System.currentTimeMillis()));
		}
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** The status the app's process ended with, or null while it runs. */
	public Integer exitStatus() {
		return exitStatus;
	}

	/**
	 * Installs a system app with a HOME activity (the device's own launcher), e.g. for the app's
	 * way out to Android. The default launcher stays the one it was (this app from the start).
	 */
	public void installHome(String packageName, String label) {
		android.content.pm.ResolveInfo before = application().getPackageManager().resolveActivity(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
		install(packageName, label);
		try {
			shadowOf(application().getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
			shadowOf(application().getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, packageName + ".MainActivity"), homeFilter());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (before != null && !before.activityInfo.packageName.equals(packageName)) {
			preferHome(new ComponentName(before.activityInfo.packageName, before.activityInfo.name));
		}
	}

	/** The one default launcher, as the user chooses it in the HOME settings. */
	private static void preferHome(ComponentName launcher) {
		android.content.pm.PackageManager packages = application().getPackageManager();
		List<ComponentName> preferred = new ArrayList<>();
		packages.getPreferredActivities(new ArrayList<>(), preferred, null);
		for (ComponentName old : preferred) {
			packages.clearPackagePreferredActivities(old.getPackageName());
		}
		packages.addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null, launcher);
	}

	/** What a launcher's HOME activity answers. */
	private static IntentFilter homeFilter() {
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		return home;
	}

	/**
	 * A finger down at x1, y1 (from the top left), moved to x2, y2 over ten frames, held still four
	 * frames and lifted: a drag that leaves no fling behind (e.g. to turn the home's circle).
	 */
	public void drag(float x1, float y1, float x2, float y2) throws Exception {
		View view = graphics().getView();
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		frames(1);
		for (int i = 1; i <= 14; i++) {
			float f = Math.min(i, 10) / 10f;
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0));
			frames(1);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		frames(2);
	}

	/**
	 * Installs another home app and makes it the default launcher, as the user would in the
	 * HOME settings; this app is then no longer the default one.
	 */
	public void defaultHome(String packageName, String label) throws Exception {
		installHome(packageName, label);
		preferHome(new ComponentName(packageName, packageName + ".MainActivity"));
	}

	/**
	 * The device's media player plays any file it is given as a sound of SOUND_MS (Robolectric's
	 * player needs the media's length for each data source).
	 */
	public static final int SOUND_MS = 30000;

	private static void playAnyMedia() {
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}

	/** " picture WxH" for an image view showing a bitmap, else "". */
	private static String pictureOf(View view) {
		if (view instanceof android.widget.ImageView
				&& ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
			android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap();
			return picture == null ? "" : " picture " + picture.getWidth() + "x" + picture.getHeight();
		}
		return "";
	}

	/** The screen goes off (the power button, or the timeout) or on again. */
	public void screen(boolean on) throws Exception {
		android.os.PowerManager power = (android.os.PowerManager) application().getSystemService(Context.POWER_SERVICE);
		shadowOf(power).setIsScreenOn(on);
		shadowOf(power).setIsInteractive(on);
		application().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
		idle(FRAME_MS);
	}

	/**
	 * The internal storage (the data partition) gets this size and free space, in MB; a start
	 * gives it 16 GB with 8 GB free.
	 */
	public static void disk(int totalMb, int freeMb) {
		org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), totalMb * 256, freeMb * 256, freeMb * 256);
	}

	/**
	 * A folder of the device by a short name: "sdcard/PATH" is in external storage, "files/PATH"
	 * in the app's own external files folder (getExternalFilesDir(null)).
	 */
	public static File path(String path) {
		String[] parts = (path + "/").split("/", 2);
		if (parts[0].equals("files")) {
			return new File(application().getExternalFilesDir(null), parts[1]);
		}
		return new File(Environment.getExternalStorageDirectory(), parts[0].equals("sdcard") ? parts[1] : path);
	}

	/** The files in a folder (see path), with their size and age. */
	public static List<String> files(String path) {
		List<String> lines = new ArrayList<>();
		File[] files = path(path).listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files) {
				lines.add(file.getName() + (file.isDirectory() ? "/" : " " + file.length() + " bytes, "
						+ (System.currentTimeMillis() - file.lastModified()) / 60000 + " min old"));
			}
		}
		return lines;
	}

	/** Writes a small file (see path; a .png is a picture) last changed that many minutes ago. */
	public static File putFile(String path, int minutesOld) throws Exception {
		File file = path(path);
		if (path.endsWith(".png")) {
			file.getParentFile().mkdirs();
			writePicture(file, 64, 64, 0xffe0a030, android.graphics.Bitmap.CompressFormat.PNG);
		} else {
			FileUtils.writeStringToFile(file, "temporary", "UTF-8");
		}
		file.setLastModified(System.currentTimeMillis() - minutesOld * 60000L);
		return file;
	}

	/**
	 * Robolectric registers a manifest receiver's filter without its <data>, so it never matches
	 * a broadcast that has data (a card's MEDIA_MOUNTED file:// Uri); the OS does match it. Each
	 * manifest receiver the package manager resolves for such a broadcast gets its own copy.
	 */
	private void deliverToManifestReceivers(Intent intent) {
		if (intent.getData() == null && intent.getType() == null) {
			return;
		}
		for (android.content.pm.ResolveInfo receiver : application().getPackageManager().queryBroadcastReceivers(intent, 0)) {
			application().sendBroadcast(new Intent(intent).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
		}
	}

	// ---------------------------------------------------------------- long press, Wi-Fi, free space

	/** A finger held down at x, y of the screen (y from the top) for millis, then lifted. */
	public void hold(float x, float y, long millis) throws Exception {
		View view = graphics().getView();
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		long until = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < until) {
			frames(1);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	/** Holds the middle of the actor showing this text or region. */
	public boolean hold(String textOrRegion, long millis) throws Exception {
		Vector2 point = middleOnScreen(textOrRegion);
		if (point == null) {
			return false;
		}
		hold(point.x, point.y, millis);
		return true;
	}

	/**
	 * What a Wi-Fi scan finds, each "SSID:open" or "SSID:wpa[:PASSWORD]"; the app is told the scan
	 * ended. Joining one of them later succeeds when the app gives its password.
	 */
	public void wifiScan(String... networks) throws Exception {
		((ShadowWifi) org.robolectric.shadow.api.Shadow.extract(application().getSystemService(Context.WIFI_SERVICE))).scanFinds(networks);
		idle(FRAME_MS);
	}

	/**
	 * The device's own external storage is mounted (Robolectric starts it as "removed"), and its
	 * media store answers the scans that Android asks for when an app gives a camera a file: URI
	 * (it indexes nothing: the answer is the file's own URI).
	 */
	private static void mountStorage() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		android.content.pm.ProviderInfo media = new android.content.pm.ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaScanner.class).create(media);
	}

	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
