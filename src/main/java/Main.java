/*
 * Builds the Game and starts its loop thread on the first startApp only, and shows it on every
 * call. random and sound are shared statics that tests replace.
 */
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the game screen and its loop.
 */
public final class Main extends MIDlet
{
	public static Random random = new Random();
	public static Sound sound = new Sound();
	private Game game;

	protected void startApp()
	{
		if (this.game == null)
		{
			this.game = new Game();
			new Thread(this.game).start();
		}
		Display.getDisplay(this).setCurrent(this.game);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
