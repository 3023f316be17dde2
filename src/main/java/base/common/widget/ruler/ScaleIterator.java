/*
 * Builds ticks lazily. Each next() places tick number index at index × stepLength pixels and sizes
 * its mark by where it falls within one unit.
 */
package base.common.widget.ruler;

import com.oh.minitools.ruler.RulerView;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Walks the ruler's graduation marks from 0 down to the given length in pixels.
public class ScaleIterator implements Iterator<RulerView.Scale.Tick> {

    public final RulerView.Scale scale;
    public final int length;
    public final int stepsPerUnit;
    /**
     * Pixels between two neighbouring marks: the scale's unit length divided by stepsPerUnit.
     */
    public final float stepLength;
    public int index;

    public ScaleIterator(RulerView.Scale scale, int length) {
        this.scale = scale;
        this.length = length;
        // millimetres on the centimetre scale, eighths on the inch scale
        this.stepsPerUnit = scale.unitType == RulerView.Scale.UnitType.CENTIMETER ? 10 : 8;
        this.stepLength = scale.getLengthInUnit() / stepsPerUnit;
        this.index = 0;
    }

    @Override
    public boolean hasNext() {
        // Stops once a mark would lie past length. A stepLength of 0 or less yields no ticks,
        // since index × 0 would never pass length.
        return stepLength > 0 && index * stepLength <= length;
    }

    @Override
    public RulerView.Scale.Tick next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        RulerView.Scale.Tick tick = scale.new Tick();
        // Rounded to whole pixels, so marks may be unevenly spaced by one pixel.
        tick.position = Math.round(index * stepLength);
        // Whole units get an integer value and other marks a fraction. On the centimetre scale,
        // index 13 gives 1.3.
        tick.value = index % stepsPerUnit == 0 ? index / stepsPerUnit : index / (float) stepsPerUnit;
        int part = index % stepsPerUnit;
        // Mark length by position within the unit: 1 for a whole unit, 0.75 for the half, 0.6 for
        // inch quarters, 0.5 otherwise. On the inch scale, index 2 gives 0.6 and index 4 gives
        // 0.75.
        if (part == 0) {
            tick.ratio = 1f;
        } else if (part * 2 == stepsPerUnit) {
            tick.ratio = 0.75f;
        } else if (stepsPerUnit == 8 && part % 2 == 0) {
            tick.ratio = 0.6f;
        } else {
            tick.ratio = 0.5f;
        }
        index++;
        return tick;
    }
}
