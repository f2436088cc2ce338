package device;

import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the device stand-in: runs the app on Robolectric and reads commands, one per line,
 * from standard input, answering each on standard output with its lines and then "ok" or
 * "error: ...". Options: --sdcard DIR, --api-url URL, --keys NAME,NAME (held from the first frame).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceShell {

	public static void main(String[] args) {
		for (int i = 0; i + 1 < args.length; i += 2) {
			System.setProperty("device." + args[i].substring(2), args[i + 1]);
		}
		Result result = JUnitCore.runClasses(DeviceShell.class);
		result.getFailures().forEach(failure -> System.out.println("error: " + failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		String sdcard = System.getProperty("device.sdcard");
		String keys = System.getProperty("device.keys", "");
		Device device = Device.start(sdcard == null ? null : new File(sdcard), System.getProperty("device.api-url"),
				keys.isEmpty() ? new String[0] : keys.split(","));
		System.out.println("ready " + device.screenKey() + " " + device.sectionKey());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			try {
				run(device, line);
				System.out.println("ok");
			} catch (Exception e) {
				System.out.println("error: " + e);
				e.printStackTrace();
			}
			System.out.flush();
		}
		device.stop();
	}

	private static void run(Device device, String line) throws Exception {
		String[] words = line.split(" ");
		String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
		switch (words[0]) {
			case "frames":
				device.frames(Integer.parseInt(words[1]));
				break;
			case "shot":
				device.shot(new File(rest));
				break;
			case "dump":
				System.out.print(device.dump());
				break;
			case "tap":
				if (words.length == 3 && words[1].matches("[0-9.]+") && words[2].matches("[0-9.]+")) {
					device.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				} else if (!device.tap(rest)) {
					throw new IllegalArgumentException("nothing shows " + rest);
				}
				break;
			case "fling":
				device.fling(!"right".equals(rest));
				break;
			case "type":
				device.type(rest);
				break;
			case "key":
				device.key(words[1], words.length > 2 ? words[2] : null);
				break;
			case "intents":
				for (Intent intent : device.newIntents()) {
					System.out.println(Device.describe(intent));
				}
				break;
			case "result":
				Intent answered = device.result(Integer.parseInt(words[1]));
				System.out.println(answered == null ? "nothing asked for a result" : "answered " + Device.describe(answered));
				break;
			case "services":
				for (String service : device.services()) {
					System.out.println("ran " + service);
				}
				break;
			case "broadcast":
				device.broadcast(intent(new Intent(words[1]), words, 2));
				break;
			case "install":
				device.install(words[1], line.substring(line.indexOf(words[1]) + words[1].length()).trim());
				break;
			case "start":
				Intent start = intent(new Intent(), words, 2);
				start.setClassName(Device.application(), words[1]);
				device.startActivity(start);
				break;
			case "card":
				if (words[1].equals("insert")) {
					device.insertCard(new File(words[2]));
				} else {
					device.removeCard();
				}
				break;
			case "pause":
				device.pause();
				break;
			case "resume":
				device.resume();
				break;
			case "drag":
				device.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]), Float.parseFloat(words[4]));
				break;
			case "home":
				device.defaultHome(words[1], line.substring(line.indexOf(words[1]) + words[1].length()).trim());
				break;
			case "install-home":
				device.installHome(words[1], line.substring(line.indexOf(words[1]) + words[1].length()).trim());
				break;
			case "screen":
				device.screen("on".equals(words[1]));
				break;
			case "disk":
				Device.disk(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
				break;
			case "ls":
				Device.files(rest).forEach(System.out::println);
				break;
			case "put-file":
				Device.putFile(words[1], Integer.parseInt(words[2]));
				break;
			case "hold":
				if (words.length == 4 && words[2].matches("[0-9.]+") && words[3].matches("[0-9.]+")) {
					device.hold(Float.parseFloat(words[2]), Float.parseFloat(words[3]), Long.parseLong(words[1]));
				} else if (!device.hold(line.substring(line.indexOf(words[1]) + words[1].length()).trim(), Long.parseLong(words[1]))) {
					throw new IllegalArgumentException("nothing shows " + rest);
				}
				break;
			case "wifi":
				if (!words[1].equals("scan")) {
					throw new IllegalArgumentException("wifi scan SSID:open|wpa[:PASSWORD] ...");
				}
				device.wifiScan(java.util.Arrays.copyOfRange(words, 2, words.length));
				break;
			default:
				throw new IllegalArgumentException("unknown command " + words[0]);
		}
	}

	/** Extras given as key=value (numbers and true/false as such); "data=URI" sets the data. */
	private static Intent intent(Intent intent, String[] words, int from) {
		for (int i = from; i < words.length; i++) {
			String[] pair = words[i].split("=", 2);
			if (pair[0].equals("data")) {
				intent.setData(Uri.parse(pair[1]));
			} else if (pair[1].matches("-?[0-9]+")) {
				intent.putExtra(pair[0], Integer.parseInt(pair[1]));
			} else if (pair[1].equals("true") || pair[1].equals("false")) {
				intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
			} else {
				intent.putExtra(pair[0], pair[1]);
			}
		}
		return intent;
	}

	/**
	 * --option KEY=VALUE: writes an option before MainActivity starts, as the backend or an
	 * initializer would have set it (e.g. default_admin_password).
	 */
	@org.junit.Before
	public void option() throws Exception {
		String option = System.getProperty("device.option");
		if (option != null) {
			String[] pair = option.split("=", 2);
			net.welrora.os.mobile.android.data.dataaccess.Storage.Options().setString(pair[0], pair[1]);
		}
	}
}
