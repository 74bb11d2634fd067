/*
 * Builds Fighter objects directly and drives them tick by tick without the canvas's key handling.
 * It checks landing, pits and walls against a level's hit boxes, dodging and damage from shots,
 * swing damage by attack, target and guard, knife throws, and the blinking death.
 * Fighter.attackState and attackLanded are static, so every helper call resets them before a
 * fighter is built.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class FighterRulesTest {

    @BeforeClass
    public static void startPhone() {
        // Started once for the class. The tests then only create images and fighters inside the
        // running emulator.
        Phone.start();
    }

    /**
     * Type 0 is the hero and types 1 to 4 are the enemy sheets, each with its own frame width and
     * height. The tests below treat type 4 as the boss.
     */
    private static Fighter fighter(int type) throws Exception {
        Fighter.attackState = 0;
        Fighter.attackLanded = false;
        switch (type) {
        case 0:
            return new Fighter(Image.createImage("/player.png"), 56, 50, 0);
        case 1:
            return new Fighter(Image.createImage("/e1.png"), 33, 43, 1);
        case 2:
            return new Fighter(Image.createImage("/e2.png"), 49, 46, 2);
        case 3:
            return new Fighter(Image.createImage("/e3.png"), 48, 50, 3);
        default:
            return new Fighter(Image.createImage("/e4.png"), 47, 54, 4);
        }
    }

    /**
     * Sets the static level and world width before loadHitBoxes reads them. The width 2880 matches
     * the level-1 and level-3 worlds in LevelMapsTest.
     */
    private static Fighter heroOnLevel(int level, int x, int y) throws Exception {
        KillGameCanvas.level = level;
        KillGameCanvas.worldWidth = 2880;
        Fighter hero = fighter(0);
        hero.loadHitBoxes(level);
        hero.setPosition(x, y);
        return hero;
    }

    /**
     * Each tryAction call with a key mask is one game tick.
     */
    private static void tick(Fighter f, int keys, int times) {
        for (int i = 0; i < times; i++) {
            f.tryAction(keys);
        }
    }

    @Test
    public void landsOnFloorsFallsInPitsAndStopsAtWalls() throws Exception {
        // State 4 is the jump. After 30 ticks from y 0 the hero is back in state 0, with its feet
        // at y + 50 = 111, the top of level 1's 17 px floor.
        Fighter hero = heroOnLevel(1, 100, 0);
        hero.state = 4;
        tick(hero, 0, 30);
        assertEquals(0, hero.state);
        assertEquals(128 - 17, hero.getY() + 50);

        // Level 3's floor top is 128-19 = 109, so y 59 stands. At x 290 the hero is past the floor
        // box ending at 216 and drops below the 128 px screen.
        hero = heroOnLevel(3, 100, 128 - 19 - 50);
        tick(hero, 0, 30);
        assertEquals("stands on a level-3 floor", 128 - 19 - 50, hero.getY());
        hero.setPosition(290, 128 - 19 - 50);
        tick(hero, 0, 30);
        assertTrue("falls into the pit", hero.getY() > 128);

        hero = heroOnLevel(1, 40, 128 - 17 - 50);
        // Key bit 4 walks left and 32 walks right. The body starts a quarter frame, 14 px, into
        // the 56 px sprite and is half a frame, 28 px, wide. The checks therefore keep x+14 at
        // least 12 and x+14+28 at most 2880.
        tick(hero, 4, 40); // LEFT
        assertTrue("the left wall stops the walk", hero.getX() + 56 / 4 >= 12 && hero.getX() < 40);
        hero.setPosition(2780, 128 - 17 - 50);
        tick(hero, 32, 40); // RIGHT
        assertTrue("the right wall stops the walk", hero.getX() + 56 / 4 + 56 / 2 <= 2880 && hero.getX() > 2780);
    }

    @Test
    public void shotsAreDodgedByJumpingOrDucking() throws Exception {
        // A first argument of true is a low shot and false a high one, as the messages read. The
        // hero starts at 50 health and a landed shot takes 4, leaving 46.
        Fighter hero = fighter(0);
        hero.state = 4;
        assertFalse("a jumping hero dodges a low shot", hero.tryHit(true, false));
        hero.state = 2;
        assertFalse("a ducking hero dodges a high shot", hero.tryHit(false, false));
        assertEquals(50, hero.health);
        hero.state = 0;
        assertTrue(hero.tryHit(true, false));
        assertEquals(46, hero.health);

        Fighter enemy = fighter(1);
        int score = KillGameCanvas.score;
        // An enemy of type 1 hit this way drops from 50 to 25, and the score gains 15.
        assertTrue(enemy.tryHit(false, true));
        assertEquals(25, enemy.health);
        assertEquals(score + 15, KillGameCanvas.score);
    }

    @Test
    public void swingDamageDependsOnAttackTargetAndGuard() throws Exception {
        // Type 2 starts at 50. attackState 1 takes 8, leaving 42, and attackState 3 takes 20,
        // leaving 22. The boss takes only 4 from the same attack, leaving 46.
        Fighter enemy = fighter(2);
        Fighter.attackState = 1;
        assertTrue(enemy.takeBlow(1, false));
        assertEquals(42, enemy.health);
        Fighter.attackState = 3;
        assertTrue(enemy.takeBlow(1, false));
        assertEquals(22, enemy.health);

        Fighter boss = fighter(4);
        Fighter.attackState = 3;
        boss.takeBlow(1, false);
        assertEquals("the boss takes less", 46, boss.health);

        // A ducking type-3 enemy (state 2) blocks a blow with first argument 1. A blow with first
        // argument 2 goes through and takes 8.
        Fighter guard = fighter(3);
        guard.state = 2;
        Fighter.attackState = 1;
        assertFalse(guard.takeBlow(1, false));
        assertEquals(50, guard.health);
        assertTrue("dmg 2 goes through the guard", guard.takeBlow(2, false));
        assertEquals(42, guard.health);
    }

    @Test
    public void aThrowStandingOrCrouchingReleasesAKnife() throws Exception {
        // Runs twice, standing and then crouching with DOWN (bit 64) for one tick. FIRE (bit 256)
        // sets attackState 4, and eight idle ticks let the knife fly, after which ammo reads 4.
        for (int crouch = 0; crouch < 2; crouch++) {
            Fighter hero = heroOnLevel(1, 100, 128 - 17 - 50);
            tick(hero, 64 * crouch, 1); // DOWN crouches
            tick(hero, 256, 1); // FIRE throws while ammo lasts
            assertEquals(4, Fighter.attackState);
            tick(hero, 0, 8);
            assertTrue(crouch == 1 ? "crouching" : "standing", hero.shotActive);
            assertEquals(4, hero.ammo);
        }
    }

    @Test
    public void deathAtZeroHealthBlinksBeforeRemoval() throws Exception {
        // One plain shot takes the 25 health to 0 and starts state 5. tryAction returns true once
        // the fighter is done, and until then the fighter is hidden on at least 5 ticks. The loop
        // gives up after 100 ticks.
        Fighter enemy = fighter(3);
        enemy.health = 25;
        enemy.tryHit(false, false);
        assertEquals(0, enemy.health);
        assertEquals(5, enemy.state);
        int ticks = 0, hidden = 0;
        while (!enemy.tryAction(0)) {
            hidden += enemy.isVisible() ? 0 : 1;
            assertTrue(++ticks < 100);
        }
        assertTrue("it blinks", hidden >= 5);

        // A blow that takes more than the 3 health left still leaves the hero at exactly 0, in
        // state 5.
        Fighter hero = fighter(0);
        hero.health = 3;
        hero.takeBlow(1, false);
        assertEquals(0, hero.health);
        assertEquals(5, hero.state);
    }
}
