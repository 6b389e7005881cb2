/*
 * MIDlet entry point: the first startApp builds the controller and screen, links them to each
 * other and to this MIDlet, shows the screen, then starts the controller. The static quit uses the
 * stored instance to shut the application down.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMID extends MIDlet {
	private static GameMID instance;

	GameScreen screen;
	Controller logic;
	Display display;
	
/* Initiate the Game */
	
	public GameMID(){

		instance = this;
		display = Display.getDisplay(this);

	}
	
/* Kick off the logic controller as well as the GUI */
	
	protected void startApp(){
		
		// startApp runs again when the MIDlet resumes from a pause, so this guard keeps the
		// running game instead of rebuilding it.
		if (screen == null){
			
			logic = new Controller();
			screen = new GameScreen();
			
			screen.setController(logic);
			screen.setMidlet(instance);
			logic.setScreen(screen);
			display.setCurrent(screen);
			logic.start();
		}
		

	}
	
	protected void pauseApp(){}

	
	protected void destroyApp(boolean unconditional){}

	
	public static void quit(){
              
                instance.destroyApp(true);

                instance.notifyDestroyed();

                instance = null;
	}  

	
}
