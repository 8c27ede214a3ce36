// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.util.EulerAngle;

public class ArmorStand extends LivingEntity {
    private boolean small, marker, arms, basePlate = true, visible = true;
    private EulerAngle head = EulerAngle.ZERO, body = EulerAngle.ZERO, leftArm = EulerAngle.ZERO, rightArm = EulerAngle.ZERO,
            leftLeg = EulerAngle.ZERO, rightLeg = EulerAngle.ZERO;

    public boolean isSmall() { return small; }
    public void setSmall(boolean s) { small = s; }
    public boolean isMarker() { return marker; }
    public void setMarker(boolean m) { marker = m; }
    public boolean hasArms() { return arms; }
    public void setArms(boolean a) { arms = a; }
    public boolean hasBasePlate() { return basePlate; }
    public void setBasePlate(boolean b) { basePlate = b; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    public EulerAngle getHeadPose() { return head; }
    public void setHeadPose(EulerAngle a) { head = a; }
    public EulerAngle getBodyPose() { return body; }
    public void setBodyPose(EulerAngle a) { body = a; }
    public EulerAngle getLeftArmPose() { return leftArm; }
    public void setLeftArmPose(EulerAngle a) { leftArm = a; }
    public EulerAngle getRightArmPose() { return rightArm; }
    public void setRightArmPose(EulerAngle a) { rightArm = a; }
    public EulerAngle getLeftLegPose() { return leftLeg; }
    public void setLeftLegPose(EulerAngle a) { leftLeg = a; }
    public EulerAngle getRightLegPose() { return rightLeg; }
    public void setRightLegPose(EulerAngle a) { rightLeg = a; }
}
