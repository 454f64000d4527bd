/*
 * Holds a unit's position as five copies kept in step: a position vector plus body, attack, big
 * attack and agro circles, with getX and getY read from the body circle. Each frame,
 * doMovingPhisics steps the unit along its walk or attack angle and checks walls for the body
 * circle alone, one axis at a time, so a unit blocked on one axis can still slide along the other.
 * Moving and attacking are plain flags that subclasses extend, and lastUpdateTime marks the unit
 * stale after 5000 ms.
 */
package com.belbera.game.mir.beans;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.GameConfig;

public abstract class AbstractUnit {
    /**
     * Added to the facing angle when the skeleton is rotated; also the starting walk and attack
     * angle.
     */
    public static final int ANGLE_ADJUSTMENT = 90; // Смещение угла (например, если 0 градусов — это "вправо")
    public static final int DEFAULT_ATTACK_COOLDOWN = 1000;
    public int id;
    public int locationId;
    protected boolean moving;
    protected boolean attacking;
    protected float moveSpeed = GameConfig.DEFAULT_MOVE_SPEED;
    /**
     * Set by doMovingPhisics when a step succeeds and cleared when a blocked step leaves the unit
     * in place; when both steps are zero it keeps its previous value.
     */
    public boolean positionChanged;
    public float angleWalk = ANGLE_ADJUSTMENT;
    public float angleAttack = ANGLE_ADJUSTMENT;
    protected Vector2 position = new Vector2();
    /**
     * Set only by the constructor; setPosition does not move it.
     */
    public final Vector2 startPosition = new Vector2();
    public final Circle bodyCircle = new Circle(new Vector2(0, 0), GameConfig.DEFAULT_UNIT_SIZE);
    public final Circle attackCircle = new Circle(new Vector2(0, 0), 88f * 1.2f);
    public final Circle attackBigCircle = new Circle(new Vector2(0, 0), 242f);
    public final Circle agroCircle = new Circle(new Vector2(0, 0), GameConfig.DEFAULT_AGRO_RADIUS);
    public long lastUpdateTime = System.currentTimeMillis();

    public AbstractUnit(float x, float y) {
        startPosition.x = x;
        startPosition.y = y;
        setPosition(x, y);
    }

    /**
     * Every position update moves all five copies together, so the circles used for hits, agro and
     * walls stay on the drawn unit.
     */
    public void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
        bodyCircle.x = x;
        bodyCircle.y = y;
        attackCircle.x = x;
        attackCircle.y = y;
        attackBigCircle.x = x;
        attackBigCircle.y = y;
        agroCircle.x = x;
        agroCircle.y = y;
    }

    public float getX() {
        return bodyCircle.x;
    }

    public float getY() {
        return bodyCircle.y;
    }

    /**
     * Copies the coordinates, so the caller's vector is not shared with this unit.
     */
    public void setPosition(Vector2 position) {
        this.position.set(position);
        bodyCircle.setPosition(position);
        attackCircle.setPosition(position);
        attackBigCircle.setPosition(position);
        agroCircle.setPosition(position);
    }

    public float getMoveSpeed() {
        return moveSpeed;
    }

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public void doMovingPhisics(float delta) {
        // 1. Вычисляем радиус (расстояние перемещения за один кадр)
        float radius = getMoveSpeed() * delta;

        // 2. Определяем угол (в градусах)
        float angleDeg;
        if (attacking) {
            angleDeg = angleAttack;
        } else {
            angleDeg = angleWalk;
        }

        // 3. Переводим градусы в радианы
        // Обратите внимание на порядок: неважно, начнете вы с x или y,
        // но значения dx и dy должны быть связаны одним углом
        float rads = (float) Math.toRadians(angleDeg);

        // 4. Вычисляем смещение. 
        // Проверьте: для прыжка вправо (0 градусов) dx должен быть равен radius, а dy равен 0.
        float dx = (float) Math.cos(rads) * radius;
        float dy = (float) Math.sin(rads) * radius;

        // 5. Применяем смещение по X
        float startX = getX();
        // A NaN offset, as from a NaN angle or speed, skips that axis.
        if (!Float.isNaN(dx)) {
            float nextX = getX() + dx;
            // Every step is applied, however small, so a steep angle still moves the unit on this
            // axis.
            if (nextX != getX()) {
                // Если коллизии еще нет, пробуем сдвинуть конкретно по X
                if (canMoveX(dx)) {
                    this.position.x = nextX;
                    this.bodyCircle.x = nextX;
                    this.attackCircle.x = nextX;
                    this.attackBigCircle.x = nextX;
                    this.agroCircle.x = nextX;
                    positionChanged = true;
                } else {
                    // A blocked X clears the flag; a blocked Y below keeps an X step that
                    // succeeded.
                    positionChanged = false;
                }
            }
        }

        // 6. Применяем смещение по Y
        if (!Float.isNaN(dy)) {
            float nextY = getY() + dy;
            if (nextY != getY()) {
                if (canMoveY(dy)) {
                    this.position.y = nextY;
                    this.bodyCircle.y = nextY;
                    this.attackCircle.y = nextY;
                    this.attackBigCircle.y = nextY;
                    this.agroCircle.y = nextY;
                    positionChanged = true;
                } else {
                    positionChanged = getX() != startX;
                }
            }
        }
    }

    // Проверка коллизий при сдвиге по одной оси
    protected boolean canMoveX(float dx) {
        // Tests the body circle shifted by the step and shifts it back, so the circle is unchanged
        // on return; the other circles are never checked against walls.
        bodyCircle.x += dx;
        boolean free = !GameApplication.get().tiledMapLevel.tiledMapInfo.circleIntersectWall(bodyCircle);
        bodyCircle.x -= dx;
        return free;
    }

    protected boolean canMoveY(float dy) {
        bodyCircle.y += dy;
        boolean free = !GameApplication.get().tiledMapLevel.tiledMapInfo.circleIntersectWall(bodyCircle);
        bodyCircle.y -= dy;
        return free;
    }

    public void setMoving() {
        if (!moving) {
            this.moving = true;
        }
    }

    public void stopMoving() {
        if (this.moving) {
            this.moving = false;
        }
    }

    public boolean isMoving() {
        return moving;
    }

    public void setAttacking() {
        if (!this.attacking) {
            this.attacking = true;
        }
    }

    /**
     * The walk angle takes the attack angle, so the unit keeps facing the way it attacked.
     */
    public void stopAttacking() {
        if (this.attacking) {
            this.attacking = false;
            angleWalk = angleAttack;
        }
    }

    public boolean isAttacking() {
        return attacking;
    }

    protected abstract void doHit();

    protected abstract void doDie();

    protected abstract int takeDamage(int damage, int level);

    public abstract int getDamage();

    public abstract int getArmor();

    public abstract float getDamageReduce(int level);

    public abstract float getCritChance();

    public abstract float getCritDamage();

    public abstract float getDodgeChance();

    public abstract int getMaxHp();

    /**
     * True after more than 5000 ms without a lastUpdateTime refresh, such as the snapshot stamp in
     * apply.
     */
    public boolean isOld() {
        return System.currentTimeMillis() - lastUpdateTime > 5000;
    }

    /**
     * Degrees of the vector (dx, dy): asin covers dx >= 0, giving -90 to 90, and acos covers dx <
     * 0, reflected to 360 minus acos when dy is also negative. So (1, -1) gives -45 and (-1, -1)
     * gives 225, and results run from -90 up to 270.
     */
    protected float calculateAngle(float dx, float dy) {
        double norma = Math.sqrt(dx * dx + dy * dy);
        double sin = dy / norma;
        double cos = dx / norma;
        double angleRad = Math.asin(sin);
        if (dx < 0) {
            angleRad = Math.acos(cos);
            if (dy < 0) {
                angleRad = Math.PI * 2 - Math.acos(cos);
            }
        }
        float angleDeg = (float) Math.toDegrees(angleRad);
        // A zero vector divides by a length of zero and yields NaN, which becomes 0.
        if (Float.isNaN(angleDeg)) {
            angleDeg = 0;
        }
        return angleDeg;
    }
}
