/*
 * Shows a rotating compass dial, along with altitude and pressure readouts derived from the
 * pressure sensor. The orientation listener stores only a target azimuth. updateRunnable runs on
 * the main handler every 20 ms while the activity is resumed. Each run eases currentAzimuth toward
 * that target, rotates compassView, and rebuilds the direction and angle image rows through
 * displayDirectionAndAngle. The pressure listener writes its two text views directly. onCreate
 * runs initViews before initSensors, and onResume registers the listeners and starts the loop;
 * onPause sets paused, which ends the loop, and unregisters the listeners.
 */
package com.oh.minitools.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oh.minitools.R;

import lib.text.codec.Strings;

import java.util.Locale;

public class CompassActivity extends AppCompatActivity {
    
    /**
     * Angle currently drawn on the dial, kept in [0,360) by the modulo in updateRunnable;
     * targetAzimuth is the latest sensor heading, negated and normalized to the same range.
     */
    public float currentAzimuth;
    public float targetAzimuth;
    
    public SensorManager sensorManager;
    public Sensor orientationSensor;
    public Sensor pressureSensor;
    
    public CompassView compassView;
    public View compassContainer;
    public TextView altitudeView;
    public TextView pressureView;

    public LinearLayout directionLayout;
    public LinearLayout angleLayout;

    /**
     * Created while the activity is constructed on the main thread, so the posted runnable runs
     * there and may touch views.
     */
    public final Handler handler = new Handler();
    public AccelerateInterpolator interpolator;
    //标记当前activity状态
    public boolean paused;

    /**
     * Chooses the _cn direction images and the order of the direction words in
     * displayDirectionAndAngle.
     */
    public boolean isChineseLocale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        currentAzimuth = 0f;
        targetAzimuth = 0f;
        interpolator = new AccelerateInterpolator();
        // Starts paused; onResume clears it just before posting the first update.
        paused = true;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        isChineseLocale = TextUtils.equals(language, Strings.decode(""));
        initViews();
        initSensors();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button closes the activity; the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before unregistering so the loop's next run skips its body and does not repost,
        // which ends the 20 ms chain.
        paused = true;
        if (orientationSensor != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        if (pressureSensor != null) {
            sensorManager.unregisterListener(pressureListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each sensor may be absent; then it is never registered and its readout or heading is
        // never updated.
        if (orientationSensor != null) {
            sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (pressureSensor != null) {
            sensorManager.registerListener(pressureListener, pressureSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Cleared before posting so the first run passes the paused check.
        paused = false;
        handler.postDelayed(updateRunnable, 20);
    }

    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The repost is inside this check, so once paused is set or compassView is missing,
            // the chain stops here.
            if (compassView != null && !paused) {
                if (currentAzimuth != targetAzimuth) {
                    // take the shorter way round without changing the stored target
                    float to = targetAzimuth;
                    // Shortest-way wrap. Example: current 350, target 10: 10 - 350 = -340 < -180,
                    // so to becomes 370 and the dial turns +20 through north instead of -340.
                    if (to - currentAzimuth > 180) {
                        to -= 360;
                    } else if (to - currentAzimuth < -180) {
                        to += 360;
                    }
                    float gap = to - currentAzimuth;
                    if (Math.abs(gap) > 1) {
                        gap = gap > 0 ? 1 : -1;
                    }
                    // Moves a fraction of the remaining distance each tick;
                    // AccelerateInterpolator's default curve returns t*t, so 0.3 gives 0.09.
                    // Example: current 350, to 370: 350 + 0.09 * 20 = 351.8. Adding 720 before %
                    // 360 keeps the result non-negative when to lies below current.
                    currentAzimuth = (currentAzimuth + interpolator.getInterpolation(Math.abs(gap) > 1 ? 0.4f : 0.3f) * (to - currentAzimuth) + 720) % 360;
                    // setNorthRotation only stores the angle, and invalidate schedules the redraw
                    // that applies it.
                    compassView.setNorthRotation(currentAzimuth);
                    compassView.invalidate();
                }

                //展示方向字眼和角度
                displayDirectionAndAngle();
                // Each run schedules the next, and the direction and angle rows are rebuilt on
                // every tick even when the dial is not moving.
                handler.postDelayed(updateRunnable, 20);
            }
        }
    };

    /**
     * Finds every view that the listeners and the loop later dereference; onCreate calls this
     * before initSensors, and the listeners are registered only in onResume.
     */
    private void initViews() {
        compassContainer = findViewById(R.id.view_compass);
        compassView = findViewById(R.id.compass_pointer);
        altitudeView = findViewById(R.id.textview_altitude);
        pressureView = findViewById(R.id.textview_pressure);
        directionLayout = findViewById(R.id.layout_direction);
        angleLayout = findViewById(R.id.layout_angle);

        // The dial uses the _cn image whatever isChineseLocale says.
        compassView.setImageResource(R.mipmap.compass_cn);
    }

    public SensorEventListener orientationListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // values[0] of TYPE_ORIENTATION is the heading in degrees; negating it gives the dial
            // rotation, e.g. heading 90 becomes -90, normalized to 270.
            float value = sensorEvent.values[0];
            value *= -1.0f;
            targetAzimuth = normalizeAngle(CompassActivity.this, value);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public SensorEventListener pressureListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Linear approximation: every 12.7 hPa below the 1013.25 hPa standard counts as 100
            // units. Example: 1000 hPa gives 13.25 * 100 / 12.7 ≈ 104.3, shown as 104 after the
            // int cast. Pressure above standard gives a negative value.
            float altitude = (1013.25f - sensorEvent.values[0]) * 100 / 12.7f;
            altitudeView.setText(getString(R.string.altitude, (int)altitude));

            // The reading is divided by 10 before formatting, so 1000 hPa is passed as 100.0.
            pressureView.setText(getString(R.string.pressure, sensorEvent.values[0] / 10.0f));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void initSensors() {
        sensorManager = (SensorManager)getSystemService(Strings.decode(""));
        // Either lookup may return null on devices without that sensor; onResume and onPause check
        // before registering or unregistering.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
    }

    /**
     * Adding 720 before the modulo maps any input down to -720 into [0,360): -90 gives 630 % 360 =
     * 270.
     */
    public static float normalizeAngle(CompassActivity activity, float value) {
        return (value + 720) % 360;
    }

    /**
     * Maps one decimal digit to its image; a value outside 0 to 9 matches no case and returns an
     * ImageView with no image.
     */
    public final ImageView createDigitView(int digit) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        switch (digit) {
            case 0:
                imageView.setImageResource(R.mipmap.number_0);
                break;
            case 1:
                imageView.setImageResource(R.mipmap.number_1);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.number_2);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.number_3);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.number_4);
                break;
            case 5:
                imageView.setImageResource(R.mipmap.number_5);
                break;
            case 6:
                imageView.setImageResource(R.mipmap.number_6);
                break;
            case 7:
                imageView.setImageResource(R.mipmap.number_7);
                break;
            case 8:
                imageView.setImageResource(R.mipmap.number_8);
                break;
            case 9:
                imageView.setImageResource(R.mipmap.number_9);
                break;
        }
        return imageView;
    }

    private void displayDirectionAndAngle() {
        // Both rows are emptied and refilled on every tick, so the views created below last for
        // one tick.
        directionLayout.removeAllViews();
        angleLayout.removeAllViews();
        // Undoes the listener's negation to recover the heading: target 270 gives -270, then 450 %
        // 360 = 90, which is east.
        float displayAngle = -1 * targetAzimuth;
        displayAngle = (displayAngle + 720) % 360;
        //判断展示哪些方向
        ImageView e = null;
        ImageView w = null;
        ImageView n = null;
        ImageView s = null;
        // Each of the four 135-degree sectors overlaps its neighbours by 45 degrees, so one or two
        // letters appear: 45 shows N and E, 90 only E, 300 N and W.
        boolean isNorth = (displayAngle < 67.5 || displayAngle > 292.5);
        if (displayAngle > 22.5 && displayAngle < 157.5) {
            e = new ImageView(this);
            e.setImageResource(isChineseLocale ? R.mipmap.e_cn : R.mipmap.e);
            e.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (displayAngle > 202.5 && displayAngle < 337.5) {
            w = new ImageView(this);
            w.setImageResource(isChineseLocale ? R.mipmap.w_cn : R.mipmap.w);
            w.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (displayAngle > 112.5 && displayAngle < 247.5) {
            s = new ImageView(this);
            s.setImageResource(isChineseLocale ? R.mipmap.s_cn : R.mipmap.s);
            s.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (isNorth) {
            n = new ImageView(this);
            n.setImageResource(isChineseLocale ? R.mipmap.n_cn : R.mipmap.n);
            n.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // When isChineseLocale is set, east or west comes first; otherwise north or south comes
        // first. At 45 degrees, one order gives E then N and the other N then E.
        if (isChineseLocale) {
            if (e != null) {
                directionLayout.addView(e);
            }
            if (w != null) {
                directionLayout.addView(w);
            }
            if (s != null) {
                directionLayout.addView(s);
            }
            if (n != null) {
                directionLayout.addView(n);
            }
        } else {
            if (s != null) {
                directionLayout.addView(s);
            }
            if (n != null) {
                directionLayout.addView(n);
            }
            if (e != null) {
                directionLayout.addView(e);
            }
            if (w != null) {
                directionLayout.addView(w);
            }
        }

        // The angle is truncated, then its digits are emitted without leading zeros; a middle zero
        // is kept once a hundreds digit exists. 105 gives 1, 0, 5; 45 gives 4, 5; 7 gives 7.
        int intAngle = (int) displayAngle;
        boolean hasHigher = false;
        if (intAngle >= 100) {
            angleLayout.addView(createDigitView(intAngle / 100));
            intAngle %= 100;
            hasHigher = true;
        }
        if (intAngle >= 10 || hasHigher) {
            angleLayout.addView(createDigitView(intAngle / 10));
            intAngle %= 10;
        }
        angleLayout.addView(createDigitView(intAngle));

        // The degree image always closes the angle row.
        ImageView dot = new ImageView(this);
        dot.setImageResource(R.mipmap.degree);
        dot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        angleLayout.addView(dot);
    }
}
