package d.c.a;

import android.content.Context;
import android.widget.FrameLayout;

import ads.sdk.core.listener.AdLoadListener;
import ads.sdk.core.model.AdModel;

/**
 * Stand-in for the banner SDK's request: j() its holder, i() its tag, f() its listener. The look
 * (g) and the cache choice (h) change nothing in the stand-in.
 */
public class c_2 {
    Context context;
    FrameLayout holder;
    String tag;
    AdLoadListener listener;

    public c_2(Context context) {
        this.context = context;
    }

    public void j(FrameLayout holder) {
        this.holder = holder;
    }

    public void g(AdModel model) {
    }

    public void i(String tag) {
        this.tag = tag;
    }

    public void h(boolean useCache) {
    }

    public void f(AdLoadListener listener) {
        this.listener = listener;
    }
}
