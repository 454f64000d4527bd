/*
 * On-screen controls for the game view: a left movement joystick, seven skill buttons, gold and
 * silver counters, icons that switch to other screens, and a row of active buff icons. The
 * joystick and skill buttons do not use scene2d listeners. Each render frame reads every touch
 * pointer straight from Gdx.input. Touches on the left half steer the joystick; touches elsewhere
 * are hit-tested against each JoystickButton circle. The stage then lets each button process its
 * flags, and only after that runs act and draw. joystickButtonList, pressedJoystickButtonSet and
 * leftJoystickTouchDown carry state from one frame to the next, and refreshBuffsPanel rebuilds the
 * buff row on demand.
 */
package com.belbera.game.mir.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.Buff;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.components.ModelLabel;
import com.belbera.game.mir.enums.BuffInfo;
import com.belbera.game.mir.screens.BaseScreen;
import com.belbera.game.mir.utils.Time;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UIStage4 extends BaseStage {

    /**
     * These sizes are read from the screen height once, when the class loads, so Gdx.graphics must
     * be ready by then. At a height of 1080 the joystick is 432 px and its knob is 108 px.
     */
    public static final int LEFT_JOYSTICK_SIZE = (int) (Gdx.graphics.getHeight() * 0.4f);
    public static final int LEFT_JOYSTICK_POINT_SIZE = (int) (LEFT_JOYSTICK_SIZE / 4f);

    /**
     * At a height of 1080: big is 324, medium 194 (194.4 truncated), small 155 (155.2 truncated).
     */
    public static final int JOYSTICK_BTN_SIZE_BIG = (int) (Gdx.graphics.getHeight() * 0.3f);
    public static final int JOYSTICK_BTN_SIZE_MEDIUM = (int) (JOYSTICK_BTN_SIZE_BIG * 0.6f);
    public static final int JOYSTICK_BTN_SIZE_SMALL = (int) (JOYSTICK_BTN_SIZE_MEDIUM * 0.8f);

    /**
     * At a height of 1080: margin 72, big 57, medium 28, small 22, each truncated by the int cast.
     */
    public static final int JOYSTICK_MARGIN = LEFT_JOYSTICK_SIZE / 6;
    public static final int JOYSTICK_BTN_MARGIN_BIG = (int) (JOYSTICK_MARGIN * 0.8f);
    public static final int JOYSTICK_BTN_MARGIN_MEDIUM = (int) (JOYSTICK_BTN_MARGIN_BIG * 0.5f);
    public static final int JOYSTICK_BTN_MARGIN_SMALL = (int) (JOYSTICK_BTN_MARGIN_MEDIUM * 0.8f);

    /**
     * This is where the joystick centre rests when nothing is touching it, one margin in from the
     * bottom-left corner; at a height of 1080 it is (288, 288).
     */
    private static final Vector2 DEFAULT_LEFT_JOYSTICK_CENTER = new Vector2(JOYSTICK_MARGIN + LEFT_JOYSTICK_SIZE / 2f, JOYSTICK_MARGIN + LEFT_JOYSTICK_SIZE / 2f);

    private Image leftJoystickImage;
    private Image leftJoystickPointImage;

    private Image leftJoystickRedPoint;

    public Image bagImage;

    public Image forgeImage;
    public Image jeweleryImage;
    public Image alchemyImage;

    private Circle leftJoystickCircle;

    /**
     * True once a left-half touch has been seen in an earlier frame, so the first frame of a touch
     * leaves the knob where it was.
     */
    private boolean leftJoystickTouchDown;
    /**
     * Kept in the order the buttons are created; processTouch and processJoystickButtons both walk
     * this list.
     */
    private List<JoystickButton> joystickButtonList = new ArrayList<>();
    /**
     * Rebuilt from scratch every frame and keyed by buffInfo.type, so buttons with the same type
     * count as pressed together.
     */
    private Set<Integer> pressedJoystickButtonSet = new HashSet<>();
    private final Table buffsTable = new Table();

    /**
     * Each addActor call stacks its actor above the earlier ones, so the buff panel, added last,
     * draws on top. initBuffsPanel reads the player, so a player must already exist when the stage
     * is built.
     */
    public UIStage4() {
        initLeftJoystick();
        initJoystickButtons();
        initGoldCoinsPanel();
        initSilverCoinsPanel();
        initBagButton();
        initForgeButton();
        initJeweleryButton();
        initAlchemyButton();

        initBuffsPanel();
    }

    @Override
    public void render(float delta) {
        // processTouch must come before processJoystickButtons so that the buttons act on flags
        // from this frame's pointers.
        processTouch();
        processJoystickButtons();
        act(delta);
        draw();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Places the joystick background and knob, both centred on the default centre.
     */
    private void initLeftJoystick() {
        leftJoystickCircle = new Circle(DEFAULT_LEFT_JOYSTICK_CENTER.x, DEFAULT_LEFT_JOYSTICK_CENTER.y, LEFT_JOYSTICK_SIZE / 2f);

        Vector2 center = DEFAULT_LEFT_JOYSTICK_CENTER;
        final int joystickSize = LEFT_JOYSTICK_SIZE;
        leftJoystickImage = new Image(Resources.JOYSTICK_LEFT_TEXTURE_REGION);
        leftJoystickImage.setSize(joystickSize, joystickSize);
        leftJoystickImage.setPosition(center.x - joystickSize / 2f, center.y - joystickSize / 2f);
        addActor(leftJoystickImage);

        leftJoystickPointImage = new Image(Resources.JOYSTICK_LEFT_POINT_TEXTURE_REGION);
        leftJoystickPointImage.setSize(LEFT_JOYSTICK_POINT_SIZE, LEFT_JOYSTICK_POINT_SIZE);
        leftJoystickPointImage.setPosition(center.x - leftJoystickPointImage.getWidth() / 2f, center.y - leftJoystickPointImage.getHeight() / 2f);
        addActor(leftJoystickPointImage);
    }

    /**
     * Builds the gold counter at the top edge, ending PAD to the left of the screen's centre line.
     * At a height of 1080, size is 54 and the background height is 43.2; the background width
     * keeps the texture region's aspect ratio.
     */
    private void initGoldCoinsPanel() {
        // main group
        Group goldGroup = new Group();
        float size = LEFT_JOYSTICK_POINT_SIZE/2f;

        // bg
        Image bgImage = new Image(Resources.COIN_BG_TEXTURE_REGION);
        float h = 0.8f * size;
        float w = Resources.COIN_BG_TEXTURE_REGION.getRegionWidth() * h / Resources.COIN_BG_TEXTURE_REGION.getRegionHeight();
        bgImage.setSize(w, h);
        // The background starts halfway under the coin icon and is centred vertically on it.
        bgImage.setPosition(size / 2f, (size - h) / 2f);

        goldGroup.addActor(bgImage);

        // gold image
        Image goldImage = new Image(Resources.COIN_GOLD_TEXTURE_REGION);
        goldImage.setSize(size, size);
        goldGroup.addActor(goldImage);

        // label
        ModelLabel goldLabel = new ModelLabel(String.valueOf(User.get().gold), new Label.LabelStyle(GameApplication.FONT_32, Color.GOLD), true) {
            @Override
            protected String getValue() {
                return String.valueOf(User.get().gold);
            }
        };
        goldLabel.setAlignment(Align.left);
        // The text starts at the coin's right edge and is centred vertically on the coin.
        goldLabel.setPosition(size, (size - goldLabel.getHeight()) / 2f);
        goldGroup.addActor(goldLabel);

        // The width reaches the background's right edge, which lies at size/2 + w.
        goldGroup.setSize(size/2f+w, h);
        goldGroup.setPosition(GameApplication.get().screenWidth/2f-goldGroup.getWidth()-BaseScreen.PAD, GameApplication.get().screenHeight - goldGroup.getHeight() - BaseScreen.PAD);

        addActor(goldGroup);
    }

    /**
     * Works like the gold panel, but shows User.get().silver in sky blue and starts PAD to the
     * right of the screen's centre line.
     */
    private void initSilverCoinsPanel() {
        // main group
        Group silverGroup = new Group();
        float size = LEFT_JOYSTICK_POINT_SIZE/2f;

        // bg
        Image bgImage = new Image(Resources.COIN_BG_TEXTURE_REGION);
        float h = 0.8f * size;
        float w = Resources.COIN_BG_TEXTURE_REGION.getRegionWidth() * h / Resources.COIN_BG_TEXTURE_REGION.getRegionHeight();
        bgImage.setSize(w, h);
        bgImage.setPosition(size / 2f, (size - h) / 2f);

        silverGroup.addActor(bgImage);

        // silver image
        Image silverImage = new Image(Resources.COIN_SILVER_TEXTURE_REGION);
        silverImage.setSize(size, size);
        silverGroup.addActor(silverImage);

        // label
        ModelLabel silverLabel = new ModelLabel(String.valueOf(User.get().silver), new Label.LabelStyle(GameApplication.FONT_32, Color.SKY), true) {
            @Override
            protected String getValue() {
                return String.valueOf(User.get().silver);
            }
        };
        silverLabel.setAlignment(Align.left);
        silverLabel.setPosition(size, (size - silverLabel.getHeight()) / 2f);
        silverGroup.addActor(silverLabel);

        silverGroup.setSize(size/2f+w, h);
        silverGroup.setPosition(GameApplication.get().screenWidth/2f+BaseScreen.PAD, GameApplication.get().screenHeight - silverGroup.getHeight() - BaseScreen.PAD);

        addActor(silverGroup);
    }

    private void initBagButton() {
        bagImage = new Image(Resources.ICON_BAG_TEXTURE_REGION);
        // The icon is 1.5 knob sizes across, which is 162 px at a height of 1080.
        bagImage.setSize(LEFT_JOYSTICK_POINT_SIZE * 1.5f, LEFT_JOYSTICK_POINT_SIZE * 1.5f);
        bagImage.setPosition(GameApplication.get().screenWidth - bagImage.getWidth() - BaseScreen.PAD, GameApplication.get().screenHeight - bagImage.getHeight() - BaseScreen.PAD);
        // touchDown switches screens at the moment of the press, not on release.
        bagImage.addListener(new ActorGestureListener(){
           @Override
           public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.get().setManekenScreen();
           }
        });
        addActor(bagImage);
    }

    /**
     * The forge, jewelery and alchemy icons are stacked down the left edge. The k-th icon sits at
     * screenHeight - k*height - k*PAD, leaving a PAD gap between icons.
     */
    private void initForgeButton() {
        forgeImage = new Image(Resources.PROF_BLACKSMITH_TEXTURE_REGION);
        forgeImage.setSize(LEFT_JOYSTICK_POINT_SIZE * 1.5f, LEFT_JOYSTICK_POINT_SIZE * 1.5f);
        forgeImage.setPosition(BaseScreen.PAD, GameApplication.get().screenHeight - forgeImage.getHeight() - BaseScreen.PAD);
        forgeImage.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.get().setDisenchantScreen();
            }
        });
        addActor(forgeImage);
    }

    private void initJeweleryButton() {
        jeweleryImage = new Image(Resources.PROF_JEWELERY_TEXTURE_REGION);
        jeweleryImage.setSize(LEFT_JOYSTICK_POINT_SIZE * 1.5f, LEFT_JOYSTICK_POINT_SIZE * 1.5f);
        jeweleryImage.setPosition(BaseScreen.PAD, GameApplication.get().screenHeight - jeweleryImage.getHeight() * 2f - BaseScreen.PAD * 2);
        jeweleryImage.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.get().setJeweleryScreen();
            }
        });
        addActor(jeweleryImage);
    }

    private void initAlchemyButton() {
        alchemyImage = new Image(Resources.PROF_ALCHEMY_TEXTURE_REGION);
        alchemyImage.setSize(LEFT_JOYSTICK_POINT_SIZE * 1.5f, LEFT_JOYSTICK_POINT_SIZE * 1.5f);
        alchemyImage.setPosition(BaseScreen.PAD, GameApplication.get().screenHeight - alchemyImage.getHeight() * 3f - BaseScreen.PAD * 3);
        alchemyImage.addListener(new ActorGestureListener(){
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameApplication.get().setCrystalUpgradeScreen();
            }
        });
        addActor(alchemyImage);
    }

    /**
     * Creates the seven skill buttons, each bound to a BuffInfo. ATTACK holds its effect: it
     * starts attacking on touch down and stops on touch up. The other six apply their buff on
     * touch down and ignore touch up.
     */
    private void initJoystickButtons() {
        JoystickButton joystickButton_1 = new JoystickButton(BuffInfo.ATTACK)  {
            @Override
            public void onTouchDown() {
                // This guard keeps angleAttack from being reset while an attack is already
                // running; a new attack aims along the current walk direction.
                if (!GameApplication.get().getMyPlayer().isAttacking()) {
                    GameApplication.get().getMyPlayer().angleAttack = GameApplication.get().getMyPlayer().angleWalk;
                    GameApplication.get().getMyPlayer().setAttacking();
                }
            }

            @Override
            public void onTouchUp() {
                if (GameApplication.get().getMyPlayer().isAttacking()) {
                    GameApplication.get().getMyPlayer().stopAttacking();
                }
            }
        };
        joystickButtonList.add(joystickButton_1);
        addActor(joystickButton_1);


        JoystickButton joystickButton_2 = new JoystickButton(BuffInfo.FRONT_SWING) {
            @Override
            public void onTouchDown() {
                GameApplication.get().getMyPlayer().applyBuff(BuffInfo.FRONT_SWING.type);
            }

            @Override
            public void onTouchUp() {
            }
        };
        joystickButtonList.add(joystickButton_2);
        addActor(joystickButton_2);


        JoystickButton joystickButton_3 = new JoystickButton(BuffInfo.CHARGE) {
            @Override
            public void onTouchDown() {
                GameApplication.get().getMyPlayer().applyBuff(BuffInfo.CHARGE.type);
            }

            @Override
            public void onTouchUp() {
            }
        };
        joystickButtonList.add(joystickButton_3);
        addActor(joystickButton_3);

        JoystickButton joystickButton_4 = new JoystickButton(BuffInfo.HEAL) {
            @Override
            public void onTouchDown() {
                GameApplication.get().getMyPlayer().applyBuff(BuffInfo.HEAL.type);
            }

            @Override
            public void onTouchUp() {
            }
        };
        joystickButtonList.add(joystickButton_4);
        addActor(joystickButton_4);

        JoystickButton joystickButton_5 = new JoystickButton(BuffInfo.MEDITATION) {
            @Override
            public void onTouchDown() {
                GameApplication.get().getMyPlayer().applyBuff(BuffInfo.MEDITATION.type);
            }

            @Override
            public void onTouchUp() {
            }
        };
        joystickButtonList.add(joystickButton_5);
        addActor(joystickButton_5);

        JoystickButton joystickButton_6 = new JoystickButton(BuffInfo.RAGE) {
            @Override
            public void onTouchDown() {
                GameApplication.get().getMyPlayer().applyBuff(BuffInfo.RAGE.type);
            }

            @Override
            public void onTouchUp() {
            }
        };
        joystickButtonList.add(joystickButton_6);
        addActor(joystickButton_6);

        JoystickButton joystickButton_7 = new JoystickButton(BuffInfo.LAST_CHANCE) {
            @Override
            public void onTouchDown() {
                GameApplication.get().getMyPlayer().applyBuff(BuffInfo.LAST_CHANCE.type);
            }

            @Override
            public void onTouchUp() {
            }
        };
        joystickButtonList.add(joystickButton_7);
        addActor(joystickButton_7);
    }

    /**
     * Treats (x, y) as the desired centre and clamps the joystick so it stays fully on screen,
     * then re-centres the knob. With a 432 px joystick and x = 100, jX = max(0, -116) = 0, so the
     * centre x becomes 216.
     */
    private void setLeftJoystickPosition(float x, float y) {
        final int joystickSize = LEFT_JOYSTICK_SIZE;
        float jX = Math.min(Math.max(0, x - joystickSize / 2f), Gdx.graphics.getWidth() - joystickSize);
        float jY = Math.min(Math.max(0, y - joystickSize / 2f), Gdx.graphics.getHeight() - joystickSize);
        float centerX = joystickSize / 2f + jX;
        float centerY = joystickSize / 2f + jY;

        leftJoystickImage.setPosition(jX, jY);
        leftJoystickPointImage.setPosition(centerX - LEFT_JOYSTICK_POINT_SIZE / 2f, centerY - LEFT_JOYSTICK_POINT_SIZE / 2f);

    }

    /**
     * Places the knob in the direction of the touch, no further out than the joystick's radius.
     * With centre (288, 288) and a touch at (588, 288), the distance of 300 is clamped to 216 at
     * angle 0, so the knob centre lands at (504, 288).
     */
    private void setLeftJoystickPointPosition(float x, float y) {
        float joystickX = leftJoystickImage.getX();
        final int joystickSize = LEFT_JOYSTICK_SIZE;
        float centerX = joystickX + joystickSize / 2f;
        float centerY = leftJoystickImage.getY() + joystickSize / 2f;
        double angleRadians = calcAngleRadiansForLeftJoystick(x, y);
        // joystickSize / 2 is integer division, so for an odd size the limit is rounded down.
        double radius = Math.min(Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)), joystickSize / 2);
        float pX = (float) (radius * Math.cos(angleRadians));
        float pY = (float) (radius * Math.sin(angleRadians));

        leftJoystickPointImage.setPosition(centerX + pX - LEFT_JOYSTICK_POINT_SIZE / 2f, centerY + pY - LEFT_JOYSTICK_POINT_SIZE / 2);
    }

    /**
     * Points both the walk and attack directions at the stick angle and marks the player as
     * moving.
     */
    private void leftJoystickAction(float x, float y) {
        float angle = calcAngleForLeftJoystick(x, y);
        setWalkingAndAngles(angle, angle);
    }

    private float calcAngleForLeftJoystick(float x, float y) {
        double radians = calcAngleRadiansForLeftJoystick(x, y);
        return (float) Math.toDegrees(radians);
    }

    /**
     * This is atan2 of the cross and dot products of the unit x-axis with the touch offset, which
     * reduces to atan2(by, bx). The result runs from -π to π, counter-clockwise from +x; a touch
     * straight above the centre gives π/2, or 90 degrees.
     */
    private double calcAngleRadiansForLeftJoystick(float x, float y) {
        float joystickX = leftJoystickImage.getX();
        final int joystickSize = LEFT_JOYSTICK_SIZE;
        // joystickSize / 2 is integer division here, unlike the float halving in
        // setLeftJoystickPointPosition.
        float centerX = joystickX + joystickSize / 2;
        float centerY = leftJoystickImage.getY() + joystickSize / 2;

        float ax = 1f;
        float ay = 0f;

        float bx = x - centerX;
        float by = y - centerY;

        return Math.atan2(ax * by - bx * ay, ax * bx + ay * by);
    }

    /**
     * Only x is checked, so any touch on the left half drives the joystick, however far it is from
     * the drawn stick.
     */
    private boolean isLeft(float x, float y) {
        return x < Gdx.graphics.getWidth() / 2f;
    }

    private boolean isButtonContains(float x, float y) {
        return false;
    }

    /**
     * Polls every pointer slot once per frame. y is flipped because input measures from the top
     * while the stage measures from the bottom. When several pointers are on the left half, the
     * one with the highest index sets the joystick point. A right-half pointer is tested against
     * every button, so overlapping circles can all be pressed by one touch.
     */
    private void processTouch() {
        float leftPointX = 0;
        float leftPointY = 0;

        pressedJoystickButtonSet.clear();
        for (int i = 0; i < Gdx.input.getMaxPointers(); i++) {
            if (Gdx.input.isTouched(i)) {
                int x = Gdx.input.getX(i);
                int y = Gdx.graphics.getHeight() - Gdx.input.getY(i);
                if (isLeft(x, y)) {
                    leftPointX = x;
                    leftPointY = y;
                    continue;
                }

                for (int j = 0; j < joystickButtonList.size(); j++) {
                    if (joystickButtonList.get(j).circle.contains(x, y)) {
                        // justTouchDown is true only in the first frame a button is held; in later
                        // frames isTouchDown is already true, so it becomes false.
                        joystickButtonList.get(j).justTouchDown = !joystickButtonList.get(j).isTouchDown;
                        joystickButtonList.get(j).isTouchDown = true;
                        pressedJoystickButtonSet.add(joystickButtonList.get(j).buffInfo.type);
                    }
                }
            }
        }


        // This is the release pass. For a button not pressed this frame, justTouchUp is true only
        // in the frame right after it was last held, and both down flags are cleared.
        for (int j = 0; j < joystickButtonList.size(); j++) {
            if (!pressedJoystickButtonSet.contains(joystickButtonList.get(j).buffInfo.type)) {
                joystickButtonList.get(j).justTouchUp = joystickButtonList.get(j).isTouchDown;
                joystickButtonList.get(j).isTouchDown = false;
                joystickButtonList.get(j).justTouchDown = false;
            }
        }

        // Zero means no left-half touch was recorded this frame.
        if (leftPointX > 0) {
            // On the first frame of a touch only the flag is set; the knob follows the finger from
            // the next frame. Walking starts right away on either branch.
            if (!leftJoystickTouchDown) {
                leftJoystickTouchDown = true;
            } else {
                setLeftJoystickPointPosition(leftPointX, leftPointY);
            }

            leftJoystickAction(leftPointX, leftPointY);
        } else {
            // Runs on every frame with no left-half touch. It puts the stick back at its default
            // centre, re-centres the knob and stops the player.
            setLeftJoystickPosition(DEFAULT_LEFT_JOYSTICK_CENTER.x, DEFAULT_LEFT_JOYSTICK_CENTER.y);
            stopWalking();
            leftJoystickTouchDown = false;
        }
    }


    /**
     * Hands each button its flags for this frame; what each button does with them happens in its
     * own process method.
     */
    private void processJoystickButtons() {
        for (int i = 0; i < joystickButtonList.size(); i++) {
            joystickButtonList.get(i).process();
        }
    }

    private void stopWalking() {
        GameApplication.get().getMyPlayer().stopMoving();
    }

    private void setWalkingAndAngleWalk(float angleWalk) {
        GameApplication.get().getMyPlayer().angleWalk = angleWalk;
        GameApplication.get().getMyPlayer().setMoving();
    }

    /**
     * Both angles are set before setMoving is called.
     */
    private void setWalkingAndAngles(float angleWalk, float angleShoot) {
        GameApplication.get().getMyPlayer().angleWalk = angleWalk;
        GameApplication.get().getMyPlayer().angleAttack = angleShoot;
        GameApplication.get().getMyPlayer().setMoving();
    }

    /**
     * Call this after the player's buffs change; the row is rebuilt from the current buff list.
     */
    public void refreshBuffsPanel() {
        initBuffsPanel();
    }

    /**
     * Clears the table and adds one fixed-size cell for each buff that is active and has a
     * texture. The table is then sized from getActiveBuffsCount, centred horizontally and pinned
     * to the top edge. At a height of 1080, size is 77.5 and pad 7.75, so three buffs give a width
     * of 3*77.5 + 4*7.75 = 263.5 and a height of 93. addActor on the same table moves it to the
     * top of the draw order.
     */
    private void initBuffsPanel() {
        buffsTable.clear();

        int activeCount = GameApplication.get().getMyPlayer().getActiveBuffsCount();

        List<Buff> buffList = GameApplication.get().getMyPlayer().getBuffsList();
        float size = JOYSTICK_BTN_SIZE_SMALL/2f;
        float pad = size/10f;
        for (int i=0; i<buffList.size(); i++) {
            Buff buff = buffList.get(i);
            if (!buff.isActive() || buff.buffInfo.getBuffTextureRegion()==null)
                continue;

            final Buff finalBuff = buff;
            Group group = new Group();
            group.setSize(size, size);

            Image image = new Image(buff.buffInfo.getBuffTextureRegion());
            image.setSize(size, size);

            ModelLabel label = new ModelLabel("00:00", GameApplication.FONT_14, true) {
                @Override
                protected String getValue() {
                    // Remaining milliseconds divided by 1000 are truncated and then one is added.
                    // So 4300 ms left shows 5 seconds, and the last partial second shows 1, not 0.
                    return Time.formatSeconds((int) ((finalBuff.getEndTime() - System.currentTimeMillis())/1000)+1);
                }
            };
            label.setAlignment(Align.center);
            // Centres the timer horizontally along the bottom of the icon.
            label.setPosition(size/2f-label.getWidth()/2f, 0);

            group.addActor(image);
            group.addActor(label);

            // Each cell gets padding above and to its right only, with none on the left or bottom.
            buffsTable.add(group).size(size).pad(pad, 0, 0, pad).align(Align.left);
        }

        buffsTable.setSize(size * activeCount + pad * (activeCount+1), pad * 2f + size);
        buffsTable.setPosition(GameApplication.get().screenWidth/2f-buffsTable.getWidth()/2f, GameApplication.get().screenHeight - buffsTable.getHeight());
        addActor(buffsTable);
    }
}
