/*
 * A vertical dodging game built on Processing: the player's square follows the mouse while falling
 * enemies carry orbiting guns that shoot bullets. Each frame, draw runs update (move, spawn, prune
 * dead objects), then collision, then renders. Powerups grant a shield that reflects enemy bullets
 * back as reverse bullets, which damage enemies. Score, difficulty, spawn timers and the object
 * lists are sketch fields shared by every inner class. Difficulty climbs as enemies leave or die,
 * and it shapes spawn timing and enemy parameters. begin() must run before draw does anything,
 * because it builds the lists and objects that the update and collision code read.
 */
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;

public class nothing_left extends PApplet {

	
	@Override
	public void setup()
	{
		// Draws a static title screen; nothing else is drawn until a click starts the game,
		// because draw only acts while game_active is true.
		size(400,800);
		background(243,243,243);
		rectMode(CENTER);
		frameRate(60);
		smooth();
		bold_small = createFont("OpenSans-Bold.ttf", 14);
		bold_big = createFont("OpenSans-Bold.ttf", 24);
		italic = createFont("OpenSans-Italic.ttf", 15);
		textFont(italic);
		quote = "\"...perfection is finally attained\n not when there is no longer anything to add,\nbut when there is no longer anything to take away...\"\n--Antoine de Saint Exup\u00e9ry";
		textWidth(quote);
		fill(145);
		textAlign(CENTER, CENTER);
		textLeading(18);
		text(quote, 200, 600);
		
		textFont(createFont("OpenSans-Bold.ttf", 18));
		fill(105);
		text("Click Here to Focus", 200, 700);
		
		textFont(createFont("OpenSans-Bold.ttf", 14));
		fill(195);
		text("Ludum Dare #26\nby Sam Ostrander", 200, 270);
		
		textFont(createFont("OpenSans-Bold.ttf", 36));
		fill(105);
		text("Nothing Left", 200, 200);
		
		game_active = false;
		wave_label_fade = 0;
		
	}	
	/**
	 * Ignores clicks during play, so a click can only start a game from the title screen, not
	 * restart one in progress.
	 */
	public void mouseClicked()
	{
		if (!game_active)
		begin();
	}
	
	/**
	 * Rebuilds all game state. A new Score has ecount 0, so set_difficulty resets difficulty to 1.
	 * next_spawn and next_powerup are not reset here and carry over between games.
	 */
	public void begin()
	{	
		wave_label_fade = 0;
		current_wave = 0;
		bullet_list = new ArrayList<Bullet>();
		reverse_bullet_list = new ArrayList<Bullet>();
		enemy_list = new ArrayList<Enemy>();
		powerup_list = new ArrayList<Powerup>();
		player = new Player();
		score = new Score();
		time = new Time();
		// get_time counts frames since launch, so -1000 makes the first spawn come as soon as
		// frameCount passes next_spawn - 1000, which is usually at once.
		last_spawn = -1000;
		last_powerup = -1000;
		score.set_difficulty();
		game_active = true;
		quote_fade = 255;
	}
	
	public void reset()
	{
		begin();
	}

	class Player
	{
		PVector position;
		Player()
		{
			position = new PVector(200, 700);
			player_shield = 0;
		}

		int damage = 0;
		float player_shield = 0;
		
		/**
		 * Steps toward the mouse at easeOutQuad(distance capped at 100, 0, 5, 100) pixels per
		 * frame. For example, at distance 50, t=0.5 gives -5*0.5*(0.5-2) = 3.75 px; at 100 or more
		 * it gives 5 px.
		 */
		public void update()
		{

			PVector direction = PVector.sub(new PVector(mouseX, mouseY), position);
			direction.limit(100);
			float norm = direction.mag();
			direction.normalize();
			direction.mult(easeOutQuad(norm, 0, 5, 100));
			position.add(direction);
			
			if(damage > 0)
			damage --;
			
			float distance_to_nearest_enemy = distance_to_nearest_enemy();
			
			if (distance_to_nearest_enemy > 100)
			distance_to_nearest_enemy = 100;
			
			// Drain runs from 30 per frame with an enemy on top of the player down to 0.7 per
			// frame at 100 px or more. A full 1200 shield lasts about 1714 frames when no enemy is
			// near.
			if (player_shield > 0)
			{
				player_shield -= lerp(30,0.7f, easeOutQuad(distance_to_nearest_enemy,0,1, 100));
			}
			if (player_shield < 0)
			player_shield = 0;
			
		}
		
		public void hit_shield()
		{
			if (player_shield >0)
				player_shield --;
			if (player_shield < 0)
			player_shield = 0;
		}
		
		public void display()
		{
			fill(45, 180, 42);
			rect(position.x, position.y, player_size, player_size);
			if (player_shield > 0)
			{
				// The strength ratio is at most 1, so alpha stays between 20 and 200.
				fill(0, 45, 200, lerp(20, 200, min(255, player_shield/shield_strength)) );
				rect(position.x, position.y, shield_size, shield_size);
			}
		}
		
		/**
		 * Damage decays by 1 per frame in update. Two unshielded hits within 43 frames push it
		 * past 256 (150-43+150 = 257), and that restarts the game through reset.
		 */
		public void hit()
		{
			if (player_shield <=0)
			{
				damage += 150;
				if (damage > max_health)
				{
					damage = max_health;
					reset();
				}
			}
			
		}
		public void shield()
		{
			player_shield = shield_strength;
		}

	}

	
	class Powerup
	{
		PVector position;
		PVector velocity;
		Powerup()
		{
			// Falls at 1 to 2 px per frame, plus up to 1.5 more that scales with difficulty and is
			// full at 75.
			position = new PVector(random(10,390), -30);
			velocity = new PVector(0,random(1,2) + lerp(0, 1.5f, min(1, difficulty/75.0f)));
			alive = true;
		}
		
		boolean alive = true;
		
		public void update()
		{
			position.add(velocity);
		}
		
		public void display()
		{
			fill(45,45,180);
			// The outline marks a collected powerup during the one frame it is drawn before update
			// removes it.
			if (!alive)
			{
				stroke(0,255,255,50);
			}

			rect(position.x, position.y, 7,7);
		}

		/**
		 * On pickup, awards 20 times difficulty and lengthens the powerup interval by 60 frames,
		 * so each pickup makes the next ones rarer.
		 */
		public boolean collision(PVector obj, float size)
		{
			if (withinBoundingBox(position, obj, new PVector(size, size)))
			{
				alive = false;
				score.increase(20);
				next_powerup += 60;
				return true;
			}
			else
			{
				return false;
			}
		}
		
	}
	
	
	class Bullet
	{
		Bullet(PVector position, PVector velocity)
		{
			this.position = position;
			this.velocity = velocity;
			alive = true;
		}
		
		/**
		 * Builds the reflected copy used by the shield: same spot, opposite velocity, with its own
		 * vectors so the two bullets don't share state.
		 */
		Bullet(Bullet b)
		{
			position = new PVector(b.position.x, b.position.y);
			velocity = new PVector(-b.velocity.x, -b.velocity.y);
			alive = true;
		}
		
		PVector position;
		PVector velocity;
		boolean alive;
		
		/**
		 * A bullet that leaves the 400x800 field dies and still awards difficulty points, so each
		 * dodged bullet scores.
		 */
		public void update()
		{
			position.add(velocity);
			if (position.x < 0 || position.x >400 || position.y < 0 || position.y > 800)
			{
				alive = false;
				score.increase();
			}
		}
		
		public void display()
		{
			rect(position.x, position.y, 3, 3);
		}
		
		public boolean collision(PVector obj, float size)
		{
			if (withinBoundingBox(position, obj, new PVector(size, size)))
			{
				alive = false;
				score.increase();
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	
	class Gun
	{
		PVector parent_velocity;
		PVector parent_pos;
		PVector offset;
		int firing_delay;
		float rotation_speed;
		int last_shot;
		int next_shot;
		int firing_pattern = 0;
		boolean use_parent_velocity;
		public void setParentVelocity(PVector v)
		{
			parent_velocity = new PVector(v.x, v.y);
		}
		
		public void display()
		{
			PVector gun_position = PoseGun();
			rect(gun_position.x, gun_position.y, 7, 7);
		}
		
		/**
		 * The offset is always 20 px long, so guns sit on a circle of radius 20 around the enemy.
		 */
		public PVector PoseGun()
		{
			PVector pos = new PVector(offset.x, offset.y);
			// The gun orbits its parent, going one full turn every rotation_speed frames.
			rotate2D(pos, radians(lerp(0, 360, time.get_time() % rotation_speed/ rotation_speed)) );
			pos.add(parent_pos);
			return pos;
		}
	
		public void update(PVector parentPos)
		{
			parent_pos = new PVector(parentPos.x, parentPos.y);
			if (time_to_shoot())
			{
				shoot();
			}
		}
		
		/**
		 * Strict comparison: with next_shot 12, a gun fires once every 13 frames.
		 */
		public boolean time_to_shoot()
		{
			if (time.get_time() > last_shot + next_shot)
				return true;
			return false;
		}
		
		/**
		 * Bullets fly outward from the enemy centre through the gun, at 1 px per frame before
		 * pattern scaling and the parent's velocity are applied.
		 */
		public void shoot()
		{
			PVector bullet_velocity = PVector.sub(PoseGun(), parent_pos);
			bullet_velocity.normalize();
			bullet_velocity.mult(1.0f);
			
			last_shot = time.get_time();
			switch(firing_pattern)
			{
			case 0:
				next_shot = firing_delay/10;
				break;
			case 1:
				next_shot = firing_delay/20;
				if(random(0,1)<.1f)
					next_shot = firing_delay;
				break;
			case 3:
				bullet_velocity.mult(random(.5f,3));
				next_shot = firing_delay/4;
				break;
			// Pattern 2 and any value other than 0, 1 or 3 land here; the wait becomes frameCount
			// mod firing_delay, so anywhere from 0 to firing_delay-1 frames.
			default:
				next_shot = time.get_time()%firing_delay;
				break;
			}
			// parent_velocity is the enemy's motion from the previous update, because Enemy.update
			// calls gun.update before setParentVelocity.
			if (use_parent_velocity)
			bullet_velocity.add(parent_velocity);
			
			bullet_list.add(new Bullet(PoseGun(), bullet_velocity));
			
		}

		public void setRotationSpeed(float rotation_speed)
		{
			this.rotation_speed = rotation_speed;
		}
		
		Gun()
		{
			parent_pos = new PVector();
			parent_velocity = new PVector();
			offset = new PVector(random(-20,20), random(-20,20));
			offset.normalize();
			offset.mult(20);
			
			firing_delay = 120;
			rotation_speed = 18000.0f;
			last_shot = 0;
			next_shot = 0;
			use_parent_velocity = true;
		}
	
		Gun(int firing_delay, int firing_pattern, boolean use_parent_velocity)
		{
			parent_velocity = new PVector();

			this.use_parent_velocity = use_parent_velocity;
			parent_pos = new PVector();
			offset = new PVector(random(-20,20), random(-20,20));
			offset.normalize();
			offset.mult(20);
			
			this.firing_delay = firing_delay;
			// Frames per full orbit: 6000 plus a random share of 42000 that can reach its full
			// range once difficulty hits 10, so 6000 to 48000.
			rotation_speed = 6000 + lerp(0, 42000, max(min((float)difficulty, 10), 0)/10*random(0,1)) ;
			last_shot = 0;
			next_shot = 0;
			
			this.firing_pattern = firing_pattern;
		}
		
	}

	/**
	 * size holds full widths, so the box spans half of size on each side of center; a point
	 * exactly on an edge counts as outside.
	 */
	public boolean withinBoundingBox(PVector point, PVector center, PVector size)
	{
		if (center.x - size.x / 2 < point.x && point.x < center.x + size.x / 2
				&& center.y - size.y / 2 < point.y && point.y < center.y + size.y / 2)
			return true;
		return false;
	}

	public void rotate2D(PVector v, float angle)
	{
		// old_x is kept because v.x is overwritten before the new y is computed.
		float old_x = v.x;
		v.x = v.x * cos(angle) - v.y * sin(angle);
		v.y = old_x * sin(angle) + v.y * cos(angle);
	}

	// quadratic easing: t = current time, b = start value, c = change in value, d = duration
	public float easeInOutQuad(float t, float b, float c, float d)
	{
		if ((t /= d / 2) < 1)
			return c / 2 * t * t + b;
		return -c / 2 * ((--t) * (t - 2) - 1) + b;
	}

	/**
	 * Returns b at t=0 and b+c at t=d, rising fast at first and slowing near the end; t is divided
	 * by d in place.
	 */
	public float easeOutQuad(float t, float b, float c, float d)
	{
		return -c * (t/= d) * (t - 2) + b;
	}
	
	/**
	 * Returns b + c*(t/d)^2: slow at first, reaching b+c at t=d.
	 */
	public float easeInQuad(float t, float b, float c, float d)
	{
		return c*(t/= d)*t+b;
	 }
	
	class Time
	{
		int frames = 0;
		public void update()
		{
			frames++;
		}
		Time()
		{
			frames = 0;
		}
		/**
		 * Returns the sketch's frameCount, counted since launch, so every timer in the game is
		 * measured in frames since start rather than since begin.
		 */
		public int get_time()
		{
			return frameCount;
		}
	}
	
	boolean game_active;
	
	int current_wave = 0;
	
	float wave_label_fade = 0;
	
	class Score
	{
		int value = 0;
		int count = 0;
		int ecount = 0;
		int wave = 1;
		/**
		 * Points scale with the current difficulty, for example 100 at difficulty 10 gives 1000.
		 */
		public void increase(int amount)
		{
			value += difficulty*amount;
			count ++;
			set_difficulty();
		}
		public void level()
		{
			ecount++;
			set_difficulty();
		}
		public void increase()
		{
			value += difficulty;
			count ++;
			set_difficulty();
		}
		public int get_score()
		{
			return value;
		}
		/**
		 * Difficulty depends only on ecount, the number of enemies that have left or died: ecount
		 * 20 gives lerp(1,200,0.25) = 50.75, which truncates to 50. The level is
		 * floor(sqrt(difficulty)), here 7. When it changes, the label is shown and the next enemy
		 * spawn is pushed back 200 frames.
		 */
		public void set_difficulty()
		{
			int old_wave = floor(sqrt(difficulty));
			
			float clamped_ecount = max(min(ecount, 80.0f), 0.0f);
			difficulty = (int) lerp(1, 200, clamped_ecount/80.0f);
			if(floor(sqrt(difficulty)) != old_wave)
				{
				wave_label_fade = 255;
					current_wave = floor(sqrt(difficulty));
					next_spawn += 200;
				}
				
		}
	}
	
	public void fadingQuote()
	{
		textAlign(CENTER, CENTER);
				textLeading(18);
				fill(145,(int)quote_fade);
				text(quote, 200, 600);
				// Alpha falls by 0.7 per frame, so the quote fades over about 365 frames.
				quote_fade -= .7f;
	}
	
	int  difficulty;
	ArrayList<Bullet> bullet_list;
	ArrayList<Bullet> reverse_bullet_list;
	ArrayList<Enemy> enemy_list;
	ArrayList<Powerup> powerup_list;
	Player player;
	Time time;
	Score score;
	float quote_fade;
	PFont bold_small;
	PFont bold_big;
	PFont italic;
	String quote;
	
	float lower_limit = 840;
	
	int player_size = 13;
	int shield_size = 45;
	int enemy_size = 15;
	
	int max_health = 256;
	int enemy_max_damage = 300;
	int shield_strength = 1200;
	
    public void display_score()
	{
    	 textFont(bold_small);
    	fill(180);
		textAlign(RIGHT, TOP);
		text(score.get_score()+"", 395,5);
	}
    
    public void displayWave()
	{
    	textFont(bold_big);
		textAlign(CENTER, CENTER);
		
		String waveText = "LEVEL "+current_wave;
		// The label darkens from the background grey 243 to 45, then fades back over 255 frames as
		// wave_label_fade runs down.
		fill(lerp(243,45, wave_label_fade/255.0f));
		text(waveText, 200, 300);
	
		wave_label_fade -= 1.0f;
	}
	
	public float distance_to_nearest_enemy()
	{
		// With no enemies this returns 100000, which Player clamps to 100, the slowest shield
		// drain.
		float nearest = 100000.0f;
		float dist;
		for(Enemy n : enemy_list)
		{
			dist = PVector.dist(player.position, n.position);
			if(dist < nearest)
				nearest = dist;
		}
		return nearest;
	}
	
	@Override
	public void draw()
	{
		
		if(game_active)
		{
			update();
			collision();
		// lerp is not clamped: damage 200 gives green and blue 128, and the maximum of 256 takes
		// them to about 96, for a deeper red.
		background(243, lerp(243,128,player.damage/200.0f), lerp(243,128,player.damage/200.0f));
		if(quote_fade > 0)
		{
				textFont(italic);
				fadingQuote();
		}
		display_score();
		if(wave_label_fade > 0)
			displayWave();
		player.display();
		
		for(Enemy n : enemy_list)
		{
			n.display();
		}
		
		for(Powerup p : powerup_list)
		{
			p.display();
		}
		noStroke();
		fill(200,45,45);
		for(Bullet b : bullet_list)
		{
			b.display();
		}
		
		fill(45,45,200);
		for(Bullet b : reverse_bullet_list)
		{
			b.display();
		}

		}
		
	}
	


	public void update()
	{
		player.update();
		SpawnMoreEnemies();
		SpawnMorePowerups();
		for(Enemy n : enemy_list)
		{
			n.update();
		}
		
		for(Bullet b : bullet_list)
		{
			b.update();
		}
		
		for(Bullet b : reverse_bullet_list)
		{
			b.update();
		}
		
		for(Powerup p : powerup_list)
		{
			p.update();
		}
		
		// Removal runs backwards by index so that deleting an element does not shift the ones
		// still to be visited.
		for(int i = bullet_list.size()-1; i>=0; i--)
		{
			Bullet b = bullet_list.get(i);
			if(!b.alive)
				bullet_list.remove(b);
		}
		for(int i = reverse_bullet_list.size()-1; i>=0; i--)
		{
			Bullet b = reverse_bullet_list.get(i);
			if(!b.alive)
				reverse_bullet_list.remove(b);
		}
		for(int i = powerup_list.size()-1; i>=0; i--)
		{
			Powerup b = powerup_list.get(i);
			if(!b.alive)
				powerup_list.remove(b);
		}
		for(int i = enemy_list.size()-1; i>=0; i--)
		{
			Enemy b = enemy_list.get(i);
			if(!b.alive)
				enemy_list.remove(b);
		}
		
	}
	
	public void collision()
	{
		for(Powerup p : powerup_list)
		{
			if (p.collision(player.position, player_size+2))
			{
				player.shield();
			}
		}
		// Each bullet inside the 45 px shield square dies, a reversed copy goes to
		// reverse_bullet_list, and the shield loses 1.
		if (player.player_shield > 0)
		for(Bullet b : bullet_list)
		{
			if (b.collision(player.position, shield_size))
			{
				reverse_bullet_list.add(new Bullet(b));
				player.hit_shield();
			}
		}
		
		// Dead bullets are still tested here, but hit() ignores them while any shield is left.
		for(Bullet b : bullet_list)
		{
			if (b.collision(player.position, 9))
			{
				player.hit();
			}
		}
		
		// collision marks a bullet dead without stopping the inner loop, so one reverse bullet can
		// damage several overlapping enemies in the same frame.
		for(Bullet b : reverse_bullet_list)
		{
			for(Enemy e : enemy_list)
			{
				if (b.collision(e.position,enemy_size+4))
				{
					e.hit();
				}
			}
		}
	}

	
	 
	class Enemy
	{
		Enemy()
		{
			spawn_position = new PVector(200, -40);
			position = new PVector(spawn_position.x, spawn_position.y);
			calculated_velocity = new PVector(0,0);
			guns = new ArrayList<Gun>();
			guns.add(new Gun());
			guns.add(new Gun());
			guns.add(new Gun());
			damage = 0;
		}
		
		/**
		 * move 0 to 3 selects movement modes 1 to 4, and anything else selects mode 2. vspeed
		 * falls from 2 toward 0.2 as difficulty/25 times a random factor grows. For example,
		 * difficulty 25 and a roll of 0.5 give lerp(2,0.2,0.5) = 1.1.
		 */
		Enemy(float x, int move, float wave_factor, int gun_count, int fire_delay, int fire_pattern, boolean spin, boolean parent_velocity)
		{
			calculated_velocity = new PVector(0,0);
			spawn_position = new PVector(x, -40);
			position = new PVector(spawn_position.x, spawn_position.y);
			vspeed = lerp(2, .2f, max( min((difficulty/25.0f) * random(0,1), 1), 0 ) );
			sine_amp = lerp(20, 70, wave_factor);
			sine_frequency = lerp(40, 200, wave_factor);
			
			switch (move)
				{
				case 0:
					movement_mode = 1;
					break;
				case 1:
					movement_mode = 2;
					break;
				case 2:
					movement_mode = 3;
					break;
				case 3:
					movement_mode = 4;
					break;
				default:
					movement_mode = 2;
					break;
				}
			
				guns = new ArrayList<Gun>();
				// The loop runs from gun_count down to 0 inclusive, so the enemy gets gun_count+1
				// guns.
				for (int i = gun_count; i>=0; i--)
				{
					Gun g = new Gun(fire_delay,fire_pattern, parent_velocity);
					if (spin)
					g.setRotationSpeed(6000 + lerp(0, 42000, max(min((float)difficulty, 10), 0)/10*random(0,1)));
					guns.add(g);
				}
				
		}

	PVector spawn_position;
	PVector position;
	PVector calculated_velocity;
	ArrayList<Gun> guns;
	boolean alive = true;
	int damage = 0;
	int movement_mode = 0;
	float vspeed = .2f;
	float sine_amp = 50;
	float sine_frequency = 60;
	
	public void update()
	{
		PVector old = new PVector(position.x, position.y);
		switch (movement_mode)
		{
		case 0:
			position.add(new PVector(0,.5f));
			break;

		case 1:

			position.add(new PVector(0,vspeed));
			break;
		case 3:
			position.add(new PVector(0,vspeed));
			position.x = spawn_position.x;
			// Mode 3: lerp is unclamped and sin gives -1 to 1, so the x offset spans -1.5*sine_amp
			// to 0.5*sine_amp; with amp 20 that is -30 to 10 px.
			position.x += (lerp(0-sine_amp/2, sine_amp/2, sin(time.get_time()/TWO_PI*sine_frequency)));
			break;
		case 4:
			position.add(new PVector(0,vspeed));
			// Mode 4 adds a slow swing of spawn±sine_amp (again unclamped, so spawn-3*amp to
			// spawn+amp) and a faster term spanning -3*amp to amp.
			position.x = (lerp(spawn_position.x- sine_amp, spawn_position.x+ sine_amp, sin(time.get_time()/sine_frequency)));
			position.x += (lerp(0-sine_amp, sine_amp, sin(time.get_time()/TWO_PI*sine_frequency)));
			break;
		default:
			position.add(new PVector(0,vspeed));
			position.x = (lerp(spawn_position.x- sine_amp, spawn_position.x+ sine_amp, sin(time.get_time()/sine_frequency)));
			break;
		}
		// The per-frame displacement is handed to the guns so that bullets can inherit the enemy's
		// motion.
		calculated_velocity = PVector.sub(position, old);
		for(Gun gun : guns)
		{
			gun.update(position);
			gun.setParentVelocity(calculated_velocity);
		}
		
		// Leaving past y 840 counts toward difficulty through level() but gives no kill bonus.
		if (position.y > lower_limit)
		{
			alive = false;
			score.level();
		}
		// Damage decays by 1 per frame. Two 175-point hits within about 48 frames push it past
		// 300, which kills the enemy, counts a level step and awards 100 times difficulty.
		if (damage > 0)
		{
		damage--;
		if (damage > enemy_max_damage)
			{
			alive = false;
			score.level();
			score.increase(100);
			}
		}
	}
	
	public void display()
	{
		fill(240,200,15);
		rect(position.x, position.y, enemy_size, enemy_size);
		if(damage >0)
		{
			fill(255,0,0,lerp(20, 255, ((float)damage)/enemy_max_damage));
			rect(position.x, position.y, enemy_size, enemy_size);
		}
		
		fill(0,0,0);
		for(Gun gun : guns)
		{
			gun.display();
		}
	}
	
	public void hit()
	{
		damage += 175;
	}
	
	}
	
	
	public void SpawnOneEnemy()
	{
		enemy_list.add(new Enemy());
	}
	int next_spawn = 1000;
	int last_spawn = 0;
	public void SpawnMoreEnemies()
	{
		
		if (time.get_time() > last_spawn + next_spawn)
		{
			SpawnShips();
			last_spawn = time.get_time();
			
			// The wait between waves is 500 frames below difficulty 5. Above that it grows from
			// 400 to 900: difficulty 30 gives lerp(400,900,0.5) = 650.
			if(difficulty < 5)
				next_spawn = 500;
			else
			next_spawn = round(lerp(400,900, max(min((difficulty-5.0f)/50.0f, 1), 0)));
		}
	}
	int next_powerup = 1000;
	int last_powerup = 0;
	public void SpawnPowerup()
	{
			powerup_list.add(new Powerup());
	}
	/**
	 * Spawns one powerup every next_powerup frames; the interval starts at 1000 and grows by 60
	 * with each pickup.
	 */
	public void SpawnMorePowerups()
	{
		if (time.get_time() > last_powerup + next_powerup)
		{
			SpawnPowerup();
			last_powerup = time.get_time();
		}
	}
	
	
	public void SpawnShips()
	{
		int d = difficulty;
		
		int[] distribution = new int[5];
		// Takes difficulty+1 samples of Perlin noise near the current score, scaled by 5.5, and
		// tallies them into five buckets 0 to 4 that feed the parameters below.
		for (int i = d; i >=0; i--)
		{
			float sample = score.get_score()+random(0,2.7f);
			float value = noise(sample)*5.5f;
			distribution[max(0,min(4,floor(value)))] += 1;
		}
		 int cap_a = 25;
		 int cap_b = 15;
		 
		 // Capped at 15 and eased from 1 to 3: difficulty 10 with a roll of 0.8 gives 1 +
		 // 2*(8/15)^2 = 1.57, which truncates to 1.
		 int num_enemies = (int) easeInQuad(max(min(d*random(.5f,1),cap_b),0), 1, 2, cap_b);
		 // Eased from -1 to 4 extra enemies and floored at 0; these use the same movement as the
		 // rest.
		 int straight = (int) easeInQuad(max(min(distribution[0],cap_a),0), -1, 5, cap_a);
		 if(straight<0) straight = 0;
		 int movement_pattern = (int) easeInQuad(max(min(distribution[1]*random(0,1),cap_b),0), 0, 3, cap_b);
		 // Eased from 1 to 13, which means 2 to 14 guns per enemy because of the inclusive loop in
		 // Enemy.
		 int gun_count = (int) easeInQuad(max(min(distribution[2]*random(0,1),cap_a),0), 1, 12, cap_a);
		 // Ranges from 180 up to 225 frames, so a fuller bucket makes the base delay longer.
		 int fire_delay = (int) easeInQuad(max(min(distribution[3]*random(0,1),cap_a),0), 180, 45, cap_a);
		 int fire_pattern = (int) easeInQuad(max(min(distribution[4]*random(0,1),cap_b),0), 0, 3, cap_b);
		 int num_enemies_all = num_enemies + straight;
		 random(0,200);
		 random(num_enemies_all*20, 100);

		 // Scales sine amplitude from 20 to 70 and sine_frequency from 40 to 200, reaching its
		 // maximum once difficulty reaches 25 and the roll is 1.
		 float wave_factor = max(min(((float)d/cap_a) * random(0,1), 1), 0);
		 
		// Each flag is set with 70% probability and is shared by every enemy in this wave.
		boolean spin = false;
		boolean parent_velocity = false;
		if(random(0,1)>.3f)
			parent_velocity = true;
		if(random(0,1)>.3f)
			spin = true;
		
		 for (int i = 0; i< num_enemies_all; i++)
		 {
			enemy_list.add(new Enemy(random(20,380), movement_pattern, wave_factor, gun_count, fire_delay, fire_pattern, spin, parent_velocity));
		 }
	}
	
	/**
	 * Starts the sketch by class name and passes any command-line arguments after it.
	 */
	static public void main(String args[]) {
		String[] sketch = new String[] { "nothing_left" };
		if (args != null)
			PApplet.main(concat(sketch, args));
		else
			PApplet.main(sketch);
	}
}
