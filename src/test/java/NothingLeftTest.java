/*
 * JUnit tests for the nothing_left sketch. The first test starts the real window through main(),
 * finds the sketch among the open frames, and checks its size, font and drawn pixels before
 * clicking to start a game. The other tests build a sketch in memory and call update(),
 * collision() and mouseClicked() by hand. They set frameCount, the mouse position and the object
 * lists directly, then check movement, spawning, scoring, shields, damage and difficulty. Each
 * test makes its own sketch, so no state is shared.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.junit.Test;

import processing.core.PVector;

public class NothingLeftTest {

	// True once some pixel in the box has the grey the sketch filled its text with; polls a
	// little, as the sketch draws on its own thread.
	boolean shows(nothing_left sketch, int grey, int x0, int y0, int x1, int y1) throws InterruptedException
	{
		// 40 tries of 50 ms each give the sketch about two seconds to draw before this gives up.
		for (int tries = 0; tries < 40; tries++)
		{
			// The box is half-open, so it covers x0 to x1-1 and y0 to y1-1.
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
		// Polls up to 300 times at 50 ms, about 15 s and within the 30 s timeout, until a sketch
		// is found that has drawn at least twice.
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
		// Arguments given to main() should come through unchanged in sketch.args.
		assertArrayEquals(new String[] { "extra" }, sketch.args);
		assertEquals(400, sketch.width);
		assertEquals(800, sketch.height);
		assertEquals("Open Sans Italic", sketch.italic.getName());
		// The corner pixel is checked against the background colour, with alpha ignored.
		assertEquals(0xF3F3F3, sketch.get(5, 5) & 0xFFFFFF);
		assertTrue("title", shows(sketch, 105, 90, 185, 310, 215));
		assertTrue("credit", shows(sketch, 195, 140, 255, 260, 295));
		assertTrue("quote", shows(sketch, 145, 40, 570, 360, 630));
		assertTrue("click here", shows(sketch, 105, 110, 690, 290, 710));
		assertFalse(sketch.game_active);

		// The click at (200, 700) lands inside the box checked for "click here" (x 110 to 290, y
		// 690 to 710).
		sketch.dispatchEvent(new MouseEvent(sketch, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 200, 700, 1, false, MouseEvent.BUTTON1));
		// The event is handled on the sketch's own thread, so this waits up to 5 s for game_active
		// to change.
		for (int i = 0; i < 100 && !sketch.game_active; i++)
			Thread.sleep(50);
		assertTrue(sketch.game_active);
		assertEquals(0, sketch.score.get_score());
		assertEquals(1, sketch.difficulty);
		assertEquals(1, sketch.current_wave);
		assertTrue("score at the top right", shows(sketch, 180, 370, 0, 400, 30));
	}

	// A sketch in play as begin() leaves it, at frame 0; the tests drive update() and collision()
	// as draw() does each frame.
	nothing_left game()
	{
		nothing_left g = new nothing_left();
		g.begin();
		return g;
	}

	// Difficulty follows the ships that have left or been destroyed.
	void setShipsGone(nothing_left g, int ships)
	{
		g.score.ecount = ships;
		// set_difficulty() is called after ecount is set so that difficulty and wave are worked
		// out from the new count.
		g.score.set_difficulty();
	}

	@Test
	public void clickDuringGameDoesNotRestart()
	{
		nothing_left g = new nothing_left();
		// On a fresh sketch, without begin(), the first click starts a game.
		g.mouseClicked();
		assertTrue(g.game_active);
		nothing_left.Score score = g.score;
		g.mouseClicked();
		// The second click keeps the same Score object, so no new game was started.
		assertSame(score, g.score);
	}

	@Test
	public void playerEasesTowardMouse()
	{
		nothing_left g = game();
		g.mouseX = 200;
		g.mouseY = 650;
		g.update();
		// The player starts at y 700 and the mouse is 50 above it, so one update moves the player
		// 3.75, which is 7.5% of the gap.
		assertEquals(700 - 3.75f, g.player.position.y, 0.001f);
		g.player.position = new PVector(200, 700);
		g.mouseY = 300;
		g.update();
		// Here the gap is 400 but the player moves only 5, so a far target limits the step.
		assertEquals(695, g.player.position.y, 0.001f);
		assertEquals(200, g.player.position.x, 0.001f);
	}

	@Test
	public void shipsSpawnFireAndLeave()
	{
		nothing_left g = game();
		// No ship appears at frame 200; the first one appears by frame 201.
		g.frameCount = 200;
		g.update();
		assertTrue(g.enemy_list.isEmpty());
		g.frameCount = 201;
		g.update();
		assertFalse(g.enemy_list.isEmpty());
		// Shots fired above the field leave it at once; bring a ship in and let its guns fire.
		nothing_left.Enemy ship = g.enemy_list.get(0);
		ship.spawn_position.x = 200;
		ship.position = new PVector(200, 400);
		g.frameCount = 500;
		g.update();
		assertFalse(g.bullet_list.isEmpty());
		// A y of 850 is past the 800-pixel height, so the ship leaves the field on this update.
		ship.position.y = 850;
		g.update();
		assertFalse(g.enemy_list.contains(ship));

		// A gun turns a quarter of its orbit in a quarter of its period, which stays 6000 to
		// 48000 frames at any difficulty, spinning or not.
		nothing_left.Gun gun = g.new Gun();
		gun.offset = new PVector(20, 0);
		// With an 18000-frame period, a quarter period is 4500 frames, which turns the offset (20,
		// 0) to y 20.
		g.frameCount = 18000 / 4;
		assertEquals(20, gun.PoseGun().y, 0.01f);
		setShipsGone(g, 40);
		for (boolean spin : new boolean[] { false, true })
			for (nothing_left.Gun each : g.new Enemy(200, 1, 0.5f, 20, 120, 0, spin, true).guns)
				assertTrue(each.rotation_speed >= 6000 && each.rotation_speed <= 48000);
	}

	@Test
	public void bulletLeavingFieldScoresDifficulty()
	{
		nothing_left g = game();
		setShipsGone(g, 40);
		assertEquals(100, g.difficulty);
		// The bullet goes from y 798 to 801, past the field, and scores the difficulty, which is
		// 100.
		g.bullet_list.add(g.new Bullet(new PVector(10, 798), new PVector(0, 3)));
		g.update();
		assertTrue(g.bullet_list.isEmpty());
		assertEquals(100, g.score.get_score());
	}

	@Test
	public void powerupRaisesShieldThatDrainsFasterNearEnemy()
	{
		nothing_left g = game();
		setShipsGone(g, 40);
		nothing_left.Powerup p = g.new Powerup();
		p.position = new PVector(200, 700);
		g.powerup_list.add(p);
		// The powerup sits at the player's position, so it is collected: the shield becomes 1200
		// and the score 20 × 100.
		g.collision();
		assertEquals(1200, g.player.player_shield, 0);
		assertEquals(20 * 100, g.score.get_score());

		g.mouseX = 200;
		g.mouseY = 700;
		// With the mouse on the player, the player stays still, and the shield drains 0.7 this
		// frame.
		g.update();
		assertFalse(g.powerup_list.contains(p));
		assertEquals(1200 - 0.7f, g.player.player_shield, 0.001f);
		nothing_left.Enemy near = g.new Enemy();
		near.position = new PVector(200, 700);
		g.enemy_list.add(near);
		// An enemy on the player drains a further 30 in a single update.
		g.player.update();
		assertEquals(1200 - 0.7f - 30, g.player.player_shield, 0.001f);
	}

	@Test
	public void shieldReflectsBulletsThatDestroyShips()
	{
		nothing_left g = game();
		g.player.shield();
		g.bullet_list.add(g.new Bullet(new PVector(210, 690), new PVector(1, 2)));
		// A bullet inside the shield moves to the reverse list with its velocity negated and its
		// position kept.
		g.collision();
		assertEquals(1, g.reverse_bullet_list.size());
		nothing_left.Bullet back = g.reverse_bullet_list.get(0);
		assertEquals(-1, back.velocity.x, 0);
		assertEquals(-2, back.velocity.y, 0);
		assertEquals(210, back.position.x, 0);

		nothing_left.Enemy ship = g.new Enemy();
		ship.position = new PVector(100, 100);
		g.enemy_list.add(ship);
		g.reverse_bullet_list.add(g.new Bullet(new PVector(100, 100), new PVector(0, -1)));
		g.collision();
		g.update();
		assertTrue("one hit is not enough", g.enemy_list.contains(ship));
		// The ship's current position is used, as the previous update may have moved it.
		g.reverse_bullet_list.add(g.new Bullet(new PVector(ship.position.x, ship.position.y), new PVector(0, -1)));
		g.collision();
		int before = g.score.get_score();
		g.update();
		assertFalse(g.enemy_list.contains(ship));
		assertEquals(1, g.score.ecount);
		assertEquals(before + 100 * g.difficulty, g.score.get_score());
	}

	@Test
	public void hitsDamageOnlyWithoutShieldAndRestartGame()
	{
		nothing_left g = game();
		g.mouseX = 200;
		g.mouseY = 700;
		g.player.shield();
		// A still bullet on the player deals no damage while the shield is up.
		g.bullet_list.add(g.new Bullet(new PVector(200, 700), new PVector()));
		g.collision();
		assertEquals(0, g.player.damage);

		g.update();
		g.player.player_shield = 0;
		nothing_left.Player player = g.player;
		g.bullet_list.add(g.new Bullet(new PVector(200, 700), new PVector()));
		g.update();
		g.collision();
		// One unshielded hit deals 150 damage but keeps the score.
		assertEquals(150, player.damage);
		assertTrue(g.score.get_score() > 0);
		g.bullet_list.add(g.new Bullet(new PVector(200, 700), new PVector()));
		g.update();
		g.collision();
		// A second hit replaces the Player and sets the score to 0, which restarts the game.
		assertNotSame(player, g.player);
		assertEquals(0, g.score.get_score());
	}

	@Test
	public void shipsGoneRaiseDifficultyAndLevel()
	{
		nothing_left g = game();
		setShipsGone(g, 6);
		assertEquals(3, g.current_wave);
		g.wave_label_fade = 0;
		int next_spawn = g.next_spawn;
		nothing_left.Enemy ship = g.new Enemy();
		// The ship is placed below the field so that it leaves on the next update, which raises
		// ecount from 6 to 7.
		ship.position.y = 850;
		g.enemy_list.add(ship);
		g.update();
		assertEquals(7, g.score.ecount);
		assertEquals(18, g.difficulty);
		assertEquals(4, g.current_wave);
		assertEquals(255, g.wave_label_fade, 0);
		// Moving up a wave pushes the next spawn 200 frames later and resets the wave label fade
		// to 255.
		assertEquals(next_spawn + 200, g.next_spawn);

		// Difficulty stops at 200; 80 ships and 500 ships give the same value.
		setShipsGone(g, 80);
		assertEquals(200, g.difficulty);
		setShipsGone(g, 500);
		assertEquals(200, g.difficulty);
	}
}
