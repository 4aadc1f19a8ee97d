/*
 * Plain mutable record for one point: real x and y coordinates, an index and a state code meant to
 * hold one of the three STATE_ values.
 */
package com.jalrovex.data;

/**
 * 锁点坐标实体
 */
final public class LockPoint {

    public static int STATE_NORMAL = 0;// 初始状态
    public static int STATE_SELECTED = 1;// 选择状态
    public static int STATE_WRONG = 2;// 错误状态

    public int state = 0;// 初始状态，默认未被选中
    public int index = 0;// 索引
    public float pointX;// 真实坐标
    public float pointY;// 真实坐标

    public LockPoint() {
    }

    /**
     * Sets only the coordinates; index and state keep their default of 0, which is the normal
     * state.
     */
    public LockPoint(float x, float y) {
        this.pointX = x;
        this.pointY = y;
    }

    @Override
    public String toString() {
        return "LockPoint [x=" + pointX + ", " +
                "y=" + pointY + ", " +
                "state=" + state + ", " +
                "index=" + index +
                "]";
    }

}
