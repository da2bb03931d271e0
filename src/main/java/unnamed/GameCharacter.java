/*
 * Models one combatant on a terrain battle map: its state, drawing, aiming, walking, falling and
 * firing. Static images must be loaded by loadImages, and angleLimits and angleDefaults must be
 * set, before the constructor runs, because it indexes them by gunType. Each update ticks the
 * animation of the current state, walks a controlled character back to spawnX, and pulls an
 * airborne character down pixel by pixel until it meets solid terrain. handleInput turns held keys
 * or touches into aiming, walking and a charge-then-release shot, which ends in fireWeapon and a
 * fire message sent through MessageSender. showShot later applies a received shot, placing the
 * character and passing the paths to the bullet manager. The state byte is 1 while move walks, 3
 * while tryShoot charges, 5 after die, 7 after startAttack and 8 during playAnimation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCharacter {
    public boolean firstTeam;
    private boolean onTrigger;
    /**
     * Copied from GameScreen.aimImage in loadImages and drawn at the barrel tip by paint.
     */
    private static Image indicatorImage;
    /**
     * Shared by all characters: set by fireWeapon and showShot, and cleared when any character
     * falls below the map.
     */
    public static boolean aimLocked;
    public boolean reloadPending;
    public static boolean firing = false;
    public boolean moveLocked;
    /**
     * Indexed by gunType. loadImages fills slots 0 to 15, 18 and 21, and the constructor builds
     * its sprite sheet from sprites[gunType].
     */
    public static Image[] sprites = new Image[25];
    public boolean visible = true;
    public boolean invincible = false;
    public boolean hasEffect = false;
    /**
     * Only alive inside loadImages; it is set to null at the end so the packed data can be
     * released.
     */
    private static ImagePack resourceLoader;
    /**
     * Must hold the packed image data before loadImages is called.
     */
    public static byte[] resourceData;
    public boolean dead;
    public boolean hitTarget;
    public int points;
    private static Image armImage;
    public static Image legImage;
    public static Image bodyImage;
    public static Image injuredBodyImage;
    public static Image khicauImage;
    public static Image gunImage;
    public static Image bombImage;
    public static Image fan1Image;
    public static Image fan2Image;
    public static Image gunBigImage;
    private static Image eyeImage;
    public static Image backFanImage;
    public static Image frontFanImage;
    public static Image injuredImage;
    public static Image maImage;
    public static Image ma2Image;
    public static Image fireImage;
    public static Image ufoImage;
    public static Image ufoFireImage;
    public static Image spiderImage;
    public static Image spareImage;
    /**
     * Taken from the renderer's first part and passed to the bullet manager with every shot shown.
     */
    private int bulletId;
    public boolean itemPending;
    public Image hatImage;
    SpriteSheet sprite;
    public boolean frozen;
    int frameCounter = 0;
    public int score = 0;
    public int posX;
    public int posY;
    public boolean airborne;
    /**
     * One timer per item kind (GameInfo.itemCount); useItem sets a slot to -1 once the item is
     * requested.
     */
    public int[] itemTimers;
    /**
     * -1 means no item is armed. useItem sets it, and fireWeapon reads it to replace the normal
     * ammo before resetting it to -1.
     */
    public int pendingItem = -1;
    public boolean itemUsed;
    public boolean usingItem;
    /**
     * Charge and release tick counts of the last shot sent, copied in sendFire.
     */
    public int lastHold = 0;
    public int lastRelease = 0;
    /**
     * Counts steps actually taken by an uncontrolled character; move stops at 60 and refunds a
     * step that a wall blocked.
     */
    public int moveSteps = 0;
    public int id;
    /**
     * Player slot; even slots form the first team, and the local character is the one equal to
     * GameScreen.myId.
     */
    byte ownerId;
    /**
     * Selects the sprite sheet and frame size, the angle limit and which drawing path paintBody
     * and paintSprite take.
     */
    public byte gunType = 0;
    public boolean landed;
    public boolean falling;
    public boolean pendingFall;
    public boolean triggerOnLanding;
    private boolean chargingFire = false;
    public boolean readyToFire = false;
    /**
     * Counted up while fire is held (tryShoot) and sent with the fire message as the shot's power;
     * reset by useItem.
     */
    public byte chargeTicks = 0;
    public byte releaseTicks = 0;
    /**
     * Tick count at which holding fire stops charging: an unchargeable shot fires by itself, a
     * chargeable one enters its release phase.
     */
    private int maxChargeTicks = 30;
    /**
     * Radius in pixels from the feet at which the aim indicator is drawn.
     */
    private int barrelLength = 30;
    /**
     * Degrees with 0 to the right and 90 straight up: update takes x from cos and subtracts y from
     * sin. Facing right it may go below zero.
     */
    public int angle = 0;
    private int angleSpeed = 0;
    private int aimOffsetX;
    private int aimOffsetY;
    /**
     * Row drawn from the sprite sheet: 0 to 3 aim rows, 4 and 5 walking, 6 animation, 7 dead, 8
     * and 9 attack.
     */
    int frame = 5;
    private int frameTicks;
    /**
     * 0 or 2, passed straight to the draw call as the transform, so 2 draws the image with
     * Sprite.TRANS_MIRROR and 0 draws it unmirrored.
     */
    public int direction = 2;
    /**
     * Transform used instead of direction while state is 8, set by playAnimation.
     */
    private int animationDirection = this.direction;
    public byte state = 0;
    int fireDelay;
    public int movementMode = 1;
    public boolean autoAim = false;
    private boolean fallOutSent = false;
    public int health;
    public int maxHealth;
    private String hpText;
    private String expText;
    public byte ammoType = 0;
    private byte shotMultiplier;
    /**
     * statusLevel is the target and shownStatusLevel climbs toward it by 2 per update during the
     * local player's turn; 100 also turns flashing on.
     */
    public byte statusLevel;
    public byte shownStatusLevel;
    public boolean flashing;
    public boolean hidden;
    public boolean burning;
    public boolean smoking;
    public boolean flinchEffect;
    private int flinchTicks;
    public boolean controlled;
    /**
     * Last x sent in a move message, so a stop only sends when the character actually moved.
     */
    short lastSentX;
    /**
     * Only updated for the local player's character (setHome); resetToHome snaps back to it.
     */
    private int homeX;
    private int homeY;
    public String nameLabel;
    /**
     * Fall velocity in pixels per update; it grows by gravity each update while airborne and drops
     * to 0 on landing.
     */
    private int fallSpeed = 0;
    private int gravity = 1;
    /**
     * Position a controlled character walks back to on each update; landing and walking onto
     * ground update spawnY.
     */
    int spawnX;
    int spawnY;
    boolean returnHome = false;
    private static Image auraImage = Shared.auraImage;
    /**
     * Per gunType minimum aim angle facing right; facing left the limit is mirrored as 180 minus
     * it. fireWeapon restores each entry from angleDefaults after a shot.
     */
    public static short[] angleLimits = null;
    public static short[] angleDefaults = null;
    private static Image turretImage;
    public static Image bugBodyImage;
    public static Image bugLegImage;
    private CharacterRenderer renderer;
    /**
     * Updates left before the next smoke effect over a dead character; it restarts at 100.
     */
    private int effectCooldown = 100;
    boolean carrying = false;
    /**
     * Index into PlayerManager.players of the character being carried; only read while carrying is
     * true.
     */
    private byte targetIndex = -1;
    private boolean returning;
    private boolean descending;
    int carryStartX;
    int carryStartY;
    int jumpDelay;
    private int targetX;
    private int targetY;
    private int originX;
    private int originY;
    boolean moveToTarget = false;
    private int stepX;
    private int stepY;
    boolean reachedTarget;
    public int groundY;
    private int jumpTicks = 0;
    /**
     * Where the current touch began, recorded on its first tick: a press that starts on the map
     * cannot fire, and one that starts on the fire button does not aim.
     */
    private boolean pressOnFire;
    private boolean pressOnMap;
    private int pressTicks;
    public int tileX;
    public int tileY;
    /**
     * Shot paths kept from an ammo type 43 shot and read back by a later ammo type 47 shot.
     */
    private short[][] waypointsX;
    private short[][] waypointsY;
    public static int mapOffsetX;
    public static int mapOffsetY;
    /**
     * Once set after an automatic shot, handleInput ignores all input.
     */
    public static boolean turnEnded;
    private int blinkTick;
    public static boolean flashEffect;
    private static int flashTick;
    private int animTicks;
    private int animFrame;
    /**
     * Width in pixels of the coloured part of the 25 pixel health bar; takeDamage sets it from the
     * ratio it is given.
     */
    public int hpBarWidth = 25;
    private boolean showingHpText = false;
    private boolean showingExpText = false;
    private int hpDelta = 0;
    /**
     * Rise in pixels of the floating damage and experience texts; each paint adds 1 until the text
     * is hidden.
     */
    private int hpTextOffset;
    private int expTextOffset;
    public byte iconIndex;
    byte baseSpeed = 1;
    /**
     * Animation counters shared by every paintSprite call, so several animated sprites drawn in
     * one frame advance them together.
     */
    private static int bobOffset;
    private static int bobTick;
    private static int armOffsetX;
    private static int ufoTick;
    private static int ufoBobOffset;

    /**
     * Extracts every shared image from resourceData in one pass and fills the sprite table slots
     * the constructor and paintSprite read. It must run before any character is built.
     */
    public static void loadImages() {
        resourceLoader = new ImagePack(resourceData);
        indicatorImage = GameScreen.aimImage;

        sprites[0] = resourceLoader.getImage("yellowP.png");
        sprites[1] = resourceLoader.getImage("cuteGirl.png");
        sprites[2] = resourceLoader.getImage("greenP.png");
        sprites[3] = resourceLoader.getImage("conKhiP.png");
        sprites[4] = resourceLoader.getImage("rocketer.png");
        sprites[5] = resourceLoader.getImage("robot.png");
        sprites[6] = resourceLoader.getImage("ga.png");
        sprites[7] = resourceLoader.getImage("tazz.png");
        sprites[8] = resourceLoader.getImage("apache.png");
        sprites[9] = resourceLoader.getImage("cowg.png");
        sprites[10] = resourceLoader.getImage("magenta.png");
        sprites[11] = resourceLoader.getImage("bosssmall.png");
        sprites[12] = resourceLoader.getImage("bossbig.png");

        turretImage = resourceLoader.getImage("bug_gun.png");
        bugBodyImage = resourceLoader.getImage("bug_body.png");
        bugLegImage = resourceLoader.getImage("bug_leg.png");
        fireImage = resourceLoader.getImage("fire.png");
        armImage = resourceLoader.getImage("arm.png");
        legImage = resourceLoader.getImage("leg.png");
        bodyImage = resourceLoader.getImage("body.png");
        injuredBodyImage = resourceLoader.getImage("body_injured.png");

        sprites[14] = resourceLoader.getImage("bossrobot.png");
        ufoImage = resourceLoader.getImage("UFO.png");
        ufoFireImage = resourceLoader.getImage("UFOFire.png");

        khicauImage = resourceLoader.getImage("khicau.png");

        gunImage = resourceLoader.getImage("gun.png");
        bombImage = resourceLoader.getImage("bomb.png");
        fan1Image = resourceLoader.getImage("fan1.png");
        fan2Image = resourceLoader.getImage("fan2.png");
        gunBigImage = resourceLoader.getImage("gunbig.png");
        resourceLoader.getImage("mainGun.png");
        eyeImage = resourceLoader.getImage("eye.png");

        maImage = resourceLoader.getImage("ma.png");
        ma2Image = resourceLoader.getImage("ma2.png");
        backFanImage = resourceLoader.getImage("back_fan.png");
        frontFanImage = resourceLoader.getImage("front_fan.png");
        injuredImage = resourceLoader.getImage("injured.png");
        spiderImage = resourceLoader.getImage("spider.png");
        resourceLoader.getImage("diamond.png");

        // These slots are filled after the named images so the gunType-indexed table also covers
        // types 13, 15, 18 and 21.
        sprites[18] = resourceLoader.getImage("mainGun.png");
        sprites[21] = eyeImage;
        sprites[13] = turretImage;
        sprites[15] = armImage;

        resourceLoader = null;
    }

    /**
     * Sets the identity, the starting angle and the sprite sheet from gunType, then places the
     * character at (x, y) as its carry start, home and spawn point, airborne so that the first
     * updates drop it onto the terrain.
     */
    public GameCharacter(int id, byte ownerId, int x, int y, boolean controlled, int direction, byte gunType, CharacterRenderer renderer, int maxHealth) {
        this.id = id;
        this.ownerId = ownerId;
        this.controlled = controlled;
        this.direction = direction;
        this.gunType = gunType;
        this.renderer = renderer;
        returnHome = false;
        // Types below 11 start at their angle limit: with a limit of 20, facing right gives 20 and
        // facing left gives 160; a negative limit facing right gives 0. Types 11 and above start
        // at 0.
        angle = gunType < 11 ? (direction == 2 ? angleLimits[this.gunType] < 0 ? 0 : angleLimits[this.gunType] : 180 - angleLimits[this.gunType]) : 0;
        firstTeam = this.ownerId % 2 == 0;

        if (renderer != null) {
            bulletId = renderer.parts[0].bulletId;
        }

        // Frame width and height per gunType; types 16, 17, 19, 20 and 22 to 26 get no sheet, so
        // sprite stays null and drawing them through paintBody depends on renderer or on
        // paintBody's early returns for their type.
        if (this.gunType == 3) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 30, 32);
        } else if (this.gunType == 6) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 29, 24);
        } else if (this.gunType == 7) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 32, 32);
        } else if (this.gunType == 11) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 18, 19);
        } else if (this.gunType == 12) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 30, 28);
        } else if (this.gunType == 14) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 24, 30);
        } else if (this.gunType == 13) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 15, 15);
        } else if (this.gunType == 15) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 35, 40);
        } else if (this.gunType == 9) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 24, 24);
        } else if (this.gunType == 10) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 32, 32);
        } else if (this.gunType == 16) {
            // no sprite sheet
        } else if (this.gunType == 18) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 21, 20);
        } else if (this.gunType == 17 || this.gunType == 19) {
            // no sprite sheet
        } else if (this.gunType == 21) {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 12, 12);
        } else if (this.gunType == 20 || this.gunType == 22 || this.gunType == 23 || this.gunType == 24 || this.gunType == 25 || this.gunType == 26) {
            // no sprite sheet
        } else {
            sprite = new SpriteSheet(GameCharacter.sprites[this.gunType], 24, 24);
        }

        // pendingFall is cleared and the character starts airborne, so update's fall loop settles
        // it on the ground and sets spawnY and home there.
        this.airborne = true;
        pendingFall = false;
        triggerOnLanding = true;
        posX = x;
        posY = y;
        carryStartX = x;
        carryStartY = y;
        homeX = x;
        homeY = y;
        spawnX = posX;
        spawnY = posY;

        lastSentX = (short) posX;
        pendingItem = -1;
        // Item timers are sized from GameInfo.itemCount, which must be known before characters are
        // built.
        itemTimers = new int[GameInfo.itemCount];
        this.maxHealth = maxHealth;
        health = this.maxHealth;

        smoking = false;
    }

    /**
     * Begins a carry of players[index]: updateCarry then lowers this character onto the target and
     * lifts both back to the current height.
     */
    public final void startCarry(byte index) {
        carrying = true;
        targetIndex = index;
        descending = true;
        carryStartX = posX;
        carryStartY = posY;
    }

    /**
     * Marks an item as pending and stores the delay; other code reads jumpDelay.
     */
    public final void setJumpDelay(int delay) {
        itemPending = true;
        jumpDelay = delay;
    }

    /**
     * Called per tick while carrying. It descends 6 px per call until it is 24 px above the
     * target, then rises 6 px per call keeping the target 24 px below it and moving the target's
     * spawnY along, so the target is not walked back down. Starting at y 100 with the target at
     * 200, it stops at 176, rises to 170 in the same call, and ends when y is back at 100.
     */
    public final void updateCarry() {
        if (carrying) {
            // Forced off the ground so the fall loop in update leaves the character alone while it
            // is carried.
            airborne = false;
            movementMode = 3;
            if (descending) {
                posY += 6;
                if (posY >= PlayerManager.players[targetIndex].posY - 24) {
                    posY = PlayerManager.players[targetIndex].posY - 24;
                    descending = false;
                    returning = true;
                }
            }
            if (returning) {
                posY -= 6;

                // carry the target back up with this character
                PlayerManager.players[targetIndex].posY = posY + 24;
                PlayerManager.players[targetIndex].spawnY = posY + 24;

                // Reaching the start height ends the carry and fixes spawnY there, so a controlled
                // character is not snapped back to its old spawn height.
                if (posY <= carryStartY) {
                    posY = carryStartY;
                    spawnY = carryStartY;

                    returning = false;
                    carrying = false;
                    coreLG.instance.needsRedraw = true;
                }
            }
        }
    }

    /**
     * Converts an angle and a length into a pixel offset; MathUtil's cos and sin are treated as
     * fixed point scaled by 1024, hence the shift by 10. y is negated so positive angles point up
     * on screen. Force 6 at 0 degrees gives (6, 0).
     */
    private static IntPoint computeOffset(int angle, int force) {
        int x = (force * MathUtil.cos(MathUtil.normalizeAngle(angle))) >> 10;
        int y = -(force * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
        return new IntPoint(x, y);
    }

    /**
     * Starts a straight move to a point; stepToward does the stepping. It faces right when the
     * target lies to the right, otherwise left.
     */
    public final void moveTo(int targetX, int targetY) {
        moveToTarget = true;
        this.targetX = targetX;
        this.targetY = targetY;
        originX = posX;
        originY = posY;
        if (this.targetX > originX) {
            movementMode = 1;
            direction = 2;
            return;
        }
        movementMode = 0;
        direction = 0;
    }

    /**
     * Moves one step of length step along the line to the target. It snaps to the target once both
     * coordinates fall in the half-open window from target minus step/2 to target plus step/2:
     * with step 6 that is from target - 3 up to, not including, target + 3.
     */
    public final void stepToward(int step) {
        // Leaving the right edge puts the character off-screen at x -100 and turns the target back
        // to the move's origin.
        if (posX >= GameMap.width) {
            posX = -100;
            targetX = originX;
            targetY = originY;
            BossCharacter.walkPhase = 0;
        }

        // The y difference is posY - targetY because screen y grows downward while the angle's y
        // grows upward.
        int newAngle = MathUtil.angleTo(targetX - posX, posY - targetY);
        stepX = computeOffset(newAngle, step).x;
        stepY = computeOffset(newAngle, step).y;

        posX += stepX;
        posY += stepY;

        if ((posX < this.targetX + step / 2 && posX >= this.targetX - step / 2) && (posY < this.targetY + step / 2 && posY >= this.targetY - step / 2)) {
            posX = targetX;
            posY = targetY;

            // find the ground below the target
            groundY = targetY;
            // Scans down from the target until solid terrain or the map bottom, so groundY is the
            // first solid pixel below the target.
            while (!GameScreen.terrain.isSolid(posX, groundY) && groundY < GameMap.height) {
                groundY++;
            }

            this.ammoType = -1;
            this.reachedTarget = true;
            this.moveToTarget = false;
            coreLG.instance.needsRedraw = true;
        }
    }

    /**
     * One tick of simulation, run each frame for every character, before painting.
     */
    public void update() {
        // The shown status bar only moves during the local player's turn: with statusLevel 7 it
        // goes 2, 4, 6, 8 and is then clamped back to 7.
        if (PlayerManager.currentTurn == GameScreen.myId) {
            if (shownStatusLevel < statusLevel) {
                shownStatusLevel += 2;
            }
            if (shownStatusLevel > statusLevel) {
                shownStatusLevel = statusLevel;
            }
        }

        switch (state) {
            // A dead character puffs an effect every 101 updates: 100 decrements to reach 0, then
            // a spawn on the next call. Types 23 to 26 never spawn.
            case 5:
                if (gunType != 23 && gunType != 24 && gunType != 25 && gunType != 26) {
                    if (effectCooldown <= 0) {
                        GameScreen.effects.spawn(posX, posY - 8, (byte) 5);
                        effectCooldown = 100;
                        break;
                    }
                    effectCooldown--;
                }
                break;
            // The attack loop alternates frames 8 and 9, advancing on every fifth update.
            case 7:
                frameTicks++;
                if (frameTicks > 4) {
                    frame++;
                    if (frame == 10) {
                        frame = 8;
                    }
                    frameTicks = 0;
                }
                break;
            // A played animation lasts 26 updates; then the character dies if its health is gone,
            // otherwise returns to aiming with a frame derived from its angle.
            case 8:
                frameTicks++;
                if (frameTicks > 25) {
                    if (health <= 0) {
                        die();
                        break;
                    }
                    state = 0;

                    updateFrameFromAngle();
                    frameTicks = 0;
                }
                break;
            default:
                break;
        }

        // Barrel tip offset for the aim indicator: angle 0 with length 30 gives (30, 0); at 90 it
        // gives (0, 30) and paint subtracts y, drawing it above.
        aimOffsetX = (barrelLength * MathUtil.cos(angle)) >> 10;
        aimOffsetY = (barrelLength * MathUtil.sin(angle)) >> 10;

        // A controlled character takes one move step per update toward spawnX while grounded, and
        // snaps to spawnY once its x matches.
        if (controlled && !dead && !frozen) {
            // walk back to the spawn position
            if (spawnX < posX && !airborne) {
                move(0);
            } else if (spawnX > posX && !airborne) {
                move(2);
            }
            if (spawnX == posX && spawnY != posY && state == 0 && !airborne) {
                posY = spawnY;
            }
        }

        // During a replay a pending fall is held back.
        if (pendingFall && !Replay.playing) {
            airborne = true;
            pendingFall = false;
            falling = true;
        }

        fall:
        if (airborne) {
            // Dead or carried characters stop falling unless their state is 5. Types 25 and 26
            // always stop, and if dead they explode and are hidden.
            if (dead || carrying) {
                if (gunType == 25 || gunType == 26) {
                    airborne = false;
                    falling = false;
                    if (state == 5) {
                        new Effect(posX, posY, (byte) 1);
                        visible = false;
                    }
                    break fall;
                }
                if (state != 5) {
                    airborne = false;
                    falling = false;
                    break fall;
                }
            }
            // Falling continues until 200 px below the map; past that the else branch treats the
            // character as out of the map.
            if (posY <= GameMap.height + 200) {
                // Velocity grows by gravity, and the loop tests every pixel of the drop, so thin
                // ground is never skipped: fallSpeed 3 tests 4 positions and drops up to 4 px.
                fallSpeed += gravity;
                int fallTarget = posY + fallSpeed;
                int delta = Math.abs(fallTarget - posY);

                for (int step = 0; step <= delta; step++) {
                    if (GameScreen.terrain.isSolid(posX, posY)) {
                        fallSpeed = 0;
                        airborne = false;
                        if (falling) {
                            landed = true;
                            falling = false;
                            // Landing during a turn whose current character uses gunType 15 marks
                            // a hit.
                            if (PlayerManager.getCurrent().gunType == 15) {
                                hitTarget = true;
                            }
                        }
                        spawnY = posY;
                        if (state != 1) {
                            // Home is not moved while walking, so a walking fall keeps the
                            // previous home.
                            setHome(posX, posY);
                        }
                        // With item 23 armed, the local player reports the landing spot so the
                        // other clients see it.
                        if (ownerId == GameScreen.myId && state != 1 && !Replay.playing && triggerOnLanding && pendingItem == 23) {
                            PlayerManager.notifyLanded(ownerId, (short) posX, (short) posY);
                        }
                        break fall;
                    }
                    posY++;
                }
            } else {
                // fell off the bottom of the map
                aimLocked = false;
                if (falling) {
                    landed = true;
                    falling = false;

                    // fallOutSent makes the fall-out message go out at most once per character.
                    if (state != 5 && GameScreen.myId == ownerId && !fallOutSent) {
                        MessageSender.getInstance().sendFallOut((short) posX, (short) posY);
                        fallOutSent = true;
                    }
                    airborne = false;

                    // A fall during a forced turn ends that turn with a skip message.
                    if (GameScreen.forcedTurn) {
                        MessageSender.getInstance().sendSkip((byte) 1);
                        GameScreen.forcedTurn = false;
                    }
                }
                spawnY = posY;
                if (state != 1) {
                    setHome(posX, posY);
                }
            }
            // onTrigger keeps the landing trigger from firing more than once.
            if (GameMap.hasTriggers && !onTrigger && GameMap.checkTrigger(posX, posY, (byte) 2)) {
                onTrigger = true;
            }
        }

        // Without an item, gun types up to 9 are pushed back inside their limit: facing left no
        // higher than 180 minus the limit, facing right no lower than it.
        if (!itemUsed) {
            if (gunType <= 9 && gunType != 15 && gunType != 17) {
                if (direction == 0 && angle > 180 - angleLimits[gunType]) {
                    angle = 180 - angleLimits[gunType];
                }
                if (direction == 2 && angle < angleLimits[gunType]) {
                    angle = angleLimits[gunType];
                }
            }
        }

        // The flinch lasts 20 updates, with smoke on every even tick.
        if (flinchEffect) {
            flinchTicks++;
            if (flinchTicks == 20) {
                flinchTicks = 0;
                flinchEffect = false;
                coreLG.instance.needsRedraw = true;
            }

            if (coreLG.instance.tick % 2 == 0) {
                new Effect(MathUtil.randomRange(posX - 10, posX + 10), MathUtil.randomRange(posY - 20, posY + 2), (byte) 10);
            }
        }

        // A controlled character that walked back to its spawn point wakes one thread waiting on
        // TurnSync.lock; returnHome makes this happen once.
        if (state == 1 && posX == spawnX && posY == spawnY && returnHome) {
            returnHome = false;
            synchronized (TurnSync.lock) {
                TurnSync.lock.notify();
            }
        }
    }

    /**
     * Facing left the angle stays between 91 and 180 minus the limit, facing right between the
     * limit and 89; a limit of 20 gives 91 to 160 and 20 to 89.
     */
    private void clampAngle() {
        if (direction == 0) {
            if (angle > 180 - angleLimits[gunType]) {
                angle = 180 - angleLimits[gunType];
            }
            if (angle < 91) {
                angle = 91;
            }
        }
        if (direction == 2) {
            if (angle < angleLimits[gunType]) {
                angle = angleLimits[gunType];
            }
            if (angle > 89) {
                angle = 89;
            }
        }
    }

    /**
     * Items can override the aim range: item 20 allows 180 to 225 facing left and -45 to 0 facing
     * right, item 22 fixes near vertical with aim frame 3, and item 23 fixes -269 or -89 (91 and
     * 271 modulo 360). Without an item the normal clamp applies.
     */
    private void clampAngleForType() {
        if (itemUsed) {
            if (direction == 0) {
                if (pendingItem == 20) {
                    if (angle > 225) {
                        angle = 225;
                    }
                    if (angle < 180) {
                        angle = 180;
                    }
                } else if (pendingItem == 22) {
                    if (angle != 91) {
                        angle = 91;
                        frame = 3;
                    }
                } else if (pendingItem == 23) {
                    angle = -269;
                } else {
                    clampAngle();
                }
            }
            if (direction == 2) {
                if (pendingItem == 20) {
                    if (angle > 0) {
                        angle = 0;
                    }
                    if (angle < -45) {
                        angle = -45;
                    }
                } else if (pendingItem == 22) {
                    if (angle != 89) {
                        angle = 89;
                        frame = 3;
                    }
                } else if (pendingItem == 23) {
                    angle = -89;
                } else {
                    clampAngle();
                }
            }
        } else {
            clampAngle();
        }
    }

    /**
     * Called each tick while fire is held. The first two calls raise chargeTicks to 2, the third
     * enters state 3 and resets the power bar. After that an unchargeable shot fires by itself
     * when chargeTicks reaches 30 and ends the turn; a chargeable one charges to 30, then counts
     * releaseTicks to 30 and fires.
     */
    private void tryShoot() {
        // Keys 12 and 13 are cleared on every call.
        coreLG.instance.keyPressed[12] = false;
        coreLG.instance.keyPressed[13] = false;

        if (state != 3 && chargeTicks > 1) {
            state = 3;
            ammoType = Weapons.ammoFor(gunType);

            // Whether a shot needs a second, release phase depends on its ammo: without an item
            // the ammo decides, with an item only if usingItem is set.
            if (Weapons.isChargeable(ammoType) && !itemUsed) {
                readyToFire = true;
            } else if (usingItem) {
                readyToFire = Weapons.isChargeable(ammoType);
            } else {
                readyToFire = false;
            }
            GameScreen.powerBar.reset();
            System.out.println("READY SHOOT");
        } else if (readyToFire == false) {
            chargeTicks++;
            if (chargeTicks >= maxChargeTicks) {
                fireWeapon();

                if (Weapons.isChargeable(ammoType)) {
                    readyToFire = true;
                }
                TurnControl.onShot();
                turnEnded = true;
            }
        } else if (!chargingFire) {
            chargeTicks++;
            if (chargeTicks >= maxChargeTicks) {
                chargingFire = true;
            }
        } else {
            releaseTicks++;
            if (releaseTicks >= maxChargeTicks) {
                fireWeapon();
                chargingFire = false;
                TurnControl.onShot();
                turnEnded = true;
            }
        }
    }

    /**
     * Called each tick while fire is not held. An unchargeable shot in state 3 fires with the
     * power reached so far. A chargeable one switches to its release phase on the first release
     * and fires on a later release once releaseTicks is above 1, which only tryShoot raises while
     * fire is held again.
     */
    private void releaseShot() {
        if (readyToFire == false) {
            if (chargeTicks > 1 && state == 3) {
                state = 2;

                fireWeapon();
                TurnControl.onShot();

                return;
            }
            chargeTicks = 0;
        } else if (state == 3) {
            if (!chargingFire) {
                chargingFire = true;
            } else if (releaseTicks > 1) {
                state = 2;

                fireWeapon();

                chargingFire = false;
                TurnControl.onShot();
            }
        } else {
            chargeTicks = 0;
            releaseTicks = 0;
        }
    }

    /**
     * Reads keys 2 and 8 for aiming, 4 and 6 for walking and 5 for firing, and on touch screens
     * the pointer, but only for a character that is not controlled and has autoAim set, or during
     * a forced turn. A dialog or an ended turn blocks all input.
     */
    public void handleInput() {
        if (turnEnded) {
            return;
        }
        if (coreLG.instance.dialog != null) {
            return;
        }
        if (!controlled && autoAim || GameScreen.forcedTurn) {
            if (state != 5) {
                if (!TurnControl.lockedMode) {
                    // Key 2 raises the aim facing right and lowers it facing left, so it always
                    // tilts the barrel the same way on screen; key 8 does the opposite.
                    if (coreLG.instance.keyHeld[2] && !airborne) {
                        if (direction == 2) {
                            increaseAngle();
                        } else {
                            decreaseAngle();
                        }
                    } else if (!coreLG.instance.keyHeld[8]) {
                        // Releasing both aim keys resets the step, so a held key accelerates: the
                        // angle moves by 1, 3, 5 up to 13, then 15 per update.
                        angleSpeed = 1;
                    }
                } else if (!coreLG.instance.keyHeld[8]) {
                    angleSpeed = 1;
                }

                if (!TurnControl.lockedMode) {
                    if (coreLG.instance.keyHeld[8] && !airborne) {
                        if (direction == 0) {
                            increaseAngle();
                        } else {
                            decreaseAngle();
                        }
                    } else if (!coreLG.instance.keyHeld[2]) {
                        angleSpeed = 1;
                    }
                } else if (!coreLG.instance.keyHeld[2]) {
                    angleSpeed = 1;
                }

                if (!TurnControl.lockedMode) {
                    // Outside locked mode a walk key only counts when no other walk or fire key is
                    // held; in locked mode it always counts and hides its hint.
                    if (coreLG.instance.keyHeld[4] && !airborne
                            && !coreLG.instance.keyHeld[6] && !coreLG.instance.keyHeld[5]) {
                        move(0);
                    }
                } else if (coreLG.instance.keyHeld[4] && !airborne) {
                    TurnControl.showLeftHint = false;
                    move(0);
                }

                if (!TurnControl.lockedMode) {
                    if (coreLG.instance.keyHeld[6] && !airborne && !coreLG.instance.keyHeld[4] && !coreLG.instance.keyHeld[5]) {
                        move(2);
                    }
                } else if (coreLG.instance.keyHeld[6] && !airborne) {
                    TurnControl.showRightHint = false;
                    move(2);
                }

                if (!coreLG.instance.touchMode) {
                    if (coreLG.instance.keyHeld[5] && !airborne
                            && !coreLG.instance.keyHeld[4] && !coreLG.instance.keyHeld[6]) {
                        tryShoot();
                    } else {
                        releaseShot();
                    }
                }

                // Releasing the key of the current direction stops the walk; the new x is sent
                // only if it changed and no touch is in progress.
                if (state == 1 && (!coreLG.instance.keyHeld[4] && direction == 0 || !coreLG.instance.keyHeld[6] && direction == 2)) {
                    state = 0;
                    updateFrameFromAngle();
                    if (lastSentX != posX && !coreLG.instance.pointerDown) {
                        // the character stopped walking
                        MessageSender.getInstance().sendMove((short) posX, (short) posY);
                    }
                    lastSentX = (short) posX;
                }
            }

            if (coreLG.instance.pointerReleased) {
                pressOnMap = false;
                pressOnFire = false;
                pressTicks = 0;
            }

            if (!coreLG.instance.menu.visible) {
                if (!coreLG.instance.touchMode) {
                    return;
                }
                if (coreLG.instance.pointerDown) {
                    pressTicks++;
                    if (pressTicks == 1) {
                        // The first tick of a touch decides where it started: the map area above
                        // the bottom 80 px, or a 50 by 50 box around the fire button.
                        if (coreLG.instance.pointerIn(0, 0, coreLG.instance.width, coreLG.instance.height - 80)) {
                            pressOnMap = true;
                        }
                        if (coreLG.instance.pointerIn(GameScreen.fireButtonX - 15, GameScreen.fireButtonY - 15, 50, 50)) {
                            pressOnFire = true;
                        }
                    }

                    // aim towards the touched point
                    if (coreLG.instance.pointerIn(0, 0, coreLG.instance.width, coreLG.instance.height - 2 * TurnControl.buttonHeight) && !pressOnFire) {
                        if (coreLG.instance.pointerX <= posX - Camera.offsetX) {
                            direction = 0;
                        } else {
                            direction = 2;
                        }
                        angle = MathUtil.angleTo(-(posX - coreLG.instance.pointerX - Camera.offsetX), posY - coreLG.instance.pointerY - Camera.offsetY);
                        if (direction == 2) {
                            if (angle > 270) {
                                angle -= 360;
                            }
                            if (angle < angleLimits[gunType]) {
                                angle = angleLimits[gunType];
                            }
                        }
                        if (direction == 0 && angle > 180 - angleLimits[gunType]) {
                            angle = 180 - angleLimits[gunType];
                        }
                        updateFrameFromAngle();
                    }
                    // Only touches in the bottom 50 px strip can hit the 80 by 80 move buttons.
                    if (coreLG.instance.pointerIn(0, coreLG.instance.height - 50, coreLG.instance.width, 50)) {
                        if (coreLG.instance.pointerIn(GameScreen.leftButtonX - 10, GameScreen.leftButtonY - 15, 80, 80)) {
                            move(0);
                        }
                        if (coreLG.instance.pointerIn(GameScreen.rightButtonX - 10, GameScreen.rightButtonY - 15, 80, 80)) {
                            move(2);
                        }
                    }
                }

                if (coreLG.instance.pointerDown) {
                    // Holding the fire button charges only if the touch did not start on the map,
                    // so an aiming drag cannot fire.
                    if (!pressOnMap && coreLG.instance.pointerIn(GameScreen.fireButtonX - 15, GameScreen.fireButtonY - 15, 50, 50) && !airborne) {
                        tryShoot();
                        return;
                    }
                } else {
                    // Lifting the finger also clears key 5 and releases the shot.
                    coreLG.instance.keyHeld[5] = false;
                    if (coreLG.instance.touchMode) {
                        releaseShot();
                    }
                }
            }
        }
    }

    /**
     * Builds the shot from gunType's ammo and sends it. An armed item replaces it: item 2 doubles
     * the multiplier (1 shifted once is 2) while keeping the gun's ammo, and every other listed
     * item sends a fixed ammo id with factor 1. The item is consumed, and the gun's angle limit is
     * restored after the shot.
     */
    private void fireWeapon() {
        autoAim = false;
        aimLocked = true;
        reloadPending = true;
        shotMultiplier = 1;
        firing = true;
        ammoType = Weapons.ammoFor(gunType);
        // an active item replaces the normal shot
        if (pendingItem == 2) {
            shotMultiplier <<= 1;
            pendingItem = -1;
            sendFire(ammoType, shotMultiplier);
        } else if (pendingItem == 1) {
            pendingItem = -1;
            sendFire((byte) 5, (byte) 1);
        } else if (pendingItem == 8) {
            pendingItem = -1;
            sendFire((byte) 4, (byte) 1);
        } else if (pendingItem == 11) {
            pendingItem = -1;
            sendFire((byte) 16, (byte) 1);
        } else if (pendingItem == 6) {
            pendingItem = -1;
            sendFire((byte) 6, (byte) 1);
        } else if (pendingItem == 7) {
            pendingItem = -1;
            sendFire((byte) 7, (byte) 1);
        } else if (pendingItem == 8) {
            pendingItem = -1;
            sendFire((byte) 4, (byte) 1);
        } else if (pendingItem == 9) {
            pendingItem = -1;
            sendFire((byte) 8, (byte) 1);
        } else if (pendingItem == 30) {
            pendingItem = -1;
            sendFire((byte) 56, (byte) 1);
        } else if (pendingItem == 16) {
            pendingItem = -1;
            sendFire((byte) 14, (byte) 1);
        } else if (pendingItem == 17) {
            pendingItem = -1;
            sendFire((byte) 13, (byte) 1);
        } else if (pendingItem == 18) {
            pendingItem = -1;
            sendFire((byte) 22, (byte) 1);
        } else if (pendingItem == 19) {
            pendingItem = -1;
            sendFire((byte) 26, (byte) 1);
        } else if (pendingItem == 20) {
            pendingItem = -1;
            sendFire((byte) 25, (byte) 1);
        } else if (pendingItem == 21) {
            pendingItem = -1;
            sendFire((byte) 23, (byte) 1);
        } else if (pendingItem == 22) {
            pendingItem = -1;
            sendFire((byte) 28, (byte) 1);
        } else if (pendingItem == 23) {
            pendingItem = -1;
            sendFire((byte) 30, (byte) 1);
        } else if (pendingItem == 24) {
            pendingItem = -1;
            sendFire((byte) 50, (byte) 1);
        } else if (pendingItem == 25) {
            pendingItem = -1;
            sendFire((byte) 51, (byte) 1);
        } else if (pendingItem == 26) {
            pendingItem = -1;
            sendFire((byte) 52, (byte) 1);
        } else if (pendingItem == 27) {
            pendingItem = -1;
            sendFire((byte) 53, (byte) 1);
        } else if (pendingItem == 28) {
            pendingItem = -1;
            sendFire((byte) 54, (byte) 1);
        } else if (pendingItem == 29) {
            pendingItem = -1;
            sendFire((byte) 55, (byte) 1);
        } else if (pendingItem == 31) {
            pendingItem = -1;
            sendFire((byte) 57, (byte) 1);
        } else {
            sendFire(ammoType, shotMultiplier);
        }
        angleLimits[gunType] = angleDefaults[gunType];
    }

    /**
     * Applies a shot reported for this character: moves it to the shot's start point as spawn and
     * home, faces it along the first path unless the ammo is 36, takes the given angle and hands
     * the paths to the bullet manager, then handles the special ammo types.
     */
    public final void showShot(byte weaponId, byte shooterId, short x, short y, byte ammoType, short[][] pathsX, short[][] pathsY, byte fireForce, byte fireWind, short angle, short[][] extraPathsX, short[][] extraPathsY, int offsetX, int offsetY) {
        this.reloadPending = true;
        GameCharacter.aimLocked = true;
        this.reachedTarget = false;
        if (PlayerManager.isMyTurn() && ownerId == GameScreen.myId) {
            autoAim = false;
        }

        lastSentX = x;
        spawnX = x;
        posX = x;
        spawnY = y;
        posY = y;
        mapOffsetX = offsetX;
        mapOffsetY = offsetY;
        setHome(posX, posY);

        if (ammoType != 36) {
            if (pathsX[0][0] > x) {
                direction = 2;
            } else {
                direction = 0;
            }
        }
        this.ammoType = ammoType;
        this.angle = angle;
        updateFrameFromAngle();
        GameScreen.bulletManager.fire(weaponId, shooterId, ammoType, pathsX, pathsY, fireForce, fireWind, extraPathsX, extraPathsY, bulletId);
        state = 4;

        if (ammoType == 35) {
            hasEffect = true;
        }
        if (ammoType == 43) {
            waypointsX = pathsX;
            waypointsY = pathsY;
            // Ammo 43 keeps its paths for a later ammo 47 shot and moves the shooter 100 px past
            // the right edge at the path's first y.
            PlayerManager.relocate(shooterId, (short) (GameMap.width + 100), pathsY[0][0]);
        }
        if (ammoType == 44) {
            BossCharacter.landingX = pathsX[0][pathsX[0].length - 1];
        }
        // Ammo 47 picks movementMode from the quadrant of waypoint [2][3] relative to the
        // character; if the stored paths are missing or too short the exception is swallowed and
        // movementMode stays as it was.
        if (ammoType == 47) {
            try {
                short waypointX = this.waypointsX[2][3];
                short waypointY = this.waypointsY[2][3];
                switch (Shared.quadrant(posX, posY, waypointX, waypointY)) {
                    case 0:
                        movementMode = 0;
                        break;
                    case 1:
                        movementMode = 1;
                        break;
                    case 2:
                        movementMode = 2;
                        break;
                    case 3:
                        movementMode = 3;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Throws four sparks from 12 px above the feet, two to each side, and restarts the shared
     * effect timer.
     */
    public final void spawnSparks() {
        GameScreen.effects.spawnMoving(posX, posY - 12, MathUtil.random(4), MathUtil.randomRange(-8, -5), (byte) 20);
        GameScreen.effects.spawnMoving(posX, posY - 12, MathUtil.random(3), MathUtil.randomRange(-8, -4), (byte) 20);
        GameScreen.effects.spawnMoving(posX, posY - 12, -MathUtil.random(4), MathUtil.randomRange(-8, -5), (byte) 20);
        GameScreen.effects.spawnMoving(posX, posY - 12, -MathUtil.random(3), MathUtil.randomRange(-8, -4), (byte) 20);
        coreLG.instance.effectTimer = 0;
        coreLG.instance.needsRedraw = true;
    }

    /**
     * A forced turn sends its fire through a separate message; both carry position, angle and both
     * tick counts.
     */
    private void sendFire(byte ammo, byte factor) {
        if (GameScreen.forcedTurn) {
            MessageSender.getInstance().sendForcedFire(ammo, (short) posX, (short) posY, (short) angle, chargeTicks, releaseTicks, factor);
        } else {
            MessageSender.getInstance().sendFire(ammo, (short) posX, (short) posY, (short) angle, chargeTicks, releaseTicks, factor);
        }
        lastHold = chargeTicks;
        lastRelease = releaseTicks;
    }

    /**
     * Works in two phases. Unconfirmed, it sends a use request once (itemUsed blocks a second one)
     * and marks the slot used except in mode 7. Confirmed, it applies the item: effects, flags
     * such as burning or hidden, preset angles, and arming pendingItem for the next fireWeapon.
     */
    public final void useItem(int item, boolean confirmed, int slot) {
        if (!confirmed) {
            if (itemUsed) {
                return;
            }
            MessageSender.getInstance().sendUseItem((byte) item);
            if (GameInfo.mode != 7) {
                itemTimers[slot] = -1;
            }
            itemUsed = true;
            return;
        }
        // usingItem tells tryShoot whether an armed item's shot needs the release phase; burning
        // later doubles walking speed in move, and hidden hides the character from enemies in
        // paint.
        switch (item) {
            case 0:
            case 2:
            case 32:
            case 33:
                usingItem = true;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                break;

            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                usingItem = false;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                break;

            case 3:
                usingItem = true;
                burning = true;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                if (!hidden) {
                    new Effect(posX, posY, (byte) 4, ownerId, (byte) item);
                }
                break;
            case 4:
            case 34:
                usingItem = true;
                hidden = true;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                new Effect(posX, posY, (byte) 4, ownerId, (byte) item);
                break;
            case 5:
                usingItem = true;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                break;
            case 10:
                usingItem = true;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                break;
            case 20:
                if (direction == 2) {
                    angle = 0;
                }
                if (direction == 0) {
                    angle = 180;
                }
                usingItem = false;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                break;
            case 22:
                angle = 89;
                usingItem = false;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                break;
            case 23:
                angle = -89;
                usingItem = false;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                break;
            case 35:
                usingItem = true;
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) item);
                new Effect(posX, posY, (byte) 4, ownerId, (byte) item);
                break;
            case 100:
                new Effect(posX, posY - 12, (byte) 5, ownerId, (byte) 38);
                break;
            default:
                break;
        }
        pendingItem = item;
        state = 0;

        if (!hidden) {
            new Effect(posX, posY - 12, (byte) 3, ownerId, (byte) item);
        }

        // Only the local player's inventory loses the item; item 100 is never counted.
        if (ownerId == GameScreen.myId && item != 100) {
            Inventory.getItem(item).count--;
        }
        Sound.play(2);
        chargeTicks = 0;
        releaseTicks = 0;
        // Arming an item cancels any release phase already started, so the next shot charges again
        // from zero.
        if (pendingItem != 100 && chargingFire) {
            chargingFire = false;
        }
    }

    /**
     * Draws the character unless it is invisible or, in mode 7, dead. A hidden character is drawn
     * only for its owner, for its own team, or while overlay text is showing; the floating texts
     * are always drawn.
     */
    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        if (GameInfo.mode != 7 || GameInfo.mode == 7 && state != 5 && health != 0) {
            if (!GameScreen.overlayText.equals("") || !hidden || ownerId == GameScreen.myId
                    || firstTeam == PlayerManager.players[GameScreen.myId].firstTeam) {
                paintBody(g);
                paintHpBar(g);
                paintName(g);
            }
            paintHpText(g);
            paintExpText(g);

            // aim indicator for the local player
            if (PlayerManager.isMyTurn() && GameScreen.myId == ownerId && state != 8) {
                if (!(this instanceof BossCharacter)) {
                    g.drawImage(indicatorImage, posX + aimOffsetX, posY - aimOffsetY - 11, 3);
                }
            }
            g.setColor(0);
        }
    }

    /**
     * Flashing characters below type 11 get an aura whose 4 frames of 47 px each advance every
     * second paint. Types 15 to 17, 19, 21 and 22 draw nothing more, and types 23 to 26 skip the
     * body.
     */
    private void paintBody(Graphics g) {
        if (state != 5 && gunType < 11 && flashing) {
            animTicks++;
            if (animTicks == 2) {
                animTicks = 0;
                animFrame++;
                if (animFrame > 3) {
                    animFrame = 0;
                }
            }
            g.drawRegion(auraImage, 0, animFrame * 47, 41, 47, 0, posX, posY, 33);
        }

        int transform = direction;
        if (state == 8) {
            transform = animationDirection;
        }
        if (gunType == 15) {
            return;
        }
        if (gunType == 16) {
            return;
        }
        if (gunType == 17) {
            return;
        }
        if (gunType == 19) {
            return;
        }
        if (gunType == 21) {
            return;
        }
        if (gunType == 22) {
            return;
        }
        if (gunType != 23 && gunType != 24 && gunType != 25 && gunType != 26) {
            if (GameInfo.mode != 7 || GameInfo.mode == 7 && state != 5 && health != 0) {
                if (renderer != null) {
                    renderer.paint(g, transform, frame, posX, posY);
                } else {
                    sprite.paint(frame, posX, posY, transform, 33, g);
                }
                if (hatImage != null && GameScreen.showHats) {
                    g.drawImage(hatImage, posX, posY - 47, 33);
                }
            }

            // The shared flash effect ends after 10 paints of characters that reach this point.
            if (flashEffect && ++flashTick == 10) {
                flashTick = 0;
                flashEffect = false;
            }

            if (smoking && coreLG.instance.tick % 5 == 0) {
                new Effect(MathUtil.randomRange(posX - 10, posX + 10), MathUtil.randomRange(posY - 20, posY + 2), (byte) 10);
            }

            if (GameScreen.bulletManager.activeCount == 0 && ownerId == GameScreen.myId && coreLG.instance.tick % 2 == 0) {
                blinkTick++;
                if (blinkTick == 2) {
                    blinkTick = 0;
                }
            }
        }
    }

    /**
     * Draws a 25 px white bar with a black border 40 px above the feet (46 for type 10); the fill
     * is green above 16 px, orange above 8 and red otherwise, so 12 px is orange. Nothing is drawn
     * while overlay text shows, for type 15, or once dead.
     */
    private void paintHpBar(Graphics g) {
        if (!GameScreen.overlayText.equals("")) {
            return;
        }
        if (gunType == 15) {
            return;
        }
        if (state != 5 && health > 0) {
            int y = (gunType == 10) ? 46 : 40;
            g.setColor(0xffffff);
            g.fillRect(posX - 15, posY + 5 - y, 25, 4);
            if (hpBarWidth > 16) {
                g.setColor(0x00ff00);
            } else if (hpBarWidth > 8) {
                g.setColor(0xff8040);
            } else {
                g.setColor(0xff0000);
            }
            if (hpBarWidth > 25) {
                hpBarWidth = 25;
            }
            g.fillRect(posX - 15, posY + 5 - y, hpBarWidth, 4);
            g.setColor(0x0);
            g.drawRect(posX - 15, posY + 5 - y, 25, 4);
        }
    }

    /**
     * The name is drawn 44 px above the feet; for the player whose turn it is, it shows only on
     * ticks whose remainder mod 10 is 6 to 9, so it blinks.
     */
    private void paintName(Graphics g) {
        if (!GameScreen.overlayText.equals("")) {
            return;
        }
        if (this instanceof BossCharacter) {
            return;
        }
        // the name of the player whose turn it is blinks
        if (PlayerManager.currentTurn != ownerId) {
            (firstTeam ? Fonts.teamFont : Fonts.enemyFont).drawString(g, nameLabel, posX, posY - 44, 2);
        } else {
            if (coreLG.instance.tick % 10 > 5) {
                (firstTeam ? Fonts.teamFont : Fonts.enemyFont).drawString(g, nameLabel, posX, posY - 44, 2);
            }
        }

        int offset = (gunType == 10) ? 35 : 27;
        GameInfo.paintIcon(iconIndex, posX, posY - offset, 3, g);
    }

    /**
     * Status 100 is the only value that turns the aura on; any other value turns it off.
     */
    public final void setStatusCode(byte code) {
        statusLevel = code;
        if (statusLevel == 100) {
            flashing = true;
        }
        if (statusLevel != 100) {
            flashing = false;
        }
    }

    /**
     * hpRatio is used directly as the bar width in pixels. A loss shows "- n" with a hit effect
     * and a screen refresh; a gain or no change shows "+ n" and skips the refresh. Health at or
     * below 0 kills the character.
     */
    public final void takeDamage(int newHealth, byte hpRatio) {
        boolean healing = false;
        showingHpText = true;
        hpBarWidth = hpRatio;
        if (newHealth < health) {
            hpDelta = Math.abs(health - newHealth);
            hpText = new StringBuffer("- ").append(hpDelta).toString();
            GameScreen.hitEffects.show(posX, posY);
        } else {
            hpDelta = Math.abs(newHealth - health);
            hpText = new StringBuffer("+ ").append(hpDelta).toString();
            healing = true;
        }
        hpTextOffset = 25;

        health = newHealth;
        if (newHealth <= 0) {
            die();
        }
        if (healing) {
            return;
        }
        GameScreen.refresh();
    }

    /**
     * Negative experience already carries its minus sign, so only non-negative values get a plus.
     */
    public final void gainExp(int exp) {
        showingExpText = true;
        expTextOffset = 30;
        if (exp >= 0) {
            expText = new StringBuffer("exp: +").append(exp).toString();
        } else {
            expText = new StringBuffer("exp: ").append(exp).toString();
        }
        GameScreen.hitEffects.show(posX, posY);
        GameScreen.refresh();
    }

    /**
     * Marks the character dead with frame 7 and clears hidden and burning. If dead is already set
     * it is made airborne so its body drops, except types 17 and 21, which return before the
     * waiting thread on TurnSync.lock is notified.
     */
    private void die() {
        state = 5;
        health = 0;
        frame = 7;
        if (hidden) {
            hidden = false;
        }
        if (burning) {
            burning = false;
        }
        if (dead) {
            if (gunType == 21) {
                return;
            }
            if (gunType == 17) {
                return;
            }
            airborne = true;
        }
        synchronized (TurnSync.lock) {
            TurnSync.lock.notify();
        }
    }

    /**
     * The text starts 25 px above the feet and rises 1 px per paint; it disappears once the offset
     * passes 50, after 26 paints.
     */
    final void paintHpText(Graphics g) {
        if (showingHpText) {
            g.setColor(0xff0000);
            Fonts.damageFont.drawString(g, hpText, posX, posY - hpTextOffset, 3);
            hpTextOffset++;
            if (hpTextOffset > 50) {
                showingHpText = false;
                hpText = "";
            }
        }
    }

    /**
     * Starts 30 px up and stays for 171 paints until the offset passes 200.
     */
    private void paintExpText(Graphics g) {
        if (showingExpText) {
            g.setColor(0xff0000);
            Fonts.expFont.drawString(g, expText, posX, posY - expTextOffset, 3);
            expTextOffset++;
            if (expTextOffset > 200) {
                showingExpText = false;
                expText = "";
            }
        }
    }

    /**
     * One walking step in direction 0 (left) or 2 (right). It enters state 1 from states 0, 2 and
     * 8. Turning mirrors the angle, 30 becoming 150, except while charging. The step is 1 px, or 2
     * px while burning.
     */
    public final void move(int direction) {
        if (state == 0 || state == 2 || state == 8) {
            state = 1;
            frame = 4;
        }

        if (state != 3) {
            if (direction == 0) {
                if (this.direction != 0) {
                    angle = 180 - angle;
                }
                this.direction = 0;
            } else if (direction == 2) {
                if (this.direction != 2) {
                    angle = 180 - angle;
                }
                this.direction = 2;
            }
        }

        if (moveLocked) {
            return;
        }
        if (state == 1) {
            if (!falling) {
                falling = true;
            }

            // Walking triggers are only checked while no events are pending.
            if (GameMap.hasTriggers && GameScreen.pendingEvents.size() == 0) {
                GameMap.checkTrigger(posX, posY, (byte) 0);
            }

            byte speed = baseSpeed;
            if (burning) {
                speed = 2;
            }
            if (!controlled) {
                // An uncontrolled character may take at most 60 steps.
                if (moveSteps > 60) {
                    return;
                }
                moveSteps++;
            }
            // Walk frames alternate 4 and 5, changing every third step.
            frameTicks++;
            if (frameTicks > 2) {
                frame++;
                if (frame == 6) {
                    frame = 4;
                }
                frameTicks = 0;
            }

            if (direction == 0) {
                posX -= speed;
            } else if (direction == 2) {
                posX += speed;
            }

            // The step is taken first and then tested: if the pixel 5 above the feet is free, the
            // highest solid pixel up to 4 above lifts the feet onto it. With the surface 3 px up,
            // 4 is free and 3 is solid, so y drops by 3. With nothing solid the character stays
            // airborne and falls in update.
            airborne = true;
            // climb up to 4 pixels, otherwise step back
            if (!GameScreen.terrain.isSolid(posX, posY - 5)) {
                for (int i = 4; i >= 0; i--) {
                    if (GameScreen.terrain.isSolid(posX, posY - i)) {
                        posY -= i;
                        spawnY = posY;
                        airborne = false;
                        if (controlled && posX == spawnX && posY != spawnY) {
                            posY = spawnY;
                        }
                        return;
                    }
                }
                return;
            }
            // A solid pixel 5 above the feet is a wall: the step is undone and an uncontrolled
            // character gets the step back.
            if (!controlled) {
                moveSteps--;
            }
            if (direction == 0) {
                posX += speed;
            } else if (direction == 2) {
                posX -= speed;
            }
            airborne = false;
            if (controlled && posX == spawnX && posY != spawnY) {
                posY = spawnY;
            }
        }
    }

    /**
     * Aim keys are ignored while walking; each call adds the current step, speeds it up to at most
     * 15, clamps the angle and picks the aim row.
     */
    private void increaseAngle() {
        if (state != 1) {
            angle += angleSpeed;
            if (angleSpeed < 15) {
                angleSpeed += 2;
            }
            clampAngleForType();
            updateFrameFromAngle();
        }
    }

    private void decreaseAngle() {
        if (state != 1) {
            angle -= angleSpeed;
            if (angleSpeed < 15) {
                angleSpeed += 2;
            }
            clampAngleForType();
            updateFrameFromAngle();
        }
    }

    /**
     * Angles of 90 or less and 255 or more face right, the rest face left, and the row follows the
     * tilt: 100 gives left row 3, 170 gives left row 1, -30 gives right row 0.
     */
    public final void updateFrameFromAngle() {
        if (angle >= 255 || angle <= 90) {
            direction = 2;
            if (angle > 65) {
                frame = 3;
            } else if (angle > 15) {
                frame = 2;
            } else if (angle > -15) {
                frame = 1;
            } else {
                frame = 0;
            }
        } else {
            direction = 0;
            if (angle > 195) {
                frame = 0;
            } else if (angle > 165) {
                frame = 1;
            } else if (angle > 115) {
                frame = 2;
            } else {
                frame = 3;
            }
        }
    }

    /**
     * Starts the 26-update animation handled in update, using dir as the transform; ignored if one
     * is already running or the character is dead.
     */
    public final void playAnimation(int dir) {
        if (state == 8) {
            return;
        }
        if (state == 5) {
            return;
        }
        state = 8;
        frameTicks = 0;
        frame = 6;
        animationDirection = dir;
    }

    /**
     * Faces right when the first value is greater, otherwise left.
     */
    public final void faceTowards(int playerX, int x) {
        if (playerX > x) {
            direction = 2;
            return;
        }
        direction = 0;
    }

    public final void startAttack() {
        frame = 8;
        state = 7;
    }

    /**
     * Draws a character of the given type without an instance, using the frame height per type (24
     * unless listed); type 14 always draws frame 0. Anchor 33 is Graphics.HCENTER |
     * Graphics.BOTTOM, so (x, y) is the feet. Types 13, 15, 16, 17, 22, 25 and 26 are composed
     * from part images.
     */
    public static void paintSprite(int type, int frame, int x, int y,
            int transform, CharacterRenderer renderer, Graphics g) {
        int h = type == 3 ? 32 : 24;
        if (type == 7) {
            h = 32;
        }
        if (type == 12) {
            h = 28;
        }
        if (type == 14) {
            h = 30;
            frame = 0;
        }
        if (type == 10) {
            h = 22;
        }
        if (type == 13) {
            // bobTick cycles 0 to 9, and parts are lifted 1 px down from tick 5 to tick 9, so the
            // body bobs every 5 calls.
            bobTick++;
            if (bobTick == 10) {
                bobTick = 0;
            }
            if (bobTick == 5) {
                bobOffset = 1;
            }
            if (bobTick == 0) {
                bobOffset = 0;
            }

            g.drawRegion(bugBodyImage, 0, 0, 42, 30, 2, x + 4, y - 10 + bobOffset, 33);
            g.drawRegion(bugLegImage, 0, 0, 44, 25, 2, x, y, 33);
            g.drawRegion(turretImage, 0, 15, 15, 15, 0, x - 15, y - 15 + bobOffset, 33);
            return;
        }
        if (type == 15) {
            bobTick++;
            if (bobTick == 10) {
                bobTick = 0;
            }
            if (bobTick == 5) {
                bobOffset = 1;
            }
            if (bobTick == 0) {
                bobOffset = 0;
            }

            g.drawImage(legImage, x, y, 33);

            armOffsetX = -20;
            g.drawRegion(armImage, 0, 0, 35, 40, 0, x + armOffsetX, y - 22 + bobOffset, 3);
            g.drawImage(bodyImage, x - 1, y - 10 + bobOffset, 33);
            g.drawRegion(armImage, 0, 0, 35, 40, 0, x, y - 20 + bobOffset, 3);
            return;
        }
        if (type == 16) {
            g.drawRegion(ufoImage, 0, 0, 51, 46, 0, x, y, 33);
            if (coreLG.instance.tick % 3 == 0) {
                g.drawRegion(ufoFireImage, 0, 0, 16, 11, 0, x, y - 5, 17);
                return;
            }
            g.drawRegion(ufoFireImage, 0, 11, 16, 11, 0, x, y - 5, 17);
            return;
        }
        if (type == 17) {
            // ufoTick cycles 0 to 19, and the image sits 1 px higher for 11 of those 20 calls.
            ufoTick++;
            if (ufoTick == 20) {
                ufoTick = 0;
            }
            if (ufoTick <= 10) {
                ufoBobOffset = -1;
            } else {
                ufoBobOffset = 0;
            }
            g.drawImage(ExtraImages.floatingImage, x, y + ufoBobOffset, 33);
            return;
        }
        if (type == 22) {
            g.setColor(0x7a7a7a);
            // Transform 1 is Sprite.TRANS_MIRROR_ROT180, so the lower copy is the upper one
            // flipped vertically.
            g.drawRegion(spiderImage, 0, 0, 41, 22, 1, x + 1, y, 33);
            g.drawRegion(spiderImage, 0, 0, 41, 22, 0, x, y - 22, 33);
            return;
        }
        if (type == 25) {
            paintFan(g, 0, x, y);
            return;
        }
        if (type == 26) {
            paintFan(g, 1, x, y);
            return;
        }
        if (renderer != null) {
            renderer.paint(g, transform, frame, x, y);
            return;
        }
        // Falls back to row frame of sprites[type], using the image's full width.
        g.drawRegion(sprites[type], 0, frame * h,
                sprites[type].getWidth(), h, transform,
                x, y, 33);
    }

    private static void paintFan(Graphics g, int dir, int x, int y) {
        g.drawRegion(dir == 0 ? maImage : ma2Image, 0, 0, 35, 32, 0, x, y, 33);
    }

    /**
     * Only the local player's character records a home position; for others it stays at the spawn
     * point given to the constructor.
     */
    public final void setHome(int x, int y) {
        if (ownerId == GameScreen.myId) {
            homeX = x;
            homeY = y;
        }
    }

    public final void resetToHome() {
        if (posX != homeX) {
            posX = homeX;
        }
        if (posY != homeY) {
            posY = homeY;
        }
    }
}
