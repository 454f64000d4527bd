/*
 * Controls a locally simulated mob that chases and attacks the local player while targetPlayer is
 * set. Each physics step first points the mob at the player and picks moving or attacking from
 * circle overlaps, then hands over to the parent step. A hit damages the player only if the
 * circles still overlap at that moment, and a death grants experience. Movement is blocked by
 * other mobs and by the player's body.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.utils.OverlapsUtil;

public class Mob extends AbstractCombatAnimatedUnit {
    public boolean targetPlayer;

    /**
     * Field initializers run after the parent constructor, so this reads the level set by then;
     * the label text is not updated afterwards.
     */
    private final Label levelLabel = new Label("Lv." + level, new Label.LabelStyle(GameApplication.get().font, Color.YELLOW));

    public Mob(CharacterInfo characterInfo, Vector2 position) {
        super(characterInfo, position.x, position.y);
    }

    @Override
    public void doPhisics(float delta) {
        if (targetPlayer) {
            calculateAngles();

            // Being inside the player's attack range is the switch between the two modes: inside
            // it the mob attacks, outside it the mob walks.
            if (bodyCircle.overlaps(GameApplication.get().getMyPlayer().attackCircle)) {
                if (!attacking) {
                    setAttacking();
                }
                // Stops only on actual body contact, so the mob keeps closing in while it is
                // already attacking.
                if (bodyCircle.overlaps(GameApplication.get().getMyPlayer().bodyCircle) && moving) {
                    stopMoving();
                }
            }
            else {
                if (!moving) {
                    setMoving();
                }
                if (attacking) {
                    stopAttacking();
                }
            }
        }
        else {
            // Without a target the mob stands still, but an attack already started is left
            // running.
            if (moving) {
                stopMoving();
            }
        }
        // Runs after the mode has been chosen, so the parent step uses this frame's moving and
        // attacking flags.
        super.doPhisics(delta);
    }

    @Override
    protected void doHit() {
        // Checks the overlap at hit time, so a player who has stepped out of range takes no
        // damage.
        if (attackCircle.overlaps(GameApplication.get().getMyPlayer().bodyCircle)) {
            GameApplication.get().getMyPlayer().takeDamage(getDamage(), level);
        }
    }

    @Override
    public void drawProgressBar() {
        super.drawProgressBar();
        // Centres the label on the bar's x and raises it two bar heights above the bar.
        levelLabel.setPosition(hpProgressBar.x - levelLabel.getWidth() / 2, hpProgressBar.y + hpProgressBar.height * 2);
        levelLabel.draw(GameApplication.get().batch, 1f);
    }

    @Override
    public void doDie() {
        User.get().addExp(10l);
    }

    @Override
    protected boolean canMoveX(float dx) {
        // Each axis is tested on its own, so a move blocked in x can still go ahead in y; all
        // three checks must pass.
        return super.canMoveX(dx) &&
                !OverlapsUtil.isOverlapsMobBodyCircle(this, dx, 0) &&
                !isOverlapsPlayersBodyCicle();
    }
    @Override
    protected boolean canMoveY(float dy) {
        return super.canMoveY(dy) &&
                !OverlapsUtil.isOverlapsMobBodyCircle(this, 0, dy) &&
                !isOverlapsPlayersBodyCicle();
    }

    protected boolean isOverlapsPlayersBodyCicle() {
        // Uses the mob's current position, not the position after the proposed step.
        return GameApplication.get().getMyPlayer().bodyCircle.overlaps(bodyCircle);
    }

    private void calculateAngles() {
        try {
            v1.set(bodyCircle.x, bodyCircle.y);
            v2.set(GameApplication.get().getMyPlayer().bodyCircle.x, GameApplication.get().getMyPlayer().bodyCircle.y);
            float dx = v2.x - v1.x;
            float dy = v2.y - v1.y;
            // A NaN difference leaves the previous angles, so the mob keeps its last heading.
            if (!Float.isNaN(dx) && !Float.isNaN(dy)) {
                // Walking and attacking both face straight at the player.
                angleWalk = calculateAngle(dx, dy);
                angleAttack = calculateAngle(dx, dy);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Prints the trace and rethrows, so the physics step still fails.
            throw e;
        }
    }
}
