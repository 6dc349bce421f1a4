/*
 * JUnit tests run the sketch frame by frame on an offscreen Java2D graphics and then check its
 * physics world: when the scene is built, what mouse and key presses do, that a step moves the
 * chain, and how gravity follows the motion reading.
 */
import static org.junit.Assert.*;

import java.util.*;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.*;
import org.jbox2d.dynamics.joints.Joint;
import org.junit.Test;

import processing.core.PGraphicsJava2D;

public class JBox2dProcessingTest {

	/**
	 * Keys are in alphabetical order because census collects them in a TreeMap.
	 */
	static final String SCENE = "{CIRCLE=10, POLYGON=10, PRISMATIC=10, PULLEY=1, REVOLUTE=9}";

	JBox2dProcessing sketch = new JBox2dProcessing();

	// The sketch's frames on a Java2D graphics, not OPENGL
	void frames(int n) {
		if (sketch.g == null) {
			PGraphicsJava2D g = new PGraphicsJava2D();
			g.setParent(sketch);
			g.setPrimary(false);
			g.setSize(sketch.width = 640, sketch.height = 480);
			g.beginDraw();
			sketch.g = g;
		}
		while (n-- > 0) sketch.draw();
	}

	// Dynamic bodies by shape, joints by type
	String census() {
		Map<String, Integer> m = new TreeMap<>();
		World world = sketch.physics.getWorld();
		// Only dynamic bodies are counted, so the static wall body is left out.
		for (Body b = world.getBodyList(); b != null; b = b.getNext())
			if (b.getType() == BodyType.DYNAMIC) m.merge("" + b.getFixtureList().getShape().getType(), 1, Integer::sum);
		for (Joint j = world.getJointList(); j != null; j = j.getNext()) m.merge("" + j.getType(), 1, Integer::sum);
		return m.toString();
	}

	@Test
	public void sceneIsBuiltOnceOnTheEleventhFrame() {
		frames(10);
		assertNull(sketch.physics);
		frames(1);
		Object physics = sketch.physics;
		assertEquals(SCENE, census());
		frames(1);
		assertSame(physics, sketch.physics);
	}

	@Test
	public void mouseAddsCircleAndKeyRebuilds() {
		sketch.mousePressed = sketch.keyPressed = true;
		sketch.mouseX = 300;
		sketch.mouseY = 200;
		frames(10);
		sketch.keyPressed = false;
		frames(1);
		// The newest body heads the list, and its position is the mouse point 300,200 divided by
		// 10 with y negated.
		assertEquals(new Vec2(30, -20), sketch.physics.getWorld().getBodyList().getPosition());
		// The 22 bodies are the scene's 20 dynamic ones, the one wall body and the circle added by
		// the mouse.
		assertEquals(22, sketch.physics.getWorld().getBodyCount());
		sketch.keyPressed = true;
		World old = sketch.physics.getWorld();
		frames(1);
		assertEquals(0, old.getBodyCount());
		assertEquals(SCENE, census());
	}

	@Test
	public void physicsDrawStepsAndDrawsTheChain() {
		frames(11);
		Vec2 link = sketch.body2.getPosition().clone();
		// Each physics.draw steps the world by 1/60 s, so the chain link must have moved.
		sketch.physics.draw();
		assertNotEquals(link, sketch.body2.getPosition());
		sketch.g.loadPixels();
		// The value -1 is opaque white, which is the stroke the outlines are drawn with.
		assertTrue(Arrays.stream(sketch.g.pixels).anyMatch(p -> p == -1));
	}

	@Test
	public void gravityFollowsTiltAtStrength100() {
		frames(11);
		assertEquals(new Vec2(0, -100), sketch.physics.getWorld().getGravity());
		// This property supplies the motion reading, and clearing it afterwards restores the level
		// default for later tests.
		System.setProperty("sms", "128,0,0");
		frames(1);
		System.clearProperty("sms");
		assertEquals(new Vec2(-100, 0), sketch.physics.getWorld().getGravity());
	}
}
