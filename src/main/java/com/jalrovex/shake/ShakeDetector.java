/*
 * Turns accelerometer readings into shake callbacks. start gets the sensor manager on first use
 * and registers this object at game rate. An event is sampled only after shakeInterval
 * milliseconds; the x, y and z change since the last sample gives a speed. When that speed reaches
 * shakeSpeed, the listener fires at most once per 900 ms. stop needs start to have run first,
 * because sensorManager is set only there.
 */
package com.jalrovex.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.eastday.finance.R;

public final class ShakeDetector implements SensorEventListener {
    /**
     * Both thresholds are static, so each new ShakeDetector reloads them from resources and the
     * latest values apply to all instances.
     */
    private static int             shakeInterval;                     // 间隔时段
    private static int             shakeSpeed;                        // 摇晃速度阀值
    private Context                context;
    private SensorManager          sensorManager;
    private Sensor                 sensor;

    /**
     * lastUpdateTime starts at 0, so the first event's interval is the whole epoch time in
     * milliseconds. Its speed is therefore near zero, and it only seeds lastX, lastY and lastZ.
     */
    private float                  lastX;
    private float                  lastY;
    private float                  lastZ;
    private long                   lastUpdateTime;
    private long                   lastShakeTime;

    private ShakeListener          listener;

    public interface ShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        this.context = context;
        shakeSpeed = context.getResources().getInteger(R.integer.shake_speed);
        shakeInterval = context.getResources().getInteger(R.integer.shake_interval);
    }

    /**
     * 启动传感器监听器
     */
    public final void start() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * 停止传感器监听
     */
    public final void stop() {
        sensorManager.unregisterListener(this);
    }

    /**
     * 设置Listener监听器
     */
    public final void setListener(ShakeListener listener) {

        this.listener = listener;
    }

    /**
     * 当传感器的值改变的时候触发方法
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = (currentTime - lastUpdateTime);
        if (timeInterval >= shakeInterval) {
            this.lastUpdateTime = currentTime;
            // 获取三个方向值
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = (x - lastX);
            float deltaY = (y - lastY);
            float deltaZ = (z - lastZ);
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
            // The distance moved is divided by the elapsed milliseconds and scaled by 10000. For
            // example, deltas of 3, 4 and 0 over 100 ms give 5 / 100 * 10000 = 500.
            double speed = Math.sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)) / timeInterval * 10000.0D;
            if (speed >= shakeSpeed) {// 达到指定的速度阀值
                if ((listener != null) && ((lastShakeTime == 0) || (System.currentTimeMillis() - lastShakeTime >= 900))) {
                    listener.onShake();
                    // The timestamp is taken after onShake returns, so a slow listener pushes the
                    // next allowed shake later.
                    lastShakeTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Clears the listener as well, so any event still arriving finds listener null and fires
        // nothing.
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
        listener = null;
    }
}
