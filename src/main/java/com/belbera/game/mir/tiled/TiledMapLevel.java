/*
 * Builds and runs one playable location. The constructor resolves the user's current location and
 * parses its already loaded Tiled map. It then creates a zero-gravity physics world with a static
 * body for each rectangular wall and places the local player. Each frame, render steps the world,
 * draws the map, then draws exits, debug shapes, drops, units, bars, damage labels and particles
 * on top. Network maps draw NetMob lists that applyPlayers and applyNetMobs keep in step with
 * incoming units, while other maps draw local Mob objects.
 */
package com.belbera.game.mir.tiled;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.belbera.game.mir.ClientConfig;
import com.belbera.game.mir.GameApplication;
import com.belbera.game.mir.Resources;
import com.belbera.game.mir.beans.DamageLabel;
import com.belbera.game.mir.beans.Mob;
import com.belbera.game.mir.beans.NetMob;
import com.belbera.game.mir.beans.Player;
import com.belbera.game.mir.beans.User;
import com.belbera.game.mir.enums.CharacterInfo;
import com.belbera.game.mir.enums.LocationInfo;
import com.belbera.game.mir.net.NetworkUnit;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.List;

public class TiledMapLevel {

    /**
     * Box2D world holding only static wall bodies; created in initWorld and released in dispose.
     */
    public World world;

    public TiledMapInfo tiledMapInfo;
    public LocationInfo locationInfo;

    public Player myPlayer;

    /**
     * Other players on network maps; the user's own id is routed to myPlayer by applyPlayers, so
     * it never gets an entry here.
     */
    public List<NetMob> playersList = new ArrayList<>();
    /**
     * Network-driven mobs, found by id with getNetMob and updated in place.
     */
    public List<NetMob> netMobList = new ArrayList<>();

    /**
     * Mobs for non-network maps, created by initMobs from the map's spawn points.
     */
    public List<Mob> mobsList = new ArrayList<>();
    /**
     * Marked labels stay in this list until cleanDamageLabels rebuilds it.
     */
    public List<DamageLabel> damageLabels = new ArrayList<>();
    private final OrthogonalTiledMapRenderer mapRenderer;

    public SkeletonRenderer skeletonRenderer;
    /**
     * Number of marked labels counted in the last renderDamageLabels pass.
     */
    public int labelsMarkToDeleteCount;

    public TiledMapLevel() {
        // Order matters: the location comes from the user's stored id, and the map asset must
        // already be loaded. The parsed map info must exist before initWorld and initPlayer read
        // its walls and start position.
        locationInfo = LocationInfo.getByType(User.get().locationId);

        TiledMap tiledMap = GameApplication.get().assetManager.get(locationInfo.getFilePath(), TiledMap.class);
        tiledMapInfo = new TiledMapInfo(locationInfo, tiledMap);

        initWorld();
        initPlayer();
        mapRenderer = new OrthogonalTiledMapRenderer(tiledMap);

        skeletonRenderer = new SkeletonRenderer();

    }

    private void initWorld() {
        // No gravity is applied; the true flag lets idle bodies sleep.
        world = new World(new Vector2(0, 0), true);
        initWalls();
    }

    public void initPlayer() {
        myPlayer = new Player();
        System.out.println("================ initPlayer ======== myPlayer.locationId = " + myPlayer.locationId);
        // A player X of exactly 0 counts as having no position yet, so only then is the map's
        // start point used; without a start layer the player keeps its position.
        if (tiledMapInfo.startPosition != null && myPlayer.getX() == 0.0f) {
            System.out.println("================ initPlayer ======== tiledMapInfo.startPosition = " + tiledMapInfo.startPosition);
            myPlayer.setPosition(tiledMapInfo.startPosition);
        }
    }

    private void initMobs() {
        Mob mob;
        for (int i = 0; i < this.tiledMapInfo.mobs.size(); i++) {
            // Every spawn point gets a SKELETON mob.
            mob = new Mob(CharacterInfo.SKELETON, tiledMapInfo.mobs.get(i));
            mobsList.add(mob);
        }
    }


    public void render(float delta) {
        // Advances physics by the frame time with 0 velocity iterations and 1 position iteration,
        // before anything is drawn.
        world.step(delta, 0, 1);

        mapRenderer.setView(GameApplication.get().camera);
        // The tile layers are drawn first, so every later draw call appears on top of them.
        mapRenderer.render();

        drawMapExits();
        drawDebug();

        renderDropItems();

        // Network maps draw network mobs and other players; other maps draw only local mobs.
        if (locationInfo.isNetworkMap) {
            renderNetMobs(delta);
            renderPlayers(delta);
        }
        else {
            renderMobs(delta);
        }

        // The local player is drawn after the other units, so it appears above them.
        myPlayer.render(skeletonRenderer, delta);

        renderProgressBars();

        renderDamageLabels(delta);

        // Particles are updated and drawn last, above everything else.
        drawParticles(delta);
    }


    private void renderMobs(float delta) {
        Mob mob;
        for (int i = 0; i < mobsList.size(); i++) {
            mob = mobsList.get(i);
            // Dead mobs stay in the list but are skipped.
            if (mob.isAlive()) mob.render(skeletonRenderer, delta);
        }
    }
    private void renderNetMobs(float delta) {
        NetMob netMob;
        for (int i = 0; i < netMobList.size(); i++) {
            netMob = netMobList.get(i);
            if (netMob.isAlive()) netMob.render(skeletonRenderer, delta);
        }
    }
    private void renderPlayers(float delta) {
        NetMob player;
        for (int i = 0; i < playersList.size(); i++) {
            player = playersList.get(i);
            // The user's own entry is skipped because myPlayer is drawn separately.
            if (player.id != User.get().id && player.isAlive()) {
                player.render(skeletonRenderer, delta);
            }
        }
    }

    private void renderProgressBars() {

        if (locationInfo.isNetworkMap) {
            NetMob netMob;
            for (int i = 0; i < netMobList.size(); i++) {
                netMob = netMobList.get(i);
                if (netMob.isAlive()) netMob.drawProgressBar();
            }

            NetMob netPlayer;
            for (int i = 0; i < playersList.size(); i++) {
                netPlayer = playersList.get(i);
                if (netPlayer.id != User.get().id && netPlayer.isAlive()) {
                    netPlayer.drawProgressBar();
                }
            }
        } else {
            Mob mob;
            for (int i = 0; i < mobsList.size(); i++) {
                mob = mobsList.get(i);
                // On non-network maps a mob's bar shows only while the mob is alive and its body
                // circle overlaps the player's agro circle.
                if (mob.isAlive() && myPlayer.agroCircle.overlaps(mob.bodyCircle)) {
                    mob.drawProgressBar();
                }
            }
        }

        if (myPlayer.isAlive()) myPlayer.drawProgressBar();
    }

    private void renderDropItems() {
        GameApplication.get().dropItemPool.render();
    }

    /**
     * Merges a list of network units: the user's own entry updates myPlayer, known ids update
     * their NetMob, and unknown ids are appended; players missing from the list stay.
     */
    public void applyPlayers(List<NetworkUnit> networkPlayers) {
        NetworkUnit networkPlayer;
        NetMob netPlayer;
        for (int i = 0; i < networkPlayers.size(); i++) {
            networkPlayer = networkPlayers.get(i);
            if (networkPlayer.id == User.get().id) {
                myPlayer.apply(networkPlayer);
            }
            else {
                netPlayer = getPlayer(networkPlayer.id);
                if (netPlayer == null) {
                    playersList.add(new NetMob(networkPlayer, true));
                }
                else {
                    netPlayer.apply(networkPlayer, true);
                }
            }
        }
    }

    /**
     * Same merge for mobs: a known id is updated, otherwise a new NetMob is appended; nothing is
     * removed here.
     */
    public void applyNetMobs(List<NetworkUnit> networkMobs) {
        NetworkUnit networkUnit;
        NetMob netMob;
        for (int i = 0; i < networkMobs.size(); i++) {
            networkUnit = networkMobs.get(i);
            netMob = getNetMob(networkUnit.id);
            if (netMob == null) {
                netMobList.add(new NetMob(networkUnit));
            }
            else {
                netMob.apply(networkUnit);
            }
        }
    }

    /**
     * Linear search returning the first player with the id, or null.
     */
    private NetMob getPlayer(int id) {
        for (int i = 0; i < playersList.size(); i++) {
            if (playersList.get(i).id == id) return  playersList.get(i);
        }
        return null;
    }


    /**
     * Linear search returning the first network mob with the id, or null when none matches.
     */
    public NetMob getNetMob(int id) {
        for (int i = 0; i < netMobList.size(); i++) {
            if (netMobList.get(i).id == id) return  netMobList.get(i);
        }
        return null;
    }

    /**
     * Stretches red textures over each wall's bounds; any exception is printed rather than thrown,
     * so a failed debug draw does not stop the frame.
     */
    private void drawDebugWalls() {
        try {
            Rectangle rectangle;
            for (int i = 0; i < tiledMapInfo.walls.size(); i++) {
                rectangle = tiledMapInfo.walls.get(i);
                GameApplication.get().batch.draw(Resources.redRectTexture
                        , rectangle.x
                        , rectangle.y
                        , rectangle.width
                        , rectangle.height);
            }

            Circle circle;
            for (int i = 0; i < tiledMapInfo.wallsCircle.size(); i++) {
                circle = tiledMapInfo.wallsCircle.get(i);
                // A circle is drawn as its bounding square: centre (100, 50) with radius 10 gives
                // a 20 by 20 square at (90, 40).
                GameApplication.get().batch.draw(Resources.redCircleTexture
                        , circle.x - circle.radius
                        , circle.y - circle.radius
                        , circle.radius * 2
                        , circle.radius * 2);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawDebugAngel() {
        if (tiledMapInfo.getAngel() != null) {
            GameApplication.get().batch.draw(Resources.greenCircleTexture
                    , tiledMapInfo.getAngel().x - tiledMapInfo.getAngel().radius
                    , tiledMapInfo.getAngel().y - tiledMapInfo.getAngel().radius
                    , tiledMapInfo.getAngel().radius * 2
                    , tiledMapInfo.getAngel().radius * 2);
        }
    }

    private void drawDebugNetMobs() {
        try {
            NetMob netMob;
            for (int i = 0; i < netMobList.size(); i++) {
                netMob = netMobList.get(i);
                if (netMob.isAlive()) {
                    // Yellow marks the agro circle, red the two attack circles and green the body
                    // circle; drawDebugPlayer uses the same scheme.
                    GameApplication.get().batch.draw(Resources.yellowCircleTexture
                            , netMob.agroCircle.x - netMob.agroCircle.radius
                            , netMob.agroCircle.y - netMob.agroCircle.radius
                            , netMob.agroCircle.radius * 2
                            , netMob.agroCircle.radius * 2);

                    GameApplication.get().batch.draw(Resources.redCircleTexture
                            , netMob.attackCircle.x - netMob.attackCircle.radius
                            , netMob.attackCircle.y - netMob.attackCircle.radius
                            , netMob.attackCircle.radius * 2
                            , netMob.attackCircle.radius * 2);

                    GameApplication.get().batch.draw(Resources.redCircleTexture
                            , netMob.attackBigCircle.x - netMob.attackBigCircle.radius
                            , netMob.attackBigCircle.y - netMob.attackBigCircle.radius
                            , netMob.attackBigCircle.radius * 2
                            , netMob.attackBigCircle.radius * 2);

                    GameApplication.get().batch.draw(Resources.greenCircleTexture
                            , netMob.bodyCircle.x - netMob.bodyCircle.radius
                            , netMob.bodyCircle.y - netMob.bodyCircle.radius
                            , netMob.bodyCircle.radius * 2
                            , netMob.bodyCircle.radius * 2);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawDebugPlayer() {
        try {
            if (myPlayer.isAlive()) {
                GameApplication.get().batch.draw(Resources.yellowCircleTexture
                        , myPlayer.agroCircle.x - myPlayer.agroCircle.radius
                        , myPlayer.agroCircle.y - myPlayer.agroCircle.radius
                        , myPlayer.agroCircle.radius * 2
                        , myPlayer.agroCircle.radius * 2);

                GameApplication.get().batch.draw(Resources.redCircleTexture
                        , myPlayer.attackCircle.x - myPlayer.attackCircle.radius
                        , myPlayer.attackCircle.y - myPlayer.attackCircle.radius
                        , myPlayer.attackCircle.radius * 2
                        , myPlayer.attackCircle.radius * 2);

                GameApplication.get().batch.draw(Resources.redCircleTexture
                        , myPlayer.attackBigCircle.x - myPlayer.attackBigCircle.radius
                        , myPlayer.attackBigCircle.y - myPlayer.attackBigCircle.radius
                        , myPlayer.attackBigCircle.radius * 2
                        , myPlayer.attackBigCircle.radius * 2);

                GameApplication.get().batch.draw(Resources.greenCircleTexture
                        , myPlayer.bodyCircle.x - myPlayer.bodyCircle.radius
                        , myPlayer.bodyCircle.y - myPlayer.bodyCircle.radius
                        , myPlayer.bodyCircle.radius * 2
                        , myPlayer.bodyCircle.radius * 2);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawMapExits() {
        MapExit mapExit;
        for (int i = 0; i < tiledMapInfo.mapExits.size(); i++) {
            mapExit = tiledMapInfo.mapExits.get(i);
            // Each exit's trigger rectangle is drawn green, in the same coordinates used to build
            // it.
            GameApplication.get().batch.draw(Resources.greenRectTexture
                    , mapExit.rectangle.x
                    , mapExit.rectangle.y
                    , mapExit.rectangle.width
                    , mapExit.rectangle.height);
        }
    }

    private void drawDebug() {
        // Draws the angel circle first, then the collision circles of network mobs and the local
        // player.
        drawDebugAngel();
        drawDebugNetMobs();
        drawDebugPlayer();

    }

    private void drawParticles(float delta) {
        GameApplication.get().particlePool.update(delta);
        GameApplication.get().particlePool.draw(GameApplication.get().batch);
    }

    /**
     * Renders unmarked labels and counts marked ones in one pass, then lets cleanDamageLabels
     * decide whether to compact the list.
     */
    private void renderDamageLabels(float delta) {
        DamageLabel damageLabel;
        int markToDeleteCount = 0;
        for (int i = 0; i < damageLabels.size(); i++) {
            damageLabel = damageLabels.get(i);
            if (!damageLabel.markToDelete) {
                damageLabel.render(delta);
            }
            else {
                markToDeleteCount++;
            }
        }

        labelsMarkToDeleteCount = markToDeleteCount;

        cleanDamageLabels();
    }

    // Rebuilds the label list only once enough labels are marked for deletion
    private void cleanDamageLabels() {
        // The count must exceed CLEAN_COUNT, not merely equal it; a new list holding only unmarked
        // labels replaces the old one, so nothing is removed while iterating.
        if (labelsMarkToDeleteCount > ClientConfig.CLEAN_COUNT) {
            List<DamageLabel> list = new ArrayList<>();
            DamageLabel damageLabel;
            for (int i = 0; i < damageLabels.size(); i++) {
                damageLabel = damageLabels.get(i);
                if (!damageLabel.markToDelete) {
                    list.add(damageLabel);
                }
            }
            damageLabels = list;
        }
    }

    private void initWalls() {
        // Only rectangular walls become physics bodies; circular walls exist only in the geometric
        // tests of TiledMapInfo.
        for (Rectangle wall : tiledMapInfo.walls) {
            addNewWallBody(wall.x, wall.y, wall.width, wall.height);
        }
    }

    private void addNewWallBody(float x, float y, float w, float h) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Box2D places a body by its centre and setAsBox takes half sizes, so a wall at (0, 0)
        // sized 64 by 32 becomes a body at (32, 16) with half sizes 32 and 16.
        bodyDef.position.set(w/2 + x, h/2 + y);
        Body body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(w/2, h/2);
        body.createFixture(shape, 0.0f);
        // The fixture keeps its own copy of the shape, so the shape can be disposed straight
        // after.
        shape.dispose();
    }

    /**
     * Releases the map renderer and the physics world; the level must not be rendered afterwards.
     */
    public void dispose() {
        mapRenderer.dispose();
        if (world != null) world.dispose();
    }

    /**
     * Checks a body circle against the attack circles of the mob list that matches the map type.
     */
    public boolean isOverlapsMobs(Circle bodyCircle) {
        if (locationInfo.isNetworkMap) {
            return isOverlapsNetMobAttackCircle(bodyCircle);
        }
        else {
            return isOverlapsMobAttackCircle(bodyCircle);
        }
    }

    /**
     * Returns true at the first living mob whose attack circle overlaps the given circle.
     */
    public boolean isOverlapsMobAttackCircle(Circle bodyCircle) {
        Mob mob;
        for (int i = 0; i < mobsList.size(); i++) {
            mob = mobsList.get(i);
            if (mob.isAlive()) {
                boolean angleFront = true;
                if (angleFront) {
                    if (bodyCircle.overlaps(mob.attackCircle)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isOverlapsNetMobAttackCircle(Circle bodyCircle) {
        NetMob netMob;
        for (int i = 0; i < netMobList.size(); i++) {
            netMob = netMobList.get(i);
            if (netMob.isAlive()) {
                boolean angleFront = true;
                if (angleFront) {
                    if (bodyCircle.overlaps(netMob.attackCircle)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Keeps only players that isOld does not report, building a new list instead of removing
     * entries while iterating.
     */
    public void renewLocation() {
        List<NetMob> list = new ArrayList<>();

        NetMob player;
        for (int i = 0; i < playersList.size(); i++) {
            player = playersList.get(i);
            if (!player.isOld()) {
                list.add(player);
            }
        }
        playersList = list;
    }
}
