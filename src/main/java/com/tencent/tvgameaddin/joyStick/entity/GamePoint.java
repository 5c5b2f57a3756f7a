package com.tencent.tvgameaddin.joyStick.entity;

/**
 * A joystick button and the point of the game view (fractions of it) that it touches.
 */
public class GamePoint {
    /**
     * All fields stay strings as received. Nothing here parses or checks the positions.
     */
    public String buttonName;
    public String buttonIndex;
    public String targetPositionX;
    public String targetPositionY;

    public String getButtonIndex() {
        return buttonIndex;
    }

    public String getTargetPositionX() {
        return targetPositionX;
    }

    public String getTargetPositionY() {
        return targetPositionY;
    }
}
