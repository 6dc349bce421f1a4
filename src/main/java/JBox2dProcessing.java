/*
 * A Processing sketch that builds a chain of rectangle links and hangs both ends from a pulley
 * joint. Each link also carries a small circle on a limited prismatic joint. The draw method runs
 * every frame: it builds the scene once, adds a circle at the mouse while the button is held, and
 * rebuilds the world when a key is pressed. It then sets world gravity from the motion sensor
 * tilt. The physics field stays null until initScene runs, so draw checks for it
 * first.
 */
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.joints.PrismaticJoint;
import org.jbox2d.p5.Physics;

import processing.core.PApplet;

import sms.Unimotion;

public class JBox2dProcessing extends PApplet {

	int count = 0;

	int numLinks = 10;
	 boolean sizeSet;
	  
	  float gravityLength = 100;
	  
	  Physics physics;
	  Body body, body2;

	  public void setup() {
	    size(640, 480, OPENGL);
	    // 60 fps frame rate 
	    frameRate(60);
	    sizeSet = false;
	  }

	  public void draw() {
	    background(0);
	    
	    count++;
	    
	    // Initialize physics
	    if (!sizeSet) {
	      // The scene is built on the eleventh frame, and sizeSet then stops it being built again.
	      if (count>10) initScene();
	    }
	    
	    // Are we adding objects?
	    if (mousePressed && physics != null) {
	      float x = mouseX;
	      float y = mouseY;
	      Body b = physics.createCircle(x, y, random(5, 15));
	      b.setLinearVelocity(new Vec2(random(-30, 30), random(-30, 30)));
	    }
	    
	    // Reset?
	    if (keyPressed && physics != null) {
	      physics.destroy();
	      // Clearing both links means the first link of the new chain finds body null and is not
	      // jointed to a body from the destroyed world.
	      body  = body2 = null;
	      initScene();
	    }
	    
	    // Gravity follows the tilt reported by the motion sensor
	    int smsArray [] = Unimotion.getSMSArray();//x, y and z
			
			// The map call inverts the sign: a reading of -255 gives 1, 0 gives 0, and 255 gives
			// -1.
			float x = map(smsArray[0], -255f, 255f, 1, -1);
			float y = map(smsArray[2], -255f, 255f, 1, -1);

			
			Vec2 gravity = new Vec2(x,y);
	    
	    // Scaling the unit vector keeps gravity's strength at gravityLength whatever the tilt, so
	    // (0.5, 0) becomes (100, 0).
	    gravity.normalize();
	    gravity.mulLocal(gravityLength);
	    
	    // Update the gravity for the physics world
	    if (physics != null) {
	      physics.getWorld().setGravity(gravity);
	    }
	    
	  }

	  public void initScene() {
	    
	    // Initialize Physics
	    physics = new Physics(this, width, height);
	    physics.setDensity(1.0f);
	    
	    // Make chain links
	    Body firstBody = null;
	    Body lastBody = null;
	    for (int i = 0; i < numLinks; i++) {
	      // Keep track of the previous body if i > 0
	      body = body2;
	      // Make a rectangle
	      body2 = physics.createRect(100 + i*25, 10, 120 + i*25, 30);
	      // Put a circle on it
	      Body cir = physics.createCircle(110 + i*25, 35, 5);
	      // Connect a prismatic joint bewteen them
	      PrismaticJoint pris = physics.createPrismaticJoint(body2, cir, 0, 1);
	      pris.m_enableLimit = true;
	      pris.setLimits(-1,1);
	      
	      if (i == 0) firstBody = body2;
	      if (i == numLinks-1) lastBody = body2;
	      
	      if (body == null) {
	        body = body2;
	      } else {
	        // Each pivot sits at the new link's left edge, at height 20, midway between its top
	        // (10) and bottom (30).
	        physics.createRevoluteJoint(body, body2, 100 + i*25, 20);
	      }
	    }

	    // Anchor points of the pulley
	    float ax = 100;
	    float ay = 150;
	    float bx = 540;
	    float by = 150;
	    
	    // The anchor point for one side of the pulley is
	    // the attach point of one side of the chain
	    float aex = 100;
	    float aey = 20;
	    
	    // The anchor point for the other side of the pulley
	    // is the attachment point of the other side of the chain
	    float bex = 120 + (numLinks-1)*25;

	    physics.createPulleyJoint(firstBody, lastBody, ax, ay, bx, by, aex, aey, bex, 20.0f, 1.0f);
	    
	    sizeSet = true;
	  }



	  static public void main(String args[]) {
	    PApplet.main(new String[] { "JBox2dProcessing" });
	  }
	}
