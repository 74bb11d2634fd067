/*
 * Models one fighter sprite, either the player (type 0) or an enemy (positive type), and drives
 * its walking, jumping, gravity, attacks, projectile, damage and death one tick at a time. Each
 * tick the owner calls tryAction with an input bitmask for the player, or updateAi or updateBossAi
 * for an enemy, and those feed synthetic bitmasks such as 4, 32, 64 and 256 back into tryAction.
 * The state field decides what a tick does: 0 idle, 1 walking or rising, 2 crouching, 4 falling, 5
 * dying and 6 an attack or hit sequence. Collision tests use static wall and floor rectangles that
 * loadHitBoxes must fill before any fighter moves. The static attackState, attackLanded and dirX
 * are shared by every instance, so the player's current attack decides what takeBlow deals to an
 * enemy. Every landed hit paints KillGameCanvas.bladeSprite at the hit point and may start
 * onDefeat.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Frame numbers in every sequence below are cells of the image given to the constructor, cut into
 * frWidth by frHeight tiles as Sprite does.
 */
public final class Fighter extends Sprite {
    /**
     * Index into riseSpeeds for the current jump. moveStep only uses entries 0 to 4, so an
     * unblocked rise lifts the fighter 10+10+8+6+4 = 38 pixels over five ticks.
     */
    private int riseStep;
    private int[] riseSpeeds;
    /**
     * Index into stepDistances, the horizontal pixels moved per tick. Walking raises it by one per
     * tick up to the last entry, so the default table gives steps of 1, 3, 6, 6, ... and an idle
     * tick lowers it by one.
     */
    private int stepIndex;
    private int[] stepDistances;
    /**
     * Downward speed while falling or during a jump attack. It grows by 2 before each move, so
     * successive drops are 2, 4, 6, ... pixels and the total after n ticks is n*(n+1), for example
     * 12 after three ticks.
     */
    private int fallSpeed;
    /**
     * Frame sequences for each situation. setFrameSequence restarts at index 0, and nextFrame
     * wraps to 0 after the last entry, which is why the code reads getFrame() == 0 after nextFrame
     * as a finished sequence.
     */
    private int[] idleFrames;
    /**
     * Death sequence. The player keeps the constructor's value and onDefeat swaps in a per-type
     * one for enemies. Its length bounds the dying animation in tryAction, updateAi and
     * updateBossAi.
     */
    private int[] animFrames;
    private int[] walkFrames;
    private int[] attackFrames;
    private int[] fallFrames;
    private int[] riseFrames;
    private int[] shootFrames;
    private int[] throwFrames;
    /**
     * Hit-box rectangles shared by every Fighter, one box per index across the four arrays.
     * loadHitBoxes fills them and every collision test reads them, so they must be set before any
     * fighter moves or resets.
     */
    private static int[] boxX;
    private static int[] boxY;
    private static int[] boxW;
    private static int[] boxH;
    /**
     * Ticks of blinking after the death sequence has ended. Odd counts show the sprite and even
     * counts hide it.
     */
    private int blinkCount;
    public int ammo;
    public int health;
    /**
     * 0 idle, 1 walking or rising, 2 crouching, 4 falling, 5 dying, 6 attack or hit sequence. The
     * code compares against these numbers directly throughout.
     */
    public int state;
    /**
     * Frame size. It is used for every collision rectangle in place of the sprite's transformed
     * bounds.
     */
    public int width;
    public int height;
    /**
     * 0 for the player, 1 to 4 for enemies with their own sequences and behaviour, and negative
     * values for figures that configure gives only idle or walk frames.
     */
    public int type;
    /**
     * Start point of this fighter's single projectile. spawnProjectile sets these and resets
     * shotTimer to 0 each time a shot starts.
     */
    public int shotX;
    public int shotY;
    public int shotTimer;

    /**
     * While dirX is negative, the player's bit 4 no longer walks left: it yields action 9 when
     * facing right and nothing when facing left. A positive dirX does the same for bit 0x20 with
     * action 10. onDefeat sets it back to 0.
     */
    public static int dirX;

    /**
     * The player's current attack, shared by all fighters: 0 none, 1 basic, 2 strike in the facing
     * direction, -1 strike behind, 3 low or heavy, 4 throw, 5 special throw. takeBlow reads it for
     * damage and reaction, and tryHit reads it for the crouch test.
     */
    public static int attackState;
    /**
     * Set when a player attack connects in takeBlow. While it is set, tryAction will not switch
     * the player to another attack mid-sequence. It is cleared when the player's sequence ends or
     * a jump attack lands.
     */
    public static boolean attackLanded;

    public boolean facingRight;
    private boolean jumping;
    private boolean rising;
    public boolean crouching;
    /**
     * hitDealt is only ever set false in this class, when an enemy's sequence ends or the player
     * dies. onSlider stops a fighter on stage 3 from falling when no box is below it.
     */
    public boolean bombed, hitDealt, shotFacingRight, onSlider;
    public boolean shown;
    /**
     * shotActive stops the player from spawning a second projectile. canThrow must be true for the
     * player's ordinary throw.
     */
    public boolean shotActive, canThrow;
    /**
     * 1 for the ammo-costing throw, 2 for the special throw. spawnProjectile charges ammo only for
     * 1.
     */
    public int projectileKind;

    /**
     * Builds a fighter from a sheet of frWidth by frHeight frames. Every fighter starts with 5
     * throws, 50 health and facing right, and only positive types start hidden from thrown
     * weapons.
     */
    public Fighter(Image image, int frWidth, int frHeight, int fighterType) {
        super(image, frWidth, frHeight);
        this.ammo = 5;
        this.health = 50;
        this.riseStep = 0;
        this.riseSpeeds = new int[]{10, 10, 8, 6, 4, 3, 1};
        this.stepIndex = 0;
        // Walking speeds in pixels per tick, indexed by stepIndex.
        this.stepDistances = new int[]{0, 1, 3, 6};
        this.fallSpeed = 0;
        this.idleFrames = new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 1, 1, 1};
        this.animFrames = new int[]{31, 31, 32, 32, 33, 33, 33};
        this.walkFrames = new int[]{3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10};
        this.attackFrames = new int[]{2};
        this.fallFrames = new int[]{21};
        this.riseFrames = new int[]{21};
        this.shootFrames = new int[]{13, 13, 14, 14, 15, 15, 15, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16};
        this.throwFrames = new int[]{29, 29, 29, 30, 30, 30, 30, 30};
        this.canThrow = true;
        this.type = fighterType;
        this.width = frWidth;
        this.height = frHeight;
        this.facingRight = true;
        this.crouching = false;
        // configure must run before the idle sequence is applied below, because it may replace
        // idleFrames with the type's own loop.
        this.configure();
        this.state = 0;
        this.setFrameSequence(this.idleFrames);
        // Type 0 is the player and positive types are enemies. Thrown weapons hit only shown
        // fighters; the canvas shows an enemy once it has drawn it.
        this.shown = !(fighterType > 0);
        this.onSlider = false;
        this.bombed = false;
    }

    /**
     * Replaces or edits the default player sequences for enemy types 1 to 4 and for negative
     * types, while type 0 keeps the defaults. Writing into element 0 of attackFrames or fallFrames
     * only changes this fighter's own arrays, which the constructor has just created.
     */
    private void configure() {
        if (this.type > 0) {
            switch (this.type) {
                case 1: {
                    this.idleFrames = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
                    // This writes into the one-element fallFrames array instead of
                    // replacing it. riseFrames is a separate array, so it keeps frame 21.
                    this.fallFrames[0] = 0;
                    this.walkFrames = new int[]{5, 6, 7, 8, 9, 10, 11, 12};
                    this.attackFrames = new int[]{1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
                    this.crouching = false;
                    // Type 1 gets a fifth walking speed of 8 pixels, so its stepIndex can climb to
                    // 4.
                    this.stepDistances = new int[]{0, 1, 3, 6, 8};
                    break;
                }
                case 2: {
                    this.idleFrames = new int[]{0, 0, 0, 0};
                    this.fallFrames[0] = 0;
                    this.walkFrames = new int[]{2, 3, 4, 5, 6, 7, 8, 9};
                    this.attackFrames[0] = 1;
                    break;
                }
                case 3: {
                    this.idleFrames = new int[]{0, 0, 0};
                    this.fallFrames[0] = 0;
                    this.walkFrames = new int[]{2, 3, 4, 5, 6, 7};
                    this.attackFrames[0] = 1;
                    break;
                }
                case 4: {
                    this.idleFrames = new int[]{0, 0, 0, 1, 1, 1};
                    this.fallFrames[0] = 17;
                    this.walkFrames = new int[]{3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8};
                    this.attackFrames[0] = 2;
                }
            }
        } else if (this.type < 0) {
            switch (this.type) {
                // Type -10 changes only its idle loop and keeps every other default sequence.
                case -10: {
                    this.idleFrames = new int[]{0, 1, 2, 3};
                    break;
                }
                default: {
                    this.fallFrames[0] = 0;
                    this.idleFrames = new int[]{3, 3, 3, 4, 4};
                    this.walkFrames = new int[]{5, 6, 7, 8, 9};
                }
            }
        }
    }

    /**
     * Fills the static box arrays for arenaType and makes this fighter visible. Because the arrays
     * are static, calling this on any fighter changes collision for all of them. In each layout
     * index 0 is a left wall 12 wide, index 1 a right wall, and index 2 onward floor pieces 12
     * high.
     */
    public final void loadHitBoxes(int arenaType) {
        switch (arenaType) {
            case 1: {
                boxX = new int[]{0, KillGameCanvas.worldWidth, 12};
                boxY = new int[]{0, 0, KillGameCanvas.screenHeight - 12 - 5};
                boxW = new int[]{12, 12, KillGameCanvas.worldWidth};
                boxH = new int[]{900, KillGameCanvas.screenHeight, 12};
                break;
            }
            case 3: {
                // The floor here has gaps a fighter can drop through. The first segment runs from
                // x 12 to 216, and five more 339 wide start at 423, 963, 1515, 2067 and 2619,
                // leaving gaps such as 216 to 423 and 762 to 963.
                boxX = new int[]{0, KillGameCanvas.worldWidth, 12, 423, 963, 1515, 2067, 2619};
                // Every floor segment in this layout shares one top edge, KillGameCanvas.screenHeight - 19. A
                // fighter landing on any of them is placed at that y minus its height.
                boxY = new int[]{0, 0, KillGameCanvas.screenHeight - 24 + 5, KillGameCanvas.screenHeight - 24 + 5, KillGameCanvas.screenHeight - 24 + 5, KillGameCanvas.screenHeight - 24 + 5, KillGameCanvas.screenHeight - 24 + 5, KillGameCanvas.screenHeight - 24 + 5};
                boxW = new int[]{12, 12, 204, 339, 339, 339, 339, 339};
                boxH = new int[]{900, KillGameCanvas.screenHeight, 12, 12, 12, 12, 12, 12};
                break;
            }
            case 4: {
                boxX = new int[]{0, KillGameCanvas.worldWidth, 12};
                // Case 4 puts the floor 24 above the screen's bottom. The default layout puts its
                // top edge at screenHeight itself.
                boxY = new int[]{0, 0, KillGameCanvas.screenHeight - 24};
                boxW = new int[]{12, 12, KillGameCanvas.worldWidth};
                boxH = new int[]{900, KillGameCanvas.screenHeight, 12};
                break;
            }
            case -1: {
                // This layout uses KillGameCanvas.screenWidth, and its floor sits at a fixed y of 120
                // rather than being derived from the arena height.
                boxX = new int[]{12, KillGameCanvas.screenWidth - 24, 12};
                boxY = new int[]{0, 0, 120};
                boxW = new int[]{12, 12, KillGameCanvas.screenWidth};
                boxH = new int[]{KillGameCanvas.screenHeight, KillGameCanvas.screenHeight, 12};
                break;
            }
            default: {
                boxX = new int[]{0, KillGameCanvas.worldWidth, 12};
                boxY = new int[]{0, 0, KillGameCanvas.screenHeight};
                boxW = new int[]{12, 12, KillGameCanvas.worldWidth};
                boxH = new int[]{900, KillGameCanvas.screenHeight, 12};
            }
        }
        this.setVisible(true);
    }

    /**
     * Tests the middle half of the frame's width over its full height against every box and
     * returns the highest overlapping index, or -1. Higher indices are floors, so a floor wins
     * over a wall. Example: width 40 at x 100 tests x 110 to 130. Edges that only touch do not
     * count, so a fighter standing exactly on a floor (bottom equal to boxY) gets -1, which is why
     * the movement code probes one or five pixels down.
     */
    private int overlappingBox() {
        int xx1 = this.getX() + this.width / 4;
        int xx2 = xx1 + this.width / 2;
        int yy1 = this.getY();
        int yy2 = yy1 + this.height;
        for (int i = boxX.length - 1; i >= 0; --i) {
            int bx1 = boxX[i];
            int by1 = boxY[i];
            int bx2 = bx1 + boxW[i];
            int by2 = by1 + boxH[i];
            if (bx1 >= xx2 || by1 >= yy2 || bx2 <= xx1) {
                continue;
            }
            if (by2 > yy1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a fighter back in play. Health returns to 50, it faces right and goes idle. An enemy is
     * also shown again, moved right by 320, 250 or 200 pixels for types 1, 2 and 3 (type 4 stays
     * put) and landed on whatever box it overlaps.
     */
    public final void reset() {
        this.health = 50;
        if (!this.facingRight) {
            this.setTransform(0);
            this.facingRight = true;
        }
        this.state = 0;
        this.setFrameSequence(this.idleFrames);
        if (this.type > 0) {
            this.setVisible(true);
            switch (this.type) {
                case 1: {
                    this.setPosition(this.getX() + 320, this.getY());
                    break;
                }
                case 2: {
                    this.setPosition(this.getX() + 250, this.getY());
                    break;
                }
                case 3: {
                    this.setPosition(this.getX() + 200, this.getY());
                }
            }
            // Snapping onto an overlapped box puts the feet on its top edge. With no overlap, y is
            // left as it was.
            int block = this.overlappingBox();
            if (block >= 0) {
                this.setPosition(this.getX(), boxY[block] - this.height);
            }
            // Stages 2 and 3 have floor gaps, so a respawned enemy is probed 5 pixels down. With
            // nothing below, it steps right one frame width at a time until it overlaps a box,
            // then stands on that box's top 2 widths in from its left edge. Example: width 40 and
            // a first overlap with the segment at 423 puts it at x 503.
            if ((KillGameCanvas.level == 2 || KillGameCanvas.level == 3) && this.getX() < KillGameCanvas.worldWidth) {
                this.move(0, 5);
                if ((block = this.overlappingBox()) < 0) {
                    do {
                        this.move(this.width, 0);
                    } while ((block = this.overlappingBox()) < 0);
                    this.setPosition(boxX[block] + 2 * this.width, boxY[block] - this.height);
                } else {
                    // Ground was found, so the probe is undone.
                    this.move(0, -5);
                }
            }
        }
    }

    /**
     * Starts the death animation (state 5). low, set when the last blow or shot came low, picks
     * between variants. For the player, animFrames is reused as set earlier, and the shared static
     * attack state is cleared so no attack carries over.
     */
    public final void onDefeat(boolean low) {
        if (this.type > 0) {
            this.state = 5;
            try {
                // The sound is not restarted while it is already playing.
                if (KillGameCanvas.volume > 0 && KillGameCanvas.sounds[2].getState() != Player.STARTED) {
                    KillGameCanvas.sounds[2].start();
                }
            }
            catch (MediaException ex) {
                ex.printStackTrace();
            }
            // Each enemy type picks its own death sequence, and type 1 has a crouching variant. A
            // type outside 1 to 4 returns with state 5 but keeps its current sequence.
            switch (this.type) {
                case 1: {
                    if (this.crouching) {
                        this.animFrames = new int[]{21, 21, 21, 22, 22, 22, 22};
                        break;
                    }
                    if (low) {
                        this.animFrames = new int[]{23, 23, 24, 24, 25, 25, 25};
                        break;
                    }
                    this.animFrames = new int[]{17, 17, 18, 18, 19, 19, 19};
                    break;
                }
                case 2: {
                    // These conditions reduce to state == 2 || !low. state was set to 5 just
                    // above, so only low chooses the sequence here.
                    if (this.state == 2 && !low || this.state == 2 || !low) {
                        this.animFrames = new int[]{19, 19, 20, 20, 20, 21};
                        break;
                    }
                    this.animFrames = new int[]{22, 22, 23, 23, 23, 24};
                    break;
                }
                case 3: {
                    if (this.state == 2 && !low || this.state == 2 || !low) {
                        this.animFrames = new int[]{13, 13, 14, 14, 14, 15};
                        break;
                    }
                    this.animFrames = new int[]{16, 16, 17, 17, 17, 18};
                    break;
                }
                case 4: {
                    this.animFrames = new int[]{22, 22, 23, 23, 23, 24, 24, 24};
                    break;
                }
                default: {
                    return;
                }
            }
            this.setFrameSequence(this.animFrames);
        } else {
            if (this.rising || this.state == 4) {
                // A rising or falling player is dropped to a fixed height so the death
                // animation plays on the ground.
                this.setPosition(this.getX(), KillGameCanvas.screenHeight - 108);
            }
            this.state = 5;
            this.setFrameSequence(this.animFrames);
            this.health = 0;
            // Zeroing dirX restores the plain walk mapping in mapInputToAction.
            Fighter.dirX = 0;
            Fighter.attackState = 0;
            Fighter.attackLanded = false;
            this.hitDealt = false;
        }
    }

    /**
     * Turns an input bitmask into an action code. Without bit 0x100: bit 4 walks left (0), 0x20
     * walks right (1), 0x40 crouches (3), and 2 jumps (2, or 4 and 5 together with the left or
     * right bit). With 0x100 the result is an attack: 7 with 2, 9 with 4, 10 with 0x20, 8 with
     * 0x40, otherwise 6. -1 means no action. Bits are tested in a fixed order, so 0x100|2|4 gives
     * 7, not 9. tryAction treats codes below 6 as movement and 6 or above as attacks.
     */
    private int mapInputToAction(int input) {
        if ((input & 0x100) != 0) {
            if ((input & 2) != 0) {
                return 7;
            }
            if ((input & 4) != 0) {
                return 9;
            }
            if ((input & 0x20) != 0) {
                return 10;
            }
            if ((input & 0x40) != 0) {
                return 8;
            }
            return 6;
        }
        if ((input & 2) != 0) {
            if ((input & 4) != 0) {
                if (this.type != 0 || Fighter.dirX >= 0) {
                    return 4;
                }
                if (!this.facingRight) {
                    return -1;
                }
                return 9;
            }
            if ((input & 0x20) != 0) {
                if (this.type != 0 || Fighter.dirX <= 0) {
                    return 5;
                }
                if (this.facingRight) {
                    return -1;
                }
                return 10;
            }
            return 2;
        }
        if ((input & 4) != 0) {
            if (this.type != 0 || Fighter.dirX >= 0) {
                return 0;
            }
            if (!this.facingRight) {
                return -1;
            }
            return 9;
        }
        if ((input & 0x20) != 0) {
            if (this.type != 0 || Fighter.dirX <= 0) {
                return 1;
            }
            if (this.facingRight) {
                return -1;
            }
            return 10;
        }
        if ((input & 0x40) != 0) {
            return 3;
        }
        return -1;
    }

    /**
     * Applies the mirror for the facingRight value the caller has already set: TRANS_NONE for
     * right and TRANS_MIRROR for left. Each change is paired with a move of one frame width in the
     * opposite sense. The fighter is then nudged back one pixel at a time until its collision box
     * clears every hit box.
     */
    private void flipFacing() {
        if (this.facingRight) {
            this.setTransform(0);
            this.move(-this.width, 0);
            // step back one pixel at a time until clear of any box
            while (this.overlappingBox() >= 0) {
                this.move(1, 0);
            }
        } else {
            this.setTransform(2);
            this.move(this.width, 0);
            while (this.overlappingBox() >= 0) {
                this.move(-1, 0);
            }
        }
    }

    /**
     * Advances one tick of ground movement. A horizontal move that hits a box is undone. Then
     * either the rise phase continues or ground contact is checked; losing it starts a
     * fall.
     */
    private void moveStep(boolean rightDirection) {
        // A direction change turns the sprite and restarts at speed index 0, so the first step
        // after a turn moves 0 pixels.
        if (rightDirection != this.facingRight) {
            this.facingRight = rightDirection;
            this.stepIndex = 0;
            this.flipFacing();
        }
        // Movement happens on stages other than 2 and 3, and on those two stages only for types 1
        // and below. Other enemies there only turn to face left and show idle, as the last lines
        // do.
        if (KillGameCanvas.level != 2 && KillGameCanvas.level != 3 || this.type <= 1) {
            if (rightDirection) {
                this.move(this.stepDistances[this.stepIndex], 0);
                if (this.overlappingBox() >= 0) {
                    this.move(-this.stepDistances[this.stepIndex], 0);
                }
            } else {
                // A type 1 walking left at x 10 or less is first fed the right-walk input (32).
                if (this.type == 1 && this.getX() <= 10) {
                    this.tryAction(32);
                }
                this.move(-this.stepDistances[this.stepIndex], 0);
                if (this.overlappingBox() >= 0) {
                    this.move(this.stepDistances[this.stepIndex], 0);
                }
            }
            if (this.rising) {
                // Only riseSpeeds[0..4] are used. When riseStep reaches 5 on the sixth tick, the
                // rise ends and the code after this block starts a fall.
                if (this.riseStep < 5) {
                    this.move(0, -this.riseSpeeds[this.riseStep]);
                    int block;
                    // A box above stops the rise. The fighter is placed just below that box's
                    // bottom edge and falls from speed 0.
                    if ((block = this.overlappingBox()) >= 0) {
                        this.setPosition(this.getX(), boxY[block] + boxH[block]);
                        this.rising = false;
                        this.riseStep = 0;
                        this.fallSpeed = 0;
                        this.state = 4;
                        this.setFrameSequence(this.fallFrames);
                        return;
                    }
                    ++this.riseStep;
                    return;
                }
                this.rising = false;
                this.riseStep = 0;
            } else {
                int block;
                // A fighter still overlapping a box, for example after sinking into a floor, is
                // lifted onto its top.
                if ((block = this.overlappingBox()) >= 0) {
                    this.setPosition(this.getX(), boxY[block] - this.height);
                    return;
                }
                // One-pixel probe: a box directly underfoot keeps the fighter standing.
                this.move(0, 1);
                if (this.overlappingBox() >= 0) {
                    this.move(0, -1);
                    return;
                }
                // On stages 2 and 3 a type 1 turns back at a platform edge instead of falling. It
                // toggles facing, feeds itself the walk input for the new direction and flips the
                // sprite.
                if (this.type == 1 && (KillGameCanvas.level == 2 || KillGameCanvas.level == 3)) {
                    this.move(0, -1);
                    if (this.getX() <= 20) {
                        this.tryAction(32);
                    }
                    this.facingRight = !this.facingRight;
                    if (this.facingRight) {
                        this.tryAction(32);
                    } else {
                        this.tryAction(4);
                    }
                    this.flipFacing();
                    return;
                }
                if (KillGameCanvas.level == 3 && this.onSlider) {
                    this.move(0, -1);
                    return;
                }
            }
            // nothing underfoot: start falling
            this.fallSpeed = 0;
            this.state = 4;
            this.setFrameSequence(this.fallFrames);
            return;
        }
        // Stages 2 and 3 for types above 1: no step is taken. The fighter is turned to face left
        // if it was facing right and shown idle.
        if (this.facingRight) {
            this.facingRight = !this.facingRight;
            this.flipFacing();
        }
        this.setFrameSequence(this.idleFrames);
    }

    /**
     * Runs one tick with an input bitmask, as mapped by mapInputToAction. It returns true only
     * when a dying fighter has finished its death sequence and blink-out; every other path returns
     * false.
     */
    public final boolean tryAction(int input) {
        // Dying: step through animFrames, then blink for 15 ticks. The first call after blinkCount
        // reaches 15 returns true.
        if (this.state == 5) {
            if (this.getFrame() < this.animFrames.length - 1) {
                this.nextFrame();
                this.blinkCount = 0;
            } else {
                if (this.blinkCount >= 15) {
                    return true;
                }
                this.setVisible(this.blinkCount % 2 != 0);
                ++this.blinkCount;
            }
            return false;
        }
        if (KillGameCanvas.level == 3) {
            // On stage 3 an idle player is probed 5 pixels down each tick and starts falling if
            // nothing is below and not on a slider.
            if (this.type == 0 && this.state == 0) {
                this.move(0, 5);
                if (this.overlappingBox() < 0 && !onSlider) {
                    this.fallSpeed = 0;
                    this.state = 4;
                    this.setFrameSequence(this.fallFrames);
                    return false;
                }
                // Ground or a slider was found, so the probe is undone and input is handled
                // normally.
                this.move(0, -5);
            }
        }
        int action = this.mapInputToAction(input);
        // State 6 is an attack or animation in progress. It ignores new movement input except for
        // chaining player attacks while attackLanded is false.
        if (this.state == 6) {
            // A jump attack keeps falling with the same gravity as state 4. Landing returns to
            // idle and clears the shared attack flags.
            if (this.jumping) {
                this.fallSpeed += 2;
                this.move(0, this.fallSpeed);
                int block;
                if ((block = this.overlappingBox()) >= 0) {
                    this.setPosition(this.getX(), boxY[block] - this.height);
                    this.fallSpeed = 0;
                    this.stepIndex = 0;
                    this.state = 0;
                    this.setFrameSequence(this.idleFrames);
                    this.jumping = false;
                    Fighter.attackLanded = false;
                    Fighter.attackState = 0;
                }
            } else {
                // Only actions 7 to 10 can replace a running player attack, and only before it has
                // connected. Action 6 cannot restart itself this way.
                if (this.type == 0 && action > 6 && !Fighter.attackLanded) {
                    this.setAnimation(action);
                } else {
                    this.nextFrame();
                    // A throw spawns its projectile at index 4 (throwFrames.length - 4) of the
                    // 8-entry throw sequence. The special throw also requires killCount to still
                    // be 5 at that moment.
                    if (Fighter.attackState == 4 && this.getFrame() == this.throwFrames.length - 4) {
                        this.projectileKind = 1;
                        this.spawnProjectile();
                    } else if (Fighter.attackState == 5 && KillGameCanvas.killCount == 5 && this.getFrame() == this.throwFrames.length - 4) {
                        this.projectileKind = 2;
                        this.spawnProjectile();
                    }
                    // A zero index after nextFrame means the sequence has played once. The fighter
                    // goes idle and, for the player, the shared attack flags reset.
                    if (this.getFrame() == 0) {
                        this.state = 0;
                        this.setFrameSequence(this.idleFrames);
                        if (this.type == 0) {
                            Fighter.attackLanded = false;
                            Fighter.attackState = 0;
                        }
                    }
                }
            }
            return false;
        }
        // Movement actions (below 6), and any action while rising, go through the per-state
        // switch. Attack actions go to the else branch.
        if (this.rising || action < 6) {
            switch (this.state) {
                // Idle: a walk action only turns if needed and switches to walking. The first step
                // is taken on the next tick.
                case 0: {
                    switch (action) {
                        case 0: {
                            if (this.facingRight) {
                                this.facingRight = false;
                                this.stepIndex = 0;
                                this.flipFacing();
                            }
                            this.state = 1;
                            this.setFrameSequence(this.walkFrames);
                            break;
                        }
                        case 1: {
                            if (!this.facingRight) {
                                this.facingRight = true;
                                this.stepIndex = 0;
                                this.flipFacing();
                            }
                            this.state = 1;
                            this.setFrameSequence(this.walkFrames);
                            break;
                        }
                        case 5:
                        case 2:
                        case 4: {
                            // A jump from idle enters state 1 with rising set. moveStep performs
                            // the rise on the following ticks.
                            if (!this.rising) {
                                if (input == 5) {
                                    if (this.facingRight) {
                                        this.facingRight = false;
                                        this.stepIndex = 4;
                                        this.flipFacing();
                                    }
                                } else if (input == 4 && !this.facingRight) {
                                    this.facingRight = true;
                                    this.stepIndex = 4;
                                    this.flipFacing();
                                }
                                this.state = 1;
                                this.rising = true;
                                this.setFrameSequence(this.riseFrames);
                                break;
                            }
                            break;
                        }
                        // Crouch: state 2, with crouching set and the attackFrames sequence as the
                        // pose.
                        case 3: {
                            this.state = 2;
                            this.crouching = true;
                            this.setFrameSequence(this.attackFrames);
                            break;
                        }
                        // Any other action, including -1, only advances the idle animation.
                        default: {
                            this.nextFrame();
                            break;
                        }
                    }
                    break;
                }
                // Walking or rising. Actions 0 and 4 break out to the left-walk code after this
                // switch. Action 1, and 5 falling into it, walks right. 2 starts or continues a
                // rise, 3 crouches, and anything else slows down.
                case 1: {
                    switch (action) {
                        case 0: {
                            break;
                        }
                        // Action 5 starts a rise, then falls through into case 1 so the fighter
                        // also moves this tick.
                        case 5: {
                            if (!this.rising) {
                                this.rising = true;
                                this.setFrameSequence(this.riseFrames);
                            }
                        }
                        case 1: {
                            if (this.rising) {
                                // While rising, any speed index above 3 drops by one per tick, and
                                // moveStep carries the fighter in its facing direction whatever
                                // the input.
                                if (this.stepIndex > 3) {
                                    --this.stepIndex;
                                }
                                this.crouching = false;
                                this.moveStep(this.facingRight);
                                return false;
                            }
                            // Accelerate one index per tick, capped at the last entry. From 0 the
                            // default table gives steps of 1, 3 and then 6 pixels.
                            ++this.stepIndex;
                            if (this.stepIndex >= this.stepDistances.length) {
                                this.stepIndex = this.stepDistances.length - 1;
                            }
                            this.crouching = false;
                            this.moveStep(true);
                            this.nextFrame();
                            return false;
                        }
                        case 2: {
                            if (!this.rising) {
                                this.rising = true;
                                this.crouching = false;
                                this.setFrameSequence(this.riseFrames);
                                return false;
                            }
                            if (this.stepIndex > 3) {
                                --this.stepIndex;
                            }
                            this.moveStep(this.facingRight);
                            return false;
                        }
                        case 3: {
                            if (!this.rising) {
                                this.state = 2;
                                this.crouching = true;
                                this.setFrameSequence(this.attackFrames);
                            }
                            return false;
                        }
                        case 4: {
                            if (!this.rising) {
                                this.rising = true;
                                this.setFrameSequence(this.riseFrames);
                            }
                            break;
                        }
                        // No direction: slow down one index per tick while still moving. At index
                        // 0 a rise continues; otherwise the fighter goes idle.
                        default: {
                            if (this.stepIndex > 0) {
                                --this.stepIndex;
                                this.moveStep(this.facingRight);
                                this.nextFrame();
                                return false;
                            }
                            if (this.rising) {
                                this.moveStep(this.facingRight);
                                return false;
                            }
                            this.state = 0;
                            this.setFrameSequence(this.idleFrames);
                            return false;
                        }
                    }
                    // Reached by actions 0 and 4. The fighter either continues a rise, or walks
                    // left with the same acceleration as the right walk.
                    if (this.rising) {
                        if (this.stepIndex > 3) {
                            --this.stepIndex;
                        }
                        this.crouching = false;
                        this.moveStep(this.facingRight);
                        return false;
                    }
                    ++this.stepIndex;
                    if (this.stepIndex >= this.stepDistances.length) {
                        this.stepIndex = this.stepDistances.length - 1;
                    }
                    this.moveStep(false);
                    this.crouching = false;
                    this.nextFrame();
                    return false;
                }
                // Crouching: a jump action stands up to idle. A walk action turns if needed, which
                // ends the tick, and otherwise starts walking; the walking code clears crouching.
                case 2: {
                    switch (action) {
                        case 2:
                        case 4:
                        case 5: {
                            this.state = 0;
                            this.setFrameSequence(this.idleFrames);
                            break;
                        }
                        case 0: {
                            if (this.facingRight) {
                                this.facingRight = false;
                                this.stepIndex = 0;
                                this.flipFacing();
                                return false;
                            }
                            this.state = 1;
                            this.setFrameSequence(this.walkFrames);
                            break;
                        }
                        case 1: {
                            if (!this.facingRight) {
                                this.facingRight = true;
                                this.stepIndex = 0;
                                this.flipFacing();
                                return false;
                            }
                            this.state = 1;
                            this.setFrameSequence(this.walkFrames);
                            break;
                        }
                    }
                    break;
                }
                // Falling: gravity grows by 2 each tick and any remaining horizontal speed carries
                // on until a wall stops it. Landing on a box snaps the feet to its top and returns
                // to idle.
                case 4: {
                    this.fallSpeed += 2;
                    if (this.stepIndex > 0) {
                        this.move(this.facingRight ? this.stepDistances[this.stepIndex] : -this.stepDistances[this.stepIndex], 0);
                        if (this.overlappingBox() >= 0) {
                            this.move(this.facingRight ? -this.stepDistances[this.stepIndex] : this.stepDistances[this.stepIndex], 0);
                            this.stepIndex = 0;
                        }
                    }
                    this.move(0, this.fallSpeed);
                    int block;
                    if ((block = this.overlappingBox()) >= 0) {
                        this.setPosition(this.getX(), boxY[block] - this.height);
                        this.fallSpeed = 0;
                        this.stepIndex = 0;
                        this.state = 0;
                        this.setFrameSequence(this.idleFrames);
                        this.setPosition(this.getX(), boxY[block] - this.height);
                    } else if (KillGameCanvas.level == 3 && this.onSlider) {
                        this.fallSpeed = 0;
                        this.stepIndex = 0;
                        this.state = 0;
                        this.setFrameSequence(this.idleFrames);
                    } else {
                        // Still airborne; nothing else happens this tick.
                        return false;
                    }
                    break;
                }
                case 5: {
                    if (this.getFrame() < this.animFrames.length - 1) {
                        this.nextFrame();
                    }
                }
            }
        } else {
            // An attack action while falling turns the player into a single-frame air attack
            // (frame 22). The state 6 code lets it fall until landing. Enemies ignore the attack.
            if (this.state == 4) {
                // attack while airborne
                if (this.type == 0) {
                    this.jumping = true;
                    Fighter.attackState = 1;
                    this.setFrameSequence(new int[]{22});
                    this.state = 6;
                }
            } else if (this.state != 6) {
                this.setAnimation(action);
            }
        }
        return false;
    }

    /**
     * Chooses the attack sequence. For enemies animType is ignored and only the type matters. For
     * the player, attackState records which attack is active; takeBlow() reads it to pick damage.
     */
    private void setAnimation(int animType) {
        if (this.type > 0) {
            switch (this.type) {
                case 1: {
                    // A crouching type 1 plays its long attack sequence low, and a standing one
                    // plays the shoot sequence. updateAi spawns the shot at index 12 or 13 of
                    // either.
                    if (this.state == 2) {
                        this.setFrameSequence(this.attackFrames);
                        this.crouching = true;
                        this.state = 6;
                        break;
                    }
                    this.crouching = false;
                    this.setFrameSequence(this.shootFrames);
                    break;
                }
                case 2: {
                    this.setFrameSequence(new int[]{10, 10, 10, 11, 11, 11, 12, 12, 12, 13, 13, 13, 14, 14, 14, 15, 15, 15});
                    break;
                }
                case 3: {
                    this.setFrameSequence(new int[]{8, 8, 8, 9, 9, 9, 10, 10, 10});
                }
            }
            // Every enemy attack enters state 6, including type 4, whose sequence is left as it
            // was.
            this.state = 6;
        } else {
            switch (animType) {
                case 7: {
                    // Actions 7 and 8 share attackState 3 and do not restart while it is already
                    // 3.
                    if (Fighter.attackState != 3) {
                        Fighter.attackState = 3;
                        this.setFrameSequence(new int[]{23, 23, 24, 24, 25, 25, 25});
                    }
                    break;
                }
                case 8: {
                    if (Fighter.attackState != 3) {
                        Fighter.attackState = 3;
                        this.setFrameSequence(new int[]{26, 26, 27, 27, 28, 28, 28});
                    }
                    break;
                }
                case 6: {
                    // When killCount has reached its cap of 5, the 0x100 action becomes a
                    // special throw (attackState 5).
                    if (KillGameCanvas.killCount == 5) {
                        Fighter.attackState = 5;
                        this.setFrameSequence(this.throwFrames);
                    } else if (KillGameCanvas.level < 4 && this.ammo > 0 && this.canThrow && KillGameCanvas.state != 9) {
                        Fighter.attackState = 4;
                        this.setFrameSequence(this.throwFrames);
                    } else if (this.state == 2) {
                        Fighter.attackState = 3;
                        this.crouching = true;
                        this.setFrameSequence(new int[]{26, 26, 27, 27, 28, 28, 28});
                    } else {
                        Fighter.attackState = 1;
                        // Basic attack variant: the first sequence when randomInt(100) is below
                        // 80, otherwise the short one when randomInt(10) is below 3, otherwise the
                        // longer copy. With evenly spread draws that is about 80, 6 and 14
                        // percent.
                        if (KillGameCanvas.randomInt(100) < 80) {
                            this.setFrameSequence(new int[]{16, 16, 17, 17, 18, 18, 18});
                        } else if (KillGameCanvas.randomInt(10) < 3) {
                            this.setFrameSequence(new int[]{19, 19, 20, 20, 20});
                        } else {
                            this.setFrameSequence(new int[]{16, 16, 17, 17, 18, 18, 18, 18});
                        }
                    }
                    break;
                }
                // Action 10 (0x100 with the right bit) is a forward strike (attackState 2) when
                // facing right and a strike behind (-1) when facing left. Action 9 mirrors this
                // for the left bit. Neither restarts if the same attackState is already set.
                case 10: {
                    if (this.facingRight) {
                        if (Fighter.attackState != 2) {
                            Fighter.attackState = 2;
                            this.setFrameSequence(new int[]{11, 12, 13, 13});
                        }
                    } else if (Fighter.attackState != -1) {
                        Fighter.attackState = -1;
                        this.setFrameSequence(new int[]{14, 15, 15, 15});
                    }
                    break;
                }
                case 9: {
                    if (this.facingRight) {
                        if (Fighter.attackState != -1) {
                            Fighter.attackState = -1;
                            this.setFrameSequence(new int[]{14, 15, 15, 15});
                        }
                    } else if (Fighter.attackState != 2) {
                        Fighter.attackState = 2;
                        this.setFrameSequence(new int[]{11, 12, 13, 13});
                    }
                }
            }
            this.state = 6;
        }
    }

    /**
     * Starts this fighter's single projectile. An enemy always restarts it from its front edge, at
     * half height when crouching and a quarter height when standing. The player fires only when no
     * shot is active and pays one ammo for kind 1. Example: a player at x 100 with width 40 facing
     * right starts the shot at x 120.
     */
    private void spawnProjectile() {
        if (this.type > 0) {
            this.shotActive = true;
            this.shotFacingRight = this.facingRight;
            this.shotTimer = 0;
            this.shotX = this.facingRight ? this.getX() + this.width : this.getX() - 5;
            this.shotY = this.crouching ? this.getY() + this.height / 2 : this.getY() + this.height / 4;
        } else if (!this.shotActive) {
            if (this.projectileKind == 1) {
                --this.ammo;
            }
            this.shotActive = true;
            this.shotFacingRight = this.facingRight;
            this.shotTimer = 0;
            this.shotX = this.facingRight ? this.getX() + this.width / 2 : this.getX();
            this.shotY = this.getY() + this.height / 5;
        }
    }

    /**
     * True when this fighter's full frame rectangle shares area with the rectangle from (ox1, oy1)
     * to (ox2, oy2). Touching edges do not count. Unlike overlappingBox, it uses the whole frame
     * width.
     */
    public final boolean overlaps(int ox1, int oy1, int ox2, int oy2) {
        int myX1 = this.getX();
        int myX2 = this.getX() + this.width;
        int myY1 = this.getY();
        int myY2 = this.getY() + this.height;
        return myX1 < ox2 && myY1 < oy2 && myX2 > ox1 && myY2 > oy1;
    }

    /**
     * One AI tick for an enemy relative to the player's x (pX). heroEngaged means another enemy is
     * touching the player and affects types 2 and 3.
     */
    public final void updateAi(int pX, boolean heroEngaged) {
        // Type 1 fires whenever the current sequence index is 12 or 13. Only its 17-entry attack
        // and shoot sequences are that long.
        if (this.type == 1 && (this.getFrame() == this.attackFrames.length - 5 || this.getFrame() == this.shootFrames.length - 4)) {
            this.spawnProjectile();
        }
        // Dying: play the death sequence and blink for 10 ticks. Then respawn through reset and
        // count the kill. killCount stops at 5, the value that enables the player's special throw.
        if (this.state == 5) {
            if (this.getFrame() < this.animFrames.length - 1) {
                this.nextFrame();
                this.blinkCount = 0;
                return;
            }
            if (this.blinkCount < 10) {
                this.setVisible(this.blinkCount % 2 != 0);
                ++this.blinkCount;
                return;
            }
            this.reset();
            KillGameCanvas.killCount++;
            KillGameCanvas.bombPixelCount -= 45;
            if (KillGameCanvas.killCount > 5) {
                KillGameCanvas.killCount = 5;
            }
        } else if (this.state == 6 && this.type > 1) {
            this.nextFrame();
            if (this.getFrame() == 0) {
                this.state = 0;
                this.setFrameSequence(this.idleFrames);
                this.hitDealt = false;
            }
        } else {
            switch (this.type) {
                case 1: {
                    int bX = this.getX();
                    int bY = this.getY();
                    // Zones around the player's x: the inner one runs from pX to pX + 86, the
                    // outer one from pX - 25 to pX + 111, and the split point is pX + 18
                    // (leftThreat + 43). Example: pX 200 gives 200 to 286, 175 to 311 and a split
                    // at 218.
                    int leftThreat = pX - 25;
                    int chasePoint = pX + 86;
                    int rightThreat = chasePoint + 25;
                    // At or past the left edge the enemy is pushed right.
                    if (bX <= 0) {
                        tryAction(32);
                    }
                    // Inside the inner zone it keeps walking the way it faces.
                    if (overlaps(pX, bY, chasePoint, bY + height)) {
                        if (facingRight) {
                            tryAction(32);
                        } else {
                            tryAction(4);
                        }
                    } else if (overlaps(leftThreat, bY, rightThreat, bY + height)) {
                        // In the outer zone, left of the split it attacks when facing right and
                        // walks left otherwise. Right of the split it attacks when facing left and
                        // walks right otherwise.
                        if ((facingRight && bX < leftThreat + 43) || (!facingRight && bX < leftThreat + 43)) {
                            if (facingRight) {
                                if (state == 6) {
                                    nextFrame();
                                    if (getFrame() == 0) {
                                        state = 0;
                                        setFrameSequence(idleFrames);
                                        hitDealt = false;
                                    }
                                    break;
                                }
                                // Attack choice from randomInt(5): 1 to 3 shoot (input 256), 4
                                // crouches (64), and 0 does nothing this tick.
                                int choice = KillGameCanvas.randomInt(5);
                                switch (choice) {
                                    case 1: case 2: case 3: {
                                        tryAction(256);
                                        break;
                                    }
                                    case 4: {
                                        tryAction(64);
                                        break;
                                    }
                                }
                            } else {
                                tryAction(4);
                            }
                        } else if ((facingRight && bX >= leftThreat + 43) || (!facingRight && bX >= leftThreat + 43)) {
                            if (facingRight) {
                                tryAction(32);
                            } else {
                                if (state == 6) {
                                    nextFrame();
                                    if (getFrame() == 0) {
                                        state = 0;
                                        setFrameSequence(idleFrames);
                                        hitDealt = false;
                                    }
                                    break;
                                }
                                int choice = KillGameCanvas.randomInt(5);
                                switch (choice) {
                                    case 1: case 2: case 3: {
                                        tryAction(256);
                                        break;
                                    }
                                    case 4: {
                                        tryAction(64);
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (rightThreat < bX) {
                        tryAction(4);
                    } else if (leftThreat > bX) {
                        tryAction(32);
                    }
                    break;
                }
                case 2: case 3: {
                    // Types 2 and 3 walk normally on stages other than 2 and 3. Here reach is pX +
                    // 55, and pX + 27 splits the player's left and right sides.
                    if (KillGameCanvas.level != 2 && KillGameCanvas.level != 3) {
                        int bX = this.getX();
                        int bY = this.getY();
                        int reach = pX + 55;
                        // While another enemy is engaged, this one backs off toward its own side
                        // if it is within 55 pixels either side of the player. Farther away, it
                        // waits idle.
                        if (heroEngaged) {
                            if (overlaps(pX - 55, bY, reach + 55, bY + height)) {
                                if (bX < pX + 27) {
                                    tryAction(4);
                                    return;
                                }
                                tryAction(32);
                                return;
                            }
                            state = 0;
                            setFrameSequence(idleFrames);
                            return;
                        }
                        // Close to the player. Facing right from the left side, it jumps to 20 or
                        // 30 pixels left of pX (type 2 or 3) and attacks; facing right from the
                        // right side, it walks on. Facing left from the left side, it walks on;
                        // facing left from the right side, a 3 in 10 draw jumps it to reach minus
                        // 15 or 20 to attack, and otherwise it crouches.
                        if (overlaps(pX, bY, reach, bY + height)) {
                            if (facingRight) {
                                if (bX < pX + 27) {
                                    setPosition(pX - (this.type == 2 ? 20 : 30), getY());
                                    tryAction(256);
                                    return;
                                }
                                tryAction(32);
                                return;
                            }
                            if (bX < pX + 27) {
                                tryAction(4);
                                return;
                            }
                            if (KillGameCanvas.randomInt(10) < 3) {
                                setPosition(reach - (this.type == 2 ? 15 : 20), getY());
                                tryAction(256);
                                return;
                            }
                            tryAction(64);
                            return;
                        }
                        // Out of range, it walks toward the player, and otherwise keeps walking
                        // the way it faces.
                        if (reach < bX) {
                            tryAction(4);
                            return;
                        }
                        if (pX > bX) {
                            tryAction(32);
                            return;
                        }
                        tryAction(facingRight ? 32 : 4);
                        break;
                    }
                    // On stages 2 and 3 moveStep does not move types 2 and 3, so this branch
                    // repositions them directly with move and setPosition before attacking.
                    int bX = this.getX();
                    int bY = this.getY();
                    int reach = pX + 55;
                    if (heroEngaged) {
                        if (overlaps(pX - 55, bY, reach + 55, bY + height)) {
                            if (bX < pX + 27) {
                                // An engaged enemy on the left side jumps 55 pixels further left
                                // before the left input.
                                move(-55, 0);
                                tryAction(4);
                                break;
                            }
                            tryAction(32);
                            break;
                        }
                        state = 0;
                        setFrameSequence(idleFrames);
                        break;
                    }
                    if (overlaps(pX, bY, reach, bY + height)) {
                        if (facingRight) {
                            if (bX < pX + 27) {
                                setPosition(pX - (this.type == 2 ? 20 : 30), getY());
                                // no ground below the new spot: jump to the other side instead
                                move(0, 5);
                                if (overlappingBox() < 0) {
                                    move(0, -5);
                                    facingRight = false;
                                    flipFacing();
                                    if (this.type == 2) {
                                        setPosition(pX + 20, getY());
                                    } else {
                                        setPosition(pX + 30, getY());
                                    }
                                } else {
                                    move(0, -5);
                                }
                                tryAction(256);
                                break;
                            }
                            // On the right side facing right: turn to face left, shift 5 pixels
                            // and attack at once.
                            facingRight = false;
                            flipFacing();
                            move(5, 0);
                            tryAction(256);
                            break;
                        }
                        // On the left side facing left: turn to face right, shift 5 pixels back
                        // and attack at once.
                        if (bX < pX + 27) {
                            facingRight = true;
                            flipFacing();
                            move(-5, 0);
                            tryAction(256);
                            break;
                        }
                        // On the right side facing left: a 3 in 10 draw jumps to reach minus 20 or
                        // 30 and attacks, and other draws crouch.
                        if (KillGameCanvas.randomInt(10) < 3) {
                            setPosition(reach - (this.type == 2 ? 20 : 30), getY());
                            tryAction(256);
                            break;
                        }
                        tryAction(64);
                        break;
                    }
                    if (reach < bX) {
                        tryAction(4);
                        break;
                    }
                    if (pX > bX) {
                        tryAction(32);
                        break;
                    }
                    tryAction(facingRight ? 32 : 4);
                    return;
                }
            }
        }
    }

    /**
     * Behaviour is chosen by health: above 35 it chases, 16 to 35 it mixes pursuit and random
     * moves, and at 15 or below it acts randomly. healthBlock, when given, is a 22x19 target it
     * tries to reach first while health is below 25.
     */
    public final void updateBossAi(int[] healthBlock, Fighter hero, boolean touching) {
        // Dying: the death sequence, then 15 blink ticks, after which the boss stays visible on
        // its last frame. Unlike tryAction, nothing here reports that the blink-out is over.
        if (this.state == 5) {
            if (this.getFrame() < this.animFrames.length - 1) {
                this.nextFrame();
                this.blinkCount = 0;
            } else if (this.blinkCount < 15) {
                this.setVisible(this.blinkCount % 2 != 0);
                ++this.blinkCount;
            } else {
                this.setVisible(true);
            }
            return;
        }

        // A running attack or hit sequence plays to its end before any new decision.
        if (this.state == 6) {
            this.nextFrame();
            if (this.getFrame() == 0) {
                this.state = 0;
                this.setFrameSequence(this.idleFrames);
                this.hitDealt = false;
            }
            return;
        }

        // Below 25 health the health block comes first. Overlapping it sends the crouch input
        // (64); otherwise the boss walks toward its x.
        if (healthBlock != null && this.health < 25) {
            if (this.overlaps(healthBlock[0], healthBlock[1],
                healthBlock[0] + 22, healthBlock[1] + 19)) {
                this.tryAction(64);
                return;
            }
            if (healthBlock[0] < this.getX()) {
                this.tryAction(4);
                return;
            } else {
                this.tryAction(32);
                return;
            }
        }

        if (this.health > 35) {
            // Above 35 health: walk toward the hero until touching. While touching, a landed
            // player attack makes the boss only advance a frame this tick; otherwise it attacks
            // through chase.
            if (!touching) {
                if (hero.getX() < this.getX()) {
                    this.tryAction(4);
                } else {
                    this.tryAction(32);
                }
                return;
            }
            if (this.state == 6) return;
            if (Fighter.attackLanded) { this.nextFrame(); return; }
        } else if (this.health > 15) {
            if (!touching) {
                if (healthBlock != null) {
                    if (this.overlaps(healthBlock[0], healthBlock[1],
                        healthBlock[0] + 22, healthBlock[1] + 19)) {
                        this.tryAction(64);
                    } else if (healthBlock[0] < this.getX()) {
                        this.tryAction(4);
                    } else {
                        this.tryAction(32);
                    }
                    return;
                }
                if (KillGameCanvas.randomInt(10) < 2) {
                    this.tryAction(2);
                    return;
                }
                this.tryAction(64);
                return;
            }

            // Touching at 16 to 35 health: draws 0 to 4 of 20 make it walk instead. It goes right
            // when x is below 50, left when above 400, and otherwise the way it faces.
            if (KillGameCanvas.randomInt(20) < 5) {
                if (this.getX() < 50) { this.tryAction(32); return; }
                if (this.getX() > 400) { this.tryAction(4); return; }
                if (this.facingRight) this.tryAction(32); else this.tryAction(4);
                return;
            }
            if (this.state == 6) return;
            if (Fighter.attackLanded) { this.nextFrame(); return; }
        } else {
            // At 15 or below, reached only without a health block. Draw 1 jumps and ends the tick.
            // Draws 2 to 4 crouch and then still walk below. Other draws only walk, pushed away
            // from x below 50 or above 400.
            int choice = KillGameCanvas.randomInt(10);
            switch (choice) {
                case 1:
                    this.tryAction(2);
                    return;
                case 2:
                case 3:
                case 4:
                    this.tryAction(64);
                    break;
            }
            if (this.getX() < 50) { this.tryAction(32); return; }
            if (this.getX() > 400) { this.tryAction(4); return; }
            if (this.facingRight) this.tryAction(32); else this.tryAction(4);
            return;
        }
        // The two healthier branches reach chase only when touching with no landed player attack.
        this.chase(hero);
    }

    /**
     * Makes the boss face the target, stand 35 pixels from it on the side it faces, and start one
     * of five attack sequences in state 6. Damage is applied at once rather than on a later frame.
     * Example: target at x 200 and boss at 300: 227 < 300, so the boss faces left and moves to x
     * 235.
     */
    private void chase(Fighter target) {
        if (target.getX() + 27 < this.getX()) {
            if (this.facingRight) {
                this.facingRight = false;
                this.setTransform(2);
            }
        } else if (!this.facingRight) {
            this.facingRight = true;
            this.setTransform(0);
        }
        this.setPosition(this.facingRight ? target.getX() - 35 : target.getX() + 35, this.getY());
        // move is 6 to 10, from 6 + randomInt(5). Against a crouching target a 3 in 10 draw forces
        // 8, the low attack.
        int move = 6 + KillGameCanvas.randomInt(5);
        if (target.state == 2 && KillGameCanvas.randomInt(10) < 3) {
            move = 8;
        }
        this.state = 6;
        // A rising target takes no damage. A crouching one loses 1 only from move 8. A standing
        // one loses 2 from moves 7 to 10 and 1 from move 6.
        if (!target.rising) {
            if (target.state == 2) {
                if (move == 8) {
                    --target.health;
                }
            } else if (move > 6) {
                target.health -= 2;
            } else {
                --target.health;
            }
        }
        // Moves 9 and 10 pick the same two sequences in opposite order, depending on facing.
        switch (move) {
            case 6: {
                if (this.state == 2) {
                    this.setFrameSequence(new int[]{15, 15, 16, 16, 16});
                } else if (KillGameCanvas.randomInt(100) < 60) {
                    this.setFrameSequence(new int[]{17, 17, 18, 18});
                } else if (KillGameCanvas.randomInt(10) < 3) {
                    this.setFrameSequence(new int[]{8, 8, 11, 11, 11});
                } else {
                    this.setFrameSequence(new int[]{9, 9, 10, 10});
                }
                break;
            }
            case 7: {
                this.setFrameSequence(new int[]{12, 12, 13, 13, 14, 14});
                break;
            }
            case 8: {
                this.setFrameSequence(new int[]{15, 15, 16, 16, 16});
                break;
            }
            case 9: {
                if (this.facingRight) {
                    this.setFrameSequence(new int[]{19, 20, 21});
                    break;
                }
                this.setFrameSequence(new int[]{11, 11, 11});
                break;
            }
            case 10: {
                if (this.facingRight) {
                    this.setFrameSequence(new int[]{11, 11, 11});
                    break;
                }
                this.setFrameSequence(new int[]{19, 20, 21});
                break;
            }
        }
    }

    /**
     * Applies a projectile hit. It returns true when the shot is stopped and false, with no
     * effect, when this fighter avoids it. Enemies lose 25 health and add 15 score, so two hits
     * kill from 50. The player loses 4, so the 13th hit takes 50 down to 0. When movingRight
     * differs from facingRight, a crouching fighter (state 2) stops the shot without damage or a
     * blade mark.
     */
    public final boolean tryHit(boolean low, boolean movingRight) {
        int hitX = this.getX() + this.width / 2;
        int hitY = this.getY();
        // Crouching enemies are never hit and airborne fighters avoid low shots. A fighter in
        // state 2 avoids high shots unless the shared attackState is 3.
        if (this.type > 0 && this.crouching) {
            return false;
        }
        if ((this.rising || this.state == 4) && low) {
            return false;
        }
        if (this.state == 2 && !low && Fighter.attackState != 3) {
            return false;
        }
        // hitY is where the blade mark is drawn: 20 below the top for a high hit, 40 for a low
        // shot or a crouching target.
        if (movingRight) {
            if (this.facingRight) {
                if (this.state != 2 && !low) {
                    hitY += 20;
                } else {
                    hitY += 40;
                }
                if (this.type > 0) {
                    this.health -= 25;
                    KillGameCanvas.score += 15;
                } else {
                    this.health -= 4;
                }
            } else {
                if (this.state == 2) return true;
                if (low) {
                    hitY += 40;
                } else {
                    hitY += 20;
                }
                if (this.type > 0) {
                    this.health -= 25;
                    KillGameCanvas.score += 15;
                } else {
                    this.health -= 4;
                }
            }
        } else if (this.facingRight) {
            if (this.state == 2) return true;
            if (low) {
                hitY += 40;
            } else {
                hitY += 20;
            }
            if (this.type > 0) {
                this.health -= 25;
                KillGameCanvas.score += 15;
            } else {
                this.health -= 4;
            }
        } else {
            if (this.state != 2 && !low) {
                hitY += 20;
            } else {
                hitY += 40;
            }
            if (this.type > 0) {
                this.health -= 25;
                KillGameCanvas.score += 15;
            } else {
                this.health -= 4;
            }
        }
        // Health is clamped at 0 before the death sequence starts.
        if (this.health <= 0) {
            this.health = 0;
            this.onDefeat(low);
        }
        // The blade mark is painted straight into KillGameCanvas.gfx at the hit point.
        KillGameCanvas.bladeSprite.setPosition(hitX, hitY);
        KillGameCanvas.bladeSprite.paint(KillGameCanvas.gfx);
        return true;
    }

    /**
     * Applies the player's current attack, read from the static attackState, to this fighter. dmg
     * == 2 also lands on a rising target. For a type 4 target, damage is roughly an eighth of the
     * normal amount.
     */
    public final boolean takeBlow(int dmg, boolean low) {
        int hitX = this.getX() + 25;
        int hitY = this.getY() + 20;
        if (this.type > 0) {
            // An enemy is hit unless it is rising, and while crouching only by attackState 3; dmg
            // 2 overrides both tests. A hit sets attackLanded, which stops the player chaining
            // into another attack.
            if (dmg == 2 || !this.rising && (this.state != 2 || Fighter.attackState == 3)) {
                Fighter.attackLanded = true;
                try {
                    if (KillGameCanvas.volume > 0 && KillGameCanvas.sounds[1].getState() != Player.STARTED) {
                        KillGameCanvas.sounds[1].start();
                    }
                }
                catch (MediaException ex1) {
                    ex1.printStackTrace();
                }
                // Damage per attack: 1 deals 8, 2 and -1 deal 15, and 3 deals 20, while type 1
                // takes an extra 30 from -1 (45 in all). Attacks 4 and 5 still count as landed but
                // deal no damage here. Example: a type 2 at 50 health dies on the 7th basic hit
                // (50 - 6*8 = 2) or on the 3rd attackState 3 hit.
                switch (Fighter.attackState) {
                    case 1: {
                        KillGameCanvas.score += 5;
                        if (this.type == 4) {
                            this.health -= 1;
                            break;
                        }
                        this.health -= 8;
                        break;
                    }
                    case 2: {
                        KillGameCanvas.score += 15;
                        if (this.type == 4) {
                            this.health -= 2;
                            break;
                        }
                        this.health -= 15;
                        break;
                    }
                    case 3: {
                        KillGameCanvas.score += 25;
                        if (this.type == 4) {
                            this.health -= 4;
                            break;
                        }
                        this.health -= 20;
                        break;
                    }
                    case -1: {
                        if (this.type == 1) {
                            this.health -= 30;
                        }
                        KillGameCanvas.score += 15;
                        if (this.type == 4) {
                            this.health -= 2;
                            break;
                        }
                        this.health -= 15;
                    }
                }
                // A walking enemy (state 1) takes the damage with no reaction sequence. Type 2
                // also enters state 6, so updateAi plays its reaction to the end.
                if (this.state != 1) {
                    switch (this.type) {
                        case 1: {
                            this.setFrameSequence(new int[]{0, 0, 0, 0});
                            break;
                        }
                        case 2: {
                            this.state = 6;
                            this.setFrameSequence(new int[]{13, 14, 15, 15});
                            break;
                        }
                        case 3: {
                            this.setFrameSequence(new int[]{9, 9, 10, 10});
                            // Types 3 and 4 get their blade mark 15 pixels lower.
                            hitY += 15;
                            break;
                        }
                        case 4: {
                            switch (Fighter.attackState) {
                                case -1: {
                                    this.setFrameSequence(new int[]{19, 20, 20, 21, 21});
                                    break;
                                }
                                case 2: {
                                    this.setFrameSequence(new int[]{8, 8, 11, 11, 11});
                                    break;
                                }
                                case 3: {
                                    this.setFrameSequence(new int[]{17, 17, 18, 18, 18});
                                    break;
                                }
                                default: {
                                    this.setFrameSequence(new int[]{8, 9, 9, 10, 10});
                                }
                            }
                            hitY += 15;
                        }
                    }
                }
                KillGameCanvas.bladeSprite.setPosition(hitX, hitY);
                KillGameCanvas.bladeSprite.paint(KillGameCanvas.gfx);
            } else {
                return false;
            }
        } else {
            // The player is hurt only while not rising and while no player attack is running, or
            // by dmg 2 hits. A hit takes 3.
            if (dmg == 2 || !this.rising && Fighter.attackState == 0) {
                this.health -= 3;
            } else {
                return false;
            }
        }
        // A blow that empties health starts onDefeat with the same low flag, after health is
        // clamped at 0.
        if (this.health <= 0) {
            this.health = 0;
            this.onDefeat(low);
        }
        KillGameCanvas.bladeSprite.setPosition(hitX, hitY);
        KillGameCanvas.bladeSprite.paint(KillGameCanvas.gfx);
        return true;
    }
}
