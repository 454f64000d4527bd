/*
 * Test helper. start() deletes the saved profile and installs a mocked GL20 whose shaders report
 * successful compile and link. It then runs GameApplication inside a headless libGDX application
 * whose graphics report 1280x720 and whose input is the shared TouchInput. The two public starters
 * point ClientConfig.SERVER_URL either at a local StandInGameServer or at localhost port 1, then
 * wait for the screen the game reaches. Tests read and change game state through onRenderThread
 * and waitUntil, and drive the UI with buttons, findImage and tap.
 */
package com.belbera.game.mir;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.belbera.game.mir.components.LabelButton;
import com.belbera.game.mir.screens.BaseScreen;
import com.belbera.game.mir.screens.DisconnectScreen;
import com.belbera.game.mir.screens.GameScreen;
import com.belbera.game.mir.server.StandInGameServer;
import com.github.elmeno.websocket.CommonWebSockets;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.mockito.stubbing.Answer;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.*;

/**
 * Starts the real GameApplication as AndroidLauncher does, on libGDX's headless backend with a
 * 1280x720 screen and a mocked GL20. Each test class runs in its own JVM (surefire reuseForks
 * false), because the game keeps its state in statics.
 */
public final class GameHarness {
    /**
     * Reported by the mocked Graphics, so screen and stage sizes in tests follow these numbers.
     */
    public static final int WIDTH = 1280, HEIGHT = 720;
    /**
     * One instance for every start in this JVM, installed as Gdx.input in create().
     */
    public static final TouchInput INPUT = new TouchInput();

    /**
     * The game with a fresh profile, connected to a stand-in server started on a free port.
     */
    public static GameApplication startWithServer(StandInGameServer[] server) {
        // Binding port 0 lets the OS pick a free port; the socket is closed again so that the
        // server can bind that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The array is an out parameter: the caller receives the started server through server[0].
        server[0] = new StandInGameServer(port);
        server[0].start();
        // Set before start(), because NetworkWebSocketClient reads SERVER_URL in its constructor.
        ClientConfig.SERVER_URL = "ws://localhost:" + port;
        GameApplication game = start();
        // Fails with an AssertionError naming the screen after 60 s.
        waitUntil("the play screen", 60000, () -> game.getScreen() instanceof GameScreen);
        return game;
    }

    /**
     * The game with a fresh profile and no server, on its "Connecting..." screen.
     */
    public static GameApplication startWithoutServer() {
        // Nothing is started on port 1, and the wait expects the game to end up on
        // DisconnectScreen.
        ClientConfig.SERVER_URL = "ws://localhost:1";
        GameApplication game = start();
        waitUntil("the first screen", 60000, () -> game.getScreen() instanceof DisconnectScreen);
        return game;
    }

    /**
     * The game from a fresh profile.
     */
    private static GameApplication start() {
        // Makes each start begin with no saved profile. The result of delete is ignored, so a
        // missing file is fine.
        new File("mir_user.json").delete();
        GL20 gl = mock(GL20.class);
        // Non-zero handles make shader and program creation look successful, since GL returns 0 on
        // failure.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // shaders compile and link
        Answer<Void> status = inv -> {
            // pname is the queried parameter, and the IntBuffer in argument 2 receives the answer:
            // 1 for compile and link status, 0 for any other query.
            int pname = inv.getArgument(1);
            ((IntBuffer) inv.getArgument(2)).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        };
        doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        // Must come before the game makes its socket, because CommonWebSockets.newSocket throws
        // otherwise.
        CommonWebSockets.initiate();
        GameApplication game = new GameApplication();
        // HeadlessApplication runs its loop on its own thread, which becomes the render thread.
        // This call can return before create() has run, so callers wait for a screen.
        new HeadlessApplication(new ApplicationListener() {
            @Override
            public void create() {
                // Every call goes through to the headless graphics except the two size getters,
                // which report 1280 and 720.
                Graphics graphics = mock(Graphics.class, delegatesTo(Gdx.graphics));
                doReturn(WIDTH).when(graphics).getWidth();
                doReturn(HEIGHT).when(graphics).getHeight();
                Gdx.graphics = graphics;
                Gdx.input = INPUT;
                // Runs after the graphics and input are swapped in, so the game sees 1280x720 and
                // TouchInput from its first line.
                game.create();
            }

            @Override
            public void resize(int width, int height) {
                game.resize(width, height);
            }

            @Override
            public void render() {
                game.render();
            }

            @Override
            public void pause() {
                game.pause();
            }

            @Override
            public void resume() {
                game.resume();
            }

            @Override
            public void dispose() {
                game.dispose();
            }
        });
        return game;
    }

    /**
     * Runs the call between two frames on the render thread and returns its result.
     */
    public static <T> T onRenderThread(Callable<T> call) {
        CompletableFuture<T> result = new CompletableFuture<>();
        // Runs on the loop thread between frames while the caller blocks on the future. Calling
        // this from the render thread itself would therefore wait out the full 60 s and then
        // throw.
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Assertion failures inside the call are rethrown unchanged, so the test reports them
            // as failures; other exceptions are wrapped.
            if (e.getCause() instanceof AssertionError) throw (AssertionError) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void onRenderThread(Runnable run) {
        onRenderThread(() -> {
            run.run();
            return null;
        });
    }

    /**
     * Waits, checking between frames, until the condition holds; fails after timeoutMillis.
     */
    public static void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Each check is a separate posted task, so the condition always reads state between
        // frames, never during one.
        while (!onRenderThread(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // 50 ms between checks. The deadline is tested only after a false result, so the
                // wait can run one check past timeoutMillis.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The image of that region among the screen's top actors, e.g. its close icon.
     */
    public static Image findImage(BaseScreen screen, TextureRegion region) {
        // Only the stage root's direct children are searched, and the region is matched by
        // identity (==), not by texture or coordinates.
        for (Actor actor : screen.stage.getActors()) {
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == region) {
                return (Image) actor;
            }
        }
        throw new AssertionError("no image of that region on " + screen);
    }

    /**
     * The LabelButtons under the root whose label reads the text, in the order they were added.
     */
    public static List<LabelButton> buttons(Group root, String text) {
        List<LabelButton> found = new ArrayList<>();
        for (Actor actor : root.getChildren()) {
            if (actor instanceof LabelButton) {
                // A LabelButton counts when it is visible and one of its direct Label children
                // reads exactly the text.
                for (Actor child : ((Group) actor).getChildren()) {
                    if (child instanceof Label && ((Label) child).getText().toString().equals(text) && actor.isVisible()) {
                        found.add((LabelButton) actor);
                    }
                }
            } else if (actor instanceof Group && actor.isVisible()) {
                // Other groups are searched recursively, but only when visible, so a hidden group
                // hides every button under it.
                found.addAll(buttons((Group) actor, text));
            }
        }
        return found;
    }

    /**
     * A tap in the middle of the actor, sent as screen touches to the input processor.
     */
    public static void tap(InputProcessor processor, Actor actor) {
        Stage stage = actor.getStage();
        // The actor's centre is mapped from its own coordinates to stage coordinates, then to
        // screen coordinates, whose y axis runs down from the top, as touch events use.
        Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f)));
        // Pointer 0 and button 0, with down and up at the same point, so the processor sees a
        // click with no drag between them.
        processor.touchDown((int) point.x, (int) point.y, 0, 0);
        processor.touchUp((int) point.x, (int) point.y, 0, 0);
    }
}
