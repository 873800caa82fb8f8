// Stand-in helper shared by the ad SDK stand-ins in stubs/ (part of neither SDK): a banner drawn as
// a plain solid block, as wide as its parent allows and 50 dp high.
package standin;

import android.content.Context;
import android.view.View;

public class BannerBlock extends View {
    protected final AdState state;

    public BannerBlock(Context context, int color) {
        super(context);
        state = new AdState(context);
        setBackgroundColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                Math.round(50 * getResources().getDisplayMetrics().density));
    }

    public void destroy() {
        state.destroy();
    }
}
