package d.c.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the banner SDK, which can't be had here. g() registers the ad items; h() loads a
 * banner: one whose tag was registered with a unit id puts a plain placeholder into its holder and
 * reports onAdLoaded, any other reports onAdFailed.
 */
public class b_2 {
    private static b_2 instance;
    private HashMap<String, String> unitIds = new HashMap<>();

    public static b_2 f() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public void g(Context context, List<d_2> items) {
        for (d_2 item : items) {
            if (item.unitId != null) {
                unitIds.put(item.tag, item.unitId);
            }
        }
    }

    public void h(c_2 request) {
        String unitId = unitIds.get(request.tag);
        if (unitId == null) {
            request.listener.onAdFailed();
            return;
        }
        TextView banner = new TextView(request.context);
        banner.setText("Ad");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        request.holder.removeAllViews();
        request.holder.addView(banner);
        request.listener.onAdLoaded();
    }

    /**
     * An ad item: d() its tag, c() its unit id.
     */
    public static class d_2 {
        String tag;
        String unitId;

        public void d(String tag) {
            this.tag = tag;
        }

        public void c(String unitId) {
            this.unitId = unitId;
        }
    }
}
