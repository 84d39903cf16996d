import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Plays each sound as a tone, as the game has no sound files.
 */
public class Sound
{
	/** Full volume, 0 to 100. */
	public int volume = 100;

	public void play(int id, int volume)
	{
		try
		{
			// Note 60 + id, 60 being middle C, for 200 ms.
			Manager.playTone(60 + id, 200, volume);
		}
		catch (MediaException e)
		{
			// A failed tone is printed and the game goes on.
			System.out.println(e);
		}
	}
}
