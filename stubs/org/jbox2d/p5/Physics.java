/*
 * Stand-in for the Processing wrapper of JBox2D, written from the sketch's calls over the real
 * JBox2D. It takes pixels, y down; the world has 10 px to a unit, y up.
 */
package org.jbox2d.p5;

import org.jbox2d.collision.shapes.*;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.*;
import org.jbox2d.dynamics.joints.*;

import processing.core.PApplet;

/**
 * Builds a JBox2D world walled along the sketch's edges and creates bodies and joints from pixel
 * coordinates; while registered with the sketch, it steps the world and outlines each fixture on
 * every draw, until destroy unregisters it and removes all bodies.
 */
public class Physics {

	PApplet parent;
	World world = new World(new Vec2(), false);
	float density;

	public Physics(PApplet parent, float width, float height) {
		this.parent = parent;
		parent.registerMethod("draw", this);
		// Walls along the sketch's four sides
		Body walls = world.createBody(new BodyDef());
		float[] c = { 0, 0, width, 0, width, height, 0, height, 0, 0 };
		PolygonShape edge = new PolygonShape();
		for (int i = 0; i < 8; i += 2) {
			edge.setAsEdge(w(c[i], c[i+1]), w(c[i+2], c[i+3]));
			walls.createFixture(edge, 0);
		}
	}

	static Vec2 w(float x, float y) {
		return new Vec2(x / 10, -y / 10);
	}

	// Called after the sketch's draw: steps one frame, then outlines every fixture
	public void draw() {
		world.step(1 / 60f, 8, 3);
		parent.stroke(255);
		parent.noFill();
		for (Body b = world.getBodyList(); b != null; b = b.getNext()) {
			for (Fixture f = b.getFixtureList(); f != null; f = f.getNext()) {
				if (f.getShape() instanceof CircleShape s) {
					Vec2 p = b.getWorldPoint(s.m_p);
					parent.ellipse(p.x * 10, -p.y * 10, s.m_radius * 20, s.m_radius * 20);
				} else if (f.getShape() instanceof PolygonShape s) {
					parent.beginShape();
					for (int i = 0; i < s.m_vertexCount; i++) {
						Vec2 p = b.getWorldPoint(s.m_vertices[i]);
						parent.vertex(p.x * 10, -p.y * 10);
					}
					parent.endShape(PApplet.CLOSE);
				}
			}
		}
	}

	public void setDensity(float density) {
		this.density = density;
	}

	Body create(float x, float y, Shape shape) {
		BodyDef def = new BodyDef();
		def.type = BodyType.DYNAMIC;
		def.position.set(w(x, y));
		Body b = world.createBody(def);
		b.createFixture(shape, density);
		return b;
	}

	public Body createRect(float x0, float y0, float x1, float y1) {
		PolygonShape box = new PolygonShape();
		box.setAsBox((x1 - x0) / 20, (y1 - y0) / 20);
		return create((x0 + x1) / 2, (y0 + y1) / 2, box);
	}

	public Body createCircle(float x, float y, float r) {
		CircleShape circle = new CircleShape();
		circle.m_radius = r / 10;
		return create(x, y, circle);
	}

	public PrismaticJoint createPrismaticJoint(Body a, Body b, float axisX, float axisY) {
		PrismaticJointDef def = new PrismaticJointDef();
		def.initialize(a, b, b.getPosition(), new Vec2(axisX, -axisY));
		return (PrismaticJoint) world.createJoint(def);
	}

	public void createRevoluteJoint(Body a, Body b, float x, float y) {
		RevoluteJointDef def = new RevoluteJointDef();
		def.initialize(a, b, w(x, y));
		world.createJoint(def);
	}

	public void createPulleyJoint(Body a, Body b, float ax, float ay, float bx, float by, float aex,
			float aey, float bex, float bey, float ratio) {
		PulleyJointDef def = new PulleyJointDef();
		def.initialize(a, b, w(ax, ay), w(bx, by), w(aex, aey), w(bex, bey), ratio);
		world.createJoint(def);
	}

	public void destroy() {
		parent.unregisterMethod("draw", this);
		for (Body b; (b = world.getBodyList()) != null;) world.destroyBody(b);
	}

	public World getWorld() {
		return world;
	}
}
