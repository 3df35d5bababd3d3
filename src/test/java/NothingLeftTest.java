import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.junit.Test;

public class NothingLeftTest {

	// True once some pixel in the box has the grey the sketch filled its text with; polls a
	// little, as the sketch draws on its own thread.
	boolean shows(nothing_left sketch, int grey, int x0, int y0, int x1, int y1) throws InterruptedException
	{
		for (int tries = 0; tries < 40; tries++)
		{
			for (int x = x0; x < x1; x++)
				for (int y = y0; y < y1; y++)
					if ((sketch.get(x, y) & 0xFFFFFF) == (grey << 16 | grey << 8 | grey))
						return true;
			Thread.sleep(50);
		}
		return false;
	}

	// main() waits for setup() to finish, and waits forever when setup() throws.
	@Test(timeout = 30000)
	public void startShowsTitleAndClickStartsGame() throws Exception
	{
		nothing_left.main(new String[] { "extra" });
		nothing_left sketch = null;
		for (int i = 0; i < 300 && (sketch == null || sketch.frameCount < 2); i++)
		{
			Thread.sleep(50);
			for (Frame f : Frame.getFrames())
				for (Component c : ((JFrame) f).getContentPane().getComponents())
					if (c instanceof nothing_left)
						sketch = (nothing_left) c;
		}
		assertNotNull(sketch);
		assertTrue("setup() did not finish", sketch.frameCount >= 2);
		assertArrayEquals(new String[] { "extra" }, sketch.args);
		assertEquals(400, sketch.width);
		assertEquals(800, sketch.height);
		assertEquals("Open Sans Italic", sketch.italic.getName());
		assertEquals(0xF3F3F3, sketch.get(5, 5) & 0xFFFFFF);
		assertTrue("title", shows(sketch, 105, 90, 185, 310, 215));
		assertTrue("credit", shows(sketch, 195, 140, 255, 260, 295));
		assertTrue("quote", shows(sketch, 145, 40, 570, 360, 630));
		assertTrue("click here", shows(sketch, 105, 110, 690, 290, 710));
		assertFalse(sketch.game_active);

		sketch.dispatchEvent(new MouseEvent(sketch, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 200, 700, 1, false, MouseEvent.BUTTON1));
		for (int i = 0; i < 100 && !sketch.game_active; i++)
			Thread.sleep(50);
		assertTrue(sketch.game_active);
		assertEquals(0, sketch.score.get_score());
		assertEquals(1, sketch.difficulty);
		assertEquals(1, sketch.current_wave);
		assertTrue("score at the top right", shows(sketch, 180, 370, 0, 400, 30));
	}
}
