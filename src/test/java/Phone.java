import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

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
			paint(2);
			for (int i = 0; i < 50 && controller.state == 1; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				paint(1);
			}
			if (controller.state == 1)
				throw new AssertionError("the splash did not give way to the menu");
		}
		return midlet;
	}

	/** paints frames of the game screen, as the repaints of the Controller thread would */
	static void paint(int frames) {
		for (int i = 0; i < frames; i++)
			screen.paint(frame.getGraphics());
	}

	static void press(int key) {
		screen.keyPressed(key);
	}

	static void release(int key) {
		screen.keyReleased(key);
	}

	/** loads level n as the end of the level before it does: state 9 for 16 ticks */
	static void level(int n) {
		start();
		GameScreen.levelIndex = n - 1;
		controller.state = 9;
		paint(16);
	}

	/** puts the hero at map (x, y), with the map scrolled as walking there from x 32 scrolls it */
	static void place(int x, int y, int state) {
		int scrolled = Math.max(0, x - 32);
		GameScreen.setCamera(scrolled / 16, GameScreen.levelY, -(scrolled % 16), 0);
		screen.hero.entity.drawX = x - scrolled;
		screen.hero.entity.posX = x;
		screen.hero.entity.posY = y;
		screen.hero.setAnimState(state);
	}

	/** knocks every unit of the level away, so that none respawns */
	static void clearUnits() {
		Actor[][] all = { screen.leftUnits, screen.rightUnits, screen.sideUnits };
		for (int i = 0; i < all.length; i++)
			for (int j = 0; all[i] != null && j < all[i].length; j++)
				all[i][j].setAnimState(6);
	}

	static void waitFor(java.util.concurrent.Callable done) throws Exception {
		for (int i = 0; i < 250 && !Boolean.TRUE.equals(done.call()); i++)
			Thread.sleep(20);
	}
}
