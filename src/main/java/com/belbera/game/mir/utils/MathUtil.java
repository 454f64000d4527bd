package com.belbera.game.mir.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.belbera.game.mir.GameConfig;

import java.util.ArrayList;
import java.util.List;

public class MathUtil {

    /**
     * Возвращает координаты трёх точек
     * равностороннего треугольника,
     * центр описанной окружности
     * которого совпадает с {@code center},
     * а радиус равен удвоенному {@code circleRadius}
     */
    public static List<Vector2> getTriangleCirclePoints(Vector2 center, float circleRadius) {
        List<Vector2> points = new ArrayList<>(3);

        // Радиус треугольника (расстояние от центра до вершин)
        float r = circleRadius * 2;

        for (int i = 0; i < 3; i++) {
            float angleDeg = 90 + 120 * i; // Углы для вершин (90, 210, 330 градусов)
            float angleRad = (float) Math.toRadians(angleDeg);

            float x = center.x + r * (float) Math.cos(angleRad);
            float y = center.y + r * (float) Math.sin(angleRad);

            points.add(new Vector2(x, y));
        }

        return points;
    }

    /**
     * Возвращает координаты шести точек, уложенных треугольником
     * (ряды из 3, 2 и 1 точки) начиная с уровня центра и выше.
     */
    public static List<Vector2> getSixTriangleCirclePoints(Vector2 center, float circleRadius) {
        List<Vector2> points = new ArrayList<>(6);

        // d is one circle diameter, the step between neighbours in a row; h = sqrt(3)/2*d is the
        // row height, about 0.866*d.
        float d = circleRadius * 2;
        float h = (float) Math.sqrt(3) * d / 2;
        float topY = center.y + h;

        // The bottom row sits at center.y, because topY minus h cancels out.
        points.add(new Vector2(center.x - d, topY - h));
        points.add(new Vector2(center.x, topY - h));
        points.add(new Vector2(center.x + d, topY - h));
        points.add(new Vector2(center.x - d / 2, topY));
        points.add(new Vector2(center.x + d / 2, topY));
        points.add(new Vector2(center.x, topY + h));

        return points;
    }
	
	public static int calculateDistance(Vector2 vector1, Vector2 vector2) {
        // Рассчитываем разницу координат
        double deltaX = vector2.x - vector1.x;
        double deltaY = vector2.y - vector1.y;

        // Применяем теорему Пифагора для расчета расстояния
        int distance = (int) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
        
        return distance;
    }

    public static Vector2 getRandomPointAround(Circle circle) {
        return getRandomPointAround(circle.x, circle.y, circle.radius);
    }

    public static Vector2 getRandomPointAround(float x, float y) {
        // Uses the screen width as the radius, placing the point on a circle that wide around (x,
        // y).
        return getRandomPointAround(x, y, Gdx.graphics.getWidth());
    }
    
    
    /**
     * The point is always exactly r away at a whole-degree angle 0..359, on the circle, never
     * inside it.
     */
    public static Vector2 getRandomPointAround(float x, float y,  float r) {
    	
    	Vector2 vector = new Vector2(r, 0f);
    	int angle = GameConfig.random.nextInt(360);
    	vector.setAngle(angle);
    	
    	return new Vector2(vector.x + x, vector.y + y);
    }
    
    
	/**
	 * Плавно крутит {@code current} к {@code target}.
	 *
	 * @param current Текущий угол
	 * @param target  Целевой угол
	 * @param delta   Разница во времени (в секундах)
	 * @param speed   Максимальная скорость поворота (degrees per second)
	 * @return Новый угол
	 */
	public static float smoothRotate(float current, float target, float delta, float speed) {
		float normalizedCurrent = normalizeAngle(current);
		float normalizedTarget = normalizeAngle(target);

		// Дельта углов, учитывая разницу в 360 градусов
		float angleDifference = normalizedTarget - normalizedCurrent;
		if (angleDifference > 180) {
			angleDifference -= 360;
		}
		if (angleDifference < -180) {
			angleDifference += 360;
		}

		// Максимальное изменение угла
		float maxRotation = speed * delta;

		// Проверяем, насколько большой поворот, и при необходимости ограничиваем его
		if (Math.abs(angleDifference) > maxRotation) {
			float sign = Math.signum(angleDifference);
			// A step larger than the difference would overshoot, so it is capped at speed times
			// delta.
			return normalizeAngle(normalizedCurrent + sign * maxRotation);
		}

		// Возвращаем нормализованный новый угол, если мы достигли цели
		return normalizedTarget;
	}

	/**
	 * Нормализует угол так, чтобы он находился в пределах [0, 360].
	 *
	 * @param angle Угол для нормализации
	 * @return Нормализованный угол
	 */
	public static float normalizeAngle(float angle) {
		// Java's % keeps the sign, so -30 % 360 is -30, and the next step lifts it to 330; 360
		// maps to 0, so the result is in [0, 360).
		angle = angle % 360;
		if (angle < 0) {
			angle += 360;
		}
		return angle;
	}
	
}
