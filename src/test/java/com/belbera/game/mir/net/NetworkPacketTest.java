/*
 * Checks the semicolon-separated text form of NetworkPacket, whose first field is the action
 * number. HeadlessFilesRule.start saves a profile with id 42 first, so packets built from User
 * carry that id.
 */
package com.belbera.game.mir.net;

import com.belbera.game.mir.HeadlessFilesRule;
import com.belbera.game.mir.beans.NetMobDamage;
import com.belbera.game.mir.beans.User;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class NetworkPacketTest {

    @BeforeClass
    public static void setUp() {
        HeadlessFilesRule.start();
    }

    @Test
    public void loginPacketCarriesTheUsersIdAndSecret() {
        assertEquals("1;42;s3cret;", NetworkPacket.createLoginPacket().serializeToString());
    }

    @Test
    public void loginAnswerGivesIdAndSecret() {
        NetworkPacket p = NetworkPacket.deserializeFromString("1;77;xyz;");
        assertEquals(NetworkPacket.ACTION_LOGIN, p.action);
        assertEquals(77, p.userId);
        assertEquals("xyz", p.secret);
    }

    @Test
    public void playerAnswerGivesLocationPlayersAndMobs() {
        // Inside the player answer, fields are separated by colons; mobs are split on commas, and
        // the location id sits between the action and the player. A packet that ends after the
        // player gives an empty mob list.
        String player = "5:200:1:2:100:200:90:0:3:50:40:0:0:44:bob:[851#801]";
        String mob = "9:200:20:1:300:400:0:0:2:80:80:0:0:44:m:[]";
        NetworkPacket p = NetworkPacket.deserializeFromString("2;200;" + player + ";" + mob + "," + mob + ";");
        assertEquals(NetworkPacket.ACTION_SEND_PLAYER, p.action);
        assertEquals(200, p.locationId);
        assertEquals(1, p.networkPlayers.size());
        assertEquals("bob", p.networkPlayers.get(0).nickname);
        assertEquals(2, p.networkMobs.size());
        assertEquals(20, p.networkMobs.get(1).characterType);

        NetworkPacket noMobs = NetworkPacket.deserializeFromString("2;11;" + player + ";");
        assertEquals(11, noMobs.locationId);
        assertTrue(noMobs.networkMobs.isEmpty());
    }

    @Test
    public void badPacketsGiveNull() {
        // A non-numeric action, a non-numeric id and a packet cut short all give null instead of
        // throwing.
        assertNull(NetworkPacket.deserializeFromString("x;1;a;"));
        assertNull(NetworkPacket.deserializeFromString("1;notanumber;a;"));
        assertNull(NetworkPacket.deserializeFromString("2;200"));
    }

    @Test
    public void sendPlayerPacketCarriesDamagesOnce() {
        NetworkPacket p = new NetworkPacket();
        p.action = NetworkPacket.ACTION_SEND_PLAYER;
        p.locationId = 200;
        p.networkPlayer = "unit";
        p.networkMobDamages.addAll(Arrays.asList(new NetMobDamage(7, 12), new NetMobDamage(8, 3)));
        // The first serialization writes each damage as mob id=amount followed by |. The second
        // writes an empty field, so each damage is sent only once.
        assertEquals("2;42;200;unit;7=12|8=3|;", p.serializeToString());
        assertEquals("2;42;200;unit;;", p.serializeToString());
    }

    @Test
    public void saveUserPacketCarriesTheProfile() {
        NetworkPacket p = NetworkPacket.createSaveUserPacket(User.get());
        assertEquals("3;42;" + User.get().serializeToString() + ";", p.serializeToString());
    }
}
