import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: starts GameMID in MicroEmulator on a no-UI display, as org.microemu.app.Headless
 * does, with the handset profile from stubs/. The display drops the repaint requests of the
 * Controller thread, so a frame is painted only when a test calls paint.
 */
class Phone {
	static GameMID midlet;
	static GameScreen screen;
	static Controller controller;
	static Image frame;

	static synchronized GameMID start() {
		if (midlet == null) {
			EmulatorContext context = new EmulatorContext() {
				DisplayComponent display = new NoUiDisplayComponent() {
					public void repaintRequest(int x, int y, int width, int height) {
					}
				};
				InputMethod input = new J2SEInputMethod();
				DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				FontManager fonts = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() { return display; }
				public InputMethod getDeviceInputMethod() { return input; }
				public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
				public FontManager getDeviceFontManager() { return fonts; }
				public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
				public boolean platformRequest(String url) { return false; }
			};
			Common emulator = new Common(context);
			emulator.initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory",
					"--appclassloader", "system", "--device", "handset/device.xml", "GameMID" })), null, J2SEDevice.class);
			emulator.initMIDlet(true);
			midlet = (GameMID) MIDletBridge.getCurrentMIDlet();
			screen = midlet.screen;
			controller = midlet.logic;
			frame = Image.createImage(128, 160);
		}
		return midlet;
	}

	/** paints one frame of the game screen, as a repaint of the Controller thread would */
	static Graphics paint() {
		Graphics g = frame.getGraphics();
		screen.paint(g);
		return g;
	}
}
