package com.daldavel.wrapper;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

/**
 * Accelerometer listener. The engine keeps the array from getGyro (nativeInit gets it once), so
 * every reading is written into that same array, turned by the display rotation so that the
 * game's axes stay those of the screen however it is turned.
 */
public class GyroManager implements SensorEventListener {
	/**
	 * Final, so the reference getGyro hands out is always the one being written.
	 */
	private final float[] gyro = new float[3];
	private int displayRotation = Surface.ROTATION_0;

	public GyroManager()
	{
	}

	/**
	 * The display rotation alone says how the screen is turned from the sensor's axes; the
	 * configuration orientation adds nothing to that.
	 */
	public GyroManager(int configOrientation, int displayRotation)
	{
		this.displayRotation = displayRotation;
	}

	public float[] getGyro()
	{
		return gyro;
	}

	// drops the stale reading from before the pause
	public void onResume()
	{
		// Cleared element by element, so the engine's reference stays valid.
		gyro[0] = 0;
		gyro[1] = 0;
		gyro[2] = 0;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// A null sensor passes this check, so such an event is taken as an accelerometer reading.
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		float x = event.values[0];
		float y = event.values[1];
		switch (displayRotation)
		{
		// Axes swap with the turn: at ROTATION_90 a reading x=3, y=5 is stored as (-5, 3).
		case Surface.ROTATION_90:
			gyro[0] = -y;
			gyro[1] = x;
			break;
		case Surface.ROTATION_180:
			gyro[0] = -x;
			gyro[1] = -y;
			break;
		case Surface.ROTATION_270:
			gyro[0] = y;
			gyro[1] = -x;
			break;
		default:
			gyro[0] = x;
			gyro[1] = y;
			break;
		}
		// z is not remapped, since the display rotation turns about the screen's own normal.
		gyro[2] = event.values[2];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
