/*
 * Pairs a mob id with the damage it received.
 */
package com.belbera.game.mir.beans;

public class NetMobDamage {
    public int mobId;
    public int damage;

    public NetMobDamage(int mobId, int damage) {
        this.mobId = mobId;
        this.damage = damage;
    }
}
