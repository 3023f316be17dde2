/*
 * Turns accelerometer and magnetometer readings into pitch and roll, which feed the bubble level
 * view and two degree readouts. An event from either sensor replaces only that sensor's stored
 * copy. Both stored copies then go through getRotationMatrix and getOrientation, so each update
 * pairs the newest reading of one sensor with the last known reading of the other. Listeners are
 * registered in onResume and removed in onPause and onStop.
 */
package com.oh.minitools.levelmeter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oh.minitools.R;

import lib.text.codec.Strings;

public class LevelActivity extends AppCompatActivity implements SensorEventListener {
    
    public SensorManager sensorManager;
    public Sensor accelerometerSensor;
    public Sensor magnetometerSensor;

    /**
     * Latest reading of each sensor; both start as zeros until the first event of that type
     * arrives.
     */
    public float[] accelerometerValues = new float[3];
    public float[] magnetometerValues = new float[3];
    public float[] rotationMatrix = new float[9];
    public float[] orientationValues = new float[3];
    
    public LevelView levelView;
    public TextView horizontalValueView;
    public TextView verticalValueView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        levelView = findViewById(R.id.gv_hv);
        verticalValueView = findViewById(R.id.tvv_vertical);
        horizontalValueView = findViewById(R.id.tvv_horz);
        sensorManager = (SensorManager)getSystemService(Strings.decode(""));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are looked up again on every resume; the unregister call passes only the
        // listener, so it removes both registrations.
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Cloned because the framework may reuse an event's values array for later events.
                accelerometerValues = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magnetometerValues = event.values.clone();
                break;
        }
        // getOrientation writes radians; index 1 is pitch and index 2 roll. Because roll is
        // negated before reaching the view, a positive sensor roll moves the bubble left.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
        SensorManager.getOrientation(rotationMatrix, orientationValues);
        float azimuth = orientationValues[0];
        float pitch = orientationValues[1];
        float roll = -orientationValues[2];
        // The argument order here is roll, then pitch; updateLevel swaps them for
        // LevelView.updateAngle(pitch, roll).
        updateLevel(roll, pitch);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onStop() {
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    /**
     * Readouts convert radians to degrees and truncate toward zero: 0.5 rad is 28.6 degrees, shown
     * as 28.
     */
    public final void updateLevel(float roll, float pitch) {
        levelView.updateAngle(pitch, roll);
        horizontalValueView.setText(String.valueOf((int) Math.toDegrees(roll)) + Strings.decode(""));
        verticalValueView.setText(String.valueOf((int) Math.toDegrees(pitch)) + Strings.decode(""));
    }
}
