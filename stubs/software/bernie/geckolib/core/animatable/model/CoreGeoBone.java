// Stand-in for GeckoLib 4's CoreGeoBone (not GeckoLib's code): a named bone with a rotation in radians, reset to its model rotation.
package software.bernie.geckolib.core.animatable.model;

public class CoreGeoBone {
    private final String name;
    private final String parent;
    private final float initialX, initialY, initialZ;
    private float rotX, rotY, rotZ;

    public CoreGeoBone(String name, String parent, float rotX, float rotY, float rotZ) {
        this.name = name;
        this.parent = parent;
        this.initialX = rotX;
        this.initialY = rotY;
        this.initialZ = rotZ;
        reset();
    }

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parent;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public void rotate(float x, float y, float z) {
        rotX += x;
        rotY += y;
        rotZ += z;
    }

    public void reset() {
        rotX = initialX;
        rotY = initialY;
        rotZ = initialZ;
    }
}
