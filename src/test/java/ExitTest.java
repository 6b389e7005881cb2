/*
 * Checks that menu item 3 chosen with key -20 shows an exit image for 19 frames while the MIDlet
 * stays current, and that one more frame quits it, detected by polling MIDletBridge.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 4: exit shows the exit picture, then quits the MIDlet. */
public class ExitTest {
	@Test
	public void exitStateEndsInQuit() throws Exception {
		GameMID midlet = Phone.start();
		Phone.controller.state = 4;
		Phone.screen.menuCursor = 3;
		Phone.press(-20);
		Phone.paint(19);
		assertNotNull(Phone.screen.exitImage);
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		Phone.paint(1);
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
