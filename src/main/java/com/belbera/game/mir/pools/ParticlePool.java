/*
 * Keeps one pool of blood particle effects built from a particle file and an atlas.
 * obtainEffectBlood starts an effect at a position and tracks it. update advances every tracked
 * effect and frees finished ones back to the pool, and draw renders those still running.
 * loadDefaults must run before the first obtain.
 */
package com.belbera.game.mir.pools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Pooled one-shot particle effects; an effect goes back to its pool once it has completed.
 */
public class ParticlePool {
    public static final String PARTICLE_BLOOD_FILENAME = "particles/particle_blood.p";

    /**
     * Max passed to the libGDX pool: at most this many freed effects are kept for reuse. Obtaining
     * more than that still works, by creating new ones.
     */
    private final int maxEffects;
    private ParticleEffectPool bloodPool;
    private final Array<PooledEffect> active = new Array<>();

    public ParticlePool(int maxEffects) {
        this.maxEffects = maxEffects;
    }

    /**
     * The effects take their images from the given atlas.
     */
    public void loadDefaults(TextureAtlas atlas) {
        ParticleEffect blood = new ParticleEffect();
        blood.load(Gdx.files.internal(PARTICLE_BLOOD_FILENAME), atlas);
        bloodPool = new ParticleEffectPool(blood, 1, maxEffects);
    }

    public ParticleEffect obtainEffectBlood(Vector2 position, float scale) {
        PooledEffect effect = bloodPool.obtain();
        effect.scaleEffect(scale);
        effect.setPosition(position.x, position.y);
        effect.start();
        active.add(effect);
        return effect;
    }

    public void update(float delta) {
        // Walks backwards so that removeIndex doesn't shift entries that haven't been visited yet.
        for (int i = active.size - 1; i >= 0; i--) {
            PooledEffect effect = active.get(i);
            effect.update(delta);
            if (effect.isComplete()) {
                active.removeIndex(i);
                // Taken out of active before being freed, so a pooled effect is never drawn or
                // updated after it goes back.
                effect.free();
            }
        }
    }

    public void draw(Batch batch) {
        for (int i = 0; i < active.size; i++) {
            active.get(i).draw(batch);
        }
    }
}
