/*
 * Header view for network test results: it inflates delay, download and upload labels plus a
 * graphic of three active views and four point views. Each setter stores its value and rewrites
 * its label; setNetDownloadSpeed also lights part of the graphic according to a speed band.
 * Lighting only ever adds: views are made visible and points get the enabled drawable, and nothing
 * here hides or resets them. Calling the download setter twice therefore leaves lit whatever
 * either call lit.
 */
package app.modules.donepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.util.SizeFormatter;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

@SuppressLint("")
public final class WifiHeaderView extends RelativeLayout {
    public TextView delayLabel;
    public TextView downloadLabel;
    /**
     * These three fields hold the last values given to the setters and feed only the getters; the
     * labels are written from the argument, not read back from here.
     */
    public long netDelayTime;
    public long netDownloadSpeed;
    public long netUploadSpeed;
    /**
     * The active views keep the visibility the layout gives them until the download setter makes
     * some of them visible (0).
     */
    public View signActiveView1;
    public View signActiveView2;
    public View signActiveView3;
    /**
     * The point views switch to the enabled circle drawable as the download band rises; point 1 is
     * set only in the lowest band.
     */
    public View signPointView1;
    public View signPointView2;
    public View signPointView3;
    public View signPointView4;
    public TextView uploadLabel;

    public final long getNetDelayTime() {
        return this.netDelayTime;
    }

    public final long getNetDownloadSpeed() {
        return this.netDownloadSpeed;
    }

    public final long getNetUploadSpeed() {
        return this.netUploadSpeed;
    }

    public WifiHeaderView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        // With attachToRoot true, inflate returns this view, so every lookup below searches the
        // inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.done_page_wifi_header, this, true);
        View foundDelay = v.findViewById(R.id.net_delay_label);
        Intrinsics.checkNotNullExpressionValue(foundDelay, Strings.decode(""));
        this.delayLabel = (TextView) foundDelay;
        View foundDownload = v.findViewById(R.id.net_download_label);
        Intrinsics.checkNotNullExpressionValue(foundDownload, Strings.decode(""));
        this.downloadLabel = (TextView) foundDownload;
        View foundUpload = v.findViewById(R.id.net_upload_label);
        Intrinsics.checkNotNullExpressionValue(foundUpload, Strings.decode(""));
        this.uploadLabel = (TextView) foundUpload;
        View foundActive1 = v.findViewById(R.id.sign_active_view_1);
        Intrinsics.checkNotNullExpressionValue(foundActive1, Strings.decode(""));
        this.signActiveView1 = foundActive1;
        View foundActive2 = v.findViewById(R.id.sign_active_view_2);
        Intrinsics.checkNotNullExpressionValue(foundActive2, Strings.decode(""));
        this.signActiveView2 = foundActive2;
        View foundActive3 = v.findViewById(R.id.sign_active_view_3);
        Intrinsics.checkNotNullExpressionValue(foundActive3, Strings.decode(""));
        this.signActiveView3 = foundActive3;
        View foundPoint1 = v.findViewById(R.id.sign_point_view_1);
        Intrinsics.checkNotNullExpressionValue(foundPoint1, Strings.decode(""));
        this.signPointView1 = foundPoint1;
        View foundPoint2 = v.findViewById(R.id.sign_point_view_2);
        Intrinsics.checkNotNullExpressionValue(foundPoint2, Strings.decode(""));
        this.signPointView2 = foundPoint2;
        View foundPoint3 = v.findViewById(R.id.sign_point_view_3);
        Intrinsics.checkNotNullExpressionValue(foundPoint3, Strings.decode(""));
        this.signPointView3 = foundPoint3;
        View foundPoint4 = v.findViewById(R.id.sign_point_view_4);
        Intrinsics.checkNotNullExpressionValue(foundPoint4, Strings.decode(""));
        this.signPointView4 = foundPoint4;
    }

    public final void setNetDelayTime(long value) {
        this.netDelayTime = value;
        TextView delayView = this.delayLabel;
        if (delayView != null) {
            // The raw number is shown with a Strings.decode suffix appended; no unit conversion is
            // done here.
            delayView.setText(Intrinsics.stringPlus(String.valueOf(value), Strings.decode("")));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }

    public final void setNetDownloadSpeed(long value) {
        this.netDownloadSpeed = value;
        TextView downloadView = this.downloadLabel;
        if (downloadView != null) {
            // The label is written before the band checks, so it is updated even if a later view
            // lookup throws.
            downloadView.setText(Intrinsics.stringPlus(SizeFormatter.INSTANCE.formatSize(value, false), Strings.decode("")));
            // Band edges are 524288 (512 x 1024), 1048576 (1024 x 1024) and 1572864 (1.5 x 1024 x
            // 1024), in the units of value. A negative value fails every range test and lands in
            // the final, fullest branch.
            if (0 <= value && value < 524288) {
                // Lowest band, 0 to 524287: only point 1 gets the enabled drawable, and no active
                // view is shown.
                View pointView1 = this.signPointView1;
                if (pointView1 != null) {
                    pointView1.setBackgroundResource(R.drawable.done_page_wifi_enable_circle_sign);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                    throw null;
                }
            } else if (524288 <= value && value < 1048576) {
                // Second band, e.g. 600000: active view 1 becomes visible and point 2 is enabled.
                // Point 1 is not touched, so it keeps whatever the layout or an earlier call gave
                // it.
                View activeView1 = this.signActiveView1;
                if (activeView1 != null) {
                    activeView1.setVisibility(0);
                    View pointView2 = this.signPointView2;
                    if (pointView2 != null) {
                        pointView2.setBackgroundResource(R.drawable.done_page_wifi_enable_circle_sign);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                    throw null;
                }
            } else if (1048576 <= value && value < 1572864) {
                // Third band, e.g. 1200000: active views 1 and 2 become visible and points 2 and 3
                // are enabled.
                View activeView1 = this.signActiveView1;
                if (activeView1 != null) {
                    activeView1.setVisibility(0);
                    View activeView2 = this.signActiveView2;
                    if (activeView2 != null) {
                        activeView2.setVisibility(0);
                        View pointView2 = this.signPointView2;
                        if (pointView2 != null) {
                            pointView2.setBackgroundResource(R.drawable.done_page_wifi_enable_circle_sign);
                            View pointView3 = this.signPointView3;
                            if (pointView3 != null) {
                                pointView3.setBackgroundResource(R.drawable.done_page_wifi_enable_circle_sign);
                                return;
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
                // Top band, 1572864 and above or any negative value: all three active views are
                // shown and points 2 to 4 are enabled, but point 1 is again left as it was.
                View activeView1 = this.signActiveView1;
                if (activeView1 != null) {
                    activeView1.setVisibility(0);
                    View activeView2 = this.signActiveView2;
                    if (activeView2 != null) {
                        activeView2.setVisibility(0);
                        View activeView3 = this.signActiveView3;
                        if (activeView3 != null) {
                            activeView3.setVisibility(0);
                            View pointView2 = this.signPointView2;
                            if (pointView2 != null) {
                                pointView2.setBackgroundResource(R.drawable.done_page_wifi_enable_circle_sign);
                                View pointView3 = this.signPointView3;
                                if (pointView3 != null) {
                                    pointView3.setBackgroundResource(R.drawable.done_page_wifi_enable_circle_sign);
                                    View pointView4 = this.signPointView4;
                                    if (pointView4 != null) {
                                        pointView4.setBackgroundResource(R.drawable.done_page_wifi_enable_circle_sign);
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
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }

    public final void setNetUploadSpeed(long value) {
        this.netUploadSpeed = value;
        TextView uploadView = this.uploadLabel;
        if (uploadView != null) {
            // Same formatting and suffix as the download label, but the upload value does not
            // affect the graphic.
            uploadView.setText(Intrinsics.stringPlus(SizeFormatter.INSTANCE.formatSize(value, false), Strings.decode("")));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }
}
