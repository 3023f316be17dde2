/*
 * Header view that inflates a size label, a unit label and a description label inside a
 * ConstraintLayout, and redraws them from three properties: size, degree and desc. Each setter
 * stores its value and calls update, which picks one of three layouts. A non-negative size is
 * formatted and split into number and unit. A negative size with a non-negative degree shows the
 * degree with a centigrade unit. When both are negative, number and unit are hidden and the
 * description is re-anchored beside a check-mark view. The description's inflated layout params
 * are kept so that the first two modes can restore them.
 */
package app.modules.donepage.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;

import support.outline.Outline;
import lib.text.codec.Strings;
import app.util.DimenUtils;
import app.util.SizeFormatter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.List;

public final class SizeHeaderView extends RelativeLayout {
    public ConstraintLayout constraintLayout;
    /**
     * -1 means no degree; update treats any negative value as unset, but only the exact pair size
     * == -1 and degree == -1 enlarges the description text.
     */
    public int degree = -1;
    public TextView descLabel;
    /**
     * Layout params of the description label as inflated, kept so update can put them back after
     * the check-mark mode has replaced them with its own.
     */
    public ConstraintLayout.LayoutParams descLayoutParams;
    public String desc = "";
    public TextView sizeLabel;
    /**
     * -1 means no size; any negative value sends update to the degree mode or the description-only
     * mode.
     */
    public long size = -1;
    public TextView unitLabel;

    public final int getDegree() {
        return this.degree;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final long getSize() {
        return this.size;
    }

    public SizeHeaderView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the freshly inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.done_page_size_header, this, true);
        View foundLayout = v.findViewById(R.id.constraint_layout);
        Intrinsics.checkNotNullExpressionValue(foundLayout, Strings.decode(""));
        this.constraintLayout = (ConstraintLayout) foundLayout;
        View foundSize = v.findViewById(R.id.size_label);
        Intrinsics.checkNotNullExpressionValue(foundSize, Strings.decode(""));
        this.sizeLabel = (TextView) foundSize;
        View foundUnit = v.findViewById(R.id.unit_label);
        Intrinsics.checkNotNullExpressionValue(foundUnit, Strings.decode(""));
        this.unitLabel = (TextView) foundUnit;
        View foundDesc = v.findViewById(R.id.desc_label);
        Intrinsics.checkNotNullExpressionValue(foundDesc, Strings.decode(""));
        this.descLabel = (TextView) foundDesc;
        // Read before update has ever run, so descLayoutParams holds the constraints from the XML;
        // the cast requires the label's parent to be a ConstraintLayout.
        ViewGroup.LayoutParams layoutParams = this.descLabel.getLayoutParams();
        // A label without layout params falls through to the NullPointerException at the end of
        // the constructor.
        if (layoutParams != null) {
            this.descLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            TextView sizeView = this.sizeLabel;
            if (sizeView != null) {
                // All three labels start empty; the constructor does not call update, so nothing
                // appears until a setter runs.
                sizeView.setText("");
                TextView unitView = this.unitLabel;
                if (unitView != null) {
                    unitView.setText("");
                    TextView descView = this.descLabel;
                    if (descView != null) {
                        descView.setText("");
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        throw new NullPointerException(Strings.decode(""));
    }

    /**
     * Each setter redraws at once; the final screen depends only on the final size, degree and
     * desc, not on the order in which they were set, since every mode rewrites visibility, layout
     * params, text size and description.
     */
    public final void setSize(long value) {
        this.size = value;
        update();
    }

    public final void setDegree(int value) {
        this.degree = value;
        update();
    }

    /**
     * A null value is rejected before the field or the screen changes.
     */
    public final void setDesc(String value) {
        Intrinsics.checkNotNullParameter(value, Strings.decode(""));
        this.desc = value;
        update();
    }

    /**
     * Rebuilds the header from size, degree and desc. Size wins over degree, so a non-negative
     * size hides any degree that is set.
     */
    private final void update() {
        Outline.apply("", "", "");
        // Description text size in sp, since setTextSize with a float uses sp units; it becomes 24
        // only in the exact -1/-1 case below.
        int textSize = 16;
        int degree = this.degree;
        long size = this.size;
        // Size mode covers every value from 0 up, including 0 itself.
        if (size >= 0) {
            // Every null label in update throws through Intrinsics instead of skipping the step,
            // so a label set to null fails loudly rather than leaving a half-drawn header.
            TextView sizeView = this.sizeLabel;
            if (sizeView != null) {
                // 0 is View.VISIBLE, undoing the GONE set by the description-only mode.
                sizeView.setVisibility(0);
                TextView unitView = this.unitLabel;
                if (unitView != null) {
                    unitView.setVisibility(0);
                    TextView descView = this.descLabel;
                    if (descView != null) {
                        ConstraintLayout.LayoutParams layoutParams = this.descLayoutParams;
                        if (layoutParams != null) {
                            // Restores the inflated constraints in case an earlier call switched
                            // to the check-mark layout.
                            descView.setLayoutParams(layoutParams);
                            // The formatted size is split on spaces; if the formatter returns "12
                            // KB", the parts are "12" for the number label and "KB" for the unit
                            // label.
                            List<String> text = StringsKt.split(SizeFormatter.INSTANCE.formatSize(this.size, true), new String[]{" "}, false, 0);
                            // Any other part count, such as a result with no space or with
                            // several, puts fixed Strings.decode texts into both labels instead.
                            if (text.size() == 2) {
                                TextView sizeTextView = this.sizeLabel;
                                if (sizeTextView != null) {
                                    sizeTextView.setText(text.get(0));
                                    TextView unitTextView = this.unitLabel;
                                    if (unitTextView != null) {
                                        unitTextView.setText(text.get(1));
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                                    throw null;
                                }
                            } else {
                                TextView sizeTextView = this.sizeLabel;
                                if (sizeTextView != null) {
                                    sizeTextView.setText(Strings.decode(""));
                                    TextView unitTextView = this.unitLabel;
                                    if (unitTextView != null) {
                                        unitTextView.setText(Strings.decode(""));
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                                    throw null;
                                }
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        } else if (degree < 0) {
            TextView sizeView = this.sizeLabel;
            if (sizeView != null) {
                // 8 is View.GONE, so the hidden labels take no space and the description can sit
                // directly beside the check mark.
                sizeView.setVisibility(8);
                TextView unitView = this.unitLabel;
                if (unitView != null) {
                    unitView.setVisibility(8);
                    // -2 is WRAP_CONTENT for width and height; anchoring left to right and top and
                    // bottom to the same view centres the description vertically on the check
                    // mark.
                    ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(-2, -2);
                    lp.leftToRight = R.id.check_mark_view;
                    lp.topToTop = R.id.check_mark_view;
                    lp.bottomToBottom = R.id.check_mark_view;
                    // The screen density is read once and cached.
                    if (DimenUtils.density == -1.0F) {
                        DimenUtils.density = Resources.getSystem().getDisplayMetrics().density;
                    }
                    // 10 dp converted to pixels and truncated, e.g. at density 2.0 the margin is
                    // 20 px, at 1.5 it is 15 px.
                    lp.leftMargin = (int) (10.0F * DimenUtils.density);
                    TextView descView = this.descLabel;
                    if (descView != null) {
                        descView.setLayoutParams(lp);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        } else {
            // Degree mode: size is negative and degree is 0 or more. A degree of 37 shows "37" in
            // the number label and the centigrade string in the unit label.
            TextView sizeView = this.sizeLabel;
            if (sizeView != null) {
                sizeView.setVisibility(0);
                TextView unitView = this.unitLabel;
                if (unitView != null) {
                    unitView.setVisibility(0);
                    TextView descView = this.descLabel;
                    if (descView != null) {
                        ConstraintLayout.LayoutParams layoutParams = this.descLayoutParams;
                        if (layoutParams != null) {
                            descView.setLayoutParams(layoutParams);
                            TextView sizeTextView = this.sizeLabel;
                            if (sizeTextView != null) {
                                sizeTextView.setText(String.valueOf(degree));
                                TextView unitTextView = this.unitLabel;
                                if (unitTextView != null) {
                                    String string = getContext().getString(R.string.centigrade_unit);
                                    unitTextView.setText(string);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        }
        // Only the exact -1 values count here: size -2 with degree -5 also hides the number and
        // unit, but keeps the 16 sp description.
        if (size == -1 && degree == -1) {
            textSize = 24;
        }
        TextView descView = this.descLabel;
        if (descView != null) {
            descView.setTextSize((float) textSize);
            TextView descTextView = this.descLabel;
            if (descTextView != null) {
                // The description text is set last in every mode, so it always shows the latest
                // setDesc value.
                descTextView.setText(this.desc);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }
}
