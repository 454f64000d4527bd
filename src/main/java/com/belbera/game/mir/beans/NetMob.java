/*
 * Mirrors a unit received from the network, either another player or a mob, on the client. The
 * constructor builds a level-prefixed nickname label and, for skeleton warriors, starts the shared
 * particle effects. apply copies each network update into the inherited state, changing animation
 * and skin only when they differ. Rendering draws a target ring, the animation and the flame
 * particles, and the bar drawing adds the nickname. Player skins arrive as a string of skin type
 * numbers joined into one Spine skin.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.enums.AnimationTypeInfo;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.enums.SkinInfo;
import com.belbera.game.mir.net.NetworkUnit;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

import java.util.regex.Pattern;

public class NetMob extends AbstractCombatAnimatedUnit {

    private final boolean isPlayer;
    private String nickname;
    private final Label nicknameLabel;
    /**
     * Latest skin string received; curSkins is the string already applied, and comparing the two
     * lets refreshSkin skip unchanged updates.
     */
    private String skins;
    private String curSkins;

    public NetMob(NetworkUnit networkUnit) {
        this(networkUnit, false);
    }
    public NetMob(NetworkUnit networkUnit, boolean isPlayer) {
        super(networkUnit);
        this.isPlayer = isPlayer;
        level = networkUnit.level;

        if (isPlayer) {
            // Level 5 and nickname "Bob" give "[5] Bob"; apply later relies on the first ']' to
            // swap the level.
            nickname = "[" + level + "] " + networkUnit.nickname;
        }
        else {
            nickname = "[" + level + "] " + networkUnit.characterType + "_" + networkUnit.animationType;
        }
        nicknameLabel = new Label(nickname, new Label.LabelStyle(GameApplication.get().font, Color.CHARTREUSE));
        if (characterInfo == CharacterInfo.SKELETON_WARRIOR) {
            // The effects are reached through the Resources class and shared, so creating another
            // skeleton warrior restarts them for every instance that draws them.
            Resources.PARTICLE_FLAME.reset();
            Resources.PARTICLE_FLAME.start();
            Resources.PARTICLE_PENTAGRAM.reset();
            // Scaled on each skeleton-warrior construction, so repeated constructions keep
            // enlarging the shared effect.
            Resources.PARTICLE_PENTAGRAM.scaleEffect(50f);
            Resources.PARTICLE_PENTAGRAM.start();
        }
    }

    public void apply(NetworkUnit networkUnit, boolean isPlayer) {
        try {

            id = networkUnit.id;
            locationId = networkUnit.locationId;
            if (characterInfo.type != networkUnit.characterType) {
                characterInfo = CharacterInfo.getByType(networkUnit.characterType);
            }
            // Resets the animation only when its type changes, so regular updates don't restart a
            // running animation.
            if (animationType.type != networkUnit.animationType) {
                animationType = AnimationTypeInfo.getByType(networkUnit.animationType);
                setAnimation(animationType, true);
            }

            setPosition(networkUnit.x, networkUnit.y);
            angleWalk = networkUnit.angleWalk;
            angleAttack = networkUnit.angleAttack;

            if (level != networkUnit.level) {
                // Keeps everything after the first ']': "[5] Bob" at level 6 becomes "[6] Bob",
                // since the kept part starts with the space.
                nickname = "[" + networkUnit.level + "]" + nickname.substring(nickname.indexOf(']') + 1);
                nicknameLabel.setText(nickname);
            }
            level = networkUnit.level;
            maxHp = networkUnit.maxHp;
            curHp = networkUnit.curHp;
            // Stamps the local arrival time of this update.
            lastUpdateTime = System.currentTimeMillis();

            // A radius of zero or less in the update keeps the current radius.
            if (networkUnit.bodyCircleRadius > 0) {
                bodyCircle.radius = networkUnit.bodyCircleRadius;
            }
            if (isPlayer) {
                // A null skins value keeps the previous string, and refreshSkin then finds nothing
                // changed.
                if (networkUnit.skins != null) {
                    skins = networkUnit.skins;
                }
                refreshSkin();
            }
        } catch (Exception e) {
            // The exception is swallowed, so fields assigned before the failing step keep their
            // new values.
            e.printStackTrace();
        }
    }

    @Override
    public void render(SkeletonRenderer skeletonRenderer, float delta) {
        if (characterInfo != CharacterInfo.SKELETON_WARRIOR) {
            boolean isTarget;
            // Compares ids, so the ring shows on whichever instance carries the local player's
            // target id.
            if (GameApplication.get().getMyPlayer().target != null && id == GameApplication.get().getMyPlayer().target.id) {
                isTarget = true;
            }
            else {
                isTarget = false;
            }
            if (isTarget) {
                // The ring spans the attack circle's diameter and is offset by half of it so it
                // centres on the unit: a radius of 40 draws 80 by 80 from x minus 40.
                float targetFrameSize = attackCircle.radius * 2;
                GameApplication.get().batch.draw(Resources.redCircleTexture,
                        getX() - targetFrameSize / 2,
                        getY() - targetFrameSize / 2,
                        0, 0,
                        targetFrameSize,
                        targetFrameSize,
                        1, 1, 0);
            }
        }

        drawAnimation(skeletonRenderer, delta);
        drawParticles(delta);
    }

    private void drawParticles(float delta) {
        if (characterInfo == CharacterInfo.SKELETON_WARRIOR) {
            // The shared effect advances once a frame and is drawn at each flame bone.
            Resources.PARTICLE_FLAME.update(delta);
            // Bones bone_flame_1 to bone_flame_6; any that the skeleton lacks are skipped.
            for (int i = 1; i<= 6; i++) {
                Bone bone = skeleton.findBone("bone_flame_" + i);
                if (bone != null) {
                    Resources.PARTICLE_FLAME.setPosition(bone.getWorldX(), bone.getWorldY());
                    Resources.PARTICLE_FLAME.draw(GameApplication.get().batch);
                }
            }
        }
    }

    @Override
    protected void doHit() {
    }

    @Override
    protected void doDie() {
    }

    @Override
    public void drawProgressBar() {
        super.drawProgressBar();
        // Sits (scale + 1) bar heights above the bar, so the gap grows with the bar's scale.
        nicknameLabel.setPosition(hpProgressBar.x - nicknameLabel.getWidth() / 2, hpProgressBar.y + hpProgressBar.height * (hpProgressBar.scale + 1));
        nicknameLabel.draw(GameApplication.get().batch, 1f);
    }

    public void refreshSkin() {
        // Rebuilds only when the string changed since the last applied one.
        if (skins != null && !skins.equals(curSkins)) {
            Skin combined = new Skin("net_player");
            SkeletonData skeletonData = skeleton.getData();
            // The base body skin goes in first, and each item skin is added on top of it.
            Skin bodySkin = skeletonData.findSkin(SkinInfo.BODY_BASE.name);
            if (bodySkin != null) {
                combined.addSkin(bodySkin);
            }
            // A string shorter than two characters, such as "5", is not parsed, leaving only the
            // body skin.
            if (skins != null && skins.length() >= 2) {
                String skinsData = skins;
                if (skinsData.startsWith("[") && skinsData.endsWith("]")) {
                    skinsData = skinsData.substring(1, skinsData.length() - 1);
                }
                if (!skinsData.isEmpty()) {
                    // The '#' is quoted as a literal separator: "[3#7]" is stripped to "3#7" and
                    // gives types 3 and 7.
                    String[] splitted = skinsData.split(Pattern.quote("#"));
                    for (String s : splitted) {
                        try {
                            // Non-numeric entries throw here and are skipped silently, as are
                            // types with no SkinInfo or no matching skin.
                            int skinType = Integer.parseInt(s);
                            SkinInfo skinInfo = SkinInfo.getByType(skinType);
                            if (skinInfo != null) {
                                Skin itemSkin = skeletonData.findSkin(skinInfo.name);
                                if (itemSkin != null) {
                                    combined.addSkin(itemSkin);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            skeleton.setSkin(combined);
            // Resets the slots so the attachments from the new skin show.
            skeleton.setSlotsToSetupPose();
            // Recorded only after the skin is set, so the next call with the same string does
            // nothing.
            curSkins = skins;
        }
    }

}
