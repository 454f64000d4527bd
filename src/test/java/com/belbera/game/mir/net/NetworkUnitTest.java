/*
 * Checks NetworkUnit's colon-separated text form in both directions, after HeadlessFilesRule.start
 * has set up files and a saved profile.
 */
package com.belbera.game.mir.net;

import com.belbera.game.mir.HeadlessFilesRule;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class NetworkUnitTest {

    @BeforeClass
    public static void setUp() {
        HeadlessFilesRule.start();
    }

    @Test
    public void serializeWritesThirteenFields() {
        NetworkUnit n = new NetworkUnit();
        n.id = 5;
        n.locationId = 1;
        n.characterType = 2;
        n.x = 100;
        n.y = 200;
        n.angleWalk = 90;
        n.level = 3;
        n.maxHp = 50;
        n.curHp = 40;
        n.nickname = "name";
        n.skins = "[a#b]";
        // Fields left unset are written as 0, such as the 0 after characterType 2 and after
        // angleWalk 90. Null nickname and skins become empty fields, hence the three colons at the
        // end.
        assertEquals("5:1:2:0:100:200:90:0:3:50:40:name:[a#b]:", n.serializeToString());
        n.nickname = null;
        n.skins = null;
        assertEquals("5:1:2:0:100:200:90:0:3:50:40:::", n.serializeToString());
    }

    @Test
    public void deserializeReadsTheServerLayout() {
        // The server layout has more fields than serializeToString writes: after curHp come
        // takeDamage, takeExp and bodyCircleRadius, then the nickname, the skins and a bracketed,
        // |-separated list of dead mob ids.
        NetworkUnit n = NetworkUnit.deserializeFromString("5:200:1:3:100:-20:90:45:3:50:40:7:11:44:bob:[851#801]:[7|8]");
        assertEquals(5, n.id);
        assertEquals(200, n.locationId);
        assertEquals(1, n.characterType);
        assertEquals(3, n.animationType);
        assertEquals(-20, n.y);
        assertEquals(45, n.angleAttack);
        assertEquals(40, n.curHp);
        assertEquals(7, n.takeDamage);
        assertEquals(11, n.takeExp);
        assertEquals(44, n.bodyCircleRadius);
        assertEquals("bob", n.nickname);
        assertEquals("[851#801]", n.skins);
        assertEquals(Arrays.asList(7, 8), n.deadMobs);
    }

    @Test
    public void deadMobsAndBuffsAreEachTheirOwnField() {
        // The buff field holds id=value pairs: each id goes into buffsList and its value into
        // buffsMap, while an empty [] leaves buffsList empty.
        NetworkUnit n = NetworkUnit.deserializeFromString("5:200:1:3:100:200:90:45:3:50:40:0:0:44:bob:[]:[7|8]:[6=1700000000000]");
        assertEquals(Arrays.asList(7, 8), n.deadMobs);
        assertEquals(Long.valueOf(1700000000000L), n.buffsMap.get(6));
        assertEquals(Arrays.asList(6), n.buffsList);

        NetworkUnit oneDead = NetworkUnit.deserializeFromString("5:200:1:3:100:200:90:45:3:50:40:0:0:44:bob:[]:[7]:[]");
        assertEquals(Arrays.asList(7), oneDead.deadMobs);
        assertTrue(oneDead.buffsList.isEmpty());
    }

    @Test
    public void unitWithoutSkinsKeepsItsNickname() {
        // The text stops after the nickname, yet the unit still parses and skins stays null.
        NetworkUnit n = NetworkUnit.deserializeFromString("5:200:1:3:100:200:90:45:3:50:40:7:11:44:bob");
        assertNotNull(n);
        assertEquals("bob", n.nickname);
        assertNull(n.skins);
    }

    @Test
    public void badUnitsGiveNull() {
        assertNull(NetworkUnit.deserializeFromString("5:200:1:x:100:200:90:0:3:50:40:0:0:44:bob:[]"));
        assertNull(NetworkUnit.deserializeFromString("5:200:1:3:100"));
    }
}
